// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** An axis: its range (from the data, or set), its label values and formatter, grid and limit lines. */
public abstract class AxisBase extends ComponentBase {
    /** Label values, computed for the visible range on each draw; only the first mEntryCount count. */
    public float[] mEntries = new float[0];
    public int mEntryCount;
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;
    private ValueFormatter mValueFormatter = new ValueFormatter() {
    };
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private boolean mDrawLimitLinesBehindData;
    private boolean mDrawGridLines = true;
    private boolean mDrawLabels = true;
    private final int mGridColor = Color.GRAY;
    private DashPathEffect mGridDashPathEffect;
    /**
     * Fixed at 6 in this stub; MPAndroidChart also starts at 6 but lets setLabelCount change it.
     */
    private final int mLabelCount = 6;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private boolean mCustomAxisMin;
    private boolean mCustomAxisMax;

    public int getEntryCount() { return mEntryCount; }
    public void setEntryCount(int count) { mEntryCount = count; }

    /**
     * Null is stored as given here, unlike MPAndroidChart, which falls back to its default axis
     * formatter.
     */
    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }
    public ValueFormatter getValueFormatter() { return mValueFormatter; }

    public void addLimitLine(LimitLine limitLine) { mLimitLines.add(limitLine); }
    public void removeAllLimitLines() { mLimitLines.clear(); }
    public List<LimitLine> getLimitLines() { return mLimitLines; }
    public void setDrawLimitLinesBehindData(boolean enabled) { mDrawLimitLinesBehindData = enabled; }
    public boolean isDrawLimitLinesBehindDataEnabled() { return mDrawLimitLinesBehindData; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return mDrawLabels; }
    public int getGridColor() { return mGridColor; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() { return mGridDashPathEffect; }

    public int getLabelCount() { return mLabelCount; }
    /**
     * Only stores the value in this stub; MPAndroidChart's setGranularity also turns granularity
     * on.
     */
    public void setGranularity(float granularity) { mGranularity = granularity; }
    public float getGranularity() { return mGranularity; }
    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }
    public boolean isGranularityEnabled() { return mGranularityEnabled; }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    @Deprecated
    public void setAxisMaxValue(float max) { setAxisMaximum(max); }
    @Deprecated
    public void setAxisMinValue(float min) { setAxisMinimum(min); }

    public void resetAxisMaximum() { mCustomAxisMax = false; }
    public void resetAxisMinimum() { mCustomAxisMin = false; }

    /** Sets the range from the data's bounds, widened by the axis' spaces, unless a bound was set. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin - spaceBelow(dataMax - dataMin);
        float max = mCustomAxisMax ? mAxisMaximum : dataMax + spaceAbove(dataMax - dataMin);
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    protected float spaceBelow(float dataRange) {
        return 0f;
    }

    protected float spaceAbove(float dataRange) {
        return 0f;
    }
}
