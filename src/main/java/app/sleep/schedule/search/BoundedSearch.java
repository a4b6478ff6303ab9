package app.sleep.schedule.search;

import app.cycle.Cycle;
import app.sleep.schedule.PatternSearcher;
import app.sleep.schedule.SearchState;
import workout.state.SyncState;
import workout.state.Workout;

import java.util.ListIterator;

/**
 * Scores every start slot with the lap count wrapped into a single day and keeps the best pattern.
 */
public final class BoundedSearch extends PatternSearcher implements Runnable {

    /**
     * @param begin where to start the search
     * @param finish where to stop the search
     *
     * @param cycle the cycle to fit
     * @param quickVal the precomputed score table
     * @param fuzzyVal receives the best match and the progress
     */
    public BoundedSearch(final int begin, final int finish, final Cycle cycle, final float[][] quickVal, final SyncState fuzzyVal) {

        super();

        assert quickVal != null;

        setBestIndex(begin);
        setCycleCount(finish);
        setCycle(cycle);
        setTable(quickVal);
        setBestCandidate(fuzzyVal);
    }

    @Override
    public float search(final SearchState fuzzyVal, final ListIterator<Workout> listIter, final Workout atomNext, final int previous, final float cume) {

        assert fuzzyVal != null;
        assert listIter != null;
        assert atomNext != null;

        float score;

        // Wraps only once: -10 becomes 278 and 300 becomes 12. 288 stays 288, and values below
        // -288 still index outside the table, which is not caught here.
        int lapCount = atomNext.getLapCount();

        if (lapCount < 0) {
            lapCount += 288;
        }

        if (lapCount > 288) {
            lapCount -= 288;
        }

        // Rows are cadence and columns are the wrapped lap count. Only this segment is scored, and
        // the iterator is never advanced.
        score = getTable()[atomNext.getCadence()][lapCount];

        if (score == 0) {
            return 0;
        } else {
            // cume is the running score, starting at 1 from run.
            score += cume;
        }

        // A result is recorded only on a paused segment, and only when it beats the shared
        // progress.
        if (score > 0 && atomNext.isPaused()) {
            if (score > fuzzyVal.getBestCandidate().progress) {
                fuzzyVal.getBestCandidate().progress = score;

                // keys and ids must hold getLength() entries.
                for (int i = 0, end = fuzzyVal.getLength(); i < end; i++) {
                    assert fuzzyVal.getAtoms() != null;
                    fuzzyVal.getBestCandidate().keys[i] = fuzzyVal.getAtoms().get(i).getLapCount();
                    fuzzyVal.getBestCandidate().ids[i] = fuzzyVal.getAtoms().get(i).getCadence();
                }
            }
        }

        return score;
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

            final ListIterator<Workout> listIter = fuzzyVal.getAtoms().listIterator();
            assert listIter != null;

            final Workout atomNext = listIter.next();
            assert atomNext != null;
            atomNext.setDuration(i);
            atomNext.setLapCount(atomNext.getDuration());
            atomNext.setElevation(atomNext.getLapCount());
            fuzzyVal.setTotalHeight(i - fuzzyVal.getTotalLength());

            // The return value is unused, and results reach the caller through the shared state.
            this.search(fuzzyVal, listIter, atomNext, 0, 1);

            assert this.getBestCandidate() != null;
            this.getBestCandidate().incrementRevision();
        }

        assert this.getBestCandidate() != null;
        this.getBestCandidate().markReady();
    }
}
