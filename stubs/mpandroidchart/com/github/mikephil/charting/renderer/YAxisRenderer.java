// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Horizontal grid lines, labels and limit lines of a y axis. */
public class YAxisRenderer extends AxisRenderer {
    protected final YAxis mYAxis;
    private final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    private float pixelY(float value) {
        float[] point = {0f, value};
        mTrans.pointValuesToPixel(point);
        return point[1];
    }

    /** The width the labels need beside the content. */
    public float getRequiredWidth() {
        setupLabelPaint();
        float width = 0f;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            width = Math.max(width, mAxisLabelPaint.measureText(mYAxis.getValueFormatter().getAxisLabel(mYAxis.mEntries[i], mYAxis)));
        }
        return width + mYAxis.getXOffset() * 2f;
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) return;
        setupGridPaint();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float y = pixelY(mYAxis.mEntries[i]);
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        setupLabelPaint();
        // Places labels outside the content only, unlike the library, which also honours the axis'
        // inside label position.
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mViewPortHandler.contentLeft() - mYAxis.getXOffset() : mViewPortHandler.contentRight() + mYAxis.getXOffset();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float y = pixelY(mYAxis.mEntries[i]);
            if (y < mViewPortHandler.contentTop() - 1f || y > mViewPortHandler.contentBottom() + 1f) continue;
            c.drawText(mYAxis.getValueFormatter().getAxisLabel(mYAxis.mEntries[i], mYAxis), x, y + Utils.textHeight(mAxisLabelPaint) / 3f, mAxisLabelPaint);
        }
    }

    public void renderLimitLines(Canvas c) {
        for (LimitLine line : mYAxis.getLimitLines()) {
            if (!line.isEnabled()) continue;
            float y = pixelY(line.getLimit());
            if (y < mViewPortHandler.contentTop() || y > mViewPortHandler.contentBottom()) continue;
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(Utils.convertDpToPixel(line.getLineWidth()));
            mLimitLinePaint.setPathEffect(line.getDashPathEffect());
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLimitLinePaint);
            if (line.getLabel() == null || line.getLabel().isEmpty()) continue;
            mLimitLinePaint.setStyle(Paint.Style.FILL);
            mLimitLinePaint.setPathEffect(null);
            mLimitLinePaint.setTypeface(line.getTypeface());
            mLimitLinePaint.setTextSize(line.getTextSize());
            mLimitLinePaint.setColor(line.getTextColor());
            // Always right-aligns the label at the right edge and treats every position but
            // RIGHT_TOP as right-bottom, unlike the library, which also places left-top and
            // left-bottom labels.
            mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
            float labelY = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                    ? y - line.getYOffset() : y + line.getYOffset() + Utils.textHeight(mLimitLinePaint);
            c.drawText(line.getLabel(), mViewPortHandler.contentRight() - line.getXOffset(), labelY, mLimitLinePaint);
        }
    }
}
