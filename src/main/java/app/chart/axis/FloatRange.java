/*
 * Mutable pair of float bounds; nothing checks that lower stays at or below upper.
 */
package app.chart.axis;

public final class FloatRange {
    public float lower;
    public float upper;

    public FloatRange(float lower, float upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public final float getUpper() {
        return upper;
    }

    public final float getLower() {
        return lower;
    }
}
