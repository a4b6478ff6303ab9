/*
 * When switchSliderOne is on, the view lets the user pick one segment of a cycle on a circular
 * dial by double tap, then drag its start thumb, its end thumb or the whole segment around the
 * circle. onTouchEvent finds what was hit, and moveThumb turns the touch angle into normalized
 * thumb positions from 0 to 1. Those positions lie inside a step range that setSelectedSliceCircle
 * derives from the neighbouring segments. onDraw reads the positions back as steps, writes them
 * into the cycle arrays through updateSlice, and fires listeners when a step changed. When
 * switchSliderOne is off, touch goes to the parent class, and drawing stops after the parent's
 * onDraw.
 */
package pro.nap.ui.dramelin_setup.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.dial.BitmapTint;
import app.dial.MarkerRenderer;
import pro.nap.R;

/**
 * Widget allows user select sleep cycles
 */

@SuppressLint("ViewConstructor")
public final class PanelClock4SliderOne extends PanelClock3SliderAll {

    /**
     * The pressed bitmap is drawn for the thumb that is currently active; both bitmaps are tinted
     * with paintColor in loadIcons.
     */
    public Bitmap thumbPressed;
    public Bitmap thumbNormal;

    /**
     * Last touch position in step units, as returned by touchToAngle; a whole-slice drag moves by
     * the difference from this value, so it is rebased on every hit, pointer change and move.
     */
    public double touchAngle;
    /**
     * Taken from the normal bitmap; the half sizes give the hit box in isThumbHit and the centring
     * offset in drawThumb.
     */
    public float thumbWidth;
    public float thumbHalfWidth;

    public float thumbHalfHeight;

    //true while a thumb or the whole slice is being dragged
    public boolean dragging2;

    /**
     * The x of the tracked pointer at down, against which ACTION_MOVE measures the touch slop.
     */
    public float lastTouchX;

    public float lastTouchY;

    /**
     * Copies made with MotionEvent.obtain and recycled before being replaced; the previous pair is
     * handed to findDoubleTapTarget.
     */
    public MotionEvent downEvent;

    public MotionEvent upEvent;

    /**
     * Fallback returned by touchToMin when the touch falls outside the allowed arc; it is
     * rewritten on every call.
     */
    public double savedMin;

    /**
     * Fallback used by touchToMax when the touch lands between rangeStart and the min thumb.
     */
    public double savedMax;

    //Enum by indicate where is you click on the clock (where thumb_pointer)
    public enum Thumb {MIN, MAX, ALL}

    /**
     * Null when the touch is on neither thumb nor inside the selection; ACTION_UP resets it.
     */
    public Thumb activeThumb;
    // index of the segment being edited, -1 for none
    public int selectedSlice = -1;
    /**
     * Steps left free between the edited slice and its neighbours when its drag range is computed.
     */
    public final int gapBetweenSleep = 6;

    //Last reported step values
    public int lastMaxValue = -1;
    /**
     * Starting at -1 means the first read of any other step value sets wasStep.
     */
    public int lastMinValue = -1;

    /**
     * Minimum distance between the two thumbs, in normalized units
     */
    public double normalizedGap;
    /**
     * Thumb positions as fractions of rangeStart..rangeEnd, kept within 0..1 by the setters.
     */
    public double normalizedMin;
    public double normalizedMax = 1.0;
    /**
     * Bounds in clock steps; after a slice is selected they may be lifted by a full turn past
     * getDefaultMaximum so the range never wraps.
     */
    public double rangeStart;
    public double rangeEnd;
    /**
     * Draws the segment markers and detects double taps on a segment.
     */
    public MarkerRenderer sliceSelector;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Smallest span between thumbs in steps; with a range of 100 steps normalizedGap becomes 0.04.
     */
    public final double minSpan = 4.0;

    /**
     * Id of the pointer being tracked
     */
    public int activePointerId2 = 255;

    /**
     * Touch slop in pixels.
     */
    public int touchSlop2;

    /**
     * ARGB colour used to tint both thumbs and for paint.
     */
    public final int paintColor = 0xFF034CFF;

    public PanelClock4SliderOne(Context context) {
        this(context, null);
    }

    /**
     * loadIcons runs after super so the parent's default minimum and maximum are available to
     * setRange.
     */
    public PanelClock4SliderOne(Context context, AttributeSet set) {
        super(context, set);
        loadIcons();
    }

