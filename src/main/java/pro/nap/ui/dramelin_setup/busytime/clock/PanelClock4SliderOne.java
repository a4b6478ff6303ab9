/*
 * Turns the clock dial into an editor for one selected time slice: two thumbs on the ring set its
 * start and end, and a touch inside the ring moves the whole slice. Touch events pick a Thumb, and
 * dragSelection turns finger angles into normalized positions. Those positions are clamped between
 * the neighbouring slices (sliceStart, sliceEnd), or, when a move leaves those bounds, the slice
 * snaps into another free gap from normalizedRanges. onDraw reads the positions back as integers,
 * writes them into the selected slot with applySelection, and notifies listeners while the shared
 * ready flag is set. A fast fling at the end of a gesture that began inside the slice removes that
 * slice.
 */
package pro.nap.ui.dramelin_setup.busytime.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.dial.MarkerRenderer;
import app.dial.BitmapTint;
import app.schedule.busy.BusyType;
import app.schedule.model.Slot;
import app.schedule.slot.DayRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Set time period functionality
 */
public final class PanelClock4SliderOne extends PanelClock2TxtTime {

    /**
     * Tinted copies of normalThumb and pressedThumb; applyThumbTint rebuilds them on every draw in
     * the colour of the selected slot's busy type.
     */
    public Bitmap normalThumbTinted;
    public Bitmap pressedThumbTinted;

    /**
     * MIN and MAX are the start and end handles; ALL means the whole slice is being moved.
     */
    public enum Thumb {
        MIN, MAX, ALL
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Start of the selected slice as a fraction of the range. It can go above 1 while the slice
     * wraps past the top of the dial.
     */
    public double normalizedMin;

    public double normalizedMax = 1.0;

    /**
     * Smallest allowed slice length in range units; setRange turns it into normalizedMinSpan.
     */
    public final double minSpan = 4.0;

    /**
     * Range units kept free next to the neighbouring slices; setRange turns it into normalizedGap.
     */
    public double gap;

    public Bitmap normalThumb;

    public Bitmap pressedThumb;

    public float thumbWidth;

    public float thumbHalfWidth;

    public float thumbHalfHeight;

    /**
     * Null when the current touch has hit neither a thumb nor the slice.
     */
    public Thumb activeThumb;

    /**
     * Angle of the last touch, used while the whole slice is moved.
     */
    public double touchAngle;

    /**
     * Pointer that drives the current gesture.
     */
    public int activePointerId = 255;

    /**
     * Where the last touch happened
     */
    public float touchX, touchY;

    /**
     * Gap kept between neighbouring slices.
     */
    public int sliceGap;

    /**
     * {@link #gap} relative to the range; set up with {@linkplain #setRange(double, double)}.
     */
    public double normalizedGap;

    /**
     * {@link #minSpan} relative to the range; set up with {@linkplain #setRange(double, double)}.
     */
    public double normalizedMinSpan;

    /**
     * Upper bound the selected slice may reach.
     */
    public double sliceEnd;

    /**
     * Lower bound the selected slice may reach.
     */
    public double sliceStart;

    /**
     * Lower end of the value range; set up with setRange()
     */
    public double rangeMin;

    /**
     * Upper end of the value range; set up with setRange()
     */
    public double rangeMax;

    /**
     * While true, move events are fed to dragSelection, and listeners get updates during the drag.
     */
    public boolean dragging;

    /**
     * Set up with initView()
     */
    public int minFlingVelocity;

    /**
     * Set up with initView()
     */
    public int maxFlingVelocity;

    /**
     * Tracks touch velocity to detect a fling.
     */
    public android.view.VelocityTracker velocityTracker;

    /**
     * @see {@linkplain ViewConfiguration#getScaledTouchSlop}
     */
    public int touchSlop;

    /**
     * Where the down event occured
     */
    public MotionEvent lastDownEvent;

    /**
     * Where the last up event occured
     */
    public MotionEvent lastUpEvent;

    /**
     * Set when a touch starts inside the selected slice; a fling then removes the slice.
     */
    public boolean pendingSliceRemoval;

    /**
     * Free gaps between the slices that are not selected, as start/end fractions. findSliceIndexAt
     * and rebuildNormalizedRanges fill it, and findRangeAt searches it.
     */
    public final List<DayRange> normalizedRanges = new ArrayList();

    /**
     * Set up when slice is selected. <br>
     * Used to move this slice without exceeding neighbor slices (Drag avoids neighbor slices).
     */
    public double pressedSliceWidth;

    /**
     * Resolves which slice a tap selects.
     */
    public MarkerRenderer touchResolver;

