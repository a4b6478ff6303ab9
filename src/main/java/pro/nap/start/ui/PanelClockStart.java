/*
 * Square clock-dial view that paints a schedule onto a ClockFace. onLayout hands the painter the
 * view size and an item size. onDraw then asks busyTime for start and length arrays relative to
 * cycle and draws them as coloured ranges over a yellow base circle.
 */
package pro.nap.start.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.sleep.segments.SleepSegmentMap;
import app.cycle.Cycle;
import app.cycle.DefaultSchedule;
import app.dial.ClockFace;

public final class PanelClockStart extends RelativeLayout {

    public PanelClockStart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelClockStart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PanelClockStart(Context context) {
        super(context);
    }

    public final ClockFace painter = new ClockFace();
    /**
     * Starts from the default schedule; setXCycle and setXBusyTime replace the data that the next
     * onDraw reads.
     */
    public Cycle cycle = DefaultSchedule.factory.create();
    public SleepSegmentMap busyTime = new SleepSegmentMap();

    public final Cycle getXCycle() {
        return cycle;
    }

    public final void setXCycle(Cycle cycle) {
        this.cycle = cycle;
    }

    public final SleepSegmentMap getXBusyTime() {
        return busyTime;
    }

    public final void setXBusyTime(SleepSegmentMap segmentMap) {
        this.busyTime = segmentMap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The painter is pointed at the current canvas on every draw, before any drawing call.
        painter.setCanvas(canvas);
        painter.drawFullCircle(Color.YELLOW);

        // Draw order sets the layering: removed ranges in gray first, then added ranges in blue,
        // then sleep ranges on top in the fixed colour.
        painter.drawRanges(this.busyTime.getRemovedStarts(cycle), this.busyTime.getRemovedLengths(cycle), Color.GRAY);
        painter.drawRanges(this.busyTime.getAddedStarts(cycle), this.busyTime.getAddedLengths(cycle), Color.BLUE);
        painter.drawRanges(this.busyTime.getSleepStarts(cycle), this.busyTime.getSleepLengths(cycle), 0xFF7A8EBA);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // one item takes a tenth of the height
        final int itemSize = (b - t) / 10;

        // A 600-pixel-tall view gets items of 60 pixels, and the painter's width and height come
        // from the layout bounds.
        painter.layout(r - l, b - t, itemSize);
    }

    /**
     * Measures the view as a square.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            width = widthSize;
        } else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            width = heightSize;
        } else if (widthSize >= heightSize) {
            width = heightSize;
        } else {
            width = widthSize;
        }

        // Both axes get the same exact size, which makes the view square.
        final int measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }
}
