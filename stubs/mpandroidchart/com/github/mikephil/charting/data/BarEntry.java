// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.data;

/** A stacked bar: y is the sum of the stack values; the stack is drawn from 0 up (positive) and down (negative). */
public class BarEntry extends Entry {
    private final float[] yVals;
    private final float positiveSum;
    private final float negativeSum;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
        float positive = 0f;
        float negative = 0f;
        for (float value : vals) {
            if (value >= 0f) positive += value;
            else negative -= value;
        }
        positiveSum = positive;
        negativeSum = negative;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float value : vals) sum += value;
        return sum;
    }

    public float[] getYVals() {
        return yVals;
    }

    public float getPositiveSum() {
        return positiveSum;
    }

    public float getNegativeSum() {
        return negativeSum;
    }
}