    /**
     * Starts at -1, so the first read in getSelectedMinValue/getSelectedMaxValue always counts as
     * a change and sets ready.
     */
    public int lastMinValue = -1;

    public int lastMaxValue = -1;

    /**
     * Each constructor calls initView after super, so setRange can use the superclass's padding
     * and fullCircle.
     */
    public PanelClock4SliderOne(Context context) {
        super(context);
        initView();
    }

    public PanelClock4SliderOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PanelClock4SliderOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Maps a range value to a fraction; with a range of 0 to 288, the value 72 gives 0.25. A
     * zero-width range gives 0 and avoids dividing by zero.
     */
    public final double normalize(double value) {
        return 0.0 == (rangeMax - rangeMin) ? 0.0 : (value - rangeMin) / (rangeMax - rangeMin);
    }

    private void setSelectedMaxValue(int value) {
        setNormalizedMaxValue(0.0 == (rangeMax - rangeMin) ? 1.0 : normalize(value));
    }

    private void setSelectedMinValue(int value) {
        if (0.0 == (rangeMax - rangeMin)) setNormalizedMinValue(0.0);
        else setNormalizedMinValue(normalize(value));
    }

    /**
     * Selects a slice and sets the bounds it may be moved within.
     *
     * @param index slice to select
     */
    private void setSelectedSliceCircle(int index) {
        // A negative index means nothing was hit.
        if (index < 0) return;

        // Re-selecting the slice that is already selected keeps its bounds unless it is the only
        // slice.
        if (index == getMID() && slices.size() > 1) return;

        setMID(index);

        int start = slices.get(index).getStart();
        int end = slices.get(index).getStart() + slices.get(index).getLength();
        int lowerBound;
        int upperBound;

        if (slices.size() > 1) {
            // Neighbours wrap around the list, so the first slice's previous neighbour is the last
            // slice, and the last slice's next is the first.
            final int previous = index == 0 ? slices.size() - 1 : index - 1;
            lowerBound = slices.get(previous).getStart() + slices.get(previous).getLength()
                    + sliceGap;

            final int next = index == slices.size() - 1 ? 0 : index + 1;
            upperBound = slices.get(next).getStart() - sliceGap;

        } else {
            // With a single slice there are no neighbours, so the bounds are only 3 units either
            // side, wrapped below zero by adding 288.
            final int before = start - 3;
            lowerBound = before < 0 ? before + 288 : before;
            upperBound = end + 3;

        }

        // keep the bounds in ascending order across midnight
        if (lowerBound > start) {
            start += fullCircle;
            end += fullCircle;
            upperBound += fullCircle;

        }

        if (start > end) {
            end += fullCircle;
            upperBound += fullCircle;

        }

        if (end > upperBound) upperBound += fullCircle;

        // The bounds that the whole-slice drag checks against in dragSelection.
        sliceStart = lowerBound / rangeMax;
        sliceEnd = upperBound / rangeMax;
        normalizedMin = normalize(start);
        normalizedMax = normalize(end);

    }

    /**
     * @param minValue Period's start
     * @param maxValue slice's end value
     */
    public final void applySelection(int minValue, int maxValue) {
        // Folds start and end back into one turn. Example: min 280, max 20 gives a negative
        // difference, so the length becomes 20 + 288 - 280 = 28.
        int minV = minValue % 288;
        if (maxValue - minV > 288) maxValue = maxValue % 288;

        slices.get(getMID()).setStart(minV);
        final int slotDuration = maxValue - minV;
        final int sliceDuration = slotDuration < 0 ? (maxValue + 288) - minV : slotDuration;
        slices.get(getMID()).setLength(sliceDuration);

        // A lone slice has bounds based on its own position, so they are recomputed after it
        // changes.
        if (slices.size() == 1) {
            setSelectedSliceCircle(0);

        }
    }

    /**
     * Get min value of the selected slot; marks the slider as changed when the value differs.
     *
     * @return minimum value of current thumb
     */
    public final int getSelectedMinValue() {
        // Besides returning the value, a change sets ready, which onDraw uses to write the slot
        // and notify listeners.
        int minValue = toIntValue(normalizedMin);

        if (minValue >= fullCircle) {
            minValue = minValue % fullCircle;

        }

        if (Math.abs(minValue - lastMinValue) > 0) {
            lastMinValue = minValue;

            ready = true;

        }

        return minValue;

    }

    /**
     * Get max value of the selected slot; marks the slider as changed when the value differs.
     *
     * @return maximum value of current slot
     */
    public final int getSelectedMaxValue() {
        // Same change tracking as getSelectedMinValue, but for the end value.
        int minValue = toIntValue(normalizedMin);
        int maxValue = toIntValue(normalizedMax);

        if (minValue > 288) {
            maxValue = maxValue % 288;

        }

        if (Math.abs(maxValue - lastMaxValue) > 0) {
            lastMaxValue = maxValue;

            ready = true;

        }

        return maxValue;

    }

