/*
 * Paints a saved sleep pattern on a clock face through a shared ClockFace renderer. setData()
 * stores a cycle and a segment map, marks the view as having data and asks for a redraw. Each
 * onDraw() attaches the renderer to the canvas with sizes taken from the view's height. Only when
 * data is present does it fill the circle and draw three sets of ranges computed against the
 * cycle. Before setData(), a draw attaches the renderer and paints nothing else.
 */
package pro.nap.ui.dramelin_setup.saveloadpattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import app.cycle.Cycle;
import app.sleep.segments.SleepSegmentMap;
import app.dial.ClockFace;

/**
 * View drawing a saved pattern on a clock face
 */
public final class ButtonView_ClockPattern extends View {

    public SleepSegmentMap sleepPattern;

    /**
     * Stays false until setData() runs, which keeps onDraw() from reading the still-null cycle and
     * segment map.
     */
    public boolean hasPattern;

    public Cycle sleepCycle;

    /**
     * One renderer is reused for every frame; attach() points it at the current canvas each time.
     */
    public final ClockFace chartRenderer = new ClockFace();

    public ButtonView_ClockPattern(Context context) {
        super(context);

    }

    public ButtonView_ClockPattern(Context context,
                                   AttributeSet attrs) {
        super(context, attrs);

    }

    public ButtonView_ClockPattern(Context context,
                                   AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public final void setData(Cycle sleepCycle,
                              SleepSegmentMap sleepPattern) {
        this.sleepCycle = sleepCycle;
        this.sleepPattern = sleepPattern;
        this.hasPattern = true;
        // invalidate() schedules onDraw(), so new data shows up on the next frame without the
        // caller doing anything more.
        this.invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(-16777216, PorterDuff.Mode.SRC_IN));
        // Both sizes scale with the height, so a 120-pixel-tall view gets 20 and 10.
        chartRenderer.attach(canvas,
                (float) this.getHeight() / 6.0F,
                (float) this.getHeight() / 12.0F);

        if (this.hasPattern) {

            // Later drawRanges calls paint over earlier ones. The order is removed time, then
            // added time, then sleep on top, so reordering changes what stays visible.
            chartRenderer.drawFullCircleColor(-256);

            // Every start and length array is computed for the stored cycle, so the same segment
            // map draws differently under a different cycle.
            chartRenderer.drawRanges(sleepPattern.getRemovedStarts(sleepCycle),
                    sleepPattern.getRemovedLengths(sleepCycle),
                    -7829368);

            chartRenderer.drawRanges(sleepPattern.getAddedStarts(sleepCycle),
                    sleepPattern.getAddedLengths(sleepCycle),
                    -16776961);

            chartRenderer.drawRanges(sleepPattern.getSleepStarts(sleepCycle),
                    sleepPattern.getSleepLengths(sleepCycle),
                    -8745286);
        }
    }

}
