package app.sleep.segments;

import app.schedule.busy.BusyType;
import app.schedule.model.Slot;

import e.s.c.h;

/**
 * Position and endPosition are slots within a day. Start is the key used by SleepSegmentMap.
 */
public final class SleepSegment implements Slot {
    public BusyType payload;
    public int start;
    public int position;
    public int length;
    public int endPosition;

    /**
     * Length stays 0 and payload stays null.
     */
    public SleepSegment(int start, int position, int endPosition) {
        setStart(start);
        this.position = position;
        this.endPosition = endPosition;
    }

    /**
     * endPosition stays 0.
     */
    public SleepSegment(int start, int position, int length, BusyType payload) {
        setStart(start);
        this.position = position;
        setLength(length);
        setPayload(payload);
    }


    public SleepSegment(int start, int position, int endPosition, BusyType payload, int i) {
        setStart(start);
        this.position = position;
        this.endPosition = endPosition;
        // A negative span wraps by a full day. For example, 280 to 10 gives 18. The trailing int
        // is unused.
        setLength(endPosition - position);
        if (getLength() < 0) {
            setLength(getLength() + 12 * 24);
        }
        setPayload(payload);
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int compareTo(Slot slot) {
        int position = getPosition();
        h.b(slot);
        // Orders by position only, so segments at the same position compare equal.
        return position < slot.getPosition() ? -1 : getPosition() == slot.getPosition() ? 0 : 1;
    }

    @Override
    public void setLength(int i) {
        length = i;
    }

    public final int getEndPosition() {
        return endPosition;
    }

    public void setStart(int i) {
        start = i;
    }

    @Override
    public int getLength() {
        return length;
    }

    public void setPayload(BusyType busyType) {
        payload = busyType;
    }

    @Override
    public BusyType getPayload() {
        return payload;
    }

    @Override
    public void setPosition(int i) {
        // Length and endPosition are not updated to match.
        position = i;
    }
}
