// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A chart with an x axis and two y axes: computes the axes' ranges from the data, maps values to pixels,
 * draws grid, data, limit lines and labels, pans and zooms on touch, and selects the value tapped.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected final YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    protected final YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoomEnabled;
    private boolean mDrawGridBackground;
    private final Paint mGridBackgroundPaint = new Paint();
    private final float mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float mTouchStartX;
    private float mLastX;
    private float mLastY;
    private float mPinchSpacing;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public Transformer getTransformer(AxisDependency axis) { return axis == AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setGridBackgroundColor(int color) { mGridBackgroundPaint.setColor(color); }

    /** Sets the axes' ranges from the data and the transformers from them; false when there is no entry. */
    protected boolean calcMinMax() {
        if (mData == null || mData.isEmpty()) return false;
        calcXRange();
        // Both y axes take the range of all data sets together, whichever axis a set belongs to;
        // the library gives each axis only the range of its own sets.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        return true;
    }

    protected void calcXRange() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
    }

    @Override
    public void notifyDataSetChanged() {
        calcMinMax();
        invalidate();
    }

    public float getLowestVisibleX() {
        return mXAxis.mAxisMinimum + mViewPortHandler.getViewLeft() * mXAxis.mAxisRange;
    }

    public float getHighestVisibleX() {
        return getLowestVisibleX() + mXAxis.mAxisRange / mViewPortHandler.getScaleX();
    }

    public float getYChartMin() {
        return mAxisLeft.mAxisMinimum;
    }

    public void fitScreen() {
        mViewPortHandler.fitScreen();
        invalidate();
    }

    /** Zooms in by these factors, around the middle of the content. */
    public void zoomToCenter(float scaleX, float scaleY) {
        mViewPortHandler.zoom(scaleX, scaleY, 0.5f, 0.5f);
        invalidate();
    }

    /** Moves the view so that x is at its left edge (or as far as the data reaches). */
    public void moveViewToX(float xValue) {
        if (!calcMinMax()) return;
        mViewPortHandler.moveViewLeftTo((xValue - mXAxis.mAxisMinimum) / mXAxis.mAxisRange);
        invalidate();
    }

    public MPPointD getValuesByTouchPoint(float x, float y, AxisDependency axis) {
        calcMinMax();
        return getTransformer(axis).getValuesByTouchPoint(x, y);
    }

    /** The value nearest to a touch point, among the visible data sets that allow selection; null if none. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (!calcMinMax()) return null;
        // Every data set is mapped through the left axis's transformer; the library maps each set
        // through the transformer of its own axis.
        MPPointD value = mLeftAxisTransformer.getValuesByTouchPoint(x, y);
        Highlight nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isHighlightEnabled() || set.getEntryCount() == 0) continue;
            Entry e = set.getEntryForXValue((float) value.x, (float) value.y);
            MPPointD pixel = mLeftAxisTransformer.getPixelForValues(e.getX(), e.getY());
            double distance = Math.hypot(pixel.x - x, pixel.y - y);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return nearest;
    }

    private void calculateOffsets() {
        float margin = Utils.convertDpToPixel(10f);
        float left = margin + (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? mAxisRendererLeft.getRequiredWidth() : 0f);
        float right = margin + (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? mAxisRendererRight.getRequiredWidth() : 0f);
        float top = margin;
        float bottom = margin;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float labels = 2f * mXAxis.getTextSize() + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += labels;
            else top += labels;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRenderer == null || !calcMinMax()) return;
        float lowX = getLowestVisibleX();
        float highX = getHighestVisibleX();
        mXAxisRenderer.computeAxis(lowX, highX);
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            float low = axis.mAxisMinimum + mViewPortHandler.getViewBottom() * axis.mAxisRange;
            (axis == mAxisLeft ? mAxisRendererLeft : mAxisRendererRight).computeAxis(low, low + axis.mAxisRange / mViewPortHandler.getScaleY());
        }
        calculateOffsets();
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        // Only the left axis's limit lines are drawn, placed before or after the data by the left
        // axis's setting alone; the library also draws the x axis's and right axis's limit lines,
        // each by its own setting.
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) mAxisRendererLeft.renderLimitLines(canvas);
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (mHighlight != null) mRenderer.drawHighlighted(canvas, mHighlight);
        canvas.restoreToCount(save);
        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) mAxisRendererLeft.renderLimitLines(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        if (mDrawListener == null) return;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            int first = Math.max(set.getEntryIndex(lowX, Float.NaN, DataSet.Rounding.DOWN), 0);
            int last = Math.max(set.getEntryIndex(highX, Float.NaN, DataSet.Rounding.UP), first);
            mDrawListener.onDrawRenderedFinished(set.getEntryForIndex(first), set.getEntryForIndex(last), first, last);
            return;
        }
    }

    /** Drag pans, two fingers zoom, a tap selects the nearest value (or none). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !calcMinMax()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mDragging = false;
                mPinchSpacing = 0f;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinch spacing is measured along x only, so a vertical pinch does not zoom; the
                // library, with pinch zoom off, zooms y for a mostly vertical pinch.
                mPinchSpacing = Math.abs(event.getX(0) - event.getX(1));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPinchSpacing > 0f && event.getPointerCount() > 1) {
                    float spacing = Math.abs(event.getX(0) - event.getX(1));
                    float focus = ((event.getX(0) + event.getX(1)) / 2f - mViewPortHandler.contentLeft()) / mViewPortHandler.contentWidth();
                    float factor = spacing / mPinchSpacing;
                    if (spacing > 0f && mScaleXEnabled) mViewPortHandler.zoom(factor, mScaleYEnabled && mPinchZoomEnabled ? factor : 1f, focus, 0.5f);
                    mPinchSpacing = spacing;
                } else if (mDragEnabled && (mDragging || Math.abs(event.getX() - mTouchStartX) > mTouchSlop)) {
                    // A drag starts only when x alone moves past the touch slop; the library
                    // measures the distance in both directions. The stub also has no fling
                    // deceleration and no double-tap zoom.
                    mDragging = true;
                    mViewPortHandler.translate(event.getX() - mLastX, event.getY() - mLastY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mPinchSpacing == 0f) highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
                break;
            default:
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }
}
