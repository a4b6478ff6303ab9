/*
 * Draws a circular clock dial: a full yellow disc, then three groups of ranges taken from the
 * busy-time map for the current cycle, namely removed ranges in gray, added ranges in blue and
 * sleep ranges in a dark color. onLayout sizes the shared ClockFace from the view bounds and
 * rebuilds the four radial paints around its center and radius. onDraw hands the canvas to that
 * same ClockFace before any drawing, so it depends on a layout pass having created the paints
 * first. The setters swap the cycle, map or face without calling invalidate, so callers must
 * request a redraw themselves.
 */
package pro.nap.ui.dramelin_setup.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.sleep.segments.SleepSegmentMap;
import app.cycle.Cycle;
import app.cycle.DefaultSchedule;
import app.dial.ClockFace;
import app.dial.PaintFactory;

/**
 * A clock panel that draws a circle and the ranges of the cycle.
 */
@SuppressLint("ViewConstructor")
public class PanelClock0 extends LinearLayout {

    /**
     * Starts with the schedule built by DefaultSchedule's factory, so the dial has a cycle to draw
     * before setCycle is ever called.
     */
    public Cycle cycle = DefaultSchedule.factory.create();
    public SleepSegmentMap busyTime = new SleepSegmentMap();
    public final int defaultMaximum = 288;
    public int defaultMinimum;
    public int paddingTopBottom;
    public Paint grayPaint;
    public Paint yellowPaint;
    public Paint bluePaint;
    public Paint darkPaint;
    public ClockFace circleSlice = new ClockFace();

    public final Paint clockPaint = new Paint();
    public boolean waitForLoadCycle=true;


    public PanelClock0(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so without this the shield draws nothing.
        setWillNotDraw(false);
        initColorFilter();
    }

    public PanelClock0(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Initializes the Filter.
     */
    public final void initColorFilter() {
        // SRC_IN keeps the alpha of whatever clockPaint draws and replaces its color with red.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        //Color fijo no se utiliza
        clockPaint.setColorFilter(colorFilter);
    }

    public final SleepSegmentMap getBusyTime() {
        return this.busyTime;
    }

    public final ClockFace getCircleSlice() {
        return this.circleSlice;
    }

    public final Cycle getCycle() {
        return this.cycle;
    }

    public final int getDefaultMaximum() {
        return this.defaultMaximum;
    }

    public final int getDefaultMinimum() {
        return this.defaultMinimum;
    }

    public final int getPaddingTopBottom() {
        return this.paddingTopBottom;
    }

    public final boolean getWaitForLoadCycle() {
        return this.waitForLoadCycle;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is handed over on every frame because each ClockFace draw call below paints
        // onto the canvas set here, and Android may pass a different Canvas on each draw.
        this.circleSlice.setCanvas(canvas);

        // The yellow disc is the background; every range drawn after it paints over it.
        this.circleSlice.drawFullCircleWithPaint(this.yellowPaint);

        // Either field can be set to null through its setter, in which case only the yellow disc
        // is shown; otherwise the order gray, blue, dark means sleep ranges end up on top wherever
        // groups overlap.
        if (this.busyTime != null && this.cycle != null) {

            // Show the not selected cantidad de horas de suenio como GRIS
            this.circleSlice.drawRangesWithPaint(this.busyTime.getRemovedStarts(this.cycle), this.busyTime.getRemovedLengths(this.cycle), this.grayPaint);


            // Muestra el tiempo que se selecciono para dormir como AZUL
            this.circleSlice.drawRangesWithPaint(this.busyTime.getAddedStarts(this.cycle), this.busyTime.getAddedLengths(this.cycle), this.bluePaint);

            // Show sleep time
            this.circleSlice.drawRangesWithPaint(this.busyTime.getSleepStarts(this.cycle), this.busyTime.getSleepLengths(this.cycle), this.darkPaint);
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        // One twelfth of the height is kept as margin above and below the circle, for example a
        // 600 px tall view gives 50 px.
        this.paddingTopBottom = height / 12;
        this.circleSlice.layout(right - left, height, this.paddingTopBottom);
        // Radial gradients are fixed to a center and radius, so all four paints are rebuilt after
        // every layout from the freshly computed ClockFace geometry.
        this.grayPaint = PaintFactory.createRadialPaint(Color.GRAY,
                this.circleSlice.getCenterX(),
                this.circleSlice.getCenterY(),
                this.circleSlice.getRadius()
        );
        this.yellowPaint = PaintFactory.createRadialPaint(Color.YELLOW,
                this.circleSlice.getCenterX(),
                this.circleSlice.getCenterY(),
                this.circleSlice.getRadius()
        );
        // The dark sleep color is given as a raw ARGB int rather than a Color constant.
        this.darkPaint = PaintFactory.createRadialPaint(-8745286,
                this.circleSlice.getCenterX(),
                this.circleSlice.getCenterY(),
                this.circleSlice.getRadius()
        );
        this.bluePaint = PaintFactory.createRadialPaint(Color.BLUE,//[0xFF0000FF]
                this.circleSlice.getCenterX(),
                this.circleSlice.getCenterY(),
                this.circleSlice.getRadius()
        );
    }

    /**
     * Replacing the map does not redraw; call invalidate afterwards to show it.
     */
    public final void setBusyTime(SleepSegmentMap busyTime) {
        this.busyTime = busyTime;
    }

    public final void setCircleSlice(ClockFace circleSlice) {
        this.circleSlice = circleSlice;
    }

    public final void setCycle(Cycle cycle) {
        this.cycle = cycle;
    }

    public final void setPaddingTopBottom(int paddingTopBottom) {
        this.paddingTopBottom = paddingTopBottom;
    }

    public final void setWaitForLoadCycle(boolean waitForLoadCycle) {
        this.waitForLoadCycle = waitForLoadCycle;
    }



}
