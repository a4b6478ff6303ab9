/*
 * Draws a three-row timetable of a Cycle's blocks, with two columns per block, and turns
 * horizontal touches into a column index sent to a SettingsListener. onLayout stores the view
 * bounds and calls layoutMetrics, which derives text size, row height, column width and insets
 * from the width and the block count. onDraw reads those fields, so metrics must be computed
 * before the first useful draw. Every label passes through formatMinutes, which treats values as
 * five-minute units and wraps them to one day. onTouchEvent, handleTouchAt and endTouch share the
 * touching flag and activePointerId.
 */
package pro.nap.ui.dramelin_setup.config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.cycle.Cycle;
import app.cycle.DefaultSchedule;
import app.nap.ui.callbacks.SettingsListener;

public final class TimeDownPanel extends LinearLayout {

    /**
     * Set between beginTouch and endTouch; onTouchEvent uses it to decide whether a MOVE or UP
     * continues a gesture or starts one.
     */
    public boolean touching;
    /**
     * Pointer recorded on ACTION_DOWN; handleTouchAt reads coordinates of this pointer only.
     */
    public int activePointerId = 255;
    /**
     * These metrics are written by layoutMetrics and read by onDraw and handleTouchAt; they stay
     * at zero until the first layout.
     */
    public int columnWidth;
    public int height;
    public int rowHeight;
    public int gap;
    /**
     * Holds the text size after the 85% scaling.
     */
    public int newSizeTxt;
    public int textInset;
    public int topOffset;
    public int width;
    public SettingsListener listener;
    /**
     * Replaced by setCycle or setCycleAndRelayout; layoutMetrics and onDraw do nothing while
     * cycle.isNo() is true.
     */
    public Cycle cycle = DefaultSchedule.factory.create();
    public final Paint bandPaint = new Paint();
    public final Paint numberPaint = new Paint();
    public final Paint boldPaint = new Paint();
    /**
     * Last bounds received in onLayout, kept so setCycleAndRelayout can recompute metrics without
     * a new layout pass.
     */
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public final void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    // ---------- Format helpers ----------
    public final String formatMinutes(int minutesRaw) {
        // Values are in five-minute units: 12 per hour and 288 per day. Java's % keeps the sign,
        // so negatives are shifted into 0..287; -6 becomes 282, which prints as 23:30.
        float total = ((float) minutesRaw) % 288;
        if (total < 0) total += 288;
        // Minutes within the hour: 100 units gives 100 % 12 = 4, and 4 × 5 = 20.
        float magnifiedCents = (total % 12) * 5;
        float firstRound = magnifiedCents % 1;
        int minutes;
        if (firstRound > 0.5F)
            minutes = (int) (magnifiedCents + 0.5F);
        else minutes = (int) magnifiedCents;

        String minutesString;
        if (minutes > 9) minutesString = Integer.toString(minutes);
        else minutesString = "0" + Integer.toString(minutes);

        // Whole hours: 100 units gives 8, so the result is 08:20. Both parts are zero-padded to
        // two digits.
        int hours = (int) (total / 12);
        String hoursString;
        if (hours > 9) hoursString = Integer.toString(hours);
        else hoursString = "0" + Integer.toString(hours);

        return hoursString + ":" + minutesString;
    }

    // Middle row (i=1): sleep time i.e. (next start − end)
    public final String formatSleepSpan(int i) {
        // Gap from the end of block i to the start of block i+1. onDraw only calls this for blocks
        // that have a successor. Starts 0 and 96 with duration 24 give 72, shown as 06:00.
        return formatMinutes(
                cycle.getStartCorrUser()[i + 1] - cycle.getStartCorrUser()[i] - cycle.getDurationCorrUser()[i]
        );

    }

    // Last-column variant: (start0 − end)
    public final String formatLeadingGap(int i) {
        // Wrap-around gap for the last block: start0 minus the block's end is negative, and the
        // wrap in formatMinutes turns it into the time until the first block of the next day.
        // Start 96 with duration 12 gives -108, shown as 15:00.
        return formatMinutes(
                cycle.getStartCorrUser()[0] - cycle.getStartCorrUser()[i] - cycle.getDurationCorrUser()[i]
        );

    }

    // Duration of block i
    public final String formatDuration(int i) {
        return formatMinutes(
                cycle.getDurationCorrUser()[i]
        );

    }

    // Start of the block after i
    public final String formatEndTime(int i) {
        return formatMinutes(
                cycle.getStartCorrUser()[i + 1]
        );

    }

    // Start of the first block, shown after the last column
    private String getTimeHHMM_EndActiveLast() {
        return formatMinutes(cycle.getStartCorrUser()[0]);
    }

    // End of block i (start + duration)
    public final String formatBlockEnd(int i) {
        return formatMinutes(
                cycle.getStartCorrUser()[i] + cycle.getDurationCorrUser()[i]
        );

    }