    /**
     * @param selectedSliceIndex The slice to measure
     * @return slice length relative to the range, or -1 for a negative index
     */
    public final double normalizedSliceWidth(int selectedSliceIndex) {
        // Length divided by the range width; a 72-unit slot in a 288-wide range gives 0.25.
        if (selectedSliceIndex < 0) return -1;

        return slices.get(selectedSliceIndex).getLength() / (rangeMax - rangeMin);
    }

    /**
     * @param sliceIndex  position to find a free range for
     * @param sliceLength length the range has to fit
     * @return matching range or null
     */
    public final DayRange findRangeAt(double sliceIndex, double sliceLength) {
        // First gap that can hold sliceLength at this position, in list order.
        for (final DayRange currentRange : normalizedRanges)
            if (currentRange.containsTime(sliceIndex, sliceLength)) return currentRange;

        return null;

    }

    /**
     * @param position to find proper slice
     * @return index of the slice at the position, or -1
     */
    public final int findSliceIndexAt(double position) {
        if (getMID() == -1) {
            return -1;

        }

        // Fraction to units: 0.25 becomes 72. The far-side value, 72 + 288, also matches slots
        // that run past the end of the turn.
        final double clickResult = position % 1 * 288;

        normalizedRanges.clear();
        // Sorting reorders slices in place, so any stored index can point at a different slot
        // afterwards. dragSelection resets the selection from the returned index.
        java.util.Collections.sort(slices);

        final double clickResultToFarSide = 288 + clickResult;
        int selectedSliceIndex = -1;
        int inViewIndex = 0;

        for (final Slot currentslot : slices) {
            // The last matching slot wins if several contain the position.
            if ((clickResult >= (currentslot.getStart())
                    && clickResult <= (currentslot.getStart() + currentslot.getLength()))
                    || (clickResultToFarSide >= currentslot.getStart()
                    && clickResultToFarSide <= (currentslot.getStart() + currentslot.getLength())))
                selectedSliceIndex = inViewIndex;

            inViewIndex++;

        }

        // The wrap-around gap starts at the end of the last slot that is not selected.
        int index = slices.size() - 1;
        if (index == getMID()) index--;
        if (index < 0) return -1;

        Slot sliceLast = slices.get(index);
        int inListIndex = 0;

        for (final Slot slice : slices) {

            // The slot at the hit index is skipped, so its space merges with the gaps on either
            // side.
            if (selectedSliceIndex != inListIndex) {
                normalizedRanges.add(new DayRange(
                        (sliceLast.getStart() + sliceLast.getLength()) / (rangeMax - rangeMin),
                        (slice.getStart() / (rangeMax - rangeMin))));

                sliceLast = slice;

            }

            inListIndex++;

        }

        return selectedSliceIndex;

    }

    /**
     * Collects the free ranges between the slices other than the selected one.
     */
    public final void rebuildNormalizedRanges() {
        // Without slices or a selection there is nothing to measure, and the old gaps stay in
        // place.
        if (slices.size() <= 0 || getMID() == -1) return;

        normalizedRanges.clear();
        // Example: slots 10–40, 100–150 and 200–230 with index 1 selected. The loop starts from
        // 200–230 and produces the gaps (230, 10) and (40, 200), each divided by the range width.
        int index = slices.size() - 1;

        if (index == getMID()) index--;
        // Only the selected slot exists, so the list stays cleared.
        if (index < 0) return;

        Slot sliceLast = slices.get(index);
        int inListIndex = 0;

        // next slice by list
        for (final Slot slice : slices) {

            if (getMID() != inListIndex) {
                normalizedRanges.add(new DayRange(
                        (sliceLast.getStart() + sliceLast.getLength()) / (rangeMax - rangeMin),
                        (slice.getStart() / (rangeMax - rangeMin))));

                sliceLast = slice;

            }

            inListIndex++;

        }

    }

    /**
     * get gap between selectable slots
     *
     * @return Minutes between slots
     */
    public final int getGapBetweenSleep() {
        return sliceGap;

    }

