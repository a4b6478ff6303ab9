/*
 * Builds a Timestamp from separate fields by writing them as a zero-padded "yyyy-MM-dd HH:mm:00"
 * string and parsing it with Timestamp.valueOf.
 */
package app.dial;

import java.sql.Timestamp;

public final class TimestampFactory {

    public static final Timestamp create(final int year, final int month, final int day, final int hour, final int minute) {
        final StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        // Values up to 9 get a leading zero, so hour 9 and minute 5 become 09:05; the year is
        // written unpadded.
        if (month <= 9) {
            sb.append("0");
        }
        sb.append(month);
        sb.append("-");
        if (day <= 9) {
            sb.append("0");
        }
        sb.append(day);
        sb.append(" ");
        if (hour <= 9) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if (minute <= 9) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":00");

        final Timestamp ts = Timestamp.valueOf(sb.toString());
        return ts;
    }
}
