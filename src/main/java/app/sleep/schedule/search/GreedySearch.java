package app.sleep.schedule.search;

import app.cycle.Cycle;
import app.sleep.schedule.PatternSearcher;
import app.sleep.schedule.SearchState;
import workout.state.SyncState;
import workout.state.Workout;

import java.util.ListIterator;

/**
 * Scores every start slot once with the inherited search.
 */
public final class GreedySearch extends PatternSearcher implements Runnable {

    /**
     * @param offset the first start slot
     * @param upperBound the start slot to stop before
     *
     * @param cycle the cycle to fit
     * @param table the precomputed score table
     * @param shared receives the best match and the progress
     */
    public GreedySearch(final int offset, final int upperBound, final Cycle cycle, final float[][] table, final SyncState shared) {

        super();

        assert table != null;

        // bestIndex holds the first start slot and cycleCount the slot to stop before.
        super.setBestIndex(offset);
        super.setCycleCount(upperBound);
        super.setCycle(cycle);
        super.setTable(table);
        super.setBestCandidate(shared);
    }

    /**
     * Runs the search, reporting each finished start slot and then completion.
     */
    @Override
    public void run() {

        assert this.getCycle() != null;

        final SearchState fuzzyVal;

        fuzzyVal = new SearchState(this.getCycle(), this.getBestCandidate(), this.getOffset(), this.getTable());

        for (int i = getBestIndex(), upperBound = this.getCycleCount(); i < upperBound; i++) {
            // A fresh iterator restarts at the first segment for each slot. The atoms are not
            // reset between slots.
            final ListIterator<Workout> listIter = fuzzyVal.getAtoms().listIterator();
            assert listIter != null;
            final Workout atomNext = listIter.next();
            assert atomNext != null;
            atomNext.setDuration(i);
            atomNext.setLapCount(atomNext.getDuration());
            atomNext.setElevation(atomNext.getLapCount());
            // The total height is the start slot minus the pattern's total length.
            fuzzyVal.setTotalHeight(i - fuzzyVal.getTotalLength());
            this.search(fuzzyVal, listIter, atomNext, 0, 1);

            assert this.getBestCandidate() != null;
            // One revision per start slot, then markReady once, even for an empty range.
            this.getBestCandidate().incrementRevision();
        }

        assert this.getBestCandidate() != null;
        this.getBestCandidate().markReady();
    }
}
