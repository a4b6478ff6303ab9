// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED }

    private float mLineWidth = 2.5f;
    private DashPathEffect mDashPathEffect;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mCircleRadius = 4f;
    private boolean mDrawFilled;
    private Drawable mFillDrawable;
    private final int mFillColor = Color.rgb(140, 234, 255);
    private final int mFillAlpha = 85;
    /** Fills down to the bottom of the chart's left axis unless set otherwise. */
    private IFillFormatter mFillFormatter = (dataSet, provider) -> provider.getYChartMin();
    private boolean mDrawHorizontalHighlight = true;
    private boolean mDrawVerticalHighlight = true;
    private DashPathEffect mHighlightDashPathEffect;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /**
     * Always LINEAR in this stub; MPAndroidChart's LineDataSet also starts as LINEAR, but setMode
     * can change it.
     */
    @Override public Mode getMode() { return Mode.LINEAR; }

    /**
     * Stored as given, unlike MPAndroidChart, which clamps the width to 0 through 10 and converts
     * it from dp to pixels.
     */
    public void setLineWidth(float width) { mLineWidth = width; }
    @Override public float getLineWidth() { return mLineWidth; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    @Override public DashPathEffect getDashPathEffect() { return mDashPathEffect; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    public void setCircleColor(int color) { mCircleColor = color; }
    /**
     * Stored as given, unlike MPAndroidChart, which converts the radius from dp and ignores a
     * radius below 1.
     */
    public void setCircleRadius(float radius) { mCircleRadius = radius; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    @Override public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public void setFillDrawable(Drawable drawable) { mFillDrawable = drawable; }
    @Override public Drawable getFillDrawable() { return mFillDrawable; }
    @Override public int getFillColor() { return mFillColor; }
    @Override public int getFillAlpha() { return mFillAlpha; }
    public void setFillFormatter(IFillFormatter formatter) { mFillFormatter = formatter; }
    @Override public IFillFormatter getFillFormatter() { return mFillFormatter; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlight = enabled; }
    public void setDrawVerticalHighlightIndicator(boolean enabled) { mDrawVerticalHighlight = enabled; }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawHorizontalHighlight = enabled;
        mDrawVerticalHighlight = enabled;
    }

    @Override public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlight; }
    @Override public boolean isVerticalHighlightIndicatorEnabled() { return mDrawVerticalHighlight; }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    @Override public DashPathEffect getDashPathEffectHighlight() { return mHighlightDashPathEffect; }
}
