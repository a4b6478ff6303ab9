/*
 * Draws one cycle on a clock face with an info corner at its top left, and turns taps into either
 * opening InfoOnePatternActivity or selecting the cycle. A pattern arrives through
 * onPatternSelected, which copies it into the panel's own cycle and marks it loaded. onDraw then
 * shows busyTime ranges computed against that cycle and updates the quality label, or shows plain
 * busy ranges while nothing is loaded. onDraw also stores the corner size that onTouchEvent uses
 * to tell the two tap targets apart, so taps before the first draw go to the listener.
 */
package pro.nap.ui.dramelin_setup.pattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.dial.ClockFace;
import app.sleep.segments.SleepSegmentMap;
import app.cycle.Cycle;
import app.cycle.DefaultSchedule;
import app.dramelin.fragment.CycleSelectListener;
import app.nap.ui.pattern.PatternListener;

public final class PanelClockPattern extends View implements PatternListener {

    /**
     * False until onPatternSelected runs; init resets it.
     */
    public boolean cycleLoaded;
    /**
     * Touch handling stays with the base View until enableClicks sets this.
     */
    public boolean clickable;
    public CycleSelectListener listener;
    public int activePointerId = 255;
    public SleepSegmentMap busyTime = new SleepSegmentMap();
    public int canvasWidth;
    public int canvasHeight;
    public final ClockFace drawer = new ClockFace();
    public TextView qualityView;

    /**
     * Final, so new patterns are copied into it rather than replacing it; the info screen receives
     * this same instance.
     */
    public final Cycle cycle = DefaultSchedule.factory.create();

    @Override
    public void onPatternSelected(Cycle pattern) {
        // Copies into the existing cycle, so holders of this reference see the new pattern.
        this.cycle.copyFrom(pattern.copy());
        this.cycleLoaded = true;
        postInvalidate();
    }

    public final void setListener(CycleSelectListener aC_AlbumPlayListener) {
        this.listener = aC_AlbumPlayListener;
    }

    public final void enableClicks() {
        this.clickable = true;
    }

    public final void init(Context context) {
        this.cycleLoaded = false;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(-16777216, PorterDuff.Mode.SRC_IN));
        int height = getHeight();
        // Binds the face to this canvas with sizes derived from the view height before any range
        // is drawn.
        this.drawer.attach(canvas, ((float) height) / 6.0f, ((float) height) / 12.0f);
        if (this.cycleLoaded) {
            TextView textView = this.qualityView;
            if (textView != null) {
                // The attached quality label shows the cycle's percentage on each draw of a loaded
                // cycle.
                textView.setText(this.cycle.getPercentText());
            }
            this.drawer.drawFullCircleColor(-256);
            // Three layers in order (removed, then added, then sleep ranges), so later layers
            // cover earlier ones where they overlap.
            this.drawer.drawRanges(this.busyTime.getRemovedStarts(this.cycle), this.busyTime.getRemovedLengths(this.cycle), -7829368);
            this.drawer.drawRanges(this.busyTime.getAddedStarts(this.cycle), this.busyTime.getAddedLengths(this.cycle), -16776961);
            this.drawer.drawRanges(this.busyTime.getSleepStarts(this.cycle), this.busyTime.getSleepLengths(this.cycle), -8745286);
        } else {
            this.drawer.drawFullCircleColor(-5952982);
            // An unloaded panel still shows busy sleep ranges when there are any.
            if (!this.busyTime.isEmpty()) {
                this.drawer.drawSleepRanges(this.busyTime, -7829368);
            }
        }
        // The corner square's side is half the view height; touch handling reads the same size.
        this.canvasWidth = (int) (((float) height) / 2.0f);
        int width = this.canvasWidth;
        this.canvasHeight = width;
        Paint paint2 = new Paint();
        paint2.setColor(-7829368);
        Shader linearGradient = new LinearGradient(((float) this.canvasWidth) * 0.5f, ((float) this.canvasHeight) * 0.5f, (float) this.canvasWidth, (float) this.canvasHeight, new int[]{-12303292, -3355444, -7829368}, null, Shader.TileMode.CLAMP);
        paint2.setDither(true);
        paint2.setShader(linearGradient);
        // Gradient fill, then a stroked outline with the same 30 px corner radius.
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) this.canvasWidth, (float) this.canvasHeight), 30.0f, 30.0f, paint2);
        paint2.reset();
        paint2.setColor(-16777216);
        paint2.setStrokeWidth(1.0f);
        paint2.setAntiAlias(true);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) this.canvasWidth, (float) this.canvasHeight), 30.0f, 30.0f, paint2);
        paint2.setColor(-12303292);
        paint2.setStyle(Paint.Style.FILL);
        float f = (float) this.canvasWidth;
        // Solid strips along the top and left edges square off the rounded corner there.
        canvas.drawRect(0.0f, 0.0f, f, 30.0f, paint2);
        float newHeight = (float) this.canvasHeight;
        canvas.drawRect(0.0f, 0.0f, 30.0f, newHeight, paint2);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo(f, 0.0f);
        path.lineTo(0.0f, newHeight);
        path.close();
        // Triangle over the upper-left half of the corner, drawn with the colour-filtered paint.
        canvas.drawPath(path, paint);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Without enableClicks, the base View handles the event.
        if (!this.clickable) {
            return super.onTouchEvent(motionEvent);
        }
        int action = motionEvent.getAction() & 255;
        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL act; other actions are consumed with no
        // effect.
        if (action != 0) {
            if (action != 1) {
                if (action != 3) {
                    return true;
                }
            } else {
                int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                // Falls back to the first pointer when the tracked one is absent from this event.
                if (findPointerIndex < 0) {
                    findPointerIndex = 0;
                }
                float x = motionEvent.getX(findPointerIndex);
                float y = motionEvent.getY(findPointerIndex);
                // A release acts only if the press set on ACTION_DOWN is still in place.
                if (!isPressed()) {
                    return true;
                }
                playSoundEffect(0);
                // Taps inside the corner open the info screen with this cycle; other taps go to
                // the listener.
                if (((float) this.canvasWidth) > x && ((float) this.canvasHeight) > y) {
                    // The cycle is stored before the activity starts because its onCreate reads it
                    // from the static field.
                    InfoOnePatternActivity.companion.setCycle(this.cycle);
                    Intent intent = new Intent(getContext(), InfoOnePatternActivity.class);
                    getContext().startActivity(intent);
                } else {
                    CycleSelectListener cycleSelectListener = this.listener;
                    if (cycleSelectListener != null) {
                        cycleSelectListener.onCycleSelected(this.cycle);
                    }
                }
            }
            // Both UP and CANCEL clear the press state.
            setPressed(false);
        } else {
            // Tracks the most recently added pointer.
            this.activePointerId = motionEvent.getPointerId(motionEvent.getPointerCount() - 1);
            setPressed(true);
        }
        return true;
    }

    public final void setBusyTime(SleepSegmentMap busyTime) {
        this.busyTime = busyTime;
    }

    public final void setQualityMaxCount(TextView qualityView) {
        this.qualityView = qualityView;
    }

    public PanelClockPattern(Context context) {
        super(context);
        init(context);
    }

    public PanelClockPattern(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public PanelClockPattern(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }
}
