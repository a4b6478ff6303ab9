// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Computes an axis' label values for a range, and draws its grid lines and labels. */
public abstract class AxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final Transformer mTrans;
    protected final AxisBase mAxis;
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    public AxisBase getAxis() {
        return mAxis;
    }

    public Transformer getTransformer() {
        return mTrans;
    }

    public Paint getAxisLabelPaint() {
        return mAxisLabelPaint;
    }

    /**
     * Label values from min to max: multiples of an interval of 1, 2 or 5 times a power of ten (at least the
     * granularity where that is on) chosen so that about the axis' label count fit.
     */
    public void computeAxis(float min, float max) {
        double range = Math.abs((double) max - min);
        if (range == 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntryCount = 0;
            return;
        }
        double raw = range / mAxis.getLabelCount();
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double interval = (residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude;
        if (mAxis.isGranularityEnabled()) interval = Math.max(interval, mAxis.getGranularity());
        double first = Math.ceil(Math.min(min, max) / interval) * interval;
        int count = (int) Math.floor((Math.max(min, max) - first) / interval + 1e-6) + 1;
        count = Math.max(count, 0);
        if (mAxis.mEntries.length < count) mAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) mAxis.mEntries[i] = (float) (first + i * interval);
        mAxis.mEntryCount = count;
    }

    protected void setupLabelPaint() {
        mAxisLabelPaint.setTypeface(mAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLabelPaint.setColor(mAxis.getTextColor());
    }

    protected void setupGridPaint() {
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mGridPaint.setPathEffect(mAxis.getGridDashPathEffect());
    }

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLabels(Canvas c);
}
