package app.sleep.schedule.search;

import app.cycle.Cycle;
import app.sleep.schedule.PatternSearcher;
import app.sleep.schedule.SearchState;
import workout.state.SyncState;
import workout.state.Workout;

import java.util.ListIterator;

/**
 * Scores every start slot, shifting the pattern's edges at each slot for as long as the search state allows.
 */
public final class ExhaustiveSearch extends PatternSearcher implements Runnable {

    /**
     * @param offset the first start slot
     * @param upperBound the start slot to stop before
     *
     * @param cycle the cycle to fit
     * @param quickVal the precomputed score table
     * @param shared receives the best match and the progress
     */
    public ExhaustiveSearch(final int offset, final int upperBound, final Cycle cycle, final float[][] quickVal, final SyncState shared) {

        super();

        assert quickVal != null;

        // bestIndex holds the first start slot and cycleCount the slot to stop before.
        setBestIndex(offset);
        setCycleCount(upperBound);
        setCycle(cycle);
        setTable(quickVal);
        setBestCandidate(shared);
    }

    /**
     * Runs the search, reporting each finished start slot and then completion.
     */
    @Override
    public void run() {

        assert this.getCycle() != null;

        final SearchState fuzzyVal = new SearchState(this.getCycle(), this.getBestCandidate(), this.getOffset(), this.getTable());

        for (int i = getBestIndex(), upperBound = this.getCycleCount(); i < upperBound; i++) {
            // Each start slot is rescored after every edge shift until the state reports no late
            // start.
            while (fuzzyVal.isLateStart()) {
                final ListIterator<Workout> listIter = fuzzyVal.getAtoms().listIterator();
                assert listIter != null;

                final Workout atomNext = listIter.next();
                assert atomNext != null;

                // The start slot seeds the first segment's duration, lap count and elevation.
                atomNext.setDuration(i);
                atomNext.setLapCount(atomNext.getDuration());
                atomNext.setElevation(atomNext.getLapCount());
                fuzzyVal.setTotalHeight(i - fuzzyVal.getTotalLength());
                this.search(fuzzyVal, listIter, atomNext, 0, 1);
                fuzzyVal.shiftEdges();
            }
            // Resets the atoms after this slot's shifts, before the next start slot.
            fuzzyVal.resetAtoms();

            assert this.getBestCandidate() != null;

            this.getBestCandidate().incrementRevision();
        }

        assert this.getBestCandidate() != null;

        // Reached even when the range is empty.
        this.getBestCandidate().markReady();
    }
}
