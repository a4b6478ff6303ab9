/*
 * Searches a range of start slots for the best placement of a cycle's segment chain and writes the
 * winner into the shared SyncState. For each slot, run places the first segment there and calls
 * search. search adds table scores down the chain, recursing through locked segments. At the first
 * unlocked segment it computes a penalized candidate only when the raw sum beats the shared best
 * progress. When that segment is paused, search multiplies in the middle segments' penalties and,
 * if the result still beats the best, stores every segment's lap count and cadence.
 */
package app.sleep.schedule.search;

import app.cycle.Cycle;
import app.sleep.schedule.PatternSearcher;
import app.sleep.schedule.SearchState;
import workout.state.SyncState;
import workout.state.Workout;

import java.util.ListIterator;

/**
 * Scores every start slot, only penalizing a final segment whose raw score beats the current best.
 */
public final class PrunedSearch extends PatternSearcher implements Runnable {

    /**
     * @param offset the start time for the best match search
     * @param upperBound the end time for the best match search
     *
     * @param cycle the cycle to fit
     * @param quickVal the precomputed score table
     * @param fuzzyVal receives the best match and the progress
     */
    public PrunedSearch(final int offset, final int upperBound, final Cycle cycle, final float[][] quickVal, final SyncState fuzzyVal) {

        super();

        assert quickVal != null;

        // run reads these back as the loop bounds: bestIndex is the first slot, cycleCount the
        // slot to stop before.
        setBestIndex(offset);
        setCycleCount(upperBound);
        setCycle(cycle);
        setTable(quickVal);
        setBestCandidate(fuzzyVal);
    }

    @Override
    public float search(final SearchState fuzzyVal, final ListIterator<Workout> listIter, final Workout atomLast, final int previous, final float cume) {

        assert fuzzyVal != null;
        assert listIter != null;
        assert atomLast != null;

        float score;

        // Row is cadence, column lap count; nothing wraps the column here, so it must already lie
        // in the table.
        score = getTable()[atomLast.getCadence()][atomLast.getLapCount()];

        if (score == 0) {
            return 0;
        } else {
            score += cume;
        }

        // Assumes another segment follows, or ListIterator.next throws NoSuchElementException.
        final Workout atomNext = listIter.next();

        atomLast.setElevation(atomLast.getLapCount() - previous);
        // Example: previous 0, cadence 12, offset 6 gives 18.
        final int correct = previous + (atomLast.getCadence() + getOffset());
        atomNext.setDuration(atomLast.getElevation() + correct);
        atomNext.setDistance(fuzzyVal.getTotalHeight() + 288 + correct);

        atomNext.setHeading(atomNext.getDistance() - atomNext.getDuration());
        atomNext.setStrokes(atomNext.getDuration() + Math.round(atomNext.getHeading() * atomNext.getSpeed()));
        atomNext.setMaxHeart(atomNext.getDuration() + Math.round(atomNext.getHeading() * atomNext.getIncline()));

        // Midpoint of the strokes-to-max-heart range, used as the next segment's start slot and
        // table column.
        final int blur = (atomNext.getMaxHeart() + atomNext.getStrokes()) / 2;

        if (atomNext.isLocked()) {
            atomNext.setLapCount(blur);
            // The recursive return is dropped; deeper results reach the caller through fuzzyVal's
            // best score and end.
            search(fuzzyVal, listIter, atomNext, correct, score);
        } else {
            final float realTime = getTable()[atomNext.getCadence()][blur];
            if (realTime > 0) {
                float candidate = realTime + score;

                // The penalty is computed only for raw sums that already beat the shared best.
                if (candidate > fuzzyVal.getBestCandidate().progress) {
                    candidate *= penaltyFactor(blur, atomNext.getHeading(), atomNext.getStrokes(), atomNext.getMaxHeart());

                    if (fuzzyVal.getBestScore() < candidate) {
                        fuzzyVal.setBestScore(candidate);
                        fuzzyVal.setEnd(blur);
                    }
                }
            }
        }

        // Checked after the branch above, so a paused segment commits whatever best score the
        // branch left.
        if (atomNext.isPaused()) {

            if (fuzzyVal.getBestScore() > fuzzyVal.getBestCandidate().progress) {
                // penalties of all segments between the first and the last one
                float factor = 1;

                // Starts at 1 and stops before the last index, leaving out the first and final
                // segments.
                for (int i = 1, allButLast = fuzzyVal.getAtoms().size() - 1; i < allButLast; i++) {

                    assert fuzzyVal.getAtoms() != null;
                    assert fuzzyVal.getAtoms().get(i) != null;

                    final Workout item = fuzzyVal.getAtoms().get(i);

                    factor *= penaltyFactor(item.getLapCount(), item.getHeading(), item.getStrokes(), item.getMaxHeart());
                }

                fuzzyVal.setBestScore(fuzzyVal.getBestScore() * factor);

                if (fuzzyVal.getBestCandidate().progress < fuzzyVal.getBestScore()) {
                    fuzzyVal.getBestCandidate().progress = fuzzyVal.getBestScore();

                    for (int k = 0, length = fuzzyVal.getLength(); k < length; k++) {
                        fuzzyVal.getBestCandidate().keys[k] = fuzzyVal.getAtoms().get(k).getLapCount();
                        fuzzyVal.getBestCandidate().ids[k] = fuzzyVal.getAtoms().get(k).getCadence();
                    }
                    // The last key takes the stored end slot instead of that segment's own lap
                    // count.
                    fuzzyVal.getBestCandidate().keys[fuzzyVal.getLength() - 1] = fuzzyVal.getEnd();
                }
            }
        }

        // step back so the caller's iterator position is unchanged
        listIter.previous();

        // Returns this segment's running sum; the next segment's value never joins it.
        return score;
    }

    /**
     * Squared falloff for an onset outside the range from {@code longest} to {@code shortest},
     * relative to {@code distance}; 1 inside that range.
     */
    private float penaltyFactor(final int onset, final int distance, final int longest, final int shortest) {

        float factor;

        if (longest > onset) {
            factor = 1 - (longest - onset) / (float) distance;
            factor *= factor;
        } else if (shortest < onset) {
            factor = 1 - (onset - shortest) / (float) distance;
            factor *= factor;
        } else {
            factor = 1;
        }

        return factor;
    }

    /**
     * Runs the search, reporting each finished start slot and then completion.
     */
    @Override
    public void run() {

        assert this.getCycle() != null;

        final SearchState fuzzyVal;

        fuzzyVal = new SearchState(this.getCycle(), this.getBestCandidate(), this.getOffset(), this.getTable());

        // Each slot reuses the same SearchState, and only the first segment is reset.
        for (int i = getBestIndex(), upperBound = this.getCycleCount(); i < upperBound; i++) {
            final ListIterator<Workout> listIter = fuzzyVal.getAtoms().listIterator();
            assert listIter != null;
            final Workout atomNext = listIter.next();
            assert atomNext != null;
            atomNext.setDuration(i);
            atomNext.setLapCount(atomNext.getDuration());
            atomNext.setElevation(atomNext.getLapCount());
            fuzzyVal.setTotalHeight(i - fuzzyVal.getTotalLength());
            // Starts at position 0 with a carry of 1.
            this.search(fuzzyVal, listIter, atomNext, 0, 1);

            assert this.getBestCandidate() != null;
            // Signals one finished slot through the shared state.
            this.getBestCandidate().incrementRevision();
        }
        assert this.getBestCandidate() != null;
        // Runs only after every slot in the range has been searched.
        this.getBestCandidate().markReady();
    }
}
