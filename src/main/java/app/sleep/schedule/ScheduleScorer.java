/*
 * Scores how well a cycle's segments fit a busy-time map and reports the result as a whole
 * percentage. The constructor stores the cycle and map, then starts a ScoreTableBuilder on a new
 * thread; scoreTable shares the builder's array, which is filled in place. Until the listener's
 * onFinished fires, the table holds zeros and every score comes out 0. percentFit wraps start
 * slots and seeds the first Workout, then searchScore walks the segment chain. Each step looks up
 * a table value by segment length and start slot, scales it by decayFactor and a penalty factor,
 * and carries the sum to the next step.
 */
package app.sleep.schedule;

import app.cycle.Cycle;
import workout.state.Workout;
import app.sleep.segments.SleepSegmentMap;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Objects;

//------------------------------------------------------------------------------------
public final class ScheduleScorer {

    // member properties


    public final SleepSegmentMap busyTime;
    /**
     * Indexed as [segment length][start slot]; it is the builder's own array, not a copy.
     */
    public float[][] scoreTable;
    public Cycle cycle;
    /**
     * Gap in slots that searchScore adds after each segment before placing the next one.
     */
    public int offset;


    //------------------------------------------------------------------------------------
    public ScheduleScorer(Cycle cycle, SleepSegmentMap busyTime, CompletionListener listener) {

        super();

        this.offset = 6;
        // Placeholder until startWorker assigns the builder's array a few lines later.
        this.scoreTable = new float[0][];
        this.cycle = cycle;
        this.busyTime = busyTime;

        // Runs last because startWorker copies into this.cycle, so the field must already be set.
        startWorker(cycle, busyTime, listener);
    }

    //------------------------------------------------------------------------------------
    public final float decayFactor(int requested, int estimated, boolean wide) {

        double score;

        // Checked before the wide branch, so a wide pattern whose request equals its estimate gets
        // 1 even when the estimate is under 4.
        if (requested == estimated) return 1;

        // wide patterns decay with the estimate alone, the others with its distance from the request
        if (wide) {
            if (estimated < 4) {
                // Steep squared falloff below 4: estimated 2 gives 0.5^4 = 0.0625.
                score = Math.pow(.5f, (4 - estimated) * (4 - estimated));
            } else if (estimated <= 6) {
                // Estimated 5 gives 0.98.
                score = Math.pow(.98, estimated - 4);
            } else {
                // Estimated 8 gives 0.88^2 = 0.7744.
                score = Math.pow(.88, estimated - 6);
            }
        } else if (requested >= estimated) {
            // Shortfall is punished five times over: requested 10, estimated 8 gives 8 / (10 +
            // 2*5) = 0.4.
            return (float) estimated / (requested + (requested - estimated) * 5);
        } else {
            // Overshoot decays gently: requested 8, estimated 10 gives 0.97^2 = 0.9409.
            score = Math.pow(.97, estimated - requested);
        }

        return (float) score;
    }

    //------------------------------------------------------------------------------------
    public final String percentText() {

        return Integer.toString(percentFit()) + " %";
    }

    //------------------------------------------------------------------------------------
    public final int percentFit() {

        // Start times are wrapped in the cycle itself before the SearchState is built from it.
        wrapTimeSlots();

        SearchState fuzzyVal = new SearchState(this.cycle, null, this.offset, this.scoreTable);

        ArrayList<Workout> atoms = fuzzyVal.getAtoms();
        assert atoms != null;
        ListIterator<Workout> listIter = atoms.listIterator();
        assert listIter != null;

        // The cycle must yield at least one atom; ListIterator.next throws NoSuchElementException
        // on an empty list.
        Workout atomNext = listIter.next();
        assert atomNext != null;

        // The first segment starts at its own offset, so duration, lap count and elevation all
        // take that value.
        atomNext.setDuration(atomNext.getOffset());
        atomNext.setLapCount(atomNext.getDuration());
        atomNext.setElevation(atomNext.getLapCount());
        // Stored as a base; searchScore adds it to 288 and the running position to get each next
        // segment's distance.
        fuzzyVal.setTotalHeight(atomNext.getOffset() - fuzzyVal.getTotalLength());
        // Starts at position 0, carry 1 and day wrap 0.
        float score = searchScore(fuzzyVal, listIter, atomNext, 0, 1, 0, this.cycle);
        // Example: score 123.456 over total 200 gives 0.61728 * 10000 = 6172.8, rounded to 6173,
        // then 61.73, returned as 61.
        final float totalScore = this.cycle.getTotalTime();

        // percentage with two decimals, truncated to an int
        return (int) (Math.round(score / totalScore * 10000) / 100f);
    }

