/*
 * Holds one day's activity totals: step count, calories, distance and active time. The day is
 * stored as a Timestamp at midnight. Values come from the constructor or the public fields and are
 * read through getters.
 */
package app.health.data;

import app.sleep.cache.TimeConverter;
import app.dial.TimestampFactory;
import java.sql.Timestamp;

public final class SportDay {
    public Timestamp date;
    public int totalActiveTime;
    public int totalCalory;
    public int totalDistance;
    public int totalStepCount;

    /**
     * Date starts at epoch 0; all totals stay 0.
     */
    public SportDay() {
        this.date = TimeConverter.fromEpochMillis(0L);
    }

    public SportDay(int year, int month, int day, int totalStepCount, int totalCalory, int totalDistance, int totalActiveTime) {
        // Hour and minute are passed as 0, so date carries only the day.
        this.date = TimestampFactory.create(year, month, day, 0, 0);
        this.totalStepCount = totalStepCount;
        this.totalCalory = totalCalory;
        this.totalDistance = totalDistance;
        this.totalActiveTime = totalActiveTime;
    }

    public Timestamp getDate() {
        return this.date;
    }

    public int getTotalActiveTime() {
        return this.totalActiveTime;
    }

    public int getTotalCalory() {
        return this.totalCalory;
    }

    public int getTotalDistance() {
        return this.totalDistance;
    }

    public int getTotalStepCount() {
        return this.totalStepCount;
    }

    @Override
    public String toString() {
        // The label reads SportDataDay and the step field prints as totalstepCount.
        return "SportDataDay{date=" + this.date + ", totalstepCount=" + this.totalStepCount + ", totalCalory=" + this.totalCalory + ", totalDistance=" + this.totalDistance + ", totalActiveTime=" + this.totalActiveTime + '}';
    }
}
