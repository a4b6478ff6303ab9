package pro.nap.ui.dramelin_setup.busytime.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import pro.nap.R;
import app.schedule.slot.SlotView;
import app.schedule.slot.Refreshable;

import java.util.Arrays;

/**
 * Clock panel that tracks start/end boundaries per slice and draws their times as text around the
 * dial.
 */
public class PanelClock2TxtTime extends PanelClock0 {

    public boolean dragging;
    public Refreshable sliderChangeListener;         // continuous slider change listener
    public SlotView listener;               // alarm change listener

    public Rect timeBounds, shadowBounds;          // for drawing time and shadow
    public final Paint percentPaint;   // for drawing percent marks

    // parameters for drawing the clock
    public final float angleOffset = 72f;   // rotate clock up
    public float centerX;              // cached center coordinates
    public float centerY;
    public float radius;               // cached interior dimensions
    public double radiusSquared;
    public float labelScale;
    public int paddingTxtPercent;
    /**
     * -1 means no active slot; see clearActive.
     */
    public int activeSlot = -1;
    public boolean switchSliderOne = true;

    public final Paint timePaint, shadowPaint;       // for drawing time and shadow

    // start and end boundary of each slice
    public int[] sliceBoundaries;
    public boolean[] sliceSelected, sliceLocked;
    public boolean ready;

    public PanelClock2TxtTime(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        percentPaint = new Paint();
        timePaint = new Paint();
        shadowPaint = new Paint();
        // Empty arrays keep resetFlags safe before the first layout only while slices is empty.
        sliceBoundaries = new int[0];
        sliceSelected = new boolean[0];
        sliceLocked = new boolean[0];
        ready = true;
    }

