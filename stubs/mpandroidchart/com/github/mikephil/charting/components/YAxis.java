// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.components;

/** A y axis; unless set, its range has 10 % of the data's range as space above and below. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mAxisDependency;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() { return mAxisDependency; }

    @Override
    protected float spaceBelow(float dataRange) {
        return dataRange * 0.1f;
    }

    @Override
    protected float spaceAbove(float dataRange) {
        return dataRange * 0.1f;
    }
}
