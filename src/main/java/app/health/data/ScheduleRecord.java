/*
 * Flattens a cycle schedule and a busy-time segment map into plain int fields, and rebuilds both
 * from those fields. loadCycle copies a Cycle's name, rounds, percent and up to seven start/value
 * pairs into the record; buildCycle looks the Cycle up again by name in ScheduleRegistry and
 * writes the rounds and pairs back. loadBusyTime copies up to ten segments of a SleepSegmentMap
 * into the slot fields in ascending key order; buildBusyTime turns those slots back into a new
 * map. The counts cycleCount and entryCount keep the full input size and bound the rebuild loops.
 */
package app.health.data;

import app.cycle.Cycle;
import app.cycle.IntPair;
import app.cycle.ScheduleRegistry;
import app.schedule.busy.BusyType;
import app.sleep.segments.SleepSegment;
import app.sleep.segments.SleepSegmentMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ScheduleRecord {

    /**
     * Default value of the key that buildCycle passes to findSchedule unless loadCycle has
     * replaced it with the cycle's unique name.
     */
    public String namePattern = "NO";
    public final String getNamePattern() { return this.namePattern; }
    public final void setNamePattern(String v) { this.namePattern = v; }

    public String addingDesc = "";
    public final String getAddingDesc() { return this.addingDesc; }
    public final void setAddingDesc(String v) { this.addingDesc = v; }

    public long timestamp;
    public final long getTimestamp() { return this.timestamp; }
    public final void setTimestamp(long v) { this.timestamp = v; }

    /**
     * Sets entryCount to the full map size before copying, even when the map holds more than the
     * ten segments the slot fields can keep.
     */
    public final void loadBusyTime(SleepSegmentMap busyTime) {
        this.entryCount = busyTime.size();
        ArrayList<SleepSegment> colList = new ArrayList<SleepSegment>();
        // Tries keys from 0 upward and stops once size existing keys have been seen. For keys {1,
        // 3}: i=0 is skipped, i=1 makes n=1, i=2 is skipped, i=3 makes n=2, and the loop ends with
        // colList = [seg1, seg3].
        for (int i=0,n=0; n < busyTime.size(); i++) {
            if (!busyTime.containsKey(i)) continue;
            n++; // count only keys that exist
            colList.add(busyTime.get(i)); // keys are visited in ascending order, the map is not changed
        }
        // Only the first ten list entries reach a slot; the rest are dropped. Slots past colList's
        // size are not cleared and keep whatever values they held before.
        for (int i=0,n=colList.size(); i < n; ++i) {
            if (i==0) {
                // requireNonNull throws NullPointerException if the map holds null under an
                // existing key; start comes from getStart and end from getEndPosition.
                slot0Start = Objects.requireNonNull(colList.get(i)).getStart();
                slot0End = Objects.requireNonNull(colList.get(i)).getEndPosition();
            }
            if (i==1) {
                slot1Start = Objects.requireNonNull(colList.get(i)).getStart();
                slot1End = Objects.requireNonNull(colList.get(i)).getEndPosition();
            }
            if (i==2) {
                slot2Start = Objects.requireNonNull(colList.get(i)).getStart();
                slot2End = Objects.requireNonNull(colList.get(i)).getEndPosition();
            }
            if (i==3) {
                slot3Start = Objects.requireNonNull(colList.get(i)).getStart();
                slot3End = Objects.requireNonNull(colList.get(i)).getEndPosition();
            }
            if (i==4) {
                slot4Start = Objects.requireNonNull(colList.get(i)).getStart();
                slot4End = Objects.requireNonNull(colList.get(i)).getEndPosition();
            }
            if (i==5) {
                slot5Start = Objects.requireNonNull(colList.get(i)).getStart();
                slot5End = Objects.requireNonNull(colList.get(i)).getEndPosition();
            }
            if (i==6) {
                slot6Start = Objects.requireNonNull(colList.get(i)).getStart();
                slot6End = Objects.requireNonNull(colList.get(i)).getEndPosition();
            }
            if (i==7) {
                slot7Start = Objects.requireNonNull(colList.get(i)).getStart();
                slot7End = Objects.requireNonNull(colList.get(i)).getEndPosition();
            }
            if (i==8) {
                slot8Start = Objects.requireNonNull(colList.get(i)).getStart();
                slot8End = Objects.requireNonNull(colList.get(i)).getEndPosition();
            }
            if (i==9) {
                slot9Start = Objects.requireNonNull(colList.get(i)).getStart();
                slot9End = Objects.requireNonNull(colList.get(i)).getEndPosition();
            }
        }
    }

    /**
     * Filled from cycle.getPercent() in loadCycle; buildCycle does not write it back onto the
     * Cycle.
     */
    public int scoreCorrUserSave;
    public int cycle6Start;
    public final int getCycle6Start() { return this.cycle6Start; }
    public final void setCycle6Start(int v) { this.cycle6Start = v; }
    public int cycle6End;
    public final int getCycle6End() { return this.cycle6End; }
    public final void setCycle6End(int v) { this.cycle6End = v; }

    /**
     * Holds cycle.getRounds() after loadCycle and is passed to setRounds in buildCycle.
     */
    public int allDuration;
    /**
     * Length of the cycle's samples array; it bounds the copy loop in loadCycle and the
     * setCycleTime loop in buildCycle.
     */
    public int cycleCount;

    /**
     * Example: a cycle with three samples gives cycleCount 3 and fills cycle0 to cycle2 from
     * indices 0 to 2; cycle3 to cycle6 keep their earlier values.
     */
    public final void loadCycle(Cycle cycle) {
        this.namePattern = cycle.getUniqueName();
        this.cycleCount = cycle.getSamples().length;
        this.allDuration = cycle.getRounds();
        this.scoreCorrUserSave = cycle.getPercent();
        // getStartCorrUser and getDurationCorrUser are indexed up to min(cycleCount, 7) - 1, so
        // both arrays need at least that many entries or an ArrayIndexOutOfBoundsException is
        // thrown. Indices from 7 upward are ignored.
        for (int i=0, n = this.cycleCount; i<n; i++) {
            if (i==0) {
                this.cycle0Start = cycle.getStartCorrUser()[i];
                // The End field receives the value from the duration array, not an end position;
                // buildCycle pairs it back with the start unchanged.
                this.cycle0End = cycle.getDurationCorrUser()[i];
            }
            if (i==1) {
                this.cycle1Start = cycle.getStartCorrUser()[i];
                this.cycle1End = cycle.getDurationCorrUser()[i];
            }
            if (i==2) {
                this.cycle2Start = cycle.getStartCorrUser()[i];
                this.cycle2End = cycle.getDurationCorrUser()[i];
            }
            if (i==3) {
                this.cycle3Start = cycle.getStartCorrUser()[i];
                this.cycle3End = cycle.getDurationCorrUser()[i];
            }
            if (i==4) {
                this.cycle4Start = cycle.getStartCorrUser()[i];
                this.cycle4End = cycle.getDurationCorrUser()[i];
            }
            if (i==5) {
                this.cycle5Start = cycle.getStartCorrUser()[i];
                this.cycle5End = cycle.getDurationCorrUser()[i];
            }
            if (i==6) {
                this.cycle6Start = cycle.getStartCorrUser()[i];
                this.cycle6End = cycle.getDurationCorrUser()[i];
            }
        }
    }

    public final float getMyRatingStars() { return this.myRatingStars; }
    public final void setMyRatingStars(float v) { this.myRatingStars = v; }

    public final int getAllDuration() { return this.allDuration; }
    public final void setAllDuration(int v) { this.allDuration = v; }
    public final int getCycleCount() { return this.cycleCount; }
    public final void setCycleCount(int v) { cycleCount = v; }
    public final int getScoreCorrUserSave() { return this.scoreCorrUserSave; }
    public final void setScoreCorrUserSave(int v) { this.scoreCorrUserSave = v; }

    /**
     * Returns the Cycle that ScheduleRegistry finds for namePattern, with its rounds and first
     * cycleCount cycle times set from this record.
     */
    public final Cycle buildCycle() {
        Cycle cycle = ScheduleRegistry.instance.findSchedule(this.namePattern);
        cycle.setRounds(this.allDuration);
        List<IntPair> tr = new ArrayList<>();
        // Always builds all seven pairs, including slots that loadCycle never filled; only the
        // first cycleCount pairs are applied.
        tr.add(new IntPair(cycle0Start, cycle0End));
        tr.add(new IntPair(cycle1Start, cycle1End));
        tr.add(new IntPair(cycle2Start, cycle2End));
        tr.add(new IntPair(cycle3Start, cycle3End));
        tr.add(new IntPair(cycle4Start, cycle4End));
        tr.add(new IntPair(cycle5Start, cycle5End));
        tr.add(new IntPair(cycle6Start, cycle6End));
        // With a cycleCount above seven, tr.get(7) throws IndexOutOfBoundsException, because tr
        // holds exactly seven pairs.
        for (int i=0,n=this.cycleCount; i<n; ++i)
            cycle.setCycleTime(i, tr.get(i));
        return cycle;
    }

    public float myRatingStars;

    /**
     * The slot fields hold one start and end per segment. Slot N is the N-th existing key in
     * ascending order, not key N.
     */
    public int slot0Start; public final int getSlot0Start() { return this.slot0Start; } 
    public final void setSlot0Start(int v) { this.slot0Start = v; } 
    public int slot0End; public final int getSlot0End() { return this.slot0End; } 
    public final void setSlot0End(int v) { this.slot0End = v; } 

    public int slot1Start; public final int getSlot1Start() { return this.slot1Start; } 
    public final void setSlot1Start(int v) { this.slot1Start = v; }
    public int slot1End; public final int getSlot1End() { return this.slot1End; } 
    public final void setSlot1End(int v) { this.slot1End = v; } 

    public int slot2Start; public final int getSlot2Start() { return this.slot2Start; } 
    public final void setSlot2Start(int v) { this.slot2Start = v; }
    public int slot2End; public final int getSlot2End() { return this.slot2End; } 
    public final void setSlot2End(int v) { this.slot2End = v; }
    
    public int slot3Start; public final int getSlot3Start() { return this.slot3Start; } 
    public final void setSlot3Start(int v) { this.slot3Start = v; }
    public int slot3End; public final int getSlot3End() { return this.slot3End; } 
    public final void setSlot3End(int v) { this.slot3End = v; }
        
    public int slot4Start; public final int getSlot4Start() { return this.slot4Start; } 
    public final void setSlot4Start(int v) { this.slot4Start = v; }
    public int slot4End; public final int getSlot4End() { return this.slot4End; } 
    public final void setSlot4End(int v) { this.slot4End = v; }
   
    public int slot5Start; public final int getSlot5Start() { return this.slot5Start; } 
    public final void setSlot5Start(int v) { this.slot5Start = v; }
    public int slot5End; public final int getSlot5End() { return this.slot5End; } 
    public final void setSlot5End(int v) { this.slot5End = v; }

    public int slot6Start; public final int getSlot6Start() { return this.slot6Start; } 
    public final void setSlot6Start(int v) { this.slot6Start = v; }
    public int slot6End; public final int getSlot6End() { return this.slot6End; } 
    public final void setSlot6End(int v) { this.slot6End = v; }

    public int slot7Start; public final int getSlot7Start() { return this.slot7Start; } 
    public final void setSlot7Start(int v) { this.slot7Start = v; }
    public int slot7End; public final int getSlot7End() { return this.slot7End; } 
    public final void setSlot7End(int v) { this.slot7End = v; }
        
    public int slot8Start; public final int getSlot8Start() { return this.slot8Start; } 
    public final void setSlot8Start(int v) { this.slot8Start = v; }
    public int slot8End; public final int getSlot8End() { return this.slot8End; } 
    public final void setSlot8End(int v) { this.slot8End = v; }

    public int slot9Start; public final int getSlot9Start() { return this.slot9Start; } 
    public final void setSlot9Start(int v) { this.slot9Start = v; }
    public int slot9End; public final int getSlot9End() { return this.slot9End; } 
    public final void setSlot9End(int v) { this.slot9End = v; }

    /**
     * Rebuilds a segment map from the first entryCount slots, at most the ten that exist; a row
     * saved with a larger entryCount comes back with ten.
     */
    public final SleepSegmentMap buildBusyTime() {
        // A fresh map on each call, so repeated calls never share segments.
        SleepSegmentMap busyTime = new SleepSegmentMap();
        List<SleepSegment> colList = new ArrayList<SleepSegment>();
        
        // The first argument is the slot position, not the key the segment had when loaded. A map
        // with keys {0, 2, 5} comes back numbered 0, 1, 2. The record keeps no busy type, so the
        // slices come back as Any, with their length from start and end.
        colList.add(new SleepSegment(0,this.slot0Start, this.slot0End, BusyType.Any, 0));
        colList.add(new SleepSegment(1,this.slot1Start, this.slot1End, BusyType.Any, 0));
        colList.add(new SleepSegment(2,this.slot2Start, this.slot2End, BusyType.Any, 0));
        colList.add(new SleepSegment(3,this.slot3Start, this.slot3End, BusyType.Any, 0));
        colList.add(new SleepSegment(4,this.slot4Start, this.slot4End, BusyType.Any, 0));
        colList.add(new SleepSegment(5,this.slot5Start, this.slot5End, BusyType.Any, 0));
        colList.add(new SleepSegment(6,this.slot6Start, this.slot6End, BusyType.Any, 0)); 
        colList.add(new SleepSegment(7,this.slot7Start, this.slot7End, BusyType.Any, 0));
        colList.add(new SleepSegment(8,this.slot8Start, this.slot8End, BusyType.Any, 0));
        colList.add(new SleepSegment(9,this.slot9Start, this.slot9End, BusyType.Any, 0));

        // Segments are added in slot order, so the rebuilt keys follow the order the segments had
        // when loaded.
        for(int i=0, n=Math.min(this.entryCount, 10);i<n; ++i)
            busyTime.addSegment((colList.get(i)));
        return busyTime;
    }

    public int entryCount = 0; /* as total count */
    public final int getEntryCount() { return this.entryCount;}
    public final void setEntryCount(int v) { this.entryCount = v; }

    /**
     * The cycleN fields hold the start and duration-array values for cycle index N. Index 6 is
     * declared earlier in the class, beside scoreCorrUserSave.
     */
    public int cycle0Start; public final int getCycle0Start() { return this.cycle0Start; } 
    public final void setCycle0Start(int v) { this.cycle0Start = v; }
    public int cycle0End; public final int getCycle0End() { return this.cycle0End; } 
    public final void setCycle0End(int v) { this.cycle0End = v; }
    
    public int cycle1Start; public final int getCycle1Start() { return this.cycle1Start; } 
    public final void setCycle1Start(int v) { this.cycle1Start = v; }
    public int cycle1End; public final int getCycle1End() { return this.cycle1End; } 
    public final void setCycle1End(int v) { this.cycle1End = v; }

    public int cycle2Start; public final int getCycle2Start() { return this.cycle2Start; } 
    public final void setCycle2Start(int v) { this.cycle2Start = v; }
    public int cycle2End; public final int getCycle2End() { return this.cycle2End; } 
    public final void setCycle2End(int v) { this.cycle2End = v; }

    public int cycle3Start; public final int getCycle3Start() { return this.cycle3Start; } 
    public final void setCycle3Start(int v) { this.cycle3Start = v; }
    public int cycle3End; public final int getCycle3End() { return this.cycle3End; } 
    public final void setCycle3End(int v) { this.cycle3End = v; }

    public int cycle4Start; public final int getCycle4Start() { return this.cycle4Start; } 
    public final void setCycle4Start(int v) { this.cycle4Start = v; }
    public int cycle4End; public final int getCycle4End() { return this.cycle4End; } 
    public final void setCycle4End(int v) { this.cycle4End = v; }

    public int cycle5Start; public final int getCycle5Start() { return this.cycle5Start; } 
    public final void setCycle5Start(int v) { this.cycle5Start = v; }
    public int cycle5End; public final int getCycle5End() { return this.cycle5End; } 
    public final void setCycle5End(int v) { this.cycle5End = v; }
}
