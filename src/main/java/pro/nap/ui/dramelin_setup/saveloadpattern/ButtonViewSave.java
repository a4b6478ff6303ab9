/*
 * Wraps a single MovingButton in a frame and fills it from a saved ScheduleRecord. The constructor
 * lays the button out once, and bind() later pushes the record's name, rating, timestamp, score,
 * cycle length and clock drawing into it. The record stays in the frame, so code holding the view
 * can read back which pattern the view stands for.
 */
package pro.nap.ui.dramelin_setup.saveloadpattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import app.health.data.ScheduleRecord;
import app.cycle.Cycle;
import app.sleep.segments.SleepSegmentMap;
import app.nap.ui.savelist.PatternActionListener;

import pro.nap.util.LockableScrollView;

@SuppressLint("ViewConstructor")
public final class ButtonViewSave extends FrameLayout {

    public ScheduleRecord parameterPattern;
    public MovingButton viewButton;

    public ButtonViewSave(Context context, int topMargin,
                          int length,
                          LockableScrollView sv) {
        super(context);


        // The scroll view goes to the button, which can then act on the scrolling list that holds
        // it.
        viewButton = new MovingButton(context, sv);

        // the button height includes the top margin
        FrameLayout.LayoutParams parseLayoutParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        length + topMargin);


        // The button starts topMargin below the frame's top and ends at length plus twice
        // topMargin; for example, topMargin 10 and length 100 place it from 10 to 120.
        parseLayoutParams.setMargins(0, topMargin, 0, 0);
        addView(viewButton, parseLayoutParams);

    }

    /**
     * Keeps the record for later lookup, then fills every field of the button from it. The rating
     * is shown both as a rating bar and as text.
     */
    public final void bind(ScheduleRecord saveEnt) {
        this.parameterPattern = saveEnt;
        viewButton.setTitleCycle(saveEnt.getNamePattern());
        viewButton.setRatingBar(saveEnt.getMyRatingStars());
        viewButton.setRatingTxt(String.valueOf(saveEnt.getMyRatingStars()));
        viewButton.setTextTime(saveEnt.getTimestamp());
        viewButton.setQualityCycle(saveEnt.getScoreCorrUserSave());
        saveEnt.getMyRatingStars();
        // The cycle and busy-time map are built from the same record and passed together, so the
        // clock drawing and the round count agree with each other.
        Cycle cycle = saveEnt.buildCycle();
        SleepSegmentMap busyTime = saveEnt.buildBusyTime();
        viewButton.setDurationAllSleepCycle(cycle.getRounds());
        viewButton.setButtonViewClockPattern(cycle, busyTime);

    }

    public final ScheduleRecord getParameterPattern() {
        return parameterPattern;
    }

    public final MovingButton getViewButton() {
        return viewButton;
    }

    /**
     * Forwards the listener to the inner button, which is where flip actions are raised.
     */
    public final void setOnFlipListener(PatternActionListener plistener) {
        viewButton.setOnFlipListener(plistener);
    }

    /**
     * Replaces the stored record only; the button keeps showing the old values until bind() is
     * called.
     */
    public final void setParameterPattern(ScheduleRecord parameterPattern) {
        this.parameterPattern = parameterPattern;
    }

    /**
     * Swaps the reference only; the new button is not added to this frame's layout, and the old
     * one stays attached.
     */
    public final void setViewButton(MovingButton viewButton) {

        this.viewButton = viewButton;
    }

}