    public final int getNewSizeTxt() {
        return newSizeTxt;
    }

    public final String formatSlotEnd(int i) {
        return formatMinutes(
                cycle.getStartCorrUser()[i] + cycle.getDurationCorrUser()[i]
        );

    }

    public final String formatStartTime(int i) {
        return formatMinutes(cycle.getStartCorrUser()[i]);
    }

    public final void layoutMetrics(int left, int top, int right, int bottom) {

        // No metrics are computed for an empty cycle, so the previous values stay in place.
        if (cycle.isNo()) return;
        width = right - left;
        height = bottom - top;

        Rect rect = new Rect();

        // Column count (two per sample, at least 8)
        int gapsCount = cycle.getSamples().length * 2;
        // Two columns per block, with a floor of eight. Only the text fit uses this floor;
        // columnWidth below divides by the real column count.
        if (gapsCount <= 8) gapsCount = 8;

        // Width left after reserving 2 px per column
        int singleGapWidth = 1;
        // Width left after two pixels per column: a width of 800 with three blocks gives eight
        // columns, which leave 784.
        int remaining = width - (gapsCount * 2 * singleGapWidth);

        // Auto-fit your label "00:00" across the available width
        Resources resources = getResources();
        float dpiScale = resources.getDisplayMetrics().density;

        // Start with 1-pt Bold; grow text until all columns of "00:00" reach remaining
        boldPaint.setTypeface(Typeface.DEFAULT_BOLD);

        int n = 0;
        // Raises the text size one unit at a time until gapsCount copies of "00:00" reach the
        // remaining width. In the example, the loop stops at the first size where the label
        // measures at least 98 px.
        do {
            n++;
            boldPaint.setTextSize((float) n);
            boldPaint.getTextBounds("00:00", 0, 5, rect);
        } while ((float) gapsCount * rect.width() < (float) remaining);

        // Apply 85% of the computed text size to your number paints
        int adjusted = (int) (0.85f * (float) n);
        this.newSizeTxt = adjusted;
        numberPaint.setTextSize((float) adjusted);
        numberPaint.setColor(Color.BLACK);

        boldPaint.setTextSize((float) adjusted);
        boldPaint.setColor(Color.BLACK);
        boldPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Row height & separators
        gap = adjusted / 3;

        // For sizing text boxes (rowHeight) use the same “00:00” measure
        boldPaint.getTextBounds("00:00", 0, 5, rect);

        // Row height: text height plus padding above and below
        int invisibleGap = rect.height() + (2 * gap);
        // Row height is text height plus one gap above and one below. Three rows of this height
        // are centred vertically through topOffset.
        rowHeight = invisibleGap;

        // Column width = entire width / samples*2
        columnWidth = width / (cycle.getSamples().length * 2);

        // Horizontal inset that centres the label in its column
        textInset = (columnWidth - rect.width()) / 2;

        // vertical start
        topOffset = (height - rowHeight * 3) / 2;
    }

    // ---------- Touch ----------
    public final void beginTouch() {
        touching = true;
    }

    /**
     * Ends the gesture and reports -1, which lies outside the 0..2n-1 range that handleTouchAt
     * sends.
     */
    public final void endTouch() {
        touching = false;
        if (listener != null) {
            SettingsListener l = listener;
            l.setVolume(-1);
        }
    }

    public final void handleTouchAt(MotionEvent event) {
        // Coordinates come from the pointer that started the gesture, not from whichever pointer
        // moved.
        int idx = event.findPointerIndex(activePointerId);
        float x = event.getX(idx);
        float y = event.getY(idx);
        // Leaving the view's bounds ends the gesture, which also reports -1.
        if (y < 0 || y >= height || x <= 0 || x >= width) {
            endTouch();
            return;
        }
        if (listener != null) {
            // Column under the finger, clamped to the last column. With columnWidth 100, x = 250
            // gives column 2; positions past the last column still give 2n-1.
            int volChoice = Math.min((int) x / columnWidth, cycle.getSamples().length * 2 - 1);
            SettingsListener l = listener;
            l.setVolume(volChoice);
        }
    }



    public final void setCycle(Cycle cycle) {
        // Only schedules a redraw; layout metrics keep the previous cycle's column count until the
        // next layout.
        this.cycle = cycle;
        postInvalidate();
    }

    public final void setCycleAndRelayout(Cycle cycle) {
        this.cycle = cycle;
        // Reuses the bounds from the last onLayout, so the new block count takes effect
        // immediately.
        layoutMetrics(left, top, right, bottom);
        invalidate();
    }
    // ---------- Construction ----------
    public TimeDownPanel(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing this flag makes the panel draw its table.
        setWillNotDraw(false);
    }

