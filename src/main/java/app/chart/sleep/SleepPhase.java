/*
 * Three sleep phases; the constructor discards its code, so only phaseOf maps segment types to
 * phases.
 */
package app.chart.sleep;

public enum SleepPhase {
    BEGINNING(1),
    SLEEP(2),
    END(3);


    SleepPhase(int code) {

    }

    public final SleepPhase phaseOf(int segmentType) {
        // Types outside 1 to 3 map to SLEEP, so matches(7) holds only for SLEEP.
        return segmentType == 1 ? BEGINNING : (segmentType == 2 ? SLEEP : (segmentType == 3 ? END : SLEEP));
    }

    public final boolean matches(int segmentType) {
        return this == phaseOf(segmentType);
    }
}
