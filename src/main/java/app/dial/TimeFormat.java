package app.dial;

public final class TimeFormat {
    /**
     * Formats a position on the 24 hour dial as "HH:mm".
     * The position is wrapped into 0..287, there are 12 positions per hour:
     * hour = pos / 12
     * minute = pos % 12 * 5
     */
    public static final String formatCycleTime(int pos) {
        // Negative positions wrap too: −1 becomes 287, giving "23:55".
        float position = pos % 288f;
        if (position < 0) {
            position += 288f;
        }
        float minuteDouble = position % 12f * 5f;
        int minute = (int) ((minuteDouble % 1 > 0.5f) ? minuteDouble + 0.5f : minuteDouble);
        String minutes = (minute > 9) ? String.valueOf(minute) : "0" + minute;
        int hour = (int) (position / 12);
        String hours = (hour > 9) ? String.valueOf(hour) : "0" + hour;
        return hours + ":" + minutes;
    }

    /**
     * Does not wrap: 288 gives "24:00".
     */
    public static final String formatClockTime(int pos)
    {
        String hours = String.valueOf(pos / 12);
        if (hours.length() < 2)
            hours = "0" + hours;
        String minutes = String.valueOf((pos % 12) * 5);
        if (minutes.length() < 2)
            minutes = "0" + minutes;
        return hours + ":" + minutes;
    }
}
