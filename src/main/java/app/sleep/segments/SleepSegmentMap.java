/*
 * Keeps sleep segments keyed by their start field and caches a slot bitmap built from their
 * positions, which computeDiff compares with a Cycle's corrected starts and durations to yield
 * runs of kept, removed and added slots. maskValid guards the bitmap and
 * segmentStarts/segmentLengths, while diffValid guards the six run lists. addSegment, remove,
 * copyFrom, invalidate and a changed window clear one or both flags, and the getters and
 * getDistances rebuild lazily. HashMap's own put and clear leave the flags untouched.
 */
package app.sleep.segments;

import app.cycle.Cycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SleepSegmentMap extends HashMap<Integer, SleepSegment> {

    // Bitmap: 0..287 hold the mask, 288..575 repeat it
    public boolean[] bitmap;
    public boolean maskValid = false;
    public boolean diffValid = false;
    public boolean[] scratch;

    /**
     * Filled by rebuildBitmap with one entry per segment in map iteration order; empty and
     * full-day segments appear as start 0 and length 0.
     */
    public List<Integer> segmentStarts = new ArrayList<>();
    public List<Integer> segmentLengths = new ArrayList<>();

    /**
     * Run lists written by computeDiff: sleep holds slots in both the mask and the target, removed
     * holds slots only in the mask, added holds slots only in the target, and each starts list is
     * the same size as its lengths list.
     */
    public List<Integer> sleepStarts = new ArrayList<>();
    public List<Integer> sleepLengths = new ArrayList<>();

    public List<Integer> removedStarts = new ArrayList<>();
    public List<Integer> removedLengths = new ArrayList<>();

    public List<Integer> addedStarts = new ArrayList<>();
    public List<Integer> addedLengths = new ArrayList<>();



    /**
     * Last Cycle passed to a getter; a different one clears both flags.
     */
    public Cycle window = null;

    public SleepSegmentMap() {
        super();
        bitmap = new boolean[12 * 24 * 2];
        scratch = new boolean[12 * 24 * 2];
        Arrays.fill(bitmap, false);
        Arrays.fill(scratch, false);
        invalidate();
    }

    public void addSegment(SleepSegment segment) {
        invalidate();
        if (containsKey(segment.start)) {
            remove(segment);
        }
        put(segment.start, segment);
        // return value unused
        segmentStarts.iterator().hasNext();
    }

    public final void setWindow(Cycle window) {
        // Relies on Cycle.equals: an equal window keeps the cached diff, so the getters recompute
        // only when the target changes or something else invalidated it.
        if (this.window == null || !window.equals(this.window)) {
            this.window = window;
            maskValid = false;
            diffValid = false;
        }
    }

    public final void rebuildBitmap() {
        int[] segStarts = new int[size()];
        int[] segLengths = new int[size()];
        int ind = 0;
        for (final SleepSegment seg : values()) {
            int start = seg.getPosition();
            int end = seg.getEndPosition();
            int l = Math.abs(start - end);
            // empty and full-day segments keep a zero entry
            if (l != 0 && l != 24 * 12) {
                segStarts[ind] = start;
                if (start < end) {
                    segLengths[ind] = end - start;
                } else {
                    end += 24 * 12;
                    segLengths[ind] = end - start;
                }
            }
            ind++;
        }
        Arrays.fill(bitmap, false);
        segmentStarts.clear();
        segmentLengths.clear();
        for (int i = 0; i < segStarts.length; i++) {
            int start = segStarts[i];
            segmentStarts.add(segStarts[i]);
            segmentLengths.add(segLengths[i]);
            for (int j = 0; j < segLengths[i]; j++) {
                int idx = start + j;
                if (idx >= 24 * 12) idx -= 24 * 12;
                bitmap[idx] = true;
            }
        }
        // mirror first half into second half
        System.arraycopy(bitmap, 0, bitmap, 24 * 12, 24 * 12);
        maskValid = true;
        // Any cached diff came from the old mask, so it is marked stale.
        diffValid = false;
    }

    @Override
    public SleepSegmentMap clone() {
        // The copy gets fresh segments with key, position and endPosition only, so their lengths
        // are 0 and payloads null; its bitmap is rebuilt on first use.
        SleepSegmentMap map = new SleepSegmentMap();
        for (SleepSegment segment : values()) {
            map.addSegment(new SleepSegment(
                    segment.start,
                    segment.getPosition(),
                    segment.getEndPosition()
            ));
        }
        return map;
    }


    public final void computeDiff(Cycle target) {
        if (!maskValid) rebuildBitmap();
        // build target mask
        boolean[] targetBits = new boolean[12 * 24];
        Arrays.fill(targetBits, false);
        // Target slots wrap past 287 once, so a start of 280 with duration 16 marks 280..287 and
        // 0..7.
        int starts[] = target.startCorrUser;
        int duraions[] = target.durationCorrUser;
        for (int i = 0; i < starts.length; i++) {
            int start = starts[i];
            for (int j = 0; j < duraions[i]; j++) {
                int idx = start + j;
                if (idx >= 24 * 12) idx -= 24 * 12;
                targetBits[idx] = true;
            }
        }
        boolean[] removed = new boolean[targetBits.length];
        Arrays.fill(removed, false);
        boolean[] added = new boolean[targetBits.length];
        Arrays.fill(added, false);
        // intersection -> targetBits now
        for (int i = 0; i < targetBits.length; i++) {
            added[i] = !bitmap[i]  && targetBits[i];
            removed[i] = bitmap[i] && !targetBits[i];
            targetBits[i] = bitmap[i] && targetBits[i];
        }
        sleepStarts.clear();
        sleepLengths.clear();
        removedStarts.clear();
        removedLengths.clear();;
        addedStarts.clear();
        addedLengths.clear();;

        int i = 0;
        boolean sleepStarted = false;
        int sleepLength = 0;
        boolean removedStarted = false;
        int removedLength = 0;
        boolean addedStarted = false;
        int addedLength = 0;
        // Three independent run-length scanners share one pass: a run's start is recorded on its
        // first slot, and its length when the first non-matching slot ends it.
        for (i = 0; i < targetBits.length; i++) {
            if (targetBits[i] && !sleepStarted) {
                sleepStarts.add(i);
                sleepStarted = true;
                sleepLength = 1;
            } else
            if (targetBits[i] && sleepStarted) {
                sleepLength++;
            }
            if (!targetBits[i] && sleepStarted) {
                if (sleepStarted) {
                    sleepLengths.add(sleepLength );
                }
                sleepStarted = false;
            }
            if (removed[i] && !removedStarted) {
                removedStarts.add(i);
                removedStarted = true;
                removedLength = 1;
            } else
            if (removed[i] && removedStarted) {
                removedLength++;
            }
            if (!removed[i] && removedStarted) {
                if (removedStarted) {
                    removedLengths.add(removedLength );
                }
                removedStarted = false;
            }

            if (added[i] && !addedStarted) {
                addedStarts.add(i);
                addedStarted = true;
                addedLength = 1;
            } else
            if (added[i] && addedStarted) {
                addedLength++;
            }
            if (!added[i] && addedStarted) {
                if (addedStarted) {
                    addedLengths.add(addedLength );
                }
                addedStarted = false;
            }
        }
        // Runs still open at slot 287 are closed here. Runs never join across midnight: a mask of
        // 276..287 and 0..11 with an empty target gives removedStarts [0, 276] and removedLengths
        // [12, 12].
        if (sleepStarted) {
            sleepLengths.add(sleepLength);
        }
        if (removedStarted) {
            removedLengths.add(removedLength);
        }

        if (addedStarted) {
            addedLengths.add(addedLength);
        }
        diffValid = true;
    }

    /**
     * Each getter returns the live list, which the next computeDiff clears and refills, so callers
     * holding it see later results.
     */
    public List<Integer> getRemovedLengths(Cycle target) {
        setWindow(target);
        if (!diffValid)
            computeDiff(target);
        return removedLengths;
    }

    public List<Integer> getAddedLengths(Cycle target) {
        setWindow(target);
        if (!diffValid)
            computeDiff(target);
        return addedLengths;
    }

    public List<Integer> getSleepLengths(Cycle target) {
        setWindow(target);
        if (!diffValid)
            computeDiff(target);
        return sleepLengths;
    }


    public List<Integer> getRemovedStarts(Cycle target) {
        setWindow(target);
        if (!diffValid)
            computeDiff(target);
        return removedStarts;
    }

    public List<Integer> getAddedStarts(Cycle target) {
        setWindow(target);
        if (!diffValid)
            computeDiff(target);
        return addedStarts;
    }

    public List<Integer> getSleepStarts(Cycle target) {
        setWindow(target);
        if (!diffValid)
            computeDiff(target);
        return sleepStarts;
    }

    public int[] getDistances() {
        // Scanning backward, d[i] is the number of slots from i to the next marked slot at or
        // after it, using the mirrored half to wrap: with only slot 10 marked, d[5] is 5 and d[11]
        // is 287.
        if (!maskValid) rebuildBitmap();
        int[] d = new int[bitmap.length];
        // Starting at 288 means slots past the last mark in the second half, and every slot of an
        // empty mask, get values of 288 or more.
        int dis = 24 * 12;
        for (int i = bitmap.length - 1; i >= 0; i--) {
            if (bitmap[i]) dis = 0;
            d[i] = dis;
            dis++;
        }
        return d;
    }

    @Override
    public SleepSegment remove(Object key) {
        // Clears only the mask flag; the cached diff stays valid until invalidateDiff, invalidate,
        // a window change or a mask rebuild.
        maskValid = false;
        return super.remove(key);
    }

    public void invalidate() {
        maskValid = false;
        diffValid = false;
    }

    public void invalidateDiff() {
        diffValid = false;
    }

    public void copyFrom(SleepSegmentMap other) {
        this.clear();
        invalidate();
        // Adds the other map's segment objects themselves, so both maps share them, keyed by each
        // segment's start field.
        for (SleepSegment segment : other.values()) {
            addSegment(segment);
        }
    }
}