    /**
     * @return true if the touch is on the slice and fast enough to count as a fling
     */
    public final boolean isFlingVelocity(MotionEvent ev) {
        // Returns false before tracking if the lifted finger is not on the slice.
        final int pointerIndex = ev.findPointerIndex(activePointerId);
        if (!isTouchOnSlice(ev.getX(pointerIndex), ev.getY(pointerIndex))) return false;

        if (velocityTracker == null) velocityTracker = android.view.VelocityTracker.obtain();
        velocityTracker.addMovement(ev);

        final int pointerId = ev.getPointerId(0);
        // Units of 1000 give pixels per second, capped at the system maximum fling speed.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

        final float vY = velocityTracker.getYVelocity(pointerId);
        final float vX = velocityTracker.getXVelocity(pointerId);

        // Either axis alone passing the system minimum fling speed counts.
        return Math.abs(vY) > minFlingVelocity || Math.abs(vX) > minFlingVelocity;

    }

    public final double angleAt(float x, float y) {
        // Measured from the touch towards the centre, so atan2 yields values that land in (0.25,
        // 1.25] after the shift. Straight above the centre gives 1.0, right gives 1.25, below 0.5
        // and left 0.75. Modulo 1, the value rises clockwise from the top.
        double xDiff = (double) centerX - x;
        double yDiff = (double) centerY - y;

        return Math.toDegrees(Math.atan2(yDiff, xDiff)) / 360 + 0.75;

    }

    public final void applyThumbTint() {
        // The colour follows the selected slot's busy type, so getMID() must not be negative here.
        final int activeThemeColor = BusyType.companion.colorFor(slices.get(getMID()).getBusyType());
        normalThumbTinted = BitmapTint.tintBitmap(normalThumb, activeThemeColor);
        pressedThumbTinted = BitmapTint.tintBitmap(pressedThumb, activeThemeColor);

        paint.setColor(activeThemeColor);

    }

    public final void startDragging() {
        dragging = true;

    }

    public final void stopDragging() {
        dragging = false;

    }

    public final void disallowParentIntercept() {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);

    }

    public final void drawThumb(float value, boolean pressed, Canvas canvas) {
        // The pressed variant marks the thumb currently being dragged.
        final Bitmap bitmap = pressed ? pressedThumbTinted : normalThumbTinted;

        double angle = valueToRadians(value);

        // Point on the ring at this value; subtracting half the bitmap size centres the thumb on
        // it.
        float pX = (float) (centerX + radius * Math.cos(angle));
        float pY = (float) (centerY + radius * Math.sin(angle));

        canvas.drawBitmap(bitmap, pX - thumbHalfWidth, pY - thumbHalfHeight, paint);

    }

    /**
     * @return true if the touch lies within the selected slice's angle and near or beyond the
     * ring
     */
    public final boolean isTouchOnSlice(float x, float y) {
        // Unlike canStartSliceDrag, this requires the touch to be near or outside the ring. Both
        // angle limits are strict, so touches exactly on a thumb's angle do not count.
        double touchDegree = angleAt(x, y);

        final double xDiff = (double) centerX - x;
        final double yDiff = (double) centerY - y;
        final double degreeSpanMin = touchDegree - normalizedMin;
        final double degreeSpanMax = normalizedMax - touchDegree;

        // Adding the thumb width to the squared distance widens the test slightly inward.
        return degreeSpanMin > 0 && degreeSpanMax > 0
                && ((xDiff * xDiff) + (yDiff * yDiff) + (2 * thumbHalfWidth)) > radiusSquared;

    }

    public final boolean isThumbHit(float x, float y, double thumb) {

        // Hit area is an axis-aligned box the size of the thumb bitmap, centred where drawThumb
        // paints it.
        double angle = valueToRadians(normalizedToValue(thumb));

        float pX = (float) (centerX + radius * Math.cos(angle));
        float pY = (float) (centerY + radius * Math.sin(angle));
        float dX = x - pX;
        float dY = y - pY;

        return Math.abs(dX) <= thumbHalfWidth && Math.abs(dY) <= thumbHalfHeight;

    }

    /**
     * Converts normalized values [0,1] to [rangeMin,rangeMax];
     */
    public final float normalizedToValue(double normalized) {
        // Inverse of normalize: with a range of 0 to 288, 0.5 gives 144.0.
        return (float) (rangeMin + normalized * (rangeMax - rangeMin));

    }

    /**
     * Converts normalized values [0,1] to [rangeMin,rangeMax] as an int;
     */
    public final int toIntValue(double normalized) {
        // Rounds to two decimals, then truncates. Example with a range of 0 to 288: 0.1 gives
        // 28.8, rounded to 28.80, returned as 28.
        double returnValue = rangeMin + normalized * (rangeMax - rangeMin);
        returnValue *= 100;

        double round = (double) Math.round(returnValue);
        double result = round / 100;

        return (int) result;

    }

