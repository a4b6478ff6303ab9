/*
 * Keeps an editable list of schedule slots built from a SleepSegmentMap and turns it back into a
 * new map. The constructor and refresh copy each map segment into a TimeSlot. updateSlot,
 * setSlots, removeSlot and addBusy edit that list. toSegmentMap turns each slot's length into an
 * end time. Times run on a 288-unit day, so values past it wrap to zero.
 */
package app.schedule;

import app.schedule.busy.BusyType;
import app.schedule.model.Slot;
import app.schedule.slot.TimeSlot;
import app.sleep.segments.SleepSegment;
import app.sleep.segments.SleepSegmentMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TimeSlotManager {

    /**
     * Live list handed out by getSlots, so callers' changes show up here; only addBusy re-sorts it
     * by start.
     */
    public final List<Slot> slots;

    /**
     * Read again on every refresh; edits to the list are never written back into it.
     */
    public final SleepSegmentMap segmentMap;

    public TimeSlotManager(SleepSegmentMap busyTime) {
        Intrinsics.checkNotNullParameter(busyTime, "busyTime");
        this.slots = new ArrayList();
        this.segmentMap = busyTime;
        this.refresh();
    }

    public final void updateSlot(int index, int timeStart, int length) {
        // A bad index throws on get before anything changes; it is caught and printed, so the call
        // silently does nothing.
        try {
            slots.get(index).setStart(timeStart);
            slots.get(index).setLength(length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void refresh() {
        // Drops every edit, including slots added by addBusy, before rebuilding from the map.
        slots.clear();
        SleepSegment parameterTimeBusy;
        for (Object val : segmentMap.values()) {
            parameterTimeBusy = (SleepSegment)val;
            this.slots.add((Slot)(new TimeSlot(parameterTimeBusy)));
        }
    }


    public final List<Slot> getSlots() {
        return this.slots;
    }

    public final void setSlots(List<? extends Slot> listParameterSlice) {
        Intrinsics.checkNotNullParameter(listParameterSlice, "listParameterSlice");
        slots.clear();

        Slot slot;
        Iterator<? extends Slot> iterator = listParameterSlice.iterator();
        while (iterator.hasNext()) {
            slot = iterator.next();
            // Each input slot is copied, so later changes to the caller's objects don't reach this
            // list; input order is kept, not sorted.
            TimeSlot timeSlot = new TimeSlot(slot);
            this.slots.add(timeSlot);

        }

    }

    /**
     * Scans neighbours in list order (time order only if the list is sorted) for the first gap of
     * at least 6 units, and adds a slot of the given type there, capped at 24. Example: slots
     * 10+20 and 33+100 leave a 3-unit gap, too small; the wrap gap from 133 back to 10 is 165, so
     * a 24-unit slot starts at 133. Returns false if no gap fits.
     */
    public final boolean addBusy(BusyType typeBusy) {
        // Times wrap at 288 units per day; a free gap must be at least 6 units long and is capped at 24
        int availableMinutes = 24;
        int priorTimeEnd;
        if (this.slots.size() == 0) {
            priorTimeEnd = 0;
        } else {
            // -1 means no previous end yet, so the first slot only records its end.
            priorTimeEnd = -1;
            availableMinutes = 0;
            int counter = 1;
            Iterator<Slot> iterator = slots.iterator();

            while (iterator.hasNext()) {
                Slot slot = iterator.next();
                if (priorTimeEnd >= 0) {
                    availableMinutes = slot.getStart() - priorTimeEnd;
                    if (availableMinutes < 0) {
                        availableMinutes += 288;
                    }

                    if (availableMinutes >= 6) {
                        availableMinutes = Math.min(availableMinutes, 24);
                        break;
                    }
                }

                priorTimeEnd = slot.getStart() + slot.getLength();
                if (this.slots.size() == counter) {
                    // Gap between the last slot and the first one of the next day
                    Slot fistSlot = (Slot)this.slots.get(0);
                    priorTimeEnd = slot.getStart() + slot.getLength();
                    availableMinutes = fistSlot.getStart() - priorTimeEnd;
                    if (availableMinutes < 0) {
                        availableMinutes += 288;
                    }

                    if (availableMinutes >= 6) {
                        availableMinutes = Math.min(availableMinutes, 24);
                        break;
                    }
                }
                counter ++;
            }
        }

        if (availableMinutes >= 6) {
            int _startAt = priorTimeEnd;
            // A gap after a slot ending at 300 starts at 12 on the next day.
            if (_startAt >= 288) {
                _startAt -= 288;
            }

            SleepSegment newBusy = new SleepSegment(slots.size(), _startAt, availableMinutes, typeBusy);
            this.slots.add(newBusy);
            CollectionsKt.sort(this.slots);
            return true;
        } else {
            return false;
        }
    }

    public final void removeSlot(int index) {
        this.slots.remove(index);
    }

    public final SleepSegmentMap toSegmentMap() {
        SleepSegmentMap parameterTimeBusy = new SleepSegmentMap();
        Iterator<Slot> iterator = this.slots.iterator();

        while(iterator.hasNext()) {
            Slot slot = iterator.next();
            int start = slot.getStart();
            int end = slot.getLength() + start;
            // An end of exactly 288 stays 288; a start of 280 with length 20 ends at 12.
            if (end > 288) {
                end -= 288;
            }

            // Keyed by list order: after a removal, addBusy's key (the slot count) can repeat a kept one.
            parameterTimeBusy.addSegment(new SleepSegment(parameterTimeBusy.size(), start, end, slot.getBusyType(), 0));
        }

        return parameterTimeBusy;
    }



}
