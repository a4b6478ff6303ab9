/*
 * Draws time labels around a circular clock face. For each sample of the current cycle there are
 * two slots: an even slot holding the sample's start time and an odd slot holding its end time.
 * The settings callbacks mark slots or flag spans, then ask for a redraw. onDraw turns those flags
 * into single labels, paired labels pushed apart when they overlap, and duration labels between
 * neighbouring slots. setCycleBusyTime, called from the constructor, sizes the slot arrays from
 * the cycle and starts a ScheduleScorer, whose completion callback shows the percent text in the
 * top-left corner.
 */
package pro.nap.ui.dramelin_setup.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.cycle.Cycle;
import app.sleep.schedule.CompletionListener;
import app.sleep.schedule.ScheduleScorer;
import app.sleep.segments.SleepSegmentMap;
import app.nap.ui.callbacks.ConfirmListener;
import app.nap.ui.callbacks.DismissListener;
import app.nap.ui.callbacks.SettingsListener;

import java.util.Arrays;

public abstract class PanelClock2TxtTime extends PanelClock1Alarm
        implements CompletionListener, SettingsListener {


    //location and size settings
    public float circleX, circleY;//in px of canvas
    /**
     * Set in onLayout from the circle slice; the time labels sit at 1.25 times this radius and the
     * span labels at half of it.
     */
    public float radius;//in px from center of circle
    public float sizeShield;
    /**
     * Only onLayout keeps this equal to radius squared; setRadius and setRadiusSquare each change
     * one value and leave the other alone.
     */
    public double radiusSquare;

    // offset subtracted from a time before it is turned into an angle
    public final float shiftClock = 72;



    public final Paint paintPercent = new Paint();
    public final Paint txtPaint = new Paint();
    /**
     * Bounds of "00:00" in txtPaint, measured in onLayout and used as the size of every time
     * label; it stays null until the first layout.
     */
    public Rect txtBounds;
    public final Paint shadowPaint = new Paint();
    /**
     * Bounds of "00:00" in shadowPaint, used to centre the span labels on their anchor point.
     */
    public Rect shadowBounds;

    /**
     * Created only when the cycle is active, so onDraw stops after the base drawing while this is
     * still null.
     */
    public ScheduleScorer qualityOnePattern;
    public boolean patternVisible;

    /**
     * Height of "00:00" in paintPercent; onDraw uses it as the x position of the percent text and
     * 2.5 times it as the baseline.
     */
    public int paddingTxtPercent;

    public boolean showAllTimes;
    /**
     * Slot times in twelfths of an hour, filled by computeTimePoints: index 2k is the start of
     * sample k and 2k+1 is its end.
     */
    public int[] timeStarts = new int[0];
    public boolean[] markedSlots = new boolean[0];
    /**
     * Flags span labels: index i means the span from slot i to slot i+1, and the last index wraps
     * to slot 0. onDraw copies this array, clears it and then rebuilds it.
     */
    public boolean[] drawnSlots = new boolean[0];

    public ConfirmListener listenerSliderContinuous;

    public boolean wasStep = true;

    public PanelClock2TxtTime(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // This runs after the superclass constructor, so the slot arrays match the current cycle
        // before the first draw.
        setCycleBusyTime(getCycle(), getBusyTime());
    }

    @Override
    public void setAlarmEnabled(boolean enabled) {
        // Flags every even slot, so the next draw labels the length of each sample. onDraw clears
        // drawnSlots after copying it, so these labels last one draw unless something sets them
        // again.
        if (enabled) {
            showAllTimes = true;
            for (int i = 0, n = getCycle().getSamples().length * 2; i < n; i++) {
                if (i % 2 == 0) {
                    drawnSlots[i] = true;
                }
            }
        } else {
            showAllTimes = false;
            Arrays.fill(drawnSlots, false);
        }
        invalidate();
    }

    @Override
    public void setVibrate(boolean enabled) {
        // Flags the odd slots, which are the gaps from each sample's end to the next sample's
        // start, with the last gap wrapping to the first start.
        if (enabled) {
            showAllTimes = true;
            for (int i = 0, n = getCycle().getSamples().length * 2; i < n; i++) {
                if (i % 2 != 0) {
                    drawnSlots[i] = true;
                }
            }
        } else {
            showAllTimes = false;
            Arrays.fill(drawnSlots, false);
        }
        invalidate();
    }

    @Override
    public void onFinished() {
        // postInvalidate queues the redraw, so this works whatever thread runs the scorer's
        // callback.
        patternVisible = true;
        postInvalidate();
    }

    @Override
    public void setVolume(int volume) {
        // Clears every mark and span flag first, so only one slot pair is highlighted at a time.
        clearMarks(false);

        if (volume >= 0 && volume < getCycle().getSamples().length * 2) {
            showAllTimes = true;
            // An even index marks the start and end of one sample; an odd index marks an end and
            // the next start. For the last odd index (2n-1) the next start wraps to slot 0.
            if (volume % 2 == 0) {
                markedSlots[volume] = true;
                markedSlots[volume + 1] = true;
            } else {
                if (volume == getCycle().getSamples().length * 2 - 1) {
                    markedSlots[volume] = true;
                    markedSlots[0] = true;
                } else {
                    markedSlots[volume] = true;
                    markedSlots[volume + 1] = true;
                }
            }
        } else {
            showAllTimes = false;
        }
        invalidate();
    }


    /**
     * The input is in twelfths of an hour, so 288 is a full day. It is wrapped into that range,
     * and exactly 288 is kept as "24:00". For example 100 gives hour 8 and 4 × 5 = 20 minutes, so
     * "08:20"; -12 becomes 276, so "23:00".
     */
    public final String formatTime(int accts) {

        float timesTwelve = accts == 24*12 ? 24*12 : accts%(24*12);
        if (timesTwelve < 0) timesTwelve += 24*12;

        float minutesTimesTwelve = 5 * (timesTwelve % 12);
        int minutes = (int) (minutesTimesTwelve % 1 > 0.5f ? minutesTimesTwelve + 0.5f : minutesTimesTwelve);

        String minStr = minutes > 9 ? Integer.toString(minutes) : "0" + Integer.toString(minutes);
        int hours = (int) (timesTwelve / 12);

        String hoursStr = hours > 9 ? Integer.toString(hours) : "0" + Integer.toString(hours);
        return hoursStr + ":" + minStr;
    }

    /**
     * Reads the user-corrected start and duration arrays from the cycle, which must have at least
     * getSamples().length entries.
     */
    public final void computeTimePoints() {
        for (int i = 0, n = getCycle().getSamples().length * 2; i < n; i++) {
            if (i % 2 == 0) {
                timeStarts[i] = getCycle().getStartCorrUser()[i / 2];
            } else {
                timeStarts[i] = getCycle().getStartCorrUser()[i / 2] + getCycle().getDurationCorrUser()[i / 2];
            }
        }
    }

    public final void resetArrays() {
        timeStarts = new int[getCycle().getSamples().length * 2];
        markedSlots = new boolean[getCycle().getSamples().length * 2];
        drawnSlots = new boolean[getCycle().getSamples().length * 2];

        // Refills timeStarts; the two flag arrays are already all false because they are new.
        clearMarks(false);
    }

    public final void markSlot(int i) {
        markedSlots[i] = true;
    }

    /**
     * With preserve set to true, only the slot times are recomputed and all marks and flags stay
     * as they are.
     */
    public final void clearMarks(boolean preserve) {
        if (!preserve) {
            Arrays.fill(markedSlots, false);
        }
        if (!preserve) {
            Arrays.fill(drawnSlots, false);
        }
        computeTimePoints();
    }

    public final void drawSpanLabel(int startSpan, int endSpan, Canvas canvas) {
        int span = endSpan;
        // A span that crosses midnight gets one day added to its end. For example 270 to 30
        // becomes 318 - 270 = 48, which prints as "04:00".
        if (startSpan > endSpan) span = endSpan + 24*12;
        span = (span - startSpan);
        String str = formatTime(span);
        // The label is placed at the angle of the span's midpoint; the integer division span/2
        // rounds an odd span down by half a unit.
        double angle = Math.toRadians((((startSpan + (span/2)) - shiftClock) / getDefaultMaximum()) * 360.);

        float vectorRadiusLine = radius/2;

        float sinA = (float) Math.sin(-angle);
        float cosA = (float) Math.cos(-angle);

        cosA *= vectorRadiusLine;
        sinA *= vectorRadiusLine;//is now in xy point coordinates

        // Centres the text on a point half a radius out from the middle. The y axis is flipped
        // because screen y grows downwards.
        canvas.drawText(str, circleX + cosA - shadowBounds.width()/2f, circleY - sinA +
                shadowBounds.height()/2f, shadowPaint);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the base clock, until setCycleBusyTime has finished loading.
        if (getWaitForLoadCycle()) return;
        super.onDraw(canvas);

        if (qualityOnePattern == null) return;
        if (getCycle().isNo()) return;

        if (patternVisible) {
            String s = qualityOnePattern.percentText();
            canvas.drawText(s, paddingTxtPercent, 2.5f * paddingTxtPercent, paintPercent);
        }
        int n = getCycle().getSamples().length*2;

        // The copy keeps span flags set from outside (setAlarmEnabled, setVibrate) for this draw,
        // because drawnSlots is rebuilt below from the marks.
        boolean[] cloneDrawn = drawnSlots.clone();
        Arrays.fill(drawnSlots, false);
        //draw pairs
        for (int i = 0; i < n; i++) {
            // A sample whose start and end are both marked is drawn as one pair. The pair's even
            // flag is set, and the extra i++ skips its odd slot.
            if (i % 2 == 0) {
                if (markedSlots[i]) {
                    if (markedSlots[i + 1]) {
                        drawPairLabels(timeStarts[i], timeStarts[i + 1], canvas);
                        drawnSlots[i] = true;
                        i++;
                    }
                }
            }
        }

        //draw remaining singles, and mark the marked gaps between pairs
        for (int i = 0; i < n; i++) {
            if (i % 2 == 0) {
                // Marked slots not already shown by a pair get a single label. drawnSlots[i] is
                // set only when the pair was drawn, which stops a second label.
                if (markedSlots[i] && !drawnSlots[i]) {
                    drawLabel(timeStarts[i], canvas);
                }
                if (markedSlots[i + 1] && !drawnSlots[i]) {
                    drawLabel(timeStarts[i + 1], canvas);
                }
            } else {
                // An end mark together with the next start mark, wrapping to slot 0, flags the gap
                // between samples for a span label.
                if (i != n - 1) {
                    if (markedSlots[i] && markedSlots[i + 1]) {//if two marks, mark pair as done
                        drawnSlots[i] = true;
                    }
                } else {
                    if (markedSlots[i] && markedSlots[0]) {
                        drawnSlots[i] = true;
                    }
                }
            }
        }

        //span labels for the spans drawn now or before
        for (int i = 0; i < n; i++) {
            if (i != n - 1) {
                if (drawnSlots[i] || cloneDrawn[i]) {
                    drawSpanLabel(timeStarts[i], timeStarts[i + 1], canvas);
                }
            } else {
                if (drawnSlots[i] || cloneDrawn[i]) {
                    drawSpanLabel(timeStarts[i], timeStarts[0], canvas);
                }
            }
        }
        // Reset after every draw, so callers must set showAllTimes again before each redraw that
        // needs it.
        this.showAllTimes = false;
    }

    public final void drawLabel(int start, Canvas canvas) {

        String str = formatTime(start);
        // shiftClock moves the time back before it is scaled by getDefaultMaximum() into a full
        // turn.
        double angle = Math.toRadians((start - shiftClock) / getDefaultMaximum() * 360.);


        float realRadius = radius + (radius) / 4f;
        float sinA = (float) Math.sin(-angle);
        float cosA = (float) Math.cos(-angle);
        // percent01 folds the angle into 0..1: 0 at angle 0, where the text starts at the anchor,
        // and 1 at π, where the text ends at the anchor. percent012 does the same with a
        // quarter-turn offset for the vertical shift. For example, at π/2 both come to 0.5 and 1,
        // so the text is centred horizontally and hangs one text height below the anchor.
        float percent01 = (float) (angle / Math.PI);
        float percent012 = (float) (angle / Math.PI + 0.5);
        percent012 = percent012 % 2;
        percent01 = ((percent01 % 2) + 2) % 2;
        if (percent012 > 1) {
            percent012 = 2 - percent012;
        }
        if (percent01 > 1) {
            percent01 = 2 - percent01;
        }

        float xDraw = circleX + cosA * realRadius - percent01 * txtBounds.width();
        float yDraw = circleY - sinA * realRadius + percent012 * txtBounds.height();

        // Keeps the text inside the canvas width. The upper bound is applied last, so it wins when
        // the canvas is narrower than the text.
        if (xDraw < 0) {
            xDraw = 0;
        }
        xDraw = Math.min(xDraw, (canvas.getWidth() - txtBounds.width()));
        canvas.drawText(str, xDraw, yDraw, txtPaint);
    }

    public final void drawPairLabels(int start1, int start2, Canvas canvas) {
        String str1 = formatTime(start1);
        String str2 = formatTime(start2);

        // Each label is placed exactly as drawLabel would place it; only an overlap fix is added.
        double angle1 = Math.toRadians((start1 - shiftClock) / getDefaultMaximum() * 360.);
        double angle2 = Math.toRadians((start2 - shiftClock) / getDefaultMaximum() * 360.);

        float realRadius = radius + (radius) / 4f;
        float sinA1 = (float) Math.sin(-angle1);
        float cosA1 = (float) Math.cos(-angle1);
        float sinA2 = (float) Math.sin(-angle2);
        float cosA2 = (float) Math.cos(-angle2);

        float percent1A01 = (float) (angle1 / Math.PI);
        float percent2A01 = (float) (angle2 / Math.PI);
        float percent1A012 = (float) (angle1 / Math.PI + 0.5);
        float percent2A012 = (float) (angle2 / Math.PI + 0.5);
        percent1A012 = percent1A012 % 2;
        percent2A012 = percent2A012 % 2;
        percent1A01 = ((percent1A01 % 2) + 2) % 2;
        percent2A01 = ((percent2A01 % 2) + 2) % 2;
        if (percent1A012 > 1) {
            percent1A012 = 2 - percent1A012;
        }
        if (percent2A012 > 1) {
            percent2A012 = 2 - percent2A012;
        }
        if (percent1A01 > 1) {
            percent1A01 = 2 - percent1A01;
        }
        if (percent2A01 > 1) {
            percent2A01 = 2 - percent2A01;
        }

        float widthtextA1 = txtBounds.width();
        float heighttextA1 = txtBounds.height();
        float widthtextA2 = txtBounds.width();
        float heighttextA2 = txtBounds.height();

        float xDraw1 = circleX + cosA1 * realRadius - percent1A01 * widthtextA1;
        float yDraw1 = circleY - sinA1 * realRadius + percent1A012 * heighttextA1;
        float xDraw2 = circleX + cosA2 * realRadius - percent2A01 * widthtextA2;
        float yDraw2 = circleY - sinA2 * realRadius + percent2A012 * heighttextA2;
        //I now know where the original text will be.

        float xDelta = Math.abs(xDraw1 - xDraw2);
        float yDelta = Math.abs(yDraw1 - yDraw2);

        //check for overlapping with the other text, assume if angle is different I can assume text can be pushed apart to radial

        if (xDelta < widthtextA1 * 5 / 4f && yDelta < heighttextA1 * 5 / 4f){
            if (xDelta/widthtextA1 > yDelta/heighttextA1) {
                //push x apart, amount different grows w/ overlap, minium 1/4 padded ALWAYS
                float adj = (widthtextA1 - xDelta) / 2 + widthtextA1 / 4;
                if (xDraw1 > xDraw2) {//move 1 right, 2 left
                    xDraw1 += adj;
                    xDraw2 -= adj;
                } else {
                    xDraw1 -= adj;
                    xDraw2 += adj;
                }
            } else {
                // The same rule applied to heights; the labels end up 1.5 text heights apart.
                float adj = (heighttextA1 - yDelta) / 2 + heighttextA1 / 4;
                if (yDraw1 > yDraw2) {
                    yDraw1 += adj;
                    yDraw2 -= adj;
                } else {
                    yDraw1 -= adj;
                    yDraw2 += adj;
                }
            }
        }


        // Clamped after the overlap fix, so at the canvas edge a push can be partly undone.
        if (xDraw1 < 0) {
            xDraw1 = 0;
        }
        if (xDraw2 < 0) {
            xDraw2 = 0;
        }
        xDraw1 = Math.min(xDraw1, (canvas.getWidth() - widthtextA1));
        xDraw2 = Math.min(xDraw2, (canvas.getWidth() - widthtextA2));
        canvas.drawText(str1, xDraw1, yDraw1, txtPaint);
        canvas.drawText(str2, xDraw2, yDraw2, txtPaint);
    }



    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The circle geometry comes from the slice that the superclass lays out, so it must run
        // after super.onLayout.
        super.onLayout(changed, left, top, right, bottom);

        circleX = getCircleSlice().getCenterX();
        circleY = getCircleSlice().getCenterY();
        radius = getCircleSlice().getRadius();
        sizeShield = getCircleSlice().getFaceScale();
        radiusSquare = (double) radius * radius;

        //Paints for diagram visualization

        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(Color.WHITE);
        txtPaint.setAntiAlias(true);
        txtPaint.setTextSize(20);
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);

        String myFamousTxt = "00:00";

        // Scales the text so that "00:00" is exactly getPaddingTopBottom() wide. For example, 50
        // px at size 20 with a padding of 40 gives a ratio of 0.8 and a size of 16.
        float myFamousTxtSize = txtPaint.measureText(myFamousTxt);//control height from this
        float txtHeight = getPaddingTopBottom();
        float ratio = txtHeight / myFamousTxtSize;

        float txtPaintSize = ratio * txtPaint.getTextSize();
        txtPaint.setTextSize(txtPaintSize);

        txtBounds = new Rect(); // need separate Rect for each txt
        txtPaint.getTextBounds(myFamousTxt, 0, myFamousTxt.length(), txtBounds);

        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAntiAlias(true);
        // Span labels use a black paint 1.2 times the size of the time labels.
        shadowPaint.setTextSize(txtPaintSize*1.2f);
        shadowPaint.setTypeface(Typeface.DEFAULT_BOLD);
        shadowBounds = new Rect();
        shadowPaint.getTextBounds(myFamousTxt, 0, myFamousTxt.length(), shadowBounds);

        paintPercent.setStyle(Paint.Style.FILL);
        paintPercent.setColor(Color.WHITE);
        paintPercent.setAntiAlias(true);
        // Unlike the time labels, the percent text has a fixed size of 20 density-independent
        // pixels.
        paintPercent.setTextSize(20 * getResources().getDisplayMetrics().density);

        Rect boundsPercent = new Rect();
        paintPercent.getTextBounds(myFamousTxt, 0, myFamousTxt.length(), boundsPercent);
        paddingTxtPercent = boundsPercent.height();
    }



    public final boolean getWasStep() {
        return wasStep;
    }

    public final void setWasStep(boolean checked) {
        wasStep = checked;
    }

    public final boolean getShowAllTimes() {
        return showAllTimes;
    }

    public final void setShowAllTimes(boolean newValue) {
        showAllTimes = newValue;
    }

    public final float getCirX() {
        return circleX;
    }

    public final void setCirX(float newValue) {
        circleX = newValue;
    }

    public final float getCirY() {
        return circleY;
    }

    public final void setCirY(float newValue) {
        circleY = newValue;
    }

    public final float getRadius() {
        return radius;
    }

    public final void setRadius(float newValue) {
        radius = newValue;
    }

    public final float getSizeShield() {
        return sizeShield;
    }

    public final void setSizeShield(float newValue) {
        sizeShield = newValue;
    }

    public final double getRadiusSquare() {
        return radiusSquare;
    }

    public final void setRadiusSquare(double newValue) {
        radiusSquare = newValue;
    }

    public final float getShiftClock() {
        return shiftClock;
    }

    public final Paint getPaintPercent() {
        return paintPercent;
    }

    public final int getPaddingTxtPercent() {
        return paddingTxtPercent;
    }

    public final void setPaddingTxtPercent(int newValue) {
        paddingTxtPercent = newValue;
    }

    public final ScheduleScorer getQualityOnePattern() {
        return qualityOnePattern;
    }

    public final void setQualityOnePattern(ScheduleScorer newValue) {
        qualityOnePattern = newValue;
    }

    public final ConfirmListener getListenerSliderContinuous() {
        return listenerSliderContinuous;
    }

    public final void setListenerSliderContinuous(
            ConfirmListener newValue) {
        listenerSliderContinuous = newValue;
    }



    public final void setOnPanelClockChangedListener(DismissListener l) {
        // Stores the listener in the inherited changeListener field; nothing in this class calls
        // it.
        changeListener = l;
    }

    /**
     * Same field as setListenerSliderContinuous.
     */
    public final void setOnPanelClockSliderChangeListenerContinuous(ConfirmListener l) {
        listenerSliderContinuous = l;
    }

    public final void setCycleBusyTime(Cycle mCycle, SleepSegmentMap mBusyTime) {
        // The cycle must be set before resetArrays, which sizes the slot arrays from its samples.
        // The busy time is copied into the view's own map, not kept as a reference.
        setCycle(mCycle);
        getBusyTime().copyFrom(mBusyTime);
        resetArrays();

        // The percent text stays hidden until the new scorer reports back through onFinished.
        patternVisible = false;
        if (getCycle().isActive()) {
            // This view is passed as the completion listener, so onFinished runs when the worker
            // finishes. If the cycle is not active, the previous scorer is kept.
            qualityOnePattern = new ScheduleScorer(getCycle(), getBusyTime(), this);
            if (qualityOnePattern != null) qualityOnePattern.startWorker(getCycle(), getBusyTime(), this);
        }
        // Cleared last, so onDraw draws only once the arrays and scorer match the new cycle.
        setWaitForLoadCycle(false);
    }
}
