// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each visible line data set as a line through its entries, filled first where the set asks for it. */
public class LineChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected final LineDataProvider mChart;
    private final Path mGenerateFilledPathBuffer = new Path();
    private final Path mLinePath = new Path();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    public LineDataProvider getChart() {
        return mChart;
    }

    protected Path getGenerateFilledPathBuffer() {
        return mGenerateFilledPathBuffer;
    }

    @Override
    public void drawData(Canvas c) {
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        // Always maps through the left axis, unlike the library, which uses the data set's axis
        // dependency.
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        mXBounds.set(mChart.getLowestVisibleX(), mChart.getHighestVisibleX(), dataSet, mAnimator.getPhaseX());
        if (dataSet.isDrawFilledEnabled()) drawLinearFill(c, dataSet, trans, mXBounds);
        float phaseY = mAnimator.getPhaseY();
        mLinePath.reset();
        // Joins entries only with straight segments whatever getMode gives, and draws no circles,
        // unlike the library's cubic, stepped and circle drawing.
        for (int i = mXBounds.min; i <= mXBounds.min + mXBounds.range; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            if (i == mXBounds.min) mLinePath.moveTo(e.getX(), e.getY() * phaseY);
            else mLinePath.lineTo(e.getX(), e.getY() * phaseY);
        }
        trans.pathValueToPixel(mLinePath);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getLineWidth()));
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
        c.drawPath(mLinePath, mRenderPaint);
        mRenderPaint.setPathEffect(null);
        if (dataSet.isDrawValuesEnabled()) drawValues(c, dataSet, trans);
    }

    private void drawValues(Canvas c, ILineDataSet dataSet, Transformer trans) {
        mValuePaint.setTextSize(Utils.convertDpToPixel(dataSet.getValueTextSize()));
        mValuePaint.setColor(dataSet.getColor());
        for (int i = mXBounds.min; i <= mXBounds.min + mXBounds.range; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            MPPointD point = trans.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            // Prints the raw float, unlike the library, which labels values through the set's
            // value formatter.
            c.drawText(String.valueOf(e.getY()), (float) point.x, (float) point.y - Utils.convertDpToPixel(4f), mValuePaint);
        }
    }

    /** Fills the area between the set's line and its fill formatter's line position. */
    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        Path filled = mGenerateFilledPathBuffer;
        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
        float phaseY = mAnimator.getPhaseY();
        filled.reset();
        Entry e = dataSet.getEntryForIndex(bounds.min);
        filled.moveTo(e.getX(), fillMin);
        for (int i = bounds.min; i <= bounds.min + bounds.range; i++) {
            e = dataSet.getEntryForIndex(i);
            filled.lineTo(e.getX(), e.getY() * phaseY);
        }
        filled.lineTo(e.getX(), fillMin);
        filled.close();
        trans.pathValueToPixel(filled);
        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) drawFilledPath(c, filled, drawable);
        else drawFilledPath(c, filled, dataSet.getFillColor(), dataSet.getFillAlpha());
    }

    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        int save = c.save();
        c.clipPath(filledPath);
        drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
        drawable.draw(c);
        c.restoreToCount(save);
    }

    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        int save = c.save();
        c.clipPath(filledPath);
        c.drawColor((fillAlpha << 24) | (fillColor & 0xffffff));
        c.restoreToCount(save);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight highlight) {
        if (highlight.getDataSetIndex() >= mChart.getLineData().getDataSetCount()) return;
        ILineDataSet set = mChart.getLineData().getDataSetByIndex(highlight.getDataSetIndex());
        MPPointD point = mChart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(highlight.getX(), highlight.getY());
        // Keeps the shared fixed colour and default width, unlike the library, which takes the
        // set's highlight colour and line width.
        mHighlightPaint.setPathEffect(set.getDashPathEffectHighlight());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            c.drawLine((float) point.x, mViewPortHandler.contentTop(), (float) point.x, mViewPortHandler.contentBottom(), mHighlightPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            c.drawLine(mViewPortHandler.contentLeft(), (float) point.y, mViewPortHandler.contentRight(), (float) point.y, mHighlightPaint);
        }
    }
}
