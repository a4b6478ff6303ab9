/*
 * Turns the clock panel into a two-arc dial when switchSliderAll is set: dragging along one arc
 * moves every segment start by one unit, and dragging along the other moves them by twelve.
 * onTouchEvent follows one active pointer, turns its position into an angle with angleOf, and
 * picks an arc with targetAt. moveDrag then hands each move to stepTarget, which calls shiftTimes
 * once the angle has moved far enough. In the same mode onDraw marks the sample slots, lets the
 * parent draw, and writes the letters HOURS and MINUTES around the left and right edges. When the
 * mode is off, drawing and touch go to the parent class unchanged.
 */
package pro.nap.ui.dramelin_setup.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PanelClock3SliderAll extends PanelClock2TxtTime {
    /**
     * Lower bound used by angleOf; any angle below it is moved up by one full turn.
     */
    public double originAngle;

    /**
     * Arc bounds in the same units as angleOf. Minutes hold the first half of the turn and hours
     * the second, with two units trimmed from each end so a gap separates the arcs.
     */
    public double minutesStart;
    public double minutesEnd;
    public double hoursStart;
    public double hoursEnd;

    /**
     * Position of the active pointer when it went down or changed; only lastX is read later, by
     * the touch-slop check in ACTION_MOVE.
     */
    public float lastY;
    public float lastX;

    /**
     * Id of the pointer that drives the drag; 255 is only its value before the first touch.
     */
    public int activePointerId = 255;

    public int touchSlop;
    public boolean dragging;

    /**
     * Arc being dragged; null means the pointer is outside both arcs, and moveDrag also clears it
     * when the pointer leaves its arc.
     */
    public Target dragTarget;

    /**
     * Baseline angle for stepTarget; inArcRange, ACTION_POINTER_DOWN and onPointerUp reset it, and
     * stepTarget advances it only when a step fires.
     */
    public double lastAngle;

    public PanelClock3SliderAll(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Must follow super(...) because the arc bounds read getDefaultMinimum() and
        // getDefaultMaximum() from the parent.
        loadIcons();
    }

    private final void loadIcons(){
        setOriginAngle(getDefaultMinimum(), getDefaultMaximum());

        // With a minimum of 0 and a maximum of 288, minutes span 2..142 and hours span 146..286.
        minutesStart = getDefaultMinimum() + 2;
        minutesEnd = getDefaultMaximum() / 2 - 2;
        hoursStart = getDefaultMaximum() / 2 + 2;
        hoursEnd = getDefaultMaximum() - 2;

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Angle of the point around the clock centre, scaled to the DEFAULT_MAXIMUM range
     * and kept from falling below the origin angle.
     */
    public final int angleOf(float x, float y)
    {
        // The offsets point from the touch to the centre, so a touch straight left of the centre
        // gives dx > 0, dy = 0, atan2 = 0 and th = 216 before wrapping.
        double dx = (double) getCirX() - x;
        double dy = (double) getCirY() - y;

        double th = Math.atan2(dy, dx);

        // Degrees in (-180, 180] become units in (-max/2, max/2]. With max 288, a touch straight
        // above the centre gives 90 degrees, then 72, then 288, which the next check wraps to 0.
        th = getDefaultMaximum() * Math.toDegrees(th) / 360;
        th = 216 + th;

        if(th >= getDefaultMaximum())
        {
            th = th - getDefaultMaximum();
        }

        // Keeps the result at or above originAngle, so one turn reads as a single rising run with
        // no negative values.
        if(th - originAngle < 0)
        {
            th += getDefaultMaximum();
        }

        // Rounds to two decimals and then casts, so the fraction is dropped: 141.996 becomes 142.0
        // and then 142, while 141.7 becomes 141.
        return (int) ((Math.round(th * 100) / 100d));
    }

    public final void setOriginAngle(double from, double to)
    {
        // Only the start bound is stored; the second argument is not used.
        originAngle = from;
    }

    public enum Target{
        MINUTES, HOURS
    }

    @Override
    public synchronized void onDraw(Canvas canvas){

        // Clears the marks and then marks slot i*2 for each sample, which must happen before
        // super.onDraw so the parent draws the new marks.
        if(switchSliderAll){
            clearMarks(getShowAllTimes());
            int length = getCycle().getSamples().length;
            for(int i = 0; i < length; i++){
                markSlot(i * 2);
            }
        }

        super.onDraw(canvas);

        if(!switchSliderAll){
            return;
        }

        drawLabels(getCirX(), getCirY(), getRadius(), getSizeShield() * 0.5f,  canvas);

        // The continuous-slider listener is confirmed after every slider-mode draw, including
        // redraws triggered by shiftTimes.
        if(getListenerSliderContinuous() != null){
            getListenerSliderContinuous().confirm();
        }
    }

    public final boolean inRange(double th, double low, double high)
    {
        return th >= low && th <= high;
    }

    public final boolean inArcRange(float x, float y, double low, double high)
    {
        // Side effect: lastAngle becomes the touch angle, so targetAt also sets the drag baseline.
        double th = angleOf(x, y);
        lastAngle = th;
        return th >= low && th <= high;
    }

    public final Target targetAt(float x, float y)
    {
        // Both arcs are tested, so lastAngle is written twice with the same value. Minutes win
        // only if the ranges overlap; with the default bounds they are disjoint.
        boolean _minutes  = inArcRange(x, y, minutesStart, minutesEnd);
        boolean _hours = inArcRange(x, y, hoursStart, hoursEnd);

        return _minutes ? Target.MINUTES
                : _hours ? Target.HOURS
                : null;
    }

    public void startDrag()
    {
        dragging = true;
    }

    public void stopDrag()
    {
        dragging = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // With slider mode off, the parent handles every touch.
        if(!switchSliderAll){
            return super.onTouchEvent(e);
        }

        if (!isEnabled())
        {
            return false;
        }

        switch (e.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // On ACTION_DOWN only one pointer exists, so this index is 0.
                int pointerIndex = e.getPointerCount() - 1;
                lastX = e.getX(pointerIndex);
                lastY = e.getY(pointerIndex);
                activePointerId = e.getPointerId(pointerIndex);
                dragTarget = targetAt(lastX, lastY);
                setPressed(true);
                invalidate();
                startDrag();
                // targetAt has just set lastAngle to this same angle, so this call can only clear
                // an out-of-range target and never fires a step.
                moveDrag(e);
                disallowParentIntercept();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The new finger takes over at once; resetting lastAngle to its angle stops the
                // switch from counting as a jump.
                pointerIndex = e.getActionIndex();
                lastX = e.getX(pointerIndex);
                lastY = e.getY(pointerIndex);
                activePointerId = e.getPointerId(pointerIndex);
                lastAngle = angleOf(lastX, lastY);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(e);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging)
                {
                    stopDrag();
                    setPressed(false);
                }
                break;
            // A tap that never started a drag still runs one start, move and stop cycle so the
            // release position is applied. In that path setPressed(false) is not called.
            case MotionEvent.ACTION_UP:
                if (dragging)
                {
                    moveDrag(e);
                    stopDrag();
                    setPressed(false);
                }
                else
                {
                    startDrag();
                    moveDrag(e);
                    stopDrag();
                }
                // Clearing the target means the next gesture must choose an arc again.
                dragTarget = null;

                pointerIndex = e.getPointerCount() - 1;
                lastX = e.getX(pointerIndex);
                activePointerId = e.getPointerId(pointerIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger that entered the gap or left its arc gets a new target from its current
                // position; this also resets lastAngle, so the drag resumes from here.
                if (dragTarget == null)
                {
                    ensureTarget(e);
                    return true;
                }
                if (dragging)
                {
                    moveDrag(e);
                    return true;
                }

                // Start dragging once the pointer has moved past the touch slop
                final int activePointerIndex = e.findPointerIndex(activePointerId);
                final float x = e.getX(activePointerIndex);

                // Only horizontal travel counts toward the slop. This branch runs only when a
                // target is set but dragging is false, since ACTION_DOWN always starts a drag.
                final float deltaX = Math.abs(x - lastX);
                if (deltaX > touchSlop)
                {
                    setPressed(true);
                    invalidate();
                    startDrag();
                    moveDrag(e);
                    disallowParentIntercept();
                }
                return true;
            default:
                return true;
        }

        invalidate();
        return true;
    }

    public final void disallowParentIntercept()
    {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public final boolean stepTarget(int th, Target action)
    {
        // One step per event at most: forward needs more than 12 units of travel since the last
        // step, backward needs 12 or more. If lastAngle is 100, th 113 steps forward and sets
        // lastAngle to 113, th 112 does nothing, and th 88 steps back.
        if(th - lastAngle > 12)
        {
            lastAngle = th;
            if(action == Target.MINUTES)
            {
                // Minutes shift starts by 1 unit per step and hours by 12.
                shiftTimes(1);
                return true;
            }
            else if (action == Target.HOURS)
            {
                shiftTimes(12);
                return true;
            }
        }
        else if(th - lastAngle <= -12)
        {
            lastAngle = th;
            if(action == Target.MINUTES)
            {
                shiftTimes(-1);
                return true;
            }
            else if (action == Target.HOURS)
            {
                shiftTimes(-12);
                return true;
            }
        }
        return false;
    }

    public final void moveDrag(MotionEvent e)
    {
        // Reads the active pointer, not the event's default pointer, so a second finger cannot
        // move the slider.
        int pointerIndex = e.findPointerIndex(activePointerId);
        float x = e.getX(pointerIndex);
        float y = e.getY(pointerIndex);
        int th = angleOf(x, y);

        Target action = Target.MINUTES;
        boolean actionDone = false;

        // Only the current target's range is checked. Leaving it drops the target without
        // stepping, and ACTION_MOVE then looks for a new target.
        if(action == dragTarget)
        {
            if(!inRange(th, minutesStart, minutesEnd))
            {
                dragTarget = null;
            } else
            {
                actionDone = stepTarget(th, action);
            }
        }
        else
        {
            action = Target.HOURS;
            if(action == dragTarget)
            {
                if(!inRange(th, hoursStart, hoursEnd))
                {
                    dragTarget = null;
                } else {
                    actionDone = stepTarget(th, action);
                }
            }
        }

        // changeListener is notified only when a step actually changed the times.
        if(actionDone && changeListener != null){
            changeListener.dismiss();
        }
    }

    /**
    * Picks the drag target under the active pointer.
    * @param me The motion event to track
    */
    private void ensureTarget(MotionEvent me)
    {
        int pointerIndex = me.findPointerIndex(activePointerId);
        float x = me.getX(pointerIndex);
        float y = me.getY(pointerIndex);
        // targetAt resets lastAngle, so later steps are measured from this point.
        dragTarget = targetAt(x, y);
    }

    /**
     * Shifts every segment start by the given amount, wrapping around 288.
     */
    public final void shiftTimes(int shift)
    {
        int j = 0;
        // The loop runs over the sample count, so getStartCorrUser() must have at least that many
        // entries.
        for(j = 0; j < getCycle().getSamples().length; j++)
        {
            int min = getCycle().getStartCorrUser()[j];

            min += shift;

            if(shift >= 0){
                // Only one wrap is applied, so the shift must not exceed 288 in size; 287 + 12
                // becomes 11 and 5 - 12 becomes 281. A value of exactly 288 becomes 0.
                if(min >= getDefaultMaximum()){
                    min -= getDefaultMaximum();
                }
            }
            else {
                if(min < 0){
                    min += getDefaultMaximum();
                }
            }

            getCycle().getStartCorrUser()[j] = min;
        }

        // The busy-time diff depends on the start values, so it is invalidated before redrawing.
        getBusyTime().invalidateDiff();
        invalidate();
    }

    /**
     * Places each letter where a circle around (cx, cy) crosses that letter's row: left of the
     * centre for HOURS and right of it for MINUTES. The skew is stepped across each word so the
     * letters lean with the curve.
     */
    public final void drawLabels(float cx, float cy, float r, float offset, Canvas canvas){

        // Labels start one offset outside the dial radius; the text height is this length / 2.5
        // for HOURS and / 3.5 for MINUTES.
        float card_height_tot = r + offset;

        float start_point_x = (float)(cx - card_height_tot);
        float start_point_y = cy - card_height_tot;

        float end_point_x = cx + card_height_tot;

        Rect bounds_h = new Rect(0, 0, (int)(card_height_tot / 1.5f), (int)(card_height_tot / 2.5f));

        Paint text_paint_shadow_h = new Paint();
        text_paint_shadow_h.reset();

        text_paint_shadow_h.setColor(Color.BLUE);
        text_paint_shadow_h.setTextSize(bounds_h.height());
        text_paint_shadow_h.setTypeface(Typeface.DEFAULT_BOLD);
        text_paint_shadow_h.setFakeBoldText(true); // faux bold
        text_paint_shadow_h.setAntiAlias(true);
        text_paint_shadow_h.setStrokeCap(Paint.Cap.ROUND);
        text_paint_shadow_h.setStyle(Paint.Style.STROKE);
        text_paint_shadow_h.setStrokeWidth(1f);

        Rect bounds = new Rect();
        text_paint_shadow_h.getTextBounds("H", 0, 1, bounds);

        // The U of HOURS sits 1.5 glyph widths left of the dial's left edge, and its anchor sets
        // the circle the other letters follow.
        float start_point_x_h = start_point_x - bounds.width() * 1.5f;

        // Glyph diagonal minus its height, used as a sideways nudge for the letters whose skew
        // pushes them off the curve.
        double c = Math.sqrt(bounds.width() * bounds.width() + (double) bounds.height() * bounds.height());
        float font_skew = (float)c - bounds.height();

        // squared distance from the centre to the anchor of the "U"
        double distance_overall = (float) (Math.pow(((double) start_point_x_h - cx), 2) +
                                    Math.pow(((double) (start_point_y + (bounds_h.height() * 2)) - cy) , 2));

        // The horizontal half-chord at row start_point_y. If that row is farther from cy than the
        // circle's radius, sqrt returns NaN and the letter is placed at NaN.
        double y = Math.sqrt(distance_overall - Math.pow((double) start_point_y - cy, 2));
        double x = cx - y;

        canvas.save();
        // Skew runs from -1 for H to 1 for S down the word, with 0 at the middle letter U.
        text_paint_shadow_h.setTextSkewX(-1f);
        canvas.translate((float)x - bounds.width() * 1.2f, start_point_y);
        canvas.drawText("H", 0, bounds_h.height(), text_paint_shadow_h);
        canvas.restore();

        canvas.save();
        text_paint_shadow_h.setTextSkewX(-.5f);
        y = Math.sqrt(distance_overall - Math.pow((double) (bounds_h.height() + start_point_y) - cy, 2));
        x = cx - y;
        canvas.translate((float)x - bounds.width() * .6f, start_point_y + bounds_h.height());
        canvas.drawText("O", 0, bounds_h.height(), text_paint_shadow_h);
        canvas.restore();

        canvas.save();
        text_paint_shadow_h.setTextSkewX(0f);
        // U is drawn at its anchor directly, with no chord calculation.
        canvas.translate(start_point_x_h, start_point_y + bounds_h.height() * 2);
        canvas.drawText("U", 0, bounds_h.height(), text_paint_shadow_h);
        canvas.restore();

        canvas.save();
        text_paint_shadow_h.setTextSkewX(.5f);
        y = Math.sqrt(distance_overall - Math.pow((double) (bounds_h.height() * 4 + start_point_y) - cy, 2));
        x = cx - y;
        canvas.translate((float)x + font_skew * 0.5f, start_point_y + bounds_h.height() * 3);
        canvas.drawText("R", 0, bounds_h.height(), text_paint_shadow_h);
        canvas.restore();

        canvas.save();
        text_paint_shadow_h.setTextSkewX(1f);
        y = Math.sqrt(distance_overall - Math.pow((double) (bounds_h.height() * 5 + start_point_y) - cy, 2));
        x = cx - y;
        canvas.translate((float)x + font_skew, start_point_y + bounds_h.height() * 4);
        canvas.drawText("S", 0, bounds_h.height(), text_paint_shadow_h);
        canvas.restore();

        // MINUTES uses a smaller text size from this rectangle; its font_skew comes from the
        // rectangle, not from the glyph bounds.
        Rect bounds_m = new Rect(0, 0, (int)(card_height_tot / 1.5f), (int)(card_height_tot / 3.5f));
        text_paint_shadow_h.setTextSize(bounds_m.height());

        text_paint_shadow_h.getTextBounds("M", 0, 1, bounds);
        font_skew = (float)Math.sqrt(bounds_m.width() * bounds_m.width() + (double) bounds_m.height() * bounds_m.height()) - bounds_m.height();

        // Mirrors the HOURS layout: the anchor lies half an M width right of the dial's right
        // edge, and m is its squared distance from the centre.
        start_point_x_h = (float) (end_point_x + bounds.width() * .5f);

        x = cx - (double) start_point_x_h;
        y = start_point_y + bounds_m.height() * 2;
        double m = (float) (Math.pow(x, 2) + Math.pow(y - cy, 2));

        canvas.save();
        text_paint_shadow_h.setTextSkewX(1f);
        // Right-side chord: each letter's x is cx plus the half-chord at its reference row, and
        // skew falls from 1 for M to -1 for S.
        x = Math.sqrt(m - Math.pow(cy - (double) start_point_y, 2));
        canvas.translate((float)(cx + x) + bounds.width() * .165f, start_point_y);
        canvas.drawText("M", 0, bounds_m.height(), text_paint_shadow_h);
        canvas.restore();

        canvas.save();
        text_paint_shadow_h.setTextSkewX(.66f);
        x = Math.sqrt(m - Math.pow(cy - (double) (bounds_m.height() + start_point_y), 2));
        canvas.translate((float)(cx + x) + bounds.width() * .0f, bounds_m.height() + start_point_y);
        canvas.drawText("I", 0, bounds_m.height(), text_paint_shadow_h);
        canvas.restore();

        canvas.save();
        text_paint_shadow_h.setTextSkewX(.33f);
        x = Math.sqrt(m - Math.pow(cy - (double) (bounds_m.height() * 2 + start_point_y), 2));
        canvas.translate((float)(cx + x) - bounds.width() * .2f, bounds_m.height() * 2 + start_point_y);
        canvas.drawText("N", 0, bounds_m.height(), text_paint_shadow_h);
        canvas.restore();

        canvas.save();
        text_paint_shadow_h.setTextSkewX(0f);
        // U is the middle letter with zero skew and sits at the right edge plus 0.3 of the M
        // width, with no chord.
        canvas.translate((float)end_point_x + bounds.width() * .3f, bounds_m.height() * 3 + start_point_y);
        canvas.drawText("U", 0, bounds_m.height(), text_paint_shadow_h);
        canvas.restore();

        canvas.save();
        text_paint_shadow_h.setTextSkewX(-.33f);
        x = Math.sqrt(m - Math.pow(cy - (double) (bounds_m.height() * 5 + start_point_y), 2));
        canvas.translate((float)(cx + x) - font_skew * .4f, bounds_m.height() * 4 + start_point_y);
        canvas.drawText("T", 0, bounds_m.height(), text_paint_shadow_h);
        canvas.restore();

        canvas.save();
        text_paint_shadow_h.setTextSkewX(-.66f);
        x = Math.sqrt(m - Math.pow(cy - (double) (bounds_m.height() * 7 + start_point_y), 2));
        canvas.translate((float)(cx + x) + font_skew * .15f, bounds_m.height() * 5 + start_point_y);
        canvas.drawText("E", 0, bounds_m.height(), text_paint_shadow_h);
        canvas.restore();

        canvas.save();
        text_paint_shadow_h.setTextSkewX(-1f);
        x = Math.sqrt(m - Math.pow(cy - (double) (bounds_m.height() * 7 + start_point_y), 2));
        canvas.translate((float)(cx + x) + font_skew * .9f, start_point_y + bounds_m.height() * 6);
        canvas.drawText("S", 0, bounds_m.height(), text_paint_shadow_h);
        canvas.restore();

        text_paint_shadow_h.setColor(Color.BLACK);
        text_paint_shadow_h.setStrokeWidth(6f);
    }

    public final void onPointerUp(MotionEvent ev)
    {
        // Masks out the index of the pointer that rose; this is the same value getActionIndex()
        // returns.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        // A second finger lifting leaves the drag untouched; only losing the active pointer hands
        // control over.
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId)
        {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;

            // lastX, lastY and lastAngle are taken from the new pointer.
            lastX = ev.getX(newPointerIndex);
            // The other pointer is index 1 if the lifted one was 0, otherwise index 0, so with
            // three or more fingers the first remaining one takes over.
            lastY = ev.getY(newPointerIndex);

            activePointerId = ev.getPointerId(newPointerIndex);
            // Resetting the baseline to the new finger's angle stops the jump between fingers from
            // triggering a step.
            lastAngle = angleOf(lastX, lastY);
        }
    }



}
