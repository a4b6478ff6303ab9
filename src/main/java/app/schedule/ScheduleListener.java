package app.schedule;

/**
 * The busy-time screen, told by BusyTimePresenter to show the slots of the slice manager again.
 */
public interface ScheduleListener {
    void updateBusyTimePanel(boolean resetSelection, TimeSlotManager sliceCollection);

    void updateTimeDownPanel(TimeSlotManager sliceCollection);
}
