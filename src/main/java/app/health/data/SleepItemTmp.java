package app.health.data;

import app.sleep.cache.TimeConverter;
import java.sql.Timestamp;

/**
 * Same fields as SleepItem, but without the status-and-minutes constructor or setDateFromMillis.
 */
public final class SleepItemTmp {
    public Timestamp date;
    public int sleepMinutes;
    public int sleepQuality;
    public int sleepStatus;

    public SleepItemTmp() {
        this.date = TimeConverter.fromEpochMillis(0L);
    }

    /**
     * Parameter order matches SleepItem's four-argument constructor: time, status, minutes,
     * quality.
     */
    public SleepItemTmp(long time, int sleepStatus, int sleepMinutes, int sleepQuality) {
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
        return "SleepDataItemTmp { date=" + this.date + ", sleepStatus=" + this.sleepStatus + ", sleepMinutes=" + this.sleepMinutes + '}';
    }
}