    public final Thumb thumbAt(float x, float y) {
        Thumb pressed = null;

        final boolean minThumbPressed = isThumbHit(x, y, normalizedMin);
        final boolean maxThumbPressed = isThumbHit(x, y, normalizedMax);

        // When both thumbs overlap the touch, the half of the dial the touch is on decides which
        // thumb to take.
        if (minThumbPressed && maxThumbPressed)
            pressed = angleAt(x, y) > 0.5 ? Thumb.MIN : Thumb.MAX;
        else if (minThumbPressed) pressed = Thumb.MIN;
        else if (maxThumbPressed) pressed = Thumb.MAX;
        else if (selectSliceAt(x, y)) {
            // Moving the whole slice needs fresh gaps and the slice's width, which the jump branch
            // of dragSelection uses.
            pressed = Thumb.ALL;

            rebuildNormalizedRanges();
            pressedSliceWidth = normalizedSliceWidth(getMID());

        }

        return pressed;

    }

    public final void dragSelection(android.view.MotionEvent event) {
        int pointerIndex;
        float x;
        float y;

        // Follows only the pointer recorded in activePointerId.
        pointerIndex = event.findPointerIndex(activePointerId);
        x = event.getX(pointerIndex);
        y = event.getY(pointerIndex);

        if (Thumb.MIN == activeThumb) {
            setNormalizedMinValue(angleAt(x, y));

        } else if (Thumb.MAX == activeThumb) {
            setNormalizedMaxValue(angleAt(x, y));

        } else if (Thumb.ALL == activeThumb) {
            final double currentAngle = angleAt(x, y);
            // Change since the last move. Example: touchAngle 0.30 and current 0.32 give -0.02, so
            // both ends move forward by 0.02.
            final double currentGrad = (touchAngle - currentAngle) % 1;
            double mMin = normalizedMin - currentGrad;
            double mMax = normalizedMax - currentGrad;
            final int zero = 0;
            // Keeps both ends inside one turn when the move crosses the top of the dial.
            if (mMin < zero && mMax < zero) {
                mMax++;
                mMin++;

            }

            if (mMin >= 1 && mMax >= 1) {
                mMax = mMax % 1;
                mMin = mMin % 1;

            }

            // Stored before the bounds check, so the next move is measured from here even when
            // this one is rejected.
            touchAngle = currentAngle;

            // The shifted slice must stay between its neighbours; the second test allows for
            // bounds that have been lifted past 1.
            if (mMin >= sliceStart && mMax <= sliceEnd || (mMin + 1) >= sliceStart && (
                    mMax + 1) <= sliceEnd) {

                // set drag slice.
                normalizedMin = normalizedMin - currentGrad;
                normalizedMax = normalizedMax - currentGrad;

                // Only a shift below zero is folded back here; values past 1 are kept.
                if (normalizedMin < zero && normalizedMax < zero) {
                    normalizedMin++;
                    normalizedMax++;

                }

                // Reports the selected slot's stored start and length.
                if (dragging && getListener() != null && ready)
                    // change slice and drag slice display.
                    if (getMID() >= 0 && slices.size() > getMID())
                        getListener().updateSlot(getMID(), slices.get(getMID()).getStart(),
                                slices.get(getMID()).getLength());

            } else {
                final DayRange range;
                // Outside the bounds, the slice jumps to the free gap under the finger, keeping
                // the width stored by thumbAt.
                double clickResult = currentAngle % 1;

                // Lifts the click into the bounds' turn when those bounds run past 1.
                if (sliceEnd >= 1 && clickResult < 1 && sliceStart > clickResult)
                    clickResult++;

                if (clickResult > normalizedMin && clickResult < normalizedMax)
                    // position lies inside the selected slice.
                    return;

                // Null when no gap at this position is wide enough.
                range = findRangeAt(clickResult, pressedSliceWidth);

                if (range == null)
                    // if no range was found, no distance suits.
                    return;

                // A click in the first half of the gap puts the slice at the gap's start;
                // otherwise its end meets the gap's end.
                if (range.isBeforeMidpoint(clickResult)) {
                    normalizedMin = range.getStart();
                    normalizedMax = normalizedMin + pressedSliceWidth;

                } else {
                    normalizedMax = range.getEnd();
                    normalizedMin = normalizedMax - pressedSliceWidth;

                    // An end-aligned slice that starts before zero is moved up a turn.
                    if (normalizedMin < zero) {
                        normalizedMax++;
                        normalizedMin++;

                    }

                }

                // Writes the new start before findSliceIndexAt sorts the list, so the slot sorts
                // into its new place.
                slices.get(getMID()).setStart(getSelectedMinValue());

                // Sorting may have moved the slot, so the selection is reset to whatever index
                // lies under the click.
                int MID = findSliceIndexAt(clickResult);
                if (MID != -1) {
                    setMID(MID);

                    // The gap becomes the new bounds, lifted a turn if the slice now ends past it.
                    sliceStart = range.getStart();
                    sliceEnd = range.getEnd();
                    if (sliceEnd < normalizedMax) {
                        sliceEnd = sliceEnd + 1;
                        sliceStart = sliceStart + 1;

                    }

                    // The list order may have changed, so the whole list is sent instead of one
                    // slot.
                    if (dragging && getListener() != null && ready)
                        if (getMID() >= 0 && getListener() != null)
                            getListener().setSlots(slices);

                }

            }

            invalidate();

        }

    }

