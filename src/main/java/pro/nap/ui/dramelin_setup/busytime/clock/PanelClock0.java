/*
 * Draws a 24-hour clock face with coloured busy-time slices as a LinearLayout, delegating the
 * geometry and drawing to ClockFace. onLayout sizes the face from the view's bounds, builds a
 * yellow radial paint for the full circle, and registers one radial paint and one colour per
 * BusyType in the BusyType companion palette. onDraw then draws the circle with handPaint and the
 * held slices on top. setListSlice and getListSlice copy slots field by field into new TimeSlot
 * objects, so the held list is never the caller's list.
 */
package pro.nap.ui.dramelin_setup.busytime.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.schedule.slot.TimeSlot;
import app.schedule.model.Slot;
import app.schedule.busy.BusyType;
import app.dial.ClockFace;
import app.dial.PaintFactory;

import java.util.LinkedList;
import java.util.List;

public class PanelClock0 extends LinearLayout {

    /**
     * 288 slots of 5 minutes give 1440 minutes, one full day.
     */
    public final int fullCircle = 72 * 4;       // number of 5-minute slots in a day
    public final Paint filterPaint;            // paint with a red tint filter

    public ClockFace clockDrawer = new ClockFace();
    public List<Slot> slices = new LinkedList<>();
    public Paint handPaint;            // yellow paint for the clock face

    public int slotHeight, padding;

    /**
     * filterPaint is final, so each constructor must create it before initPaints sets its filter.
     */
    public PanelClock0(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        filterPaint = new Paint();
        initPaints(context);
    }

    public PanelClock0(Context context, AttributeSet attrs) {
        super(context, attrs);
        filterPaint = new Paint();
        initPaints(context);
    }

    public PanelClock0(Context context) {
        super(context);
        filterPaint = new Paint();
        initPaints(context);
    }

    /**
     * SRC_IN keeps each drawn pixel's alpha but replaces its colour with opaque red.
     */
    public final void initPaints(Context context) {
        // tint everything drawn with this paint red
        PorterDuffColorFilter red = new PorterDuffColorFilter(0xffff0000, PorterDuff.Mode.SRC_IN);
        filterPaint.setColorFilter(red);
    }

    /**
     * Copies start, length and busy type but not the payload, which setListSlice does copy.
     */
    public final List<Slot> getListSlice() {
        List<Slot> ls = new LinkedList<>();
        for (Slot slot : slices) {
            TimeSlot s = new TimeSlot();
            s.setLength(slot.getLength());
            s.setStart(slot.getStart());
            s.setBusyType(slot.getBusyType());
            ls.add(s);
        }
        return ls;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clockDrawer.setCanvas(canvas);
        // handPaint stays null until onLayout has run, so drawing depends on a layout pass first.
        clockDrawer.drawFullCircleWithPaint(handPaint);
        // Segments are drawn after the circle so they appear on top of it.
        if (slices != null)
            clockDrawer.drawSegments(slices);
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // For a view 600 px tall, each slot gets 50 px, which ClockFace uses to size the face.
        slotHeight = (bottom - top) / 12;
        clockDrawer.layout(right - left, bottom - top, slotHeight);

        // Rebuilt on every layout because the gradient depends on the current centre and radius.
        handPaint = PaintFactory.createRadialPaint(Color.YELLOW, clockDrawer.getCenterX(), clockDrawer.getCenterY(), clockDrawer.getRadius());

        Paint shader = PaintFactory.createRadialPaint(0xFF3C3C3C, clockDrawer.getCenterX(), clockDrawer.getCenterY(), clockDrawer.getRadius());
        BusyType.Companion palette = BusyType.companion;
        palette.setPaintAndColor(shader, PaintFactory.toMidColor(0xFF3C3C3C), BusyType.Any);
        shader = PaintFactory.createRadialPaint(0xFFFF00FF, clockDrawer.getCenterX(), clockDrawer.getCenterY(), clockDrawer.getRadius());
        palette.setPaintAndColor(shader, PaintFactory.toMidColor(0xFFFF00FF), BusyType.Study);
        shader = PaintFactory.createRadialPaint(0xFF00FF00, clockDrawer.getCenterX(), clockDrawer.getCenterY(), clockDrawer.getRadius());
        palette.setPaintAndColor(shader, PaintFactory.toMidColor(0xFF00FF00), BusyType.Exercise);
        shader = PaintFactory.createRadialPaint(0xFFA52A2A, clockDrawer.getCenterX(), clockDrawer.getCenterY(), clockDrawer.getRadius());
        palette.setPaintAndColor(shader, PaintFactory.toMidColor(0xFFA52A2A), BusyType.Work);
        shader = PaintFactory.createRadialPaint(0xFFFF0000, clockDrawer.getCenterX(), clockDrawer.getCenterY(), clockDrawer.getRadius());
        // Important is registered with the plain colour, while the other types get the toMidColor
        // version.
        palette.setPaintAndColor(shader, 0xFFFF0000, BusyType.Important);

    }

    /**
     * Clears first, so the call replaces all held slices instead of appending to them.
     */
    public final void setListSlice(List<? extends Slot> listSlice) {
        slices.clear();
        for (Slot slot : listSlice) {
            TimeSlot s = new TimeSlot();
            s.setLength(slot.getLength());
            s.setStart(slot.getStart());
            s.setBusyType(slot.getBusyType());
            s.setPayload(slot.getPayload());
            slices.add(s);
        }
    }
}
