/*
 * Mutable Slot with public fields; the copy constructor lets lists hold independent copies of any
 * Slot.
 */
package app.schedule.slot;

import app.schedule.busy.BusyType;
import app.schedule.model.Slot;

import kotlin.jvm.internal.Intrinsics;

public final class TimeSlot implements Slot {
    public int start;
    public int payload;
    public int length;
    public BusyType busyType;

    @Override
    public int getPayload() {
        return payload;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public BusyType getBusyType() {
        return busyType;
    }

    @Override
    public void setStart(int start) {
        this.start = start;
    }

    public void setPayload(int payload) {
        this.payload = payload;

    }

    public void setBusyType(BusyType busyType) {
        this.busyType = busyType;

    }

    /**
     * The source must be non-null; all four values are copied as they are, a null busy type
     * included.
     */
    public TimeSlot(Slot parameter) {
        Intrinsics.checkNotNullParameter(parameter, "parameter");

        setStart(parameter.getStart());
        setLength(parameter.getLength());
        setPayload(parameter.getPayload());
        setBusyType(parameter.getBusyType());
    }

    public TimeSlot() {
    }

    @Override
    public int compareTo(Slot other) {
        // Orders by start only, so equal starts compare as 0; a null other puts this slot first by
        // returning -1.
        return other == null || getStart() < other.getStart() ? -1 : getStart() != other.getStart() ? 1 : 0;
    }

}