    /**
     * set new range.
     */
    public final void setRange(double min, double max) {
        rangeMin = min;
        rangeMax = max;

        // Example: range 0 to 288 gives a normalizedMinSpan of 4/288, about 0.0139.
        normalizedMinSpan = minSpan / (max - min);
        normalizedGap = gap / (max - min);

    }

    private void setNormalizedMinValue(double value) {
        // The start may not come closer to the previous slice than the gap, nor closer to the end
        // than the minimum span.
        final double minRange = sliceStart + normalizedGap;

        double currentVal = value % 1;
        double lastVal = normalizedMin;

        // Crossing the top of the dial: from 0.99, a touch at 0.01 becomes 1.01, so the start
        // keeps moving instead of jumping back.
        if (lastVal > 0.98 && currentVal < 0.96) currentVal += 1;

        // Each branch returns without redrawing when the clamped value equals the current one.
        if (minRange > currentVal) {
            if (minRange == lastVal) return;

            normalizedMin = minRange;

        } else if (normalizedMax - normalizedMinSpan <= currentVal)
            if (normalizedMax - normalizedMinSpan == lastVal) return;
            else normalizedMin = normalizedMax - normalizedMinSpan;
        else if (currentVal == lastVal) return;
        else normalizedMin = currentVal;

        invalidate();

    }

    private void setNormalizedMaxValue(double value) {
        // Mirrors setNormalizedMinValue. The end stays at least the gap before sliceEnd and at
        // least the minimum span after the start.
        double currentVal = value % 1;
        double lastval = normalizedMax;

        // Same turn-crossing rule: from 0.99, a touch at 0.02 becomes 1.02.
        if (lastval > 0.98 && currentVal < 0.96) currentVal += 1;

        if (sliceEnd - normalizedGap < currentVal) {
            if (sliceEnd - normalizedGap == lastval) return;

            normalizedMax = sliceEnd - normalizedGap;

        } else if (normalizedMin + normalizedMinSpan >= currentVal)
            if (normalizedMin + normalizedMinSpan == lastval) return;
            else normalizedMax = normalizedMin + normalizedMinSpan;
        else if (currentVal == lastval) return;
        else normalizedMax = currentVal;

        invalidate();

    }

