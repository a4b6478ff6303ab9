/*
 * Holds the same four values as SleepItem: start Timestamp, status, minutes and beginning/end
 * mark. It has no two-argument constructor and no milliseconds setter. A date is set only through
 * the four-argument constructor's epoch milliseconds or a Timestamp passed to setDate.
 */
package app.health.data;

import app.sleep.cache.TimeConverter;
import java.sql.Timestamp;

public final class SleepItemTmp {
    public Timestamp date;
    public int sleepMinutes;
    public int sleepBeginningEnd;
    public int sleepStatus;

    /**
     * Date starts at epoch 0 through TimeConverter; the int fields stay 0.
     */
    public SleepItemTmp() {
        this.date = TimeConverter.fromEpochMillis(0L);
    }

    /**
     * Parameter order matches SleepItem's four-argument constructor: time, status, minutes,
     * beginning/end mark.
     */
    public SleepItemTmp(long time, int sleepStatus, int sleepMinutes, int sleepBeginningEnd) {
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
     * Stores the caller's Timestamp reference as is; nothing converts or checks it.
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
        return "SleepDataItemTmp { date=" + this.date + ", sleepStatus=" + this.sleepStatus + ", sleepMinutes=" + this.sleepMinutes + '}';
    }
}
