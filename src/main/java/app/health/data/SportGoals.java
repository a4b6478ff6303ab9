package app.health.data;

/**
 * Row of the ManySleep_Ent table: one part of the chosen schedule, kept in public fields with plain
 * accessors. Every field starts at 0 and no setter checks its range, so a 0 looks the same as a
 * value that was never set.
 */
public final class SportGoals {
    public int id;
    public int durationUser;
    public int startUser;
    public int typeAlarmBefore;
    public int startCounted;
    /**
     * typeAlarmBefore and typeAlarmAfter hold alarm type codes, not times.
     */
    public int typeAlarmAfter;
    public int timeAlarmBefore;
    public int timeAlarmAfter;
    public int durationCounted;

    public final int getId() {
        return id;
    }

    public final void setId(final int value) {
        id = value;
    }

    public final int getDurationCounted() {
        return durationCounted;
    }

    public final void setDurationCounted(final int value) {
        durationCounted = value;
    }

    public final int getDurationUser() {
        return durationUser;
    }

    public final void setDurationUser(final int value) {
        durationUser = value;
    }

    public final int getStartCounted() {
        return startCounted;
    }

    public final void setStartCounted(final int value) {
       startCounted = value;
    }

    public final int getStartUser() {
        return startUser;
    }

    public final void setStartUser(final int value) {
        startUser = value;
    }

    public final int getTimeAlarmAfter() {
        return timeAlarmAfter;
   }

    public final void setTimeAlarmAfter(final int value) {
       timeAlarmAfter = value;
   }

    public final int getTimeAlarmBefore() {
        return timeAlarmBefore;
    }

    public final void setTimeAlarmBefore(final int value) { this.timeAlarmBefore = value; }

    public final int getTypeAlarmAfter() {
       return typeAlarmAfter;
   }

    public final void setTypeAlarmAfter(final int value) {
       typeAlarmAfter = value;
   }

    public final int getTypeAlarmBefore() {
        return typeAlarmBefore;
    }

    public final void setTypeAlarmBefore(final int value) {
        typeAlarmBefore = value;
    }
}
