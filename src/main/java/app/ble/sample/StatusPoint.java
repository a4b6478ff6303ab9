/*
 * Holds one status interval, with start, end and duration in seconds and a type, and prints start
 * and end as Dates.
 */
package app.ble.sample;

import java.util.Date;

public final class StatusPoint {

    public long startTime; public long endTime; public long duration; public int type;

    public final long getDuration() {
        return this.duration;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Leaves endTime as it was; setDurationAndEnd is the setter that keeps endTime equal to
     * startTime + duration.
     */
    public final void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Sets endTime to startTime + duration, so set startTime first. setStartTime alone does not move
     * endTime.
     */
    public final void setDurationAndEnd(long duration) {
        this.duration = duration;
        endTime = startTime + duration;
    }

    public final void setFlag(boolean flag) {

    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StatusPoint{startTime=");
        // Times are in seconds and are scaled to milliseconds for Date: a startTime of 90 becomes
        // new Date(90000).
        sb.append(new Date(1000 * startTime));
        sb.append("endTime=");
        sb.append(new Date(1000 * endTime));
        sb.append(", duration=");
        sb.append(duration);
        sb.append(", type=");
        sb.append(type);
        sb.append('}');
        return sb.toString();
    }
}
