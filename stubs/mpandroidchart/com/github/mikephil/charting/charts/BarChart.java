// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;

/** A chart of (stacked) bars; a tap selects the whole bar. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mFitBars;
    private boolean mHighlightFullBarEnabled;

    public BarChart(Context context) {
        super(context);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /** With fitting, the x range takes in the whole first and last bar. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    @Override
    protected void calcXRange() {
        float half = mFitBars ? mData.getBarWidth() / 2f : 0f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
    }
}