    @Override
    public synchronized void onDraw(android.graphics.Canvas canvas) {
        // Stay 0 when the slider is off; drawLabelPair is not reached in that case.
        int minV = 0;
        int maxV = 0;

        if (getSwitchSliderOne()) {
            getMID();

            // These reads may set ready, which decides whether the slot is written and whether
            // listeners hear of it.
            minV = getSelectedMinValue();
            maxV = getSelectedMaxValue();

            if (getMID() >= 0 && ready) {
                // Applied before the clock is drawn, so the superclass draws the slot's new
                // position.
                applySelection(minV, maxV);

                if (dragging && getListener() != null)
                    getListener().updateSlot(getMID(), slices.get(getMID()).getStart(),
                            slices.get(getMID()).getLength());

            }

        }

        // draw clock
        super.onDraw(canvas);

        // With the slider off, only the superclass drawing happens.
        if (!getSwitchSliderOne()) return;

        // Without a selection, markers are drawn in their unselected mode and no thumbs appear.
        if (getMID() < 0) {
            clockDrawer.drawMarkers(true, slices, touchResolver, getMID());

            return;

        } else
            clockDrawer.drawMarkers(false, slices, touchResolver, getMID());

        // Must run before drawThumb, which uses the tinted bitmaps and the paint colour.
        applyThumbTint();

        drawThumb(normalizedToValue(normalizedMin), Thumb.MIN == activeThumb, canvas);
        drawThumb(normalizedToValue(normalizedMax), Thumb.MAX == activeThumb, canvas);
        drawLabelPair(minV, maxV, canvas);

        // ready is cleared only after listeners are refreshed, so each change is reported once per
        // frame.
        if (sliderChangeListener != null && ready) {
            sliderChangeListener.refresh();

            ready = false;

        }

    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // With the slider off, touches go to the superclass.
        if (!getSwitchSliderOne()) return super.onTouchEvent(event);

        if (!isEnabled()) return false;

        // Every event is tracked so the velocity is known when the finger lifts.
        if (velocityTracker == null) velocityTracker = android.view.VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        int pointerCount;

        switch (event.getAction() & android.view.MotionEvent.ACTION_MASK) {
            case android.view.MotionEvent.ACTION_DOWN:
                // The newest pointer drives the gesture.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);

                final int index = event.findPointerIndex(activePointerId);
                touchX = event.getX(index);
                touchY = event.getY(index);
                activeThumb = thumbAt(touchX, touchY);

                // A later fling removes the slice only if this touch started inside it and inside
                // the ring.
                pendingSliceRemoval = Thumb.ALL == activeThumb && canStartSliceDrag(touchX, touchY);

                setPressed(true);

                // Compares this touch with the stored last down and up events; a non-negative
                // result is the slice to select.
                final int songDrawable = touchResolver.findDoubleTapTarget(lastDownEvent, lastUpEvent, event);

                if (songDrawable >= 0) {
                    playSoundEffect(android.media.AudioManager.FX_KEY_CLICK);

                    // select the tapped slice
                    setSelectedSliceCircle(songDrawable);

                    // repeat the click sound after a delay
                    final android.os.Handler mHandler = new android.os.Handler();

                    // PlaySoundRunnable plays the click again 200 ms later.
                    mHandler.postDelayed(new PlaySoundRunnable(this), 200);

                }

                // The previous copy is recycled before a new copy of this event is stored for the
                // next double-tap check.
                if (lastDownEvent != null) lastDownEvent.recycle();
                lastDownEvent = android.view.MotionEvent.obtain(event);

                invalidate();
                // Dragging starts at once, so the first move already updates the selection.
                startDragging();
                dragSelection(event);
                disallowParentIntercept();

                return true;

            case android.view.MotionEvent.ACTION_MOVE:
                // A touch that first hit nothing can still pick up a thumb later in the gesture.
                if (activeThumb == null) {
                    final int moveIndex = event.findPointerIndex(activePointerId);
                    activeThumb = thumbAt(event.getX(moveIndex), event.getY(moveIndex));

                } else {
                    if (dragging) {
                        dragSelection(event);

                        return true;

                    }

                    // Otherwise dragging starts only after horizontal travel beyond the system
                    // touch slop.
                    if (Math.abs(
                            event.getX(event.findPointerIndex(activePointerId)) - touchX)
                            > touchSlop) {
                        setPressed(true);
                        startDragging();
                        dragSelection(event);
                        disallowParentIntercept();

                    }

                }

                return true;

            case android.view.MotionEvent.ACTION_UP:
                // Kept, like lastDownEvent, for the next double-tap check.
                if (lastUpEvent != null) lastUpEvent.recycle();

                lastUpEvent = android.view.MotionEvent.obtain(event);

                // Removal needs both a touch that started inside the slice and a fling fast enough
                // when the finger lifts.
                boolean thesliceIsShredded = pendingSliceRemoval && isFlingVelocity(event);

                if (thesliceIsShredded && getMID() >= 0) {
                    stopDragging();
                    setPressed(false);

                    // The listener is called before the slot is removed, while getMID() still
                    // points at it.
                    getListener().bind(getMID(), getContext());

                    slices.remove(getMID());

                    clearActive();

                }

                // The tracker is released at the end of each gesture; the next event obtains a
                // fresh one.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;

                }

                if (dragging) {
                    stopDragging();
                    setPressed(false);

                } else {
                    // A touch that never dragged still gets one selection step at the lift point.
                    startDragging();
                    dragSelection(event);
                    stopDragging();

                }

                activeThumb = null;

                // Refers to the last pointer of this event.
                pointerCount = event.getPointerCount() - 1;
                touchX = event.getX(pointerCount);
                activePointerId = event.getPointerId(pointerCount);
                invalidate();

                return true;

            case android.view.MotionEvent.ACTION_CANCEL:
                // Falls through to the redraw at the end.
                if (dragging) {
                    stopDragging();
                    setPressed(false);

                }

                break;

            case android.view.MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);

                break;

            case android.view.MotionEvent.ACTION_POINTER_DOWN:
                // The newly placed finger takes over, and touchAngle is reset, so a whole-slice
                // move continues from where it rests.
                pointerCount = event.getActionIndex();
                touchX = event.getX(pointerCount);
                activePointerId = event.getPointerId(pointerCount);
                touchAngle = angleAt(touchX, event.getY(pointerCount));

