/*
 * A sleep segment stored in SleepSegmentMap and usable as a Slot: it holds a map key, start and
 * end slots on a 288-slot day, a length and a busy type, and orders itself by position.
 */
package app.sleep.segments;

import app.schedule.busy.BusyType;
import app.schedule.model.Slot;

import kotlin.jvm.internal.Intrinsics;

/**
 * Position and endPosition are slots within a day. Start is the key used by SleepSegmentMap; as a
 * Slot, the segment answers its position as start and its key as payload.
 */
public final class SleepSegment implements Slot {
    public BusyType payload;
    public int start;
    public int position;
    public int length;
    public int endPosition;

    /**
     * Leaves length at 0 and payload null; SleepSegmentMap reads only position and endPosition, so
     * this form suffices for its bitmap.
     */
    public SleepSegment(int start, int position, int endPosition) {
        this.start = start;
        this.position = position;
        this.endPosition = endPosition;
    }

    /**
     * endPosition stays 0 here, so SleepSegmentMap's bitmap sees this segment run from position to
     * the end of the day.
     */
    public SleepSegment(int start, int position, int length, BusyType payload) {
        this.start = start;
        this.position = position;
        setLength(length);
        setPayload(payload);
    }


    public SleepSegment(int start, int position, int endPosition, BusyType payload, int i) {
        this.start = start;
        this.position = position;
        this.endPosition = endPosition;
        setLength(endPosition - position);
        // A segment crossing midnight wraps: position 276 and end 12 give -264, and adding 288
        // gives 24.
        if (getLength() < 0) {
            setLength(getLength() + 12 * 24);
        }
        setPayload(payload);
    }

    @Override
    public int getStart() {
        return position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int compareTo(Slot slot) {
        int position = getPosition();
        Intrinsics.checkNotNull(slot);
        // Orders by position only; a null slot throws from checkNotNull, and equal positions
        // compare as 0 even when keys differ.
        return position < slot.getStart() ? -1 : getPosition() == slot.getStart() ? 0 : 1;
    }

    @Override
    public void setLength(int i) {
        length = i;
    }

    public final int getEndPosition() {
        return endPosition;
    }

    @Override
    public void setStart(int i) {
        // Moves position, not the start field, so the segment's map key stays the same.
        position = i;
    }

    @Override
    public int getLength() {
        return length;
    }

    public void setPayload(BusyType busyType) {
        payload = busyType;
    }

    @Override
    public BusyType getBusyType() {
        return payload;
    }

    @Override
    public int getPayload() {
        return start;
    }

    public void setPosition(int i) {
        position = i;
    }
}