    //------------------------------------------------------------------------------------
    public final float searchScore(SearchState fuzzyVal,
                              ListIterator<Workout> list, Workout atomLast, int next, float cume, int limit, Cycle cycle) {
        float score = 0;

        try {
            // An index outside the table leaves score at 0, which ends the whole chain below.
            score = scoreTable[atomLast.getTotal()][atomLast.getLapCount()];
        } catch (final ArrayIndexOutOfBoundsException ex) {
            ex.getMessage();
        }

        if (score == 0) return 0;

        assert cycle != null;
        assert scoreTable != null;

        // the listed dual core splits are not penalized
        float factor;
        // The exemption needs the name and the user durations: 36 + 24 = 60 passes for Dual Core1,
        // but 45 + 15 = 60 fails the range checks.
        if (!atomLast.isActive()
                && Objects.equals(cycle.getUniqueName(), "Dual Core1")
                && cycle.getDurationCorrUser()[0] + cycle.getDurationCorrUser()[1] == 60
                && cycle.getDurationCorrUser()[0] <= 42 && cycle.getDurationCorrUser()[0] >= 30
                && cycle.getDurationCorrUser()[1] <= 30 && cycle.getDurationCorrUser()[1] >= 18) {

            factor = 1;
        } else if (!atomLast.isActive()
                && Objects.equals(cycle.getUniqueName(), "Dual Core2")
                && cycle.getDurationCorrUser()[0] + cycle.getDurationCorrUser()[1] == 48
                && cycle.getDurationCorrUser()[0] <= 30 && cycle.getDurationCorrUser()[0] >= 24
                && cycle.getDurationCorrUser()[1] <= 24 && cycle.getDurationCorrUser()[1] >= 18) {

            factor = 1;
        } else {
            final int requested;
            final int estimated;
            // Inactive dual core segments compare the summed counts with the summed user
            // durations; every other segment compares cadence with total.
            if (!atomLast.isActive()
                    && (Objects.equals(cycle.getUniqueName(), "Dual Core1")
                    || Objects.equals(cycle.getUniqueName(), "Dual Core2"))) {
                requested = cycle.getCounts()[0] + cycle.getCounts()[1];
                estimated = cycle.getDurationCorrUser()[0] + cycle.getDurationCorrUser()[1];
            } else {
                requested = atomLast.getCadence();
                estimated = atomLast.getTotal();
            }

            factor = decayFactor(requested, estimated, atomLast.isActive());
        }

        // The carried score is added before the factor, so earlier segments decay again at every
        // step.
        score = (score + cume) * factor;

        if (!list.hasNext()) {
            return score;
        }

        final Workout atomNext = list.next();

        // Elevation records the start slot relative to the running position.
        atomLast.setElevation(atomLast.getLapCount() - next);

        // Example: position 0, total 4, offset 6 moves the position to 10.
        next += atomLast.getTotal() + this.offset;

        // calculate stats

        atomNext.setDuration(atomLast.getElevation() + next);

        // A next segment whose offset precedes the previous one falls on the following day, so 288
        // is added to the accumulating wrap.
        if (atomLast.getOffset() > atomNext.getOffset()) limit += 288;
        atomNext.setLapCount(atomNext.getOffset() + limit);
        atomNext.setDistance(fuzzyVal.getTotalHeight() + 288 + next);
        atomNext.setHeading(atomNext.getDistance() - atomNext.getDuration());

        // Strokes and max heart are duration plus the heading scaled by speed and by incline,
        // rounded; they feed the penalty range below.
        atomNext.setStrokes(atomNext.getDuration() + Math.round(atomNext.getHeading() * atomNext.getSpeed()));
        atomNext.setMaxHeart(atomNext.getDuration() + Math.round(atomNext.getHeading() * atomNext.getIncline()));

        final int timeCorr = (atomNext.getMaxHeart() + atomNext.getStrokes()) / 2;

        // Locked segments recurse with this score as the carry; an unlocked one adds its table
        // value and ends the chain here.
        if (atomNext.isLocked()) {
            score = searchScore(fuzzyVal, list, atomNext, next, score, limit, cycle);
        } else {

            try {
                final float next2 = scoreTable[atomNext.getTotal()][atomNext.getLapCount()];
                if (next2 > 0) {
                    score += next2;
                } else {
                    // A non-positive table value rejects the whole placement.
                    return 0;
                }
            } catch (final ArrayIndexOutOfBoundsException ex) {
                ex.getMessage();
                return 0;
            }

        }

        if (score > 0) {
            if (atomNext.isActive()) {
                // Active segments get the linear falloff, others the squared one, both over onset
                // lapCount and width heading.
                factor = linearPenalty(atomNext.getLapCount(), atomNext.getHeading(), atomNext.getStrokes(), atomNext.getMaxHeart());
            } else {
                factor = squaredPenalty(atomNext.getLapCount(), atomNext.getHeading(), atomNext.getStrokes(), atomNext.getMaxHeart());
            }

            score *= factor;
        } else {
            score = 0;
        }

        return score;
    }

