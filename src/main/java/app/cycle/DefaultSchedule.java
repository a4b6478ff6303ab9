/*
 * Builds an empty Cycle under a given key, with every series array zero-length and all totals
 * zero. ScheduleRegistry.findSchedule returns one when a name has no entry or when copy() gives
 * null, and copy() here hands back the same instance.
 */
package app.cycle;

/** Empty placeholder cycle handed out when a lookup finds no usable schedule.
 */
public final class DefaultSchedule extends Cycle {

    public DefaultSchedule(String key) {
        super(key);
        setSamples(new int[] {});
        setCounts(new int[] {});
        setDurationCounted(new int[] {});
        setStartCounted(new int[] {});
        setDurationCorrUser(new int[] {});
        setStartCorrUser(new int[] {});
        setStartZeroBusy(new int[] {});
        setDurationZeroBusy(new int[] {});
        setTotalTime(0f);
        setCount(0);
        setIntervalNapMin(new float[] {});
        setIntervalNapMax(new float[] {});
        resetAlarms();
    }


    /** Returns this instance unchanged.
     * @return this. */
    @Override
    public Cycle copy() {
        return this;
    }

    @Override
    public boolean differsFrom(Cycle other) {
        // Reports a difference for any argument, itself included.
        return true;
    }

    public static final class Factory {
        public Factory() {
            super();
        }
        public DefaultSchedule create() {
            // Each call builds a new instance keyed "No".
            return new DefaultSchedule("No");
        }
    }

    public static final Factory factory = new Factory();
}
