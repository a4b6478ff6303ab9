package app.sleep.granularity;

/**
 * A chart screen's answer to the range buttons of its time header.
 */
public interface TimeRangeListener {
    void onAllSelected();

    void onHourSelected();

    void onDaySelected();

    void onWeekSelected();

    void onMonthSelected();

    void onYearSelected();

    /**
     * Follows each button's own call, with the range now chosen.
     */
    void onChoiceChanged(Granularity choice);

    /**
     * The choice was set to NULL, so no range is chosen.
     */
    void onSelectionCleared();
}