    //------------------------------------------------------------------------------------
    public final float linearPenalty(int onset, int distance, int longest, int shortest) {

        float factor;

        if (longest > onset) {
            // The longest check wins when both bounds are outside the onset. Example: onset 100,
            // distance 50, longest 110 gives 1 - 10/50 = 0.8.
            factor = 1 - (longest - onset) / (float) distance;
        } else if (shortest < onset) {
            factor = 1 - (onset - shortest) / (float) distance;
        } else {
            factor = 1;
        }

        return factor;
    }

    //------------------------------------------------------------------------------------
    public final float squaredPenalty(int onset, int distance, int longest, int shortest) {

        float factor;

        if (longest > onset) {
            factor = 1 - (longest - onset) / (float) distance;
            // Same example squared: 0.8 becomes 0.64.
            factor *= factor;
        } else if (shortest < onset) {
            factor = 1 - (onset - shortest) / (float) distance;
            factor *= factor;
        } else {
            factor = 1;
        }

        return factor;
    }

    //------------------------------------------------------------------------------------
    public final void startWorker(Cycle cycleNew, SleepSegmentMap busyTimeNew, CompletionListener listener) {

        // Copies cycleNew into this.cycle, which the constructor has already assigned.
        this.cycle.copyFrom(cycleNew);
        ScoreTableBuilder thread;
        assert cycleNew != null;
        assert busyTimeNew != null;

        String ugly = cycleNew.getBaseName();

        // Only these base names, ignoring case, run the builder with its full-scan flag set.
        if (ugly.equalsIgnoreCase("Triphasic")
                || ugly.equalsIgnoreCase("Uberman")
                || ugly.equalsIgnoreCase("Tesla")
                || ugly.equalsIgnoreCase("Zibiphasic")
                || ugly.equalsIgnoreCase("Testphasic")
                || ugly.equalsIgnoreCase("Dymaxion")) {
            thread = new ScoreTableBuilder(busyTimeNew, true, listener);
            // Taken before the thread starts, so this reference sees the table fill in place.
            this.scoreTable = thread.getConvolved();

            new Thread(thread).start();
        } else {
            thread = new ScoreTableBuilder(busyTimeNew, false, listener);
            this.scoreTable = thread.getConvolved();

            new Thread(thread).start();
        }

    }

    //------------------------------------------------------------------------------------
    public final void wrapTimeSlots() {

        int count = this.cycle.getSamples().length;

        // wrap the start times into the 0..287 slot range
        for (int i = 0; i < count; i++) {
            // Java's % keeps the sign, so 300 becomes 12 but -5 stays -5.
            this.cycle.getStartCorrUser()[i] %= 288;
        }
    }

}
