/*
 * Collects the outcome of one cycle's search threads. run polls the shared candidate set until
 * every SyncState reports ready, then picks the one with the highest progress. It copies that
 * candidate's keys and ids into the cycle's start and duration arrays, or copies the cycle's
 * zero-busy arrays instead when the busy time is not positive. The done flag is set only after the
 * cycle is written and is read from another thread through the synchronized accessors, so the
 * progress monitor counts this updater as finished only once the result is stored; the cycle's
 * listener is notified last.
 */
package app.sleep.schedule;

import androidx.annotation.NonNull;

import app.cycle.Cycle;
import workout.state.SyncState;

import java.util.Iterator;
import java.util.Set;

/**
 * Waits for the search threads of one cycle and gathers their results.
 */
public final class CycleUpdater implements Runnable {
    /**
     * Filled by the search threads and cleared here once the result is read, so the set is empty
     * again by the time run finishes.
     */
    private final Set<SyncState> candidates;
    private final Cycle cycle;
    private SyncState best;
    private boolean done;

    /**
     * @param candidates will contain all the best cycles that have been found.
     * @param cycle      the cycle to be updated.
     */
    public CycleUpdater(@NonNull final Set<SyncState> candidates, @NonNull final Cycle cycle) {
        this.candidates = candidates;
        this.cycle = cycle;
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized void markDone() {
        done = true;
    }

    /**
     * Waits until every candidate is ready, then stores the best one in the cycle.
     */
    @Override
    public void run() {
        final Object lock = new Object();
        synchronized (lock) {  // waiting for search
            int count;
            int candidateReady;
            // Polls every 500 ms and stops when the ready count equals the set size; an
            // interruption abandons the wait and scores whatever the candidates hold at that
            // moment.
            do {
                try {
                    Thread.sleep(500);
                    candidateReady = 0;
                    for (final SyncState can : candidates) {
                        if (can.isReady()) candidateReady++;
                    }
                    count = candidates.size();
                } catch (final InterruptedException ie) {
                    System.out.print(" ie " + ie.getLocalizedMessage());
                    break;
                }
            } while (candidateReady != count); // waiting for search
        }

        // Find highest-scoring candidate
        final Iterator<SyncState> candIter = candidates.iterator();
        // Needs at least one candidate, since the first next() throws NoSuchElementException on an
        // empty set; the strict comparison keeps the earlier candidate on ties.
        for (best = candIter.next(); candIter.hasNext(); ) {
            final SyncState cand = candIter.next();

            assert best != null;
            if (best.progress < cand.progress) best = cand;
        }

        assert best != null;

        int length = best.keys.length;
        final int[] startCumu = new int[length];

        length = best.keys.length;
        final int[] durationSrc = new int[length];

        length = best.keys.length;
        for (int n = 0; n < length; n++) {
            int shiftAdjusted = best.keys[n]; // Intercycle offset
            // Keys above 288 are reduced once, so 300 becomes 12.
            if(shiftAdjusted > 288)
                shiftAdjusted -= 288;
            startCumu[n] = shiftAdjusted;
            durationSrc[n] = best.ids[n];
        }

        // Stores the result in the cycle.
        cycle.setBusyTime(best.progress);
        candidates.clear(); // Prepare for next cycle.
        best = null;

        if (cycle.getBusyTime() > 0) {
            System.arraycopy(startCumu, 0, cycle.getStartCounted(), 0,
                    startCumu.length);
            System.arraycopy(durationSrc, 0, cycle.getDurationCounted(), 0,
                    durationSrc.length);
            System.arraycopy(startCumu, 0, cycle.getStartCorrUser(), 0, startCumu.length);
            System.arraycopy(durationSrc, 0, cycle.getDurationCorrUser(), 0,
                    durationSrc.length);
        } else {
            System.arraycopy(cycle.getStartZeroBusy(), 0, cycle.getStartCounted(), 0,
                    cycle.getStartZeroBusy().length);
            System.arraycopy(cycle.getDurationZeroBusy(), 0, cycle.getDurationCounted(), 0,
                    cycle.getDurationZeroBusy().length);
            System.arraycopy(cycle.getStartZeroBusy(), 0, cycle.getStartCorrUser(), 0,
                    cycle.getStartZeroBusy().length);
            System.arraycopy(cycle.getDurationZeroBusy(), 0, cycle.getDurationCorrUser(), 0,
                    cycle.getDurationZeroBusy().length);
        }

        markDone();
        cycle.notifyListener();
    }
}