    /**
     * Maps a step to 0..1 within the range, for example 15 in a range of 10..30 gives 0.25; an
     * empty range yields 0.
     */
    public final double valueToNormalized(double value) {
        return 0.0 != rangeEnd - rangeStart ? (value - rangeStart) / (rangeEnd - rangeStart) : 0.0;
    }

    /**
     * Removes the clock shift and turns the fraction of a full turn into radians; with canvas y
     * pointing down, growing angles go clockwise.
     */
    public final double positionToAngle(float pos) {
        return Math.toRadians((pos - getShiftClock()) / getDefaultMaximum() * 360.0);
    }

    //find Thumb position
    public final Thumb findThumbAt(float touchX, float touchY) {
        final boolean minThumb = isThumbHit(touchX, touchY, normalizedMin);
        final boolean maxThumb = isThumbHit(touchX, touchY, normalizedMax);

        // When both hit boxes overlap, the normalized touch from touchToMax decides: above 0.5
        // picks MIN, otherwise MAX; that call also updates savedMax.
        if (minThumb && maxThumb) {
            if (touchToMax(touchX, touchY) > 0.5) {
                return Thumb.MIN;
            }
            return Thumb.MAX;

        } else if (minThumb) {
            return Thumb.MIN;
        }
        if (maxThumb) {
            return Thumb.MAX;
        }

        // Outside both thumbs, a touch inside the selected wedge and within the circle drags the
        // whole slice.
        return isInsideSelection(touchX, touchY) ? Thumb.ALL : null;
    }

    /**
     * Compares the touch's step position with both thumb steps and the distance with the radius;
     * on a hit it stores the angle as the starting point of the slice drag.
     */
    public final boolean isInsideSelection(float touchX, float touchY) {
        final double touchAngle = touchToAngle(touchX, touchY);
        final double gapAngle = normalizedToValue(normalizedMin);
        final double selectedAngle = normalizedToValue(normalizedMax);
        final double dx = getCirX() - touchX;
        final double dy = getCirY() - touchY;
        final double distanceSquared = dx * dx + dy * dy;
        // Strict comparisons leave a touch exactly on a thumb step outside the wedge.
        if (touchAngle - gapAngle > 0 && selectedAngle - touchAngle > 0 && distanceSquared < getRadiusSquare()) {
            this.touchAngle = touchAngle;
            return true;
        }
        return false;
    }

    /**
     * Places the thumb on the circle the same way drawThumb does and tests a rectangle of thumb
     * size around it.
     */
    public final boolean isThumbHit(float touchX, float touchY, double value) {
        final double angle = positionToAngle(normalizedToValue(value));
        final float posX = (float) (getCirX() + getRadius() * Math.cos(angle));
        final float posY = (float) (getCirY() + getRadius() * Math.sin(angle));

        return Math.abs(touchX - posX) <= (thumbHalfWidth) && Math.abs(touchY - posY) <= (thumbHalfHeight);
    }

    /**
     * MIN and MAX go through the touch converters and the clamping setters; ALL shifts both ends
     * by the step change since touchAngle, turned into a normalized amount.
     */
    private void moveThumb(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(activePointerId2);
        final float x = event.getX(pointerIndex);
        final float y = event.getY(pointerIndex);

        if (Thumb.MIN == activeThumb) {
            setNormalizedMinValue(touchToMin(x, y));
        } else if (Thumb.MAX == activeThumb) {
            setNormalizedMaxValue(touchToMax(x, y));
        } else if (Thumb.ALL == activeThumb) {
            final double newAngle = touchToAngle(x, y);
            // Example: range 0..100, touchAngle 20, new angle 22 gives -0.02, so both thumbs move
            // forward by two steps.
            final double angleDiff = (touchAngle - newAngle) / (rangeEnd - rangeStart);
            final double newMin = normalizedToValue(normalizedMin - angleDiff);
            final double newMax = normalizedToValue(normalizedMax - angleDiff);

            // Rebased even when the shift is rejected, so a later move is measured from the
            // finger's current place.
            touchAngle = newAngle;
            // Accepts the shift only if the new start is not below rangeStart and, through ceil,
            // the new end passes rangeEnd by less than one step.
            if ((int) Math.floor(newMin - rangeStart) >= 0 && (int) Math.ceil(rangeEnd - newMax) >= 0) {
                normalizedMin -= angleDiff;
                normalizedMax -= angleDiff;

                // While dragging, the change listener is dismissed once a step change has been
                // recorded.
                if (dragging2) {
                    if (changeListener != null && getWasStep()) {
                        changeListener.dismiss();
                    }
                }

                invalidate();
            }
        }
    }

