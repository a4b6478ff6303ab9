package app.schedule;

import android.content.Context;

import app.schedule.busy.BusyType;
import app.schedule.model.Slot;
import app.sleep.segments.SleepSegmentMap;

import java.util.List;

/**
 * Applies the busy-time clock's edits to the slice manager and tells the screen what to show again.
 * The clock already shows its own edits, so only an added slice redraws it.
 */
public final class BusyTimePresenter {

    public final TimeSlotManager sliceManager;

    public final ScheduleListener listener;

    public BusyTimePresenter(SleepSegmentMap busyTime, ScheduleListener listener) {
        this.sliceManager = new TimeSlotManager(busyTime);
        this.listener = listener;
    }

    /**
     * The slice at index was flung off the clock.
     */
    public void toggleAlarm(int index, Context context) {
        sliceManager.removeSlot(index);
        listener.updateTimeDownPanel(sliceManager);
    }

    /**
     * The slice at index was moved or resized on the clock.
     */
    public void changeClock(int index, int timeStart, int length) {
        sliceManager.updateSlot(index, timeStart, length);
        listener.updateTimeDownPanel(sliceManager);
    }

    /**
     * The clock hands over all its slices after a drag.
     */
    public void setSlices(List<? extends Slot> slices) {
        sliceManager.setSlots(slices);
        listener.updateTimeDownPanel(sliceManager);
    }

    /**
     * A busy-type button adds a slice of that type in the first free gap, if there is one.
     */
    public void selectBusyType(BusyType busyType, Context context) {
        if (sliceManager.addBusy(busyType)) {
            listener.updateBusyTimePanel(true, sliceManager);
            listener.updateTimeDownPanel(sliceManager);
        }
    }
}
