// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each bar as its stack of values, one colour of the set per stack position. */
public class BarChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected final BarChart mChart;
    private final float[] mBarBuffer = new float[4];

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(Color.argb(120, 0, 0, 0));
    }

    @Override
    public void drawData(Canvas c) {
        for (int index = 0; index < mChart.getData().getDataSetCount(); index++) {
            IBarDataSet set = mChart.getData().getDataSetByIndex(index);
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            mXBounds.set(mChart.getLowestVisibleX(), mChart.getHighestVisibleX(), set, mAnimator.getPhaseX());
            for (int i = mXBounds.min; i <= mXBounds.min + mXBounds.range; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float positive = 0f;
                float negative = 0f;
                for (int stack = 0; stack < e.getYVals().length; stack++) {
                    float value = e.getYVals()[stack];
                    float from = value >= 0f ? positive : negative;
                    if (value >= 0f) positive += value;
                    else negative += value;
                    mRenderPaint.setColor(set.getColor(stack));
                    drawBar(c, e.getX(), from, from + value, mRenderPaint);
                }
            }
        }
    }

    private void drawBar(Canvas c, float x, float fromY, float toY, Paint paint) {
        float half = mChart.getData().getBarWidth() / 2f;
        float phaseY = mAnimator.getPhaseY();
        mBarBuffer[0] = x - half;
        mBarBuffer[1] = toY * phaseY;
        mBarBuffer[2] = x + half;
        mBarBuffer[3] = fromY * phaseY;
        // Always maps through the left axis, unlike the library, which uses the data set's own
        // axis dependency.
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        trans.pointValuesToPixel(mBarBuffer);
        c.drawRect(mBarBuffer[0], Math.min(mBarBuffer[1], mBarBuffer[3]), mBarBuffer[2], Math.max(mBarBuffer[1], mBarBuffer[3]), paint);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight highlight) {
        if (highlight.getDataSetIndex() >= mChart.getData().getDataSetCount()) return;
        // Shades the whole bar in one fixed colour, unlike the library, which uses the set's
        // highlight colour and alpha and, for a stack, can shade only the selected part.
        BarEntry e = mChart.getData().getDataSetByIndex(highlight.getDataSetIndex()).getEntryForXValue(highlight.getX(), Float.NaN);
        drawBar(c, e.getX(), -e.getNegativeSum(), e.getPositiveSum(), mHighlightPaint);
    }
}