                break;

            default:
                return true;

        }

        invalidate();

        return true;

    }

    /**
     * Returns a value in radians
     */
    public final double valueToRadians(float value) {
        // Example: with angleOffset 0, a value of a quarter of fullCircle gives 90°, which on
        // screen points below the centre because y grows downward.
        return Math.toRadians((value - angleOffset) / fullCircle * (double) 360);
    }

    /**
     * Switches to another pointer when the active one goes up
     *
     * @param event for pointer
     */
    public final void handlePointerUp(android.view.MotionEvent event) {
        // Pulls the index of the lifted pointer out of the action bits.
        int pIndex =
                (event.getAction() & android.view.MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        if (event.getPointerId(pIndex) == activePointerId) {
            // Hands control to pointer 0, or to pointer 1 if pointer 0 was lifted; touchAngle is
            // reset to that finger.
            final int newPointerIndex = pIndex == 0 ? 1 : 0;
            touchX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
            touchAngle = angleAt(touchX, event.getY(newPointerIndex));

        }

    }

    /**
     * @param x in screen-coords
     * @param y in screen-coords
     * @return true if the touch lies inside the selected slice within the ring
     */
    public final boolean canStartSliceDrag(float x, float y) {
        // Same angle test as isTouchOnSlice, but the touch must lie strictly inside the ring.
        double touchDegree = angleAt(x, y);

        final double xDiff = (double) centerX - x;
        final double yDiff = (double) centerY - y;
        final double degreeSpanMin = touchDegree - normalizedMin;
        final double degreeSpanMax = normalizedMax - touchDegree;

        // The squared distances are compared, so no square root is needed.
        return degreeSpanMin > 0 && degreeSpanMax > 0
                && ((xDiff * xDiff) + (yDiff * yDiff)) < radiusSquared;

    }

    /**
     * Can be called on touch if user begins in-slice gesture
     *
     * @param x touch
     * @param y touch
     * @return true if selected
     */
    public final boolean selectSliceAt(float x, float y) {
        double touchDegree = angleAt(x, y);

        final double xDiff = (double) centerX - x;
        final double yDiff = (double) centerY - y;
        final double xDiffSquared = (xDiff * xDiff);
        final double yDiffSquared = (yDiff * yDiff);

        // Brings the touch angle into the slice's turn. Example: with the slice at 0.2 to 0.4, a
        // touch at 1.3 becomes 0.3 and counts as inside.
        if (normalizedMin < 1 && normalizedMax < 1 && touchDegree >= 1) touchDegree %= 1;

        // Also folds the slice's own stored ends back into the first turn, changing normalizedMin
        // and normalizedMax.
        if (normalizedMin >= 1 && normalizedMax >= 1) {
            normalizedMin %= 1;
            normalizedMax %= 1;

        }

        final double degreeSpanMin = touchDegree - normalizedMin;
        final double degreeSpanMax = normalizedMax - touchDegree;
        final boolean success = degreeSpanMin > 0 && degreeSpanMax > 0
                && (xDiffSquared + yDiffSquared) < radiusSquared;

        // The starting angle for the whole-slice drag in dragSelection.
        if (success) touchAngle = touchDegree;

        return success;

    }

    public final void initView() {
        // The range runs from padding to fullCircle, which sets the scale of every normalized
        // value.
        setRange(padding, fullCircle);

        setFocusable(true);
        setFocusableInTouchMode(true);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Distance a finger must move before ACTION_MOVE starts a drag.
        touchSlop = configuration.getScaledTouchSlop();

        normalThumb = android.graphics.BitmapFactory.decodeResource(getResources(),
                pro.nap.R.drawable.seek_thumb_normal_32dp);
        pressedThumb = android.graphics.BitmapFactory.decodeResource(getResources(),
                pro.nap.R.drawable.seek_thumb_pressed_32dp);

        // Both thumb images are taken to share the normal thumb's size, which centres them in
        // drawThumb and sizes the hit box in isThumbHit.
        thumbWidth = normalThumb.getWidth();
        thumbHalfWidth = 0.5f * thumbWidth;
        thumbHalfHeight = 0.5f * normalThumb.getHeight();

        final ViewConfiguration configuration2 = ViewConfiguration.get(getContext());
        // Bounds for isFlingVelocity: the minimum is the threshold, the maximum caps the computed
        // speed.
        minFlingVelocity = configuration2.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration2.getScaledMaximumFlingVelocity();

        // Finds the double-tap target on touch down and is handed to clockDrawer when markers are
        // drawn.
        touchResolver = new MarkerRenderer(getContext());

    }

}
