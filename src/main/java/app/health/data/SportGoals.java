package app.health.data;

/**
 * Goal and heart-rate settings kept in public fields with plain accessors. Every field starts at 0
 * and no setter checks its range, so a 0 looks the same as a value that was never set.
 */
public final class SportGoals {
    public int stepGoal;
    public int distanceGoal;
    public int calorieGoal;
    public int durationGoal;
    public int warmupMins;
    /**
     * minHeartRate and maxHeartRate are stored independently, and nothing here keeps min at or
     * below max.
     */
    public int minHeartRate;
    public int maxHeartRate;
    public int restingHeartRate;
    public int coolMins;

    public final int getStepGoal() {
        return stepGoal;
    }

    public final void setStepGoal(final int value) {
        stepGoal = value;
    }

    public final int getCoolMins() {
        return coolMins;
    }

    public final void setCoolMins(final int value) {
        coolMins = value;
    }

    public final int getDistanceGoal() {
        return distanceGoal;
    }

    public final void setDistanceGoal(final int value) {
        distanceGoal = value;
    }

    public final int getWarmupMins() {
        return warmupMins;
    }

    public final void setWarmupMins(final int value) {
       warmupMins = value;
    }

    public final int getCalorieGoal() {
        return calorieGoal;
    }

    public final void setCalorieGoal(final int value) {
        calorieGoal = value;
    }

    public final int getRestingHeartRate() {
        return restingHeartRate;
   }

    public final void setRestingHeartRate(final int value) {
       restingHeartRate = value;
   }

    public final int getMaxHeartRate() {
        return maxHeartRate;
    }

    public final void setMaxHeartRate(final int value) { this.maxHeartRate = value; }

    public final int getMinHeartRate() {
       return minHeartRate;
   }

    public final void setMinHeartRate(final int value) {
       minHeartRate = value;
   }

    public final int getDurationGoal() {
        return durationGoal;
    }

    public final void setDurationGoal(final int value) {
        durationGoal = value;
    }
}
