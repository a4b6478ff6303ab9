/*
 * Holds one day's sleep summary: the day as a midnight Timestamp, the end time as a separate hour
 * and minute, and totals for sleep minutes, light and deep sleep counts and minutes, and
 * awakenings. Values are set once through the eleven-argument constructor or the public fields.
 */
package app.health.data;

import app.sleep.cache.TimeConverter;
import app.dial.TimestampFactory;
import java.sql.Timestamp;

public final class SleepDay {
    public int awakeCount;

    public Timestamp date;

    public int deepSleepCount;

    public int deepSleepMinutes;
    public int lightSleepMinutes;
    
    public int endTimeHour;
    public int endTimeMinute;
    public int lightSleepCount;
    public int totalSleepMinutes;

    /**
     * Starts date at epoch 0 through TimeConverter, so a new default instance reports that instead
     * of null.
     */
    public SleepDay() {
        this.date = TimeConverter.fromEpochMillis(0L);
    }

    public SleepDay(int year, int month, int day, int endTimeHour, int endTimeMinute, int totalSleepMinutes,
            int lightSleepCount, int deepSleepCount, int awakeCount, int lightSleepMinutes, int deepSleepMinutes) {
        // Hour and minute are passed as 0, so date marks only the day; the end of sleep is kept in
        // endTimeHour and endTimeMinute.
        this.date = TimestampFactory.create(year, month, day, 0, 0);
        this.endTimeHour = endTimeHour;
        this.endTimeMinute = endTimeMinute;
        this.totalSleepMinutes = totalSleepMinutes;
        this.lightSleepCount = lightSleepCount;
        this.deepSleepCount = deepSleepCount;
        this.awakeCount = awakeCount;
        this.lightSleepMinutes = lightSleepMinutes;
        this.deepSleepMinutes = deepSleepMinutes;
    }

    public int getAwakeCount() {
        return this.awakeCount;
    }

    public Timestamp getDate() {
        return this.date;
    }

    public int getDeepSleepCount() {
        return this.deepSleepCount;
    }

    public int getDeepSleepMinutes() {
        return this.deepSleepMinutes;
    }

    public int getEndTimeHour() {
        return this.endTimeHour;
    }

    public int getEndTimeMinute() {
        return this.endTimeMinute;
    }

    public int getLightSleepCount() {
        return this.lightSleepCount;
    }

    public int getLightSleepMinutes() {
        return this.lightSleepMinutes;
    }

    public int getTotalSleepMinutes() {
        return this.totalSleepMinutes;
    }

    @Override
    public String toString() {
        // Prints every field under the label SleepDataDay, in constructor order.
        return "SleepDataDay{date=" + this.date + ", endTimeHour=" + this.endTimeHour + ", endTimeMinute=" + this.endTimeMinute + ", totalSleepMinutes=" + this.totalSleepMinutes + ", lightSleepCount=" + this.lightSleepCount + ", deepSleepCount=" + this.deepSleepCount + ", awakeCount=" + this.awakeCount + ", lightSleepMinutes=" + this.lightSleepMinutes + ", deepSleepMinutes=" + this.deepSleepMinutes + '}';
    }
}
