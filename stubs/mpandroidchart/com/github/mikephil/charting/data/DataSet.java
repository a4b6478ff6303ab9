// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries sorted by x, their bounds, look-ups by x, and the styling shared by all data sets. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    public enum Rounding { UP, DOWN, CLOSEST }

    protected List<T> mValues;
    protected String mLabel;
    protected float mXMin;
    protected float mXMax;
    protected float mYMin;
    protected float mYMax;
    private final List<Integer> mColors = new ArrayList<>();
    private boolean mVisible = true;
    private boolean mHighlightEnabled = true;
    private boolean mDrawValues = true;
    private boolean mDrawIcons = true;
    private float mValueTextSize = 17f;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    public List<T> getValues() {
        return mValues;
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    protected void calcMinMax() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T e : mValues) {
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, yLow(e));
            mYMax = Math.max(mYMax, yHigh(e));
        }
    }

    protected float yLow(T e) {
        return e.getY();
    }

    protected float yHigh(T e) {
        return e.getY();
    }

    @Override public int getEntryCount() { return mValues.size(); }
    @Override public T getEntryForIndex(int index) { return mValues.get(index); }
    @Override public float getXMin() { return mXMin; }
    @Override public float getXMax() { return mXMax; }
    @Override public float getYMin() { return mYMin; }
    @Override public float getYMax() { return mYMax; }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        int index = getEntryIndex(xValue, closestToY, Rounding.CLOSEST);
        return index < 0 ? null : mValues.get(index);
    }

    /**
     * Index of the entry whose x is closest to xValue (UP: the first at or after it, DOWN: the last at or
     * before it, where one exists); among entries sharing that x, the one whose y is closest to closestToY
     * unless it is NaN. -1 for an empty set.
     */
    @Override
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        if (mValues.isEmpty()) return -1;
        int low = 0;
        int high = mValues.size() - 1;
        while (low < high) {
            int mid = (low + high) / 2;
            if (mValues.get(mid).getX() < xValue) low = mid + 1;
            else high = mid;
        }
        int index = low;
        if (rounding == Rounding.DOWN && mValues.get(index).getX() > xValue && index > 0) index--;
        if (rounding == Rounding.CLOSEST && index > 0
                && xValue - mValues.get(index - 1).getX() < Math.abs(mValues.get(index).getX() - xValue)) index--;
        float x = mValues.get(index).getX();
        while (index > 0 && mValues.get(index - 1).getX() == x) index--;
        if (!Float.isNaN(closestToY)) {
            int best = index;
            for (int i = index; i < mValues.size() && mValues.get(i).getX() == x; i++) {
                if (Math.abs(mValues.get(i).getY() - closestToY) < Math.abs(mValues.get(best).getY() - closestToY)) best = i;
            }
            index = best;
        }
        return index;
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int color : colors) mColors.add(color);
    }

    @Override public int getColor() { return mColors.get(0); }
    @Override public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setVisible(boolean visible) { mVisible = visible; }
    @Override public boolean isVisible() { return mVisible; }
    @Override public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }
    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    /**
     * Stores the size as given, unlike MPAndroidChart, which converts it from dp to pixels.
     */
    public void setValueTextSize(float size) { mValueTextSize = size; }
    @Override public float getValueTextSize() { return mValueTextSize; }
}
