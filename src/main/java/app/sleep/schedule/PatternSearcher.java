package app.sleep.schedule;

import androidx.annotation.NonNull;

import app.cycle.Cycle;
import workout.state.SyncState;
import workout.state.Workout;

import java.util.ListIterator;

/**
 * Greedy best first searcher. #algo
 * Searches repetitive polyphasic pattern with no fixed time.
 */
public class PatternSearcher {

    private final int offset;
    protected Cycle cycle;
    private SyncState bestCandidate;
    private float[][] table;
    private int cycleCount;
    private int bestIndex;

    public PatternSearcher() {
        // Syncing period that is added between consecutive atoms in search().
        offset = 6;
        // Empty until setTable is called, so calling search() before that throws
        // ArrayIndexOutOfBoundsException.
        table = new float[][]{};
    }

    /**
     * Places the atom following atomPrev and probes its positions,
     * walking down and up from the middle of its window.
     * <p>
     * Locked atoms recurse into the next atom; the last atom is scored
     * against the table, and a better complete pattern replaces the best candidate.
     *
     * @param fuzzyVal state of the current search
     * @param atomIter iterator over the atoms, positioned after atomPrev
     * @param atomPrev atom already placed
     * @param cumu     start offset of atomPrev
     * @param score    sum of the scores of the previous atoms
     * @return <code>float score</code> including atomPrev, 0 if atomPrev has no table value
     */
    public float search(
            @NonNull final SearchState fuzzyVal, @NonNull final ListIterator<Workout> atomIter,
            @NonNull final Workout atomPrev,
            final int cumu, final float score) {

        // Tests for feasibility
        float pyramid;
        pyramid = table[atomPrev.getCadence()][atomPrev.getLapCount()];
        float highest = 0; // Highest table value met so far.
        // A zero in the table marks an infeasible placement of atomPrev, so nothing deeper is
        // tried.
        if (pyramid == 0)
            return 0;  // Terminates search if previous cycle does not lead to any higher.
        pyramid = pyramid + score;

        final Workout atomVal = atomIter.next();
        int shiftAdjusted = atomPrev.getLapCount();
        shiftAdjusted -= cumu;  // Local to intercycle
        atomPrev.setElevation(shiftAdjusted);
        int shiftStart = cumu + offset + atomPrev.getCadence(); // Adds syncing period = offset
        // The window runs from getDuration() to getDistance(), and getHeading() is its width. For
        // example, shiftStart 10, elevation 0 and totalHeight 0 give a window from 10 to 298, with
        // width 288.
        atomVal.setDuration(shiftStart + atomPrev.getElevation());
        atomVal.setDistance(shiftStart + fuzzyVal.getTotalHeight() + 288);
        atomVal.setHeading(atomVal.getDistance() - atomVal.getDuration());
        // Core range inside the window, set at the getSpeed() and getIncline() fractions of the
        // width. With the values above, 0.25 and 0.75 give 82 to 226, and the probing starts at
        // 154.
        atomVal.setStrokes(atomVal.getDuration() +
                Math.round(atomVal.getHeading() * atomVal.getSpeed()));
        atomVal.setMaxHeart(atomVal.getDuration() +
                Math.round(atomVal.getHeading() * atomVal.getIncline()));
        shiftAdjusted = (atomVal.getMaxHeart() + atomVal.getStrokes()) / 2;
        int bot = shiftAdjusted;
        int top = bot;
        float badSteps = 1;
        boolean blocked = true;
        boolean complete = true;

        // Prune: the last atom can add at most maxQuick, so if even that cannot beat the best
        // candidate, this branch is abandoned.
        if (atomVal.isPaused() && fuzzyVal.getBestCandidate().progress >= (pyramid + fuzzyVal.getMaxQuick())) {
            // Goes one level up if subpar.
            atomIter.previous();
            return pyramid;
        }

        // Extends search in both directions from the middle of the window.
        do {
            if (bot >= atomVal.getDuration()) {
                do {
                    if (atomVal.isLocked()) {
                        atomVal.setLapCount(bot);
                        if (search(fuzzyVal, atomIter, atomVal, shiftStart, pyramid) > 0)
                            blocked = false;
                    } else {
                        final float level = table[atomVal.getCadence()][bot];
                        // Only positions scoring at least as high as the best seen so far in this
                        // call are weighted.
                        if (level > 0 && level >= highest) {
                            final float total = level + pyramid;
                            if (total > fuzzyVal.getBestCandidate().progress) {
                                final float weighted = total *
                                        (atomVal.isActive() ?
                                                linearFactor(bot, atomVal.getHeading(),
                                                        atomVal.getStrokes(), atomVal.getMaxHeart())
                                                :
                                                squaredFactor(bot, atomVal.getHeading(),
                                                        atomVal.getStrokes(), atomVal.getMaxHeart())
                                        );
                                if (fuzzyVal.getBestScore() < weighted) {
                                    fuzzyVal.setBestScore(weighted);
                                    fuzzyVal.setEnd(bot);
                                }
                            }
                            highest = level;
                            blocked = false;
                        }
                    }
                    // The first pass walks from the middle down to getStrokes() and up to
                    // getMaxHeart().
                    bot -= badSteps;   //  Walks backwards regardless
                } while (bot >= atomVal.getStrokes());
            }

            if (top <= atomVal.getDistance()) {
                do {
                    if (atomVal.isLocked()) {
                        atomVal.setLapCount(top);
                        if (search(fuzzyVal, atomIter, atomVal, shiftStart, pyramid) > 0)
                            complete = false;
                    } else {
                        final float level = table[atomVal.getCadence()][top];
                        if (level > 0 && level >= highest) {
                            final float total = level + pyramid;
                            if (total > fuzzyVal.getBestCandidate().progress) {
                                final float weighted = total *
                                        (atomVal.isActive() ?
                                                linearFactor(top, atomVal.getHeading(),
                                                        atomVal.getStrokes(), atomVal.getMaxHeart())
                                                :
                                                squaredFactor(top, atomVal.getHeading(),
                                                        atomVal.getStrokes(), atomVal.getMaxHeart())
                                        );
                                if (fuzzyVal.getBestScore() < weighted) {
                                    fuzzyVal.setBestScore(weighted);
                                    fuzzyVal.setEnd(top);
                                }
                            }
                            highest = level;
                            complete = false;
                        }
                    }
                    ++top;           //  Walks forward.
                } while (top <= atomVal.getMaxHeart());
            }
        } while (((blocked || complete)) && (bot > atomVal.getDuration()
                || top < atomVal.getDistance()));

        if (atomVal.isPaused() && fuzzyVal.getBestScore() > fuzzyVal.getBestCandidate().progress) {
            float guard = 1;
            // Multiplies the best weighted score by the penalty of every inner atom. The first and
            // last atoms are not included.
            for (int n = 1, length = fuzzyVal.getAtoms().size() - 1;
                 n < length; n++) { // Omits sentinels.
                final Workout atomRoot = fuzzyVal.getAtoms().get(n);
                guard *= atomRoot.isActive() ?
                        linearFactor(atomRoot.getLapCount(), atomRoot.getHeading(),
                                atomRoot.getStrokes(), atomRoot.getMaxHeart())
                        : squaredFactor(atomRoot.getLapCount(), atomRoot.getHeading(),
                        atomRoot.getStrokes(), atomRoot.getMaxHeart());
            }
            guard *= fuzzyVal.getBestScore();
            fuzzyVal.setBestScore(guard);

            if (fuzzyVal.getBestCandidate().progress < fuzzyVal.getBestScore()) {
                fuzzyVal.getBestCandidate().progress = fuzzyVal.getBestScore();
                for (int atomIndex = 0; atomIndex < fuzzyVal.getLength(); atomIndex++) {
                    fuzzyVal.getBestCandidate().keys[atomIndex] = fuzzyVal.getAtoms().get(atomIndex).getLapCount();
                    fuzzyVal.getBestCandidate().ids[atomIndex] = fuzzyVal.getAtoms().get(atomIndex).getCadence();
                }
                // The last atom's getLapCount() was never set during probing, so its position is
                // taken from getEnd().
                fuzzyVal.getBestCandidate().keys[fuzzyVal.getLength() - 1] = fuzzyVal.getEnd();
            }
        }
        atomIter.previous();
        return pyramid;
    }