    public PanelClock2TxtTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        percentPaint = new Paint();
        timePaint = new Paint();
        shadowPaint = new Paint();
        sliceBoundaries = new int[0];
        sliceSelected = new boolean[0];
        sliceLocked = new boolean[0];
        ready = true;
    }

    public PanelClock2TxtTime(Context context) {
        super(context);
        percentPaint = new Paint();
        timePaint = new Paint();
        shadowPaint = new Paint();
        sliceBoundaries = new int[0];
        sliceSelected = new boolean[0];
        sliceLocked = new boolean[0];
        ready = true;
    }

    // Return <HH>:<MM> for the given slot position
    public final String formatTime(int minutes36) {
        // wrap into the range 0 - 288
        float degrees = minutes36 == fullCircle? fullCircle : minutes36 % fullCircle;
        // Java's % keeps the dividend's sign, so -12 becomes 276, shown as 23:00. An exact 288 is
        // left unwrapped above and shows as "24:00".
        if (degrees < 0) degrees += fullCircle;

        // minutes within the hour, in 12 steps of 5 minutes
        final float hours72 = degrees % 12;
        final float rawMinutes = hours72 * 5;

        // round partial minutes to nearest round minute number
        int minutes = (int) ((rawMinutes % 1) > .5 ? rawMinutes + .5f : rawMinutes);

        // Zero-pad to two digits.
        final String mins = minutes > 9 ? Integer.toString(minutes) : "0" + Integer.toString(minutes);
        // Example: slot 100 gives 100 % 12 = 4 → 20 min and 100 / 12 → 8, so "08:20".
        int hours = (int) (degrees / 12);
        final String hs = hours > 9 ? Integer.toString(hours) : "0" + Integer.toString(hours);
        return hs+":"+mins;
    }

    // compute the start and end boundaries of each slice
    public final void updateSliceBounds() {

        // Needs sliceBoundaries to hold 2 × slices.size() entries; it is only resized in
        // resetSlices, so call that after slices change.
        int slider_id, num_boundaries = (slices.size()) * 2;
        for (int i = 0; i < num_boundaries; i++) {
            slider_id = i/2;
            if ((i % 2) == 0) {
                // start boundary
                sliceBoundaries[i] = slices.get(slider_id).getStart();
            } else {
                // end boundary
                sliceBoundaries[i] = slices.get(slider_id).getStart() + slices.get(slider_id).getLength();
            }
        }
    }

    /**
     * Discards all selected and locked flags along with the old arrays.
     */
    public final void resetSlices() {
        // allocate two boundaries per slice: start and end
        sliceBoundaries = new int[slices.size() * 2];
        sliceSelected = new boolean[slices.size() * 2];
        sliceLocked = new boolean[slices.size() * 2];
        resetFlags(false);
    }

    public final void markSlice(int id) {
        // id indexes boundaries, two per slice (even = start, odd = end), not slices.
        sliceSelected[id] = true;
    }

    public final void clearActive() {
        activeSlot = -1;
    }

    /**
     * With true, the flags are kept and only the boundaries are recomputed.
     */
    public final void resetFlags(boolean updateCoords) {
        // reset selected state, if requested
        if (!updateCoords) Arrays.fill(sliceSelected, false);

        // reset the locked state
        if (!updateCoords) Arrays.fill(sliceLocked, false);

        // reset the boundaries based on current times
        updateSliceBounds();
    }

    public final SlotView getListener() {
        return listener;
    }

    /**
     * Returns -1 when no slot is active.
     */
    public final int getMID() {
        return activeSlot;
    }

    public final int getPaddingTxtPercent() {
        return paddingTxtPercent;
    }

    public final Paint getPaintPercent() {
        return percentPaint;
    }

    public final boolean getSwitchSliderOne() {
        return switchSliderOne;
    }

    /**
     * Draw the start and end times of a slice
     *
     * @param start start coordinate
     * @param end   ending coordinate
     */
    public final void drawLabelPair(int start, int end, Canvas canvas) {
        // start and end are slot positions on the 288-slot day, not pixels.
        String beginTimeStr = formatTime(start);
        String endTimeStr = formatTime(end);
        // shift by a quarter turn so that midnight is at the top
        final double beginAngle = Math.toRadians((start - angleOffset) / fullCircle * 360.0);
        // Midnight sits at the top, 06:00 at the right, 12:00 at the bottom and 18:00 at the left:
        // start 72 gives 0 rad and start 144 gives π/2.
        final double endAngle = Math.toRadians((end - angleOffset) / fullCircle * 360.0);

        // calculate the label positions just outside the circle
        // negative angles make the clock run clockwise
        final float labelRadius = radius + (radius / 4);
        // Labels sit at 1.25 × radius: radius 200 puts them 250 px from the centre. Y is
        // subtracted below because canvas y grows downward.
        final float beginX = (float) Math.cos(-beginAngle) * labelRadius;
        final float beginY = (float) Math.sin(-beginAngle) * labelRadius;
        final float endX = (float) Math.cos(-endAngle) * labelRadius;
        final float endY = (float) Math.sin(-endAngle) * labelRadius;

        // these values result in 0, .5, 1, 1.5 value patterns
        // that map to right, down, left, up alignment flags
        // we can use these to offset the text bounding box
        final float beginXQuad = (float) ((beginAngle / Math.PI) % 2 + 2) % 2;
        final float beginYQuad = (float) (((beginAngle / Math.PI) + .5) % 2 + 2) % 2;
        final float endXQuad = (float) ((endAngle / Math.PI) % 2 + 2) % 2;
        final float endYQuad = (float) (((endAngle / Math.PI) + .5) % 2 + 2) % 2;

        // For angles in 0..2π the X factor is 0 on the right (text starts at the point), 1 on the
        // left (text ends there) and 0.5 at top and bottom (centred). The Y factor is 1 at the
        // bottom (text hangs below) and 0 at the top (baseline on the point). Values above 1 are
        // folded back by 2 − x.
        float beginLabelX = centerX + beginX - (beginXQuad > 1 ? 2 - beginXQuad : beginXQuad) * timeBounds.width();
        float beginLabelY = centerY - beginY + (beginYQuad > 1 ? 2 - beginYQuad : beginYQuad) * timeBounds.height();
        float endLabelX = centerX + endX - (endXQuad > 1 ? 2 - endXQuad : endXQuad) * timeBounds.width();
        float endLabelY = centerY - endY + (endYQuad > 1 ? 2 - endYQuad : endYQuad) * timeBounds.height();

        // if string bounds overlap, set the bounding area to be
        // 5/4 the minimal string dimension needed to separate them
        final float left = Math.abs(beginLabelX - endLabelX);
        final float top = Math.abs(beginLabelY - endLabelY);

        // Labels count as overlapping only when both gaps are under 1.25 × the text size.
        if (left < 5f * timeBounds.width() / 4 && top < 5f * timeBounds.height() / 4) {
            // spread the strings outward, based on which is "taller"
            if (left / timeBounds.width() > top / timeBounds.height()) {
                float offset = (timeBounds.width() - left)  / 2 + timeBounds.width() / 4f;
                // begin label is right of end label
                if (beginLabelX > endLabelX) {
                    beginLabelX += offset;
                    endLabelX -= offset;
                } else // begin label is left of end label
                {
                    beginLabelX -= offset;
                    endLabelX += offset;
                }
            } else {
                // spread the strings up and down
                float offset = (timeBounds.height() - top) / 2 + timeBounds.height() / 4f;
                // begin label is below end label
                if (beginLabelY > endLabelY) {
                    beginLabelY += offset;
                    endLabelY -= offset;
                } else // begin label is above end label
                {
                    beginLabelY -= offset;
                    endLabelY += offset;
                };
            }
        }


        // clip the strings horizontally to stay on screen
        if(beginLabelX < 0) beginLabelX = 0;
        // Only X is clamped, to 0..canvas width minus text width; Y is left as computed.
        if(endLabelX < 0) endLabelX = 0;
        if(beginLabelX > canvas.getWidth() - timeBounds.width()) beginLabelX =
                canvas.getWidth() - timeBounds.width();
        if(endLabelX > canvas.getWidth() - timeBounds.width()) endLabelX =
                canvas.getWidth() - timeBounds.width();

        canvas.drawText(beginTimeStr, beginLabelX, beginLabelY, timePaint);
        canvas.drawText(endTimeStr, endLabelX, endLabelY, timePaint);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // super must run first: it lays out clockDrawer and sets slotHeight, which the caching and
        // text sizing below read. resetSlices then reallocates the arrays, so every layout pass
        // clears the flags.
        super.onLayout(changed, left, top, right, bottom);

        // reallocate the slice boundaries
        resetSlices();
        // cache center & radius from the clock face
        centerX = clockDrawer.getCenterX();
        centerY = clockDrawer.getCenterY();
        radius = clockDrawer.getRadius();
        labelScale = clockDrawer.getFaceScale();

        radiusSquared = radius * (double) radius;

        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setColor(Color.WHITE);
        timePaint.setAntiAlias(true);
        timePaint.setTextSize(20f);
        timePaint.setTypeface(Typeface.DEFAULT_BOLD);

        // scale the text so "00:00" is as wide as the slot height
        float aspect = (float) slotHeight / timePaint.measureText("00:00");
        // Example: slotHeight 50 with "00:00" measuring 60 px at size 20 gives size ≈ 16.7.
        timePaint.setTextSize(aspect * timePaint.getTextSize());
        timeBounds = new Rect();
        timePaint.getTextBounds("00:00", 0, 5, timeBounds);

        // repeat for shadow
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAntiAlias(true);
        // The shadow text is 1.2 × the time text.
        shadowPaint.setTextSize(timePaint.getTextSize() * 1.2f);
        shadowPaint.setTypeface(Typeface.DEFAULT_BOLD);
        shadowBounds = new Rect();
        shadowPaint.getTextBounds("00:00", 0, 5, shadowBounds);

        percentPaint.setStyle(Paint.Style.FILL);
        percentPaint.setColor(Color.WHITE);
        percentPaint.setAntiAlias(true);
        // percentTextSize is a dp dimension, read in pixels.
        percentPaint.setTextSize(
                getResources().getDimension(R.dimen.percentTextSize));

        // figure out padding
        Rect pct = new Rect();
        percentPaint.getTextBounds("00:00", 0, 5, pct);
        // Padding equals the pixel height of "00:00" in the percent paint.
        paddingTxtPercent = pct.height();
    }

    public final void setListener(SlotView listener) {
        this.listener = listener;
    }

    public final void setMID(int MID) {
        this.activeSlot = MID;
    }

    /**
     * Writes the same field as setListener; the last call wins.
     */
    public final void setOnPanelClockAlarmChangedListener(SlotView listener) {
        this.listener = listener;
    }

    public final void setOnPanelClockSliderChangeListenerContinuous(Refreshable sliderChangeListener) {
        this.sliderChangeListener = sliderChangeListener;
    }

    public final void setPaddingTxtPercent(int paddingTxtPercent) {
        this.paddingTxtPercent = paddingTxtPercent;
    }

    public final void setSwitchSliderOne(boolean switchSliderOne) {
        this.switchSliderOne = switchSliderOne;
    }

}
