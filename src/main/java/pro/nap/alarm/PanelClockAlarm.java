/*
 * Draws a clock dial with the sleep segments of a cycle and a red alarm mark, inside an inset that
 * is applied on every side. onLayout fits the ClockFace to the inset area and creates the radial
 * paints from its centre and radius. onDraw then paints the whole dial yellow and draws the
 * removed, added and sleep ranges over it, followed by the alarm arc. Callers supply the segment
 * map, the cycle and the alarm time through the setters.
 */
package pro.nap.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.cycle.Cycle;
import app.sleep.segments.SleepSegmentMap;
import app.dial.ClockFace;
import app.dial.PaintFactory;

import kotlin.jvm.internal.Intrinsics;

/**
 * Panel that draws a clock face with the busy-time ranges of a cycle and the alarm time.
 */
public final class PanelClockAlarm extends RelativeLayout {
    /**
     * Starts as an empty map in every constructor. Since the cycle starts null, no ranges are
     * drawn until both are set.
     */
    public SleepSegmentMap busyTime;
    public Cycle cycle;
    public int paddingTopBottom;
    public int timeAlarm;
    public ClockFace circleSlice;
    public final Paint filterPaint;
    public Paint grayPaint;
    public Paint yellowPaint;
    public Paint bluePaint;
    public Paint greenPaint;

    /**
     * With SRC_IN, anything drawn with filterPaint keeps its own alpha but takes on red as its
     * colour.
     */
    public final void initColorFilter() {
        int color = Color.RED;
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.filterPaint.setColorFilter(colorFilter);
    }

    // inset applied on every side of the panel when laying out
    public int padding;


    public final int getPaddingTopBottom() {
        return this.paddingTopBottom;
    }

    public final void setPaddingTopBottom(int number) {
        this.paddingTopBottom = number;
    }

    public final SleepSegmentMap getXBusyTime() {
        return this.busyTime;
    }

    public final void setXBusyTime(SleepSegmentMap time) {
        this.busyTime = time;
    }

    public final Cycle getXCycle() {
        return this.cycle;
    }

    public final void setXCycle(Cycle cycle) {
        this.cycle = cycle;
    }

    public final ClockFace getCircleSlice() {
        return this.circleSlice;
    }

    public final void setCircleSlice(ClockFace slice) {
        Intrinsics.checkNotNullParameter(slice, "<set-?>");
        this.circleSlice = slice;
    }

    /**
     * Draws the content of the panel: a dial, the busy-time ranges and the alarm time.
     * @param canvas to draw to
     */
    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        this.circleSlice.setCanvas(canvas);
        // Order matters because later layers paint over earlier ones: the full yellow dial first,
        // then the removed ranges in gray, the added ranges in blue, and the sleep ranges last.
        this.circleSlice.drawFullCircleWithPaint(this.yellowPaint);
        if (this.busyTime !=null  && this.cycle !=null) {
            this.circleSlice.drawRangesWithPaint(this.busyTime.getRemovedStarts(this.cycle), this.busyTime.getRemovedLengths(this.cycle), this.grayPaint);
            this.circleSlice.drawRangesWithPaint(this.busyTime.getAddedStarts(this.cycle), this.busyTime.getAddedLengths(this.cycle), this.bluePaint);
            this.circleSlice.drawRangesWithPaint(this.busyTime.getSleepStarts(this.cycle), this.busyTime.getSleepLengths(this.cycle), this.greenPaint);
        }

        // The alarm arc is drawn after the ranges, so it stays visible on top of them.
        this.circleSlice.drawSleepArc(this.timeAlarm, 7, Color.RED);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(true, left + this.padding, top + this.padding, right - this.padding, bottom - this.padding);
        // The size is measured inside the inset. For example, a 600 by 480 area with padding 20
        // leaves 560 by 440, and paddingTopBottom becomes 440 / 12 = 36, replacing any value set
        // before.
        int width = right - left - this.padding * 2;
        int height = bottom - top - this.padding * 2;
        this.paddingTopBottom = height / 12;
        this.circleSlice.layout(width, height, this.paddingTopBottom);
        // The paints are created only here, from the centre and radius that the ClockFace has just
        // computed, so drawing depends on a layout pass having run first and on each layout
        // rebuilding them for the new size.
        this.grayPaint = PaintFactory.createRadialPaint(Color.GRAY, this.circleSlice.getCenterX(), this.circleSlice.getCenterY(), this.circleSlice.getRadius());
        this.yellowPaint = PaintFactory.createRadialPaint(Color.YELLOW, this.circleSlice.getCenterX(), this.circleSlice.getCenterY(), this.circleSlice.getRadius());
        this.greenPaint = PaintFactory.createRadialPaint(0xFF7A8EBA, this.circleSlice.getCenterX(), this.circleSlice.getCenterY(), this.circleSlice.getRadius());
        this.bluePaint = PaintFactory.createRadialPaint(Color.BLUE, this.circleSlice.getCenterX(), this.circleSlice.getCenterY(), this.circleSlice.getRadius());
    }

    public final void setTimeAlarm(int time) {
        this.timeAlarm = time;
    }

    /**
     * All three constructors set up the same state; the two-argument one is the one Android uses
     * when the view is inflated from XML.
     */
    public PanelClockAlarm(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.busyTime = new SleepSegmentMap();
        this.circleSlice = new ClockFace();
        this.filterPaint = new Paint();
        this.initColorFilter();
    }

    public PanelClockAlarm(Context context, AttributeSet attributes) {
        super(context, attributes);
        Intrinsics.checkNotNullParameter(context, "context");
        this.busyTime = new SleepSegmentMap();
        this.circleSlice = new ClockFace();
        this.filterPaint = new Paint();
        this.initColorFilter();
    }

    public PanelClockAlarm(Context context, AttributeSet attributes, int style) {
        super(context, attributes, style);
        Intrinsics.checkNotNullParameter(context, "context");
        this.busyTime = new SleepSegmentMap();
        this.circleSlice = new ClockFace();
        this.filterPaint = new Paint();
        this.initColorFilter();
    }
}
