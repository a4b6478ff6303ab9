/*
 * Splits an optional total minute count into hour and minute strings, and both are "0" when the
 * count is null.
 */
package app.dial;

public final class HourMinute {

    public static final int MINUTES_PER_HOUR = 60;

    public static final String DEFAULT_VALUE = "0";

    public HourMinute() {
        this(null);
    }

    // Nullable
    public final Integer totalMinutes;
    public String hours;

    public String minutes;

    /**
     * Both strings start at the default before setTotalMinutes runs. totalMinutes keeps the
     * constructor value, and later setTotalMinutes calls leave it unchanged.
     */
    public HourMinute(Integer totalMinutes) {
        this.totalMinutes = totalMinutes;

        this.hours = DEFAULT_VALUE;
        this.minutes = DEFAULT_VALUE;
        setTotalMinutes(this.totalMinutes);
    }

    public final String getHours() {
        return this.hours;
    }

    public final void setHours(String value) {
        this.hours = value;
    }

    public final String getMinutes() {
        return this.minutes;
    }

    public final void setMinutes(String value) {
        this.minutes = value;
    }

    public final void setTotalMinutes(Integer minutes) {
        String min;
        if (minutes == null) {
            min = DEFAULT_VALUE;
            this.setHours(min);
        } else {
            // Integer division and remainder: 135 gives hours "2" and minutes "15", while a
            // negative count such as -90 gives "-1" and "-30".
            this.setHours(String.valueOf(minutes / MINUTES_PER_HOUR));
            min = String.valueOf(minutes % MINUTES_PER_HOUR);
        }

        this.setMinutes(min);
    }

}