    public TimeDownPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public TimeDownPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    // ---------- Drawing ----------
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts one column left of zero, so the first increment puts column 0 at x = 0.
        int right = -columnWidth; // start leftmost

        Resources resources = getResources();
        // Nothing is drawn in landscape or for an empty cycle.
        if (resources.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || cycle.isNo()) {
            return;
        }
        // Columns come in pairs for block idx = i / 2. The even column shows start, duration and
        // end; the odd column shows end, the gap until the next start, and that next start.
        for (int i = 0; i < cycle.getSamples().length * 2; i++) {
            right += columnWidth;
            int top = topOffset;
            int bottom2 = top + rowHeight;
            // The text baseline sits one gap above the bottom of the row; each later row moves it
            // down by rowHeight + 1.
            int bottom3 = bottom2 - gap;
            int parityColor;
            // Alternating band colours set apart the two columns of a block.
            if (i % 2 == 1) parityColor = 0xFFFFFF99;
            else parityColor = 0xFF03AAFF;
            bandPaint.setColor(parityColor);

            // Row 1: times
            canvas.drawRect((float) right, (float) top - (float) gap / 2,
                    (float) (right + columnWidth), (float) top + (float) rowHeight, bandPaint);

            int idx = i / 2;

            if (i % 2 == 1) {
                // Odd column: end of the block
                canvas.drawText(formatSlotEnd(idx), (float) (right + textInset), (float) bottom3, numberPaint);
            } else {
                // Even column: start of the block
                canvas.drawText(formatStartTime(idx), (float) (right + textInset), (float) bottom3, numberPaint);
            }

            // Row 2: time until the next block (odd) or block duration (even)
            int top2 = top + (rowHeight + 1);
            // The extra pixel leaves a one-pixel seam between rows.
            bottom3 += rowHeight + 1;
            canvas.drawRect((float) right, (float) top2, (float) (right + columnWidth),
                    (float) top2 + (float) rowHeight, bandPaint);

            String label;
            // The last column has no following block, so it measures against block 0 instead of
            // idx + 1.
            if (i == cycle.getSamples().length * 2 - 1) {
                label = (i % 2 == 1) ? formatLeadingGap(idx) : formatDuration(idx); // last column variant
            } else {
                label = (i % 2 == 1) ? formatSleepSpan(idx) : formatDuration(idx);
            }

            canvas.drawText(label, (float) (right + textInset), (float) bottom3, boldPaint);

            // Row 3: start of the next block (odd) or end of the block (even)
            int top3 = top2 + (rowHeight + 1);
            bottom3 += rowHeight + 1;
            // The third row's band extends gap/2 below, mirroring the first row's extension above
            // top.
            canvas.drawRect((float) right, (float) top3, (float) (right + columnWidth),
                    (float) top3 + (float) rowHeight + gap / 2, bandPaint);
            String label3;
            // Same wrap for the third row: the last odd column shows the first block's start.
            if (i == cycle.getSamples().length * 2 - 1) {
                label3 = (i % 2 == 1) ? getTimeHHMM_EndActiveLast() : formatBlockEnd(idx); // last column variant
            } else {
                label3 = (i % 2 == 1) ? formatEndTime(idx) : formatBlockEnd(idx);
            }
            canvas.drawText(label3, (float) (right + textInset), (float) bottom3, numberPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Stores the bounds before computing metrics so that setCycleAndRelayout can reuse them.
        super.onLayout(changed, left, top, right, bottom);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        layoutMetrics(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The low byte holds the action kind; higher bits carry the pointer index of multi-touch
        // events.
        switch (event.getAction() & 0xFF) {
            case MotionEvent.ACTION_DOWN: {
                // The most recently added pointer becomes the tracked one.
                int idx = event.getPointerCount() - 1;
                activePointerId = event.getPointerId(idx);
                int ptr = event.findPointerIndex(activePointerId);
                float x = event.getX(ptr);
                float y = event.getY(ptr);
                setPressed(true);
                beginTouch();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touching) {
                    handleTouchAt(event);
                } else {
                    // A MOVE without an active gesture only starts one; the column is reported
                    // from the next event.
                    int idx = event.findPointerIndex(activePointerId);
                    float x = event.getX(idx);
                    beginTouch();
                    setPressed(true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (touching) {
                    endTouch();
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_UP: {
                if (touching) {
                    // The release position is reported before the gesture ends, so a tap sends a
                    // column and then -1.
                    handleTouchAt(event);
                    endTouch();
                    setPressed(false);
                } else {
                    // An UP with no active gesture is handled as a single tap.
                    beginTouch();
                    handleTouchAt(event);
                    endTouch();
                }
                break;
            }
            default:
                break;
        }
        // Consuming every event keeps the MOVE and UP stream coming to this view.
        return true;
    }

    public final void setNewSizeTxt(int newSizeTxt) {
        this.newSizeTxt = newSizeTxt;
    }
}
