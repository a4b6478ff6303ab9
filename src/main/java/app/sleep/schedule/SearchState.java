/*
 * Builds the search state for one cycle: one Workout per entry of the cycle's counts, carrying
 * that entry's count, nap interval bounds and corrected start and duration. Only the last atom is
 * marked paused, and every other atom is locked. The constructor also stores the sum of the
 * durations on the cycle, computes the total length, takes the highest score-table value in the
 * last atom's row when the cycle is active, and resets the given result holder. PatternSearcher
 * then reads the atoms and updates end and bestScore while it searches.
 */
package app.sleep.schedule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cycle.Cycle;
import workout.state.SyncState;
import workout.state.Workout;

import java.util.ArrayList;

/**
 * Contains all the parameters of intercycle.
 */
public final class SearchState {
    private final Cycle cycle;
    private final int stride;
    /**
     * Position chosen for the last atom; it is copied into the final key when a better pattern is
     * recorded.
     */
    private int end;
    private int length;
    private int totalHeight;
    private ArrayList<Workout> atoms = new ArrayList<>();
    private SyncState bestCandidate = new SyncState();
    private int totalLength; // Cycle count plus one stride per atom
    /**
     * Highest score of the last atom, and best weighted score found.
     */
    private float maxQuick, bestScore;

    /**
     * @param bestCandidate SyncState that receives the result
     * @param quickVal      score table
     */
    public SearchState(@NonNull final Cycle cycle, @Nullable final SyncState bestCandidate,
                       final int stride,
                       @NonNull final float[][] quickVal) {
        this.cycle = cycle;
        this.stride = stride;
        int duration;
        int durationSum = 0;
        this.length = cycle.getCounts().length;
        int atomCount = cycle.getCounts().length;
        boolean lastAtom;
        totalHeight = 0;
        this.atoms = new ArrayList<>(atomCount);

        for (int ind = 0; ind < length; ++ind) { // Lays out atoms.
            Workout atomii = new Workout();
            atomii.setCadence(cycle.getCounts()[ind]);
            atomii.setSpeed(cycle.getIntervalNapMin()[ind]);
            atomii.setIncline(cycle.getIntervalNapMax()[ind]);

            lastAtom = cycle.getCounts().length == ind + 1;
            atomii.setPaused(lastAtom);
            atomii.setLocked(!atomii.isPaused());
            // A count below 18 marks an atom active, which makes the searcher use the linear
            // penalty instead of the squared one; isLateStart applies the same bound to the second
            // atom.
            atomii.setActive(cycle.getCounts()[ind] < 18);
            atomii.setOffset(cycle.getStartCorrUser()[ind]);  // Bedtime
            atomii.setTotal(cycle.getDurationCorrUser()[ind]);    // Span
            duration = cycle.getDurationCorrUser()[ind];  // Duration
            durationSum += duration;   // Sums the durations.
            totalLength += stride;    // Minimal Duration of each step
            this.atoms.add(atomii);
        }
        cycle.setRounds(durationSum);

        // Example: three atoms with stride 6 and a cycle count of 10 give 3*6 + 10 = 28.
        totalLength += cycle.getCount();

        if (cycle.isActive()) {
            final int loadWork = cycle.getCounts()[length - 1];
            // This loop's own length shadows the field and means the row length; maxQuick stays 0
            // if the cycle is inactive or no value in the row is positive.
            for (int n = 0, length = quickVal[loadWork].length; n < length; n++)
                if (maxQuick < quickVal[loadWork][n])
                    maxQuick = quickVal[loadWork][n];  // Highest work score
        }

        // Without a holder the field keeps its own fresh SyncState; a given holder is zeroed and
        // gets key and id arrays sized to the atom count.
        if (bestCandidate != null) {
            this.bestCandidate = bestCandidate;
            bestCandidate.progress = 0;
            bestCandidate.ids = new int[length];
            bestCandidate.keys = new int[length];
        }
    }

    /**
     * Moves one unit of count from the second atom to the first; it needs at least two atoms, and
     * resetAtoms restores both counts from the cycle.
     */
    public void shiftEdges() {
        atoms.get(0).setCadence(atoms.get(0).getCadence() + 1);
        atoms.get(1).setCadence(atoms.get(1).getCadence() - 1);
    }

    public ArrayList<Workout> getAtoms() {
        return atoms;
    }

    public SyncState getBestCandidate() {
        return bestCandidate;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public int getEnd() {
        return end;
    }

    public int getLength() {
        return length;
    }

    public float getMaxQuick() {
        return maxQuick;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public float getBestScore() {
        return bestScore;
    }

    public void resetAtoms() {
        atoms.get(0).setCadence(cycle.getCounts()[0]);
        atoms.get(1).setCadence(cycle.getCounts()[1]);
    }

    public boolean isLateStart() {
        return atoms.get(1).getCadence() >= 18;
    }

    public void setEnd(int value) {
        end = value;
    }

    public void setTotalHeight(final int value) {
        totalHeight = value;
    }

    public void setBestScore(final float value) {
        bestScore = value;
    }
}