    /**
     * Linear penalty for a position outside [frame, level].
     * Reaches zero when count is edge away from the range.
     *
     * @param count Current position
     * @param edge  Allowed spread from the range
     * @param frame Lower bound of the range
     * @param level Upper bound of the range
     * @return Penalty for current position of count.
     */
    public float linearFactor(
            int count, int edge, int frame, int level) {
        // Returns 1 inside [frame, level], and the value falls linearly outside it. For example,
        // frame 100, level 150 and edge 50 give 0.6 at count 80 and 0 at count 200. The value goes
        // negative further out.
        if (frame > count) {

            count = frame - count;
            return 1 - count / (float) edge;
        } else if (level < count) {

            count = count - level;
            return 1 - count / (float) edge;
        } else
            return 1;
    }

    /**
     * Squared form of {@link #linearFactor}.
     *
     * @param count Current position in table
     * @param edge  Allowed spread from the range
     * @param frame Lower bound of the range
     * @param level Upper bound of the range
     */
    public float squaredFactor(
            int count, int edge, int frame, int level) {
        if (frame > count) {

            count = frame - count;
            // Same distances as linearFactor, but squared. At count 80 in the example above, 0.6
            // becomes 0.36.
            return (1 - count / (float) edge) *
                    (1 - count / (float) edge);
        } else if (level < count) {

            count = count - level;
            return (1 - count / (float) edge) *
                    (1 - count / (float) edge);
        } else
            return 1;
    }

    public SyncState getBestCandidate() {
        return bestCandidate;
    }

    public void setBestCandidate(final SyncState candidate) {
        this.bestCandidate = candidate;
    }

    public int getCycleCount() {
        return cycleCount;
    }

    public void setCycleCount(final int value) {
        this.cycleCount = value;
    }

    public int getOffset() {
        return offset;
    }

    public Cycle getCycle() {
        return cycle;
    }

    public void setCycle(final Cycle cycle) {
        this.cycle = cycle;
    }

    public float[][] getTable() {
        return table;
    }

    public void setTable(@NonNull final float[][] table) {
        this.table = table;
    }

    public int getBestIndex() {
        return bestIndex;
    }

    public void setBestIndex(final int value) {
        this.bestIndex = value;
    }
}
