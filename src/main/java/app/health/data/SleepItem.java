package app.health.data;

import app.sleep.cache.TimeConverter;
import java.sql.Timestamp;

/**
 * One sleep interval: its start date, status, length in minutes and a quality value.
 */
public final class SleepItem {
    public Timestamp date;
    public int sleepMinutes;
    public int sleepQuality;
    public int sleepStatus;

    public SleepItem() {
        this.date = TimeConverter.fromEpochMillis(0L);
    }

    /**
     * Leaves date at epoch 0 and sleepQuality at 0.
     */
    public SleepItem(int sleepStatus, int sleepMinutes) {
        this.date = TimeConverter.fromEpochMillis(0L);
        this.sleepStatus = sleepStatus;
        this.sleepMinutes = sleepMinutes;
    }

    public SleepItem(long time, int sleepStatus, int sleepMinutes, int sleepQuality) {
        this.date = TimeConverter.fromEpochMillis(time);
        this.sleepStatus = sleepStatus;
        this.sleepMinutes = sleepMinutes;
        this.sleepQuality = sleepQuality;
    }

    public int getSleepQuality() {
        return this.sleepQuality;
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

    public void setSleepQuality(int sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    /**
     * Converts through TimeConverter, the same path the constructors use. setDate stores the given
     * instance as is.
     */
    public void setDateFromMillis(long date) {
        this.date = TimeConverter.fromEpochMillis(date);
    }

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
        // sleepQuality is not included in this output.
        return "SleepDataItem{ date=" + this.date + ", sleepStatus=" + this.sleepStatus + ", sleepMinutes=" + this.sleepMinutes + '}';
    }
}