    private void setRange(double min, double max) {
        rangeStart = min;
        rangeEnd = max;
        // Recomputed with every range so the gap stays minSpan steps.
        normalizedGap = minSpan / (rangeEnd - rangeStart);
    }

    //Loads and tints the thumb bitmaps and prepares the touch settings
    private void loadIcons() {
        // Before any slice is selected the thumbs span the default minimum to maximum.
        setRange(getDefaultMinimum(), getDefaultMaximum());
        setFocusable(true);
        setFocusableInTouchMode(true);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop2 = configuration.getScaledTouchSlop();

        Bitmap thumbImageB;
        thumbImageB = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal_32dp);
        Bitmap thumbPressedImageB = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed_32dp);

        // Both sizes come from the normal bitmap, and the pressed one is drawn with the same
        // offsets.
        thumbHalfWidth = (thumbWidth = thumbImageB.getWidth()) * 0.5f;
        thumbHalfHeight = thumbImageB.getHeight() * 0.5f;

        thumbNormal = BitmapTint.tintBitmap(thumbImageB, paintColor);
        thumbPressed = BitmapTint.tintBitmap(thumbPressedImageB, paintColor);
        paint.setColor(paintColor);

        sliceSelector = new MarkerRenderer(getContext());
    }

    //Converts a normalized value into the clock's step scale
    public final float normalizedToValue(double normalized) {
        // Inverse of valueToNormalized: 0.25 in a range of 10..30 gives 15.
        return (float) (normalized * (rangeEnd - rangeStart) + rangeStart);
    }

    //Clamps the value so the min thumb stays before the max thumb, then applies it
    private void setNormalizedMinValue(double value) {
        // Caps the value at normalizedMax minus the gap, then clamps to 0..1; with max 0.5 and gap
        // 0.04 a request of 0.48 becomes 0.46. Redrawing is skipped when nothing changed.
        double minCheked = Math.min(normalizedMax - normalizedGap <= value ? normalizedMax - normalizedGap : value, normalizedMax);
        double result = Math.max(0.0, Math.min(1.0, minCheked));
        if (result == normalizedMin) {
            return;
        }
        normalizedMin = result;
        invalidate();
    }

    //Clamps the value so the max thumb stays after the min thumb, then applies it
    private void setNormalizedMaxValue(double value) {
        // With min 0.3 and gap 0.04, a request of 0.32 becomes 0.34, then is clamped to 0..1.
        double maxCheked = Math.max(normalizedMin + normalizedGap >= value ? normalizedMin + normalizedGap : value, normalizedMin);
        double result = Math.max(0.0, Math.min(1.0, maxCheked));
        if (result == normalizedMax) {
            return;
        }
        normalizedMax = result;
        invalidate();
    }

    //Converts a touch position into a clock step value
    public final double touchToAngle(float x, float y) {
        // The angle of the vector from the touch to the centre becomes a step count plus a fixed
        // offset of 216, is wrapped once below the maximum, and is lifted a full turn when below
        // rangeStart to match a lifted range.
        double angleRad = Math.atan2((double) getCirY() - y, (double) getCirX() - x);
        double d = (Math.toDegrees(angleRad) * getDefaultMaximum()) / 360 + 216.0;
        double resultAngle = d >= getDefaultMaximum() ? d - getDefaultMaximum() : d;
        return resultAngle - rangeStart < 0 ? resultAngle + getDefaultMaximum() : resultAngle;
    }

    /**
     * Same conversion as touchToAngle; in a range of 10..30 with the min thumb at 15, a touch at
     * 12 returns savedMax, while a touch at 35 is clamped to 30 and gives 1.0.
     */
    public final double touchToMax(float x, float y) {
        double angleRad = Math.atan2((double) getCirY() - y, (double) getCirX() - x);
        double d = (Math.toDegrees(angleRad) * getDefaultMaximum()) / 360 + 216.0;
        double resultAngle = normalizedToValue(normalizedMin);
        d = d % getDefaultMaximum();
        d = d < rangeStart ? d + getDefaultMaximum() : d;
        if (resultAngle > d && d > rangeStart) {
            d = savedMax;
        } else {
            d = Math.min(rangeEnd, Math.max(d, resultAngle));
            savedMax = d;
        }

        return (d - rangeStart) / (rangeEnd - rangeStart);
    }

    /**
     * Only a touch strictly between rangeStart and the max thumb's step is taken; with range
     * 10..30 and max at 25, a touch at 12 gives (12-10)/20 = 0.1.
     */
    public final double touchToMin(float x, float y) {
        double angleRad = Math.atan2((double) getCirY() - y, (double) getCirX() - x);
        double d = (Math.toDegrees(angleRad) * getDefaultMaximum()) / 360 + 216.0;
        double resultAngle = normalizedToValue(normalizedMax);
        double angle = d % getDefaultMaximum();
        angle = angle < rangeStart ? angle + getDefaultMaximum() : angle;
        double value = rangeStart < angle && angle < resultAngle ? Math.min(resultAngle, Math.max(rangeStart, Math.min(angle, resultAngle))) : savedMin;

        savedMin = value;
        return (value - rangeStart) / (rangeEnd - rangeStart);
    }

    //Convert normalized value into a step, rounded to two decimals and truncated
    public final int normalizedToStep(double normalizedCoord) {
        // The cast truncates after rounding: 0.26 in a range of 10..30 gives 15.2, then 15.
        double converted = rangeStart + normalizedCoord * (rangeEnd - rangeStart);
        return (int) (Math.round(converted * 100) / 100.0);
    }

    /**
     * Sets the parent's wait-for-load-cycle flag.
     */
    public final void waitForLoadCycle() {
        setWaitForLoadCycle(true);
    }

    //Sets the min thumb from a step value
    private void setSelectedMinValue(int value) {
        // An empty range would divide by zero, so the min thumb goes to the start.
        if (0 == rangeEnd - rangeStart) {
            setNormalizedMinValue(0);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    //Sets the max thumb from a step value
    private void setSelectedMaxValue(int value) {
        if (0 == rangeEnd - rangeStart) { // prevent division by zero
            setNormalizedMaxValue(1.0);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    public final int getGapBetweenSleep() {
        return gapBetweenSleep;
    }

    //Selects a slice and limits the thumbs to the free space around it
    private void setSelectedSliceCircle(int newA) {
        if (newA < 0) return;

        //check double selection
        if (newA == selectedSlice && getCycle().getStartCorrUser().length > 1) return;

        selectedSlice = newA;

        int normalized = getCycle().getStartCorrUser()[newA];
        int end = getCycle().getStartCorrUser()[newA] + getCycle().getDurationCorrUser()[newA];
        int stepPos;
        int stepLastTmp;

        // With several slices the range runs from the previous slice's end plus the gap to the
        // next slice's start minus the gap, wrapping around the array at both ends.
        if (getCycle().getStartCorrUser().length > 1) {
            int stepOne = newA == 0 ? getCycle().getStartCorrUser().length - 1 : newA - 1;
            stepPos = getCycle().getStartCorrUser()[stepOne] + getCycle().getDurationCorrUser()[stepOne] + gapBetweenSleep;

            int stepLast = newA == getCycle().getStartCorrUser().length - 1 ? 0 : newA + 1;
            stepLastTmp = getCycle().getStartCorrUser()[stepLast] - gapBetweenSleep;
        } else {
            // A lone slice may move three steps either way, with the start brought back into the
            // positive range.
            stepPos = normalized - 3;
            if (stepPos < 0)
                stepPos += getDefaultMaximum();

            stepLastTmp = end + 3;
        }
        //New slice values depending of actual values of all slices
        if (stepPos > normalized) {
            normalized += getDefaultMaximum();
            end += getDefaultMaximum();
            stepLastTmp += getDefaultMaximum();
        }

        if (normalized > end) {
            end += getDefaultMaximum();
            stepLastTmp += getDefaultMaximum();
        }

        if (end > stepLastTmp) {
            stepLastTmp += getDefaultMaximum();
        }

        setRange(stepPos, stepLastTmp);

        // The thumbs are placed on the slice's bounds within the new range, and the fallbacks are
        // seeded.
        normalizedMin = valueToNormalized(normalized);
        savedMin = normalizedMin;
        normalizedMax = valueToNormalized(end);
        savedMax = normalizedMax;
    }

    /**
     * Stores the new start and duration of the selected slice; an end before the start crosses the
     * maximum, so 95 to 5 with a maximum of 100 lasts 10.
     */
    public final void updateSlice(int startStep, int endStep) {
        getCycle().getStartCorrUser()[selectedSlice] = startStep;
        int dif = endStep - startStep;
        if (dif < 0) {
            dif = endStep + getDefaultMaximum() - startStep;
        }
        getCycle().getDurationCorrUser()[selectedSlice] = dif;

        // A lone slice's range is rebuilt around its new position.
        if (getCycle().getStartCorrUser().length == 1) {
            setSelectedSliceCircle(0);
        }

        getBusyTime().invalidateDiff();
    }

    /**
     * Switches the tracked pointer when the tracked one is lifted
     *
     * @param event current motion event
     */
    private void updateActivePointer(MotionEvent event) {
        // Decodes the index of the lifted pointer from the action bits; if it was the tracked one,
        // tracking moves to the other of the first two pointers, with lastTouchX and touchAngle
        // rebased so the drag does not jump.
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId2) {
            final int i = pointerIndex == 0 ? 1 : 0;
            lastTouchX = event.getX(i);
            activePointerId2 = event.getPointerId(i);
            touchAngle = touchToAngle(lastTouchX, event.getY(i));
        }
    }

    /**
     * Draws a thumb on the clock circle at the given clock value.
     */
    public final void drawThumb(float x, boolean pressed, Canvas canvas) {
        // Centres the chosen bitmap on the circle at the step's angle.
        Bitmap buttonToDraw = (pressed) ? thumbPressed : thumbNormal;
        final double angle = positionToAngle(x);
        final float posX = (float) (getCirX() + getRadius() * Math.cos(angle));
        final float posY = (float) (getCirY() + getRadius() * Math.sin(angle));
        canvas.drawBitmap(buttonToDraw, posX - thumbHalfWidth, posY - thumbHalfHeight, paint);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Selection marks come in pairs, at indexes slice*2 and slice*2+1.
        if (switchSliderOne && selectedSlice >= 0) {
            clearMarks(getShowAllTimes());
            markSlot(selectedSlice * 2);
            markSlot(selectedSlice * 2 + 1);
        }

        if (switchSliderOne) {
            // Reading both values records any step change; the edited slice is then written back
            // before super.onDraw runs.
            final int minValue = getSelectedMinValue();
            final int maxValue = getSelectedMaxValue();

            if (selectedSlice >= 0 && getWasStep()) {
                updateSlice(minValue, maxValue);

                if (dragging2) {
                    if (changeListener != null) {
                        changeListener.dismiss();
                    }
                }

            }
        }
        super.onDraw(canvas);
        if (!switchSliderOne) return;

        // Without a selection only the markers are drawn, and no thumbs.
        if (selectedSlice < 0) {
            getCircleSlice().drawRecordMarkers(true, getCycle(), sliceSelector, selectedSlice);
            return;
        } else {
            getCircleSlice().drawRecordMarkers(false, getCycle(), sliceSelector, selectedSlice); // draw slices:

        }
        //Draw thumb
        drawThumb(normalizedToValue(normalizedMin), Thumb.MIN == activeThumb, canvas);
        drawThumb(normalizedToValue(normalizedMax), Thumb.MAX == activeThumb, canvas);

        /**
         * Calls continuous confirm callback
         */

        if (getListenerSliderContinuous() != null && getWasStep()) {
            // The continuous listener is confirmed once per recorded step, then the flag is
            // cleared.
            getListenerSliderContinuous().confirm();
            setWasStep(false);
        }
    }

    /**
     * When the min step lies beyond the maximum, the range was lifted and the max step is wrapped
     * back, so with a maximum of 100, a min of 105 and a max of 115 give 15. Any change sets
     * wasStep.
     */
    public final int getSelectedMaxValue() {
        final int minValue = normalizedToStep(normalizedMin);
        int maxValue = normalizedToStep(normalizedMax);

        if (minValue > getDefaultMaximum()) {
            maxValue = maxValue % getDefaultMaximum();
        }

        if (Math.abs(maxValue - lastMaxValue) > 0) {
            lastMaxValue = maxValue;
            setWasStep(true);
        }

        return maxValue;
    }

    public final int getSelectedMinValue() {
        final int minValue = normalizedToStep(normalizedMin);

        return checkCorrectValue(minValue);
    }

    /**
     * Wraps values above the maximum with modulo, so the maximum itself stays unchanged, and sets
     * wasStep when the value differs from the last one reported.
     */
    private int checkCorrectValue(int minValue) {
        int result = minValue;
        if (result > getDefaultMaximum()) {
            result = minValue % getDefaultMaximum();
        }

        if (Math.abs(result - lastMinValue) > 0) {
            lastMinValue = result;
            setWasStep(true);
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Outside single-slice mode the parent's handling applies.
        if (!switchSliderOne) {
            return super.onTouchEvent(event);
        }
        if (!this.isEnabled()) {
            return false;
        }

        final int action = (event.getAction() & MotionEvent.ACTION_MASK);
        final int pointerIndex;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // At down the last pointer of the event becomes the tracked one, and its thumb or
                // slice is looked up.
                activePointerId2 = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(activePointerId2);
                lastTouchX = event.getX(pointerIndex);
                lastTouchY = event.getY(pointerIndex);
                activeThumb = findThumbAt(lastTouchX, lastTouchY);
                this.setPressed(true);

                // This must run before downEvent is replaced, so that findDoubleTapTarget sees the
                // previous down and up events.
                int newA = sliceSelector.findDoubleTapTarget(downEvent, upEvent, event);

                // A non-negative result is a double tap on that segment: it clicks, selects the
                // segment, and plays a second click 200 ms later.
                if (newA >= 0) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    setSelectedSliceCircle(newA);
                    new Handler().postDelayed(new PlaySoundRunnable(this),
                            200);
                }

                // The old copy is recycled before the new one is stored, since events handed to
                // the view are not kept.
                if (downEvent != null) {
                    downEvent.recycle();
                }

                downEvent = MotionEvent.obtain(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // With nothing under the finger yet, the hit test is retried on each move and no
                // drag starts.
                if (activeThumb == null) {
                    pointerIndex = event.findPointerIndex(activePointerId2);
                    activeThumb = findThumbAt(event.getX(pointerIndex), event.getY(pointerIndex));
                    return true;
                }
                if (dragging2) {
                    moveThumb(event);
                    return true;
                }
                final float dx = event.getX(event.findPointerIndex(activePointerId2)) - lastTouchX;

                // When not dragging, nothing happens until the horizontal movement exceeds the
                // slop.
                if (Math.abs(dx) > touchSlop2) {
                    this.setPressed(true);
                } else {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (upEvent != null) {
                    upEvent.recycle();
                }

                // Kept as the previous up for the next double-tap check; a release also runs one
                // moveThumb inside a start/stop drag pair.
                upEvent = MotionEvent.obtain(event);
                if (dragging2) {
                    moveThumb(event);
                    stopDrag();
                    this.setPressed(false);
                } else {
                    startDrag();
                    moveThumb(event);
                    stopDrag();
                }
                activeThumb = null;
                pointerIndex = event.getPointerCount() - 1;
                lastTouchX = event.getX(pointerIndex);
                activePointerId2 = event.getPointerId(pointerIndex);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The new pointer takes over tracking, and touchAngle is rebased to it.
                pointerIndex = event.getActionIndex();
                lastTouchX = event.getX(pointerIndex);
                activePointerId2 = event.getPointerId(pointerIndex);
                touchAngle = touchToAngle(lastTouchX, event.getY(pointerIndex));
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                updateActivePointer(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag without moving the thumbs.
                if (dragging2) {
                    stopDrag();
                    this.setPressed(false);
                }
                invalidate();
                return true;
            default:
                return true;

        }
        // Reached after ACTION_DOWN and after a move beyond the slop: it starts the drag, applies
        // the touch and stops the parent from intercepting.
        invalidate();
        startDrag();
        moveThumb(event);
        disallowParentIntercept();

        return true;
    }

    // The "all" mode of PanelClock3SliderAll tracks its own drag through the same calls.
    @Override
    public void startDrag() {
        super.startDrag();
        dragging2 = true;
    }

    @Override
    public void stopDrag() {
        super.stopDrag();
        dragging2 = false;
    }


}
