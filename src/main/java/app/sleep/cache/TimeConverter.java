/*
 * Converts Timestamp to epoch milliseconds and back, passing null through unchanged both ways; the
 * heart-rate DAOs call them through INSTANCE.
 */
package app.sleep.cache;

import java.sql.Timestamp;

public final class TimeConverter {
    public static final Long toEpochMillis(Timestamp value) {
        return value != null ? value.getTime() : null;
    }

    public static final Timestamp fromEpochMillis(Long value) {
        return value != null ? new Timestamp(value.longValue()) : null;
    }

    public static final TimeConverter INSTANCE = new TimeConverter();
}
