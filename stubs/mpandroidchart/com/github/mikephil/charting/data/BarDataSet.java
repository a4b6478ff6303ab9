// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Stacked bars: the y bounds take each stack from 0 to its negative and positive sums. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    @Override
    protected float yLow(BarEntry e) {
        return -e.getNegativeSum();
    }

    @Override
    protected float yHigh(BarEntry e) {
        return e.getPositiveSum();
    }
}
