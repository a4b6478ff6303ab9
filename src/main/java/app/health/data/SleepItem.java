/*
 * Holds one sleep interval: its start as a Timestamp, a status code, a length in minutes and a
 * beginning/end mark. Constructors and setDateFromMillis turn epoch milliseconds into the
 * Timestamp through TimeConverter. setDate stores a Timestamp given by the caller.
 */
package app.health.data;

import app.sleep.cache.TimeConverter;
import java.sql.Timestamp;

/**
 * One sleep interval: its start date, status, length in minutes and beginning/end mark.
 */
public final class SleepItem {
    public Timestamp date;
    public int sleepMinutes;
    public int sleepBeginningEnd;
    public int sleepStatus;

    /**
     * Date starts at epoch 0; the three int fields stay 0.
     */
    public SleepItem() {
        this.date = TimeConverter.fromEpochMillis(0L);
    }

    /**
     * Leaves date at epoch 0 and sleepBeginningEnd at 0.
     */
    public SleepItem(int sleepStatus, int sleepMinutes) {
        this.date = TimeConverter.fromEpochMillis(0L);
        this.sleepStatus = sleepStatus;
        this.sleepMinutes = sleepMinutes;
    }

    /**
     * time is in epoch milliseconds and goes through the same TimeConverter path as
     * setDateFromMillis.
     */
    public SleepItem(long time, int sleepStatus, int sleepMinutes, int sleepBeginningEnd) {
        this.date = TimeConverter.fromEpochMillis(time);
        this.sleepStatus = sleepStatus;
        this.sleepMinutes = sleepMinutes;
        this.sleepBeginningEnd = sleepBeginningEnd;
    }

    public int getSleepBeginningEnd() {
        return this.sleepBeginningEnd;
    }

    public Timestamp getDate() {
        return this.date;
    }

    public int getSleepMinutes() {
        return this.sleepMinutes;
    }

    public int getSleepStatus() {
        return this.sleepStatus;
    }

    public void setSleepBeginningEnd(int sleepBeginningEnd) {
        this.sleepBeginningEnd = sleepBeginningEnd;
    }

    /**
     * Converts the milliseconds through TimeConverter, unlike setDate, which keeps the passed
     * object itself.
     */
    public void setDateFromMillis(long date) {
        this.date = TimeConverter.fromEpochMillis(date);
    }

    /**
     * Assigns the given reference directly, so a null here makes getDate return null.
     */
    public void setDate(Timestamp date) {
        this.date = date;
    }

    public void setSleepMinutes(int sleepMinutes) {
        this.sleepMinutes = sleepMinutes;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    @Override
    public String toString() {
        // sleepBeginningEnd is not included in this output.
        return "SleepDataItem{ date=" + this.date + ", sleepStatus=" + this.sleepStatus + ", sleepMinutes=" + this.sleepMinutes + '}';
    }
}
