/*
 * Mutable holder of workout values: each field has one getter and one setter that read or write it
 * directly, with no validation, synchronization or derived values. The fields are also public, so
 * callers may bypass the accessors. Until set, numbers read 0 and flags read false.
 */
package workout.state;

public final class Workout {

    public int lapCount;

    public int duration;

    public int distance;

    public int elevation;

    public int cadence;

    /**
     * paused, locked and active are independent flags; nothing here keeps them consistent with
     * each other.
     */
    public boolean paused;

    public boolean locked;

    public boolean active;

    /**
     * speed and incline are the only float fields; every other reading is an int, so the caller
     * must convert fractional values before setting them.
     */
    public float speed;

    public float incline;

    public int heading;

    public int strokes;

    public int maxHeart;

    public int total;

    public int offset;

    public final int getCadence() {
        return this.cadence;
    }

    public final int getTotal() {
        return this.total;
    }

    public final float getIncline() {
        return this.incline;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final int getHeading() {
        return this.heading;
    }

    public final int getElevation() {
        return this.elevation;
    }

    public final int getLapCount() {
        return this.lapCount;
    }

    public final int getDistance() {
        return this.distance;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final int getMaxHeart() {
        return this.maxHeart;
    }

    public final int getStrokes() {
        return this.strokes;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * Setters keep the argument as given, including zero or negative values.
     */
    public final void setCadence(int i) {
        this.cadence = i;
    }

    public final void setTotal(int i) {
        this.total = i;
    }

    public final void setIncline(float f) {
        this.incline = f;
    }

    public final void setSpeed(float f) {
        this.speed = f;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setHeading(int i) {
        this.heading = i;
    }

    public final void setElevation(int i) {
        this.elevation = i;
    }

    public final void setLapCount(int i) {
        this.lapCount = i;
    }

    public final void setDistance(int i) {
        this.distance = i;
    }

    /**
     * No method here updates duration, distance or lapCount on its own; they change only through a
     * setter or a direct field write.
     */
    public final void setDuration(int i) {
        this.duration = i;
    }

    public final void setMaxHeart(int i) {
        this.maxHeart = i;
    }

    public final void setStrokes(int i) {
        this.strokes = i;
    }

    public final void setOffset(int i) {
        this.offset = i;
    }
}
