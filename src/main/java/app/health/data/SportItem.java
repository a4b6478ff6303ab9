/*
 * Holds one activity sample: a Timestamp, a mode code, a step count, active time, calories and
 * distance. The date is built in one of three ways: from calendar parts through TimestampFactory,
 * from epoch milliseconds wrapped directly in java.sql.Timestamp, or as epoch 0 through
 * TimeConverter. The fields are changed afterwards through setters.
 */
package app.health.data;

import app.sleep.cache.TimeConverter;
import app.dial.TimestampFactory;
import java.sql.Timestamp;

public final class SportItem {
    public int activeTime;
    public int calory;
    public Timestamp date;
    public int distance;
    public int mode;
    public int stepCount;

    /**
     * Date starts at epoch 0 through TimeConverter; the numeric fields stay 0.
     */
    public SportItem() {
        this.date = TimeConverter.fromEpochMillis(0L);
    }

    /**
     * Unlike the day classes, this keeps the hour and minute in the date. The remaining arguments
     * follow the order mode, steps, active time, calories, distance.
     */
    public SportItem(int year, int month, int day, int hour, int minute, int mode, int stepCount, int activeTime, int calory, int distance) {
        this.date = TimestampFactory.create(year, month, day, hour, minute);
        this.mode = mode;
        this.stepCount = stepCount;
        this.activeTime = activeTime;
        this.calory = calory;
        this.distance = distance;
    }

    public SportItem(long time, int mode, int stepCount, int activeTime, int calory, int distance) {
        // Wraps the milliseconds in java.sql.Timestamp directly rather than going through
        // TimeConverter, as the other constructors in this package do.
        this.date = new Timestamp(time);
        this.mode = mode;
        this.stepCount = stepCount;
        this.activeTime = activeTime;
        this.calory = calory;
        this.distance = distance;
    }

    public int getActiveTime() {
        return this.activeTime;
    }

    public int getCalory() {
        return this.calory;
    }

    public Timestamp getDate() {
        return this.date;
    }

    public int getDistance() {
        return this.distance;
    }

    public int getMode() {
        return this.mode;
    }

    public int getStepCount() {
        return this.stepCount;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public void setCalory(int calory) {
        this.calory = calory;
    }

    /**
     * Stores the given reference directly; no conversion or null check.
     */
    public void setDate(Timestamp date) {
        this.date = date;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    @Override
    public String toString() {
        return "SportDataItem{date=" + this.date + ", mode=" + this.mode + ", stepCount=" + this.stepCount + ", activeTime=" + this.activeTime + ", calory=" + this.calory + ", distance=" + this.distance + '}';
    }
}
