// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.listener.OnDrawListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A chart view: its data, its parts, its renderer, the selected value and the listeners. */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected DataRenderer mRenderer;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnDrawListener mDrawListener;
    protected boolean mTouchEnabled = true;
    protected Highlight mHighlight;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        // Called here even for null data, unlike MPAndroidChart, whose setData returns early on
        // null without calling notifyDataSetChanged.
        notifyDataSetChanged();
    }

    /** Takes in changes of the data and the axes' settings and redraws. */
    public abstract void notifyDataSetChanged();

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setRenderer(DataRenderer renderer) {
        // A null renderer is stored in this stub, unlike MPAndroidChart, which ignores null and
        // keeps the current renderer.
        mRenderer = renderer;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        mDrawListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Selects a value (null: none) and, if asked, tells the selection listener. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry entry = highlight == null || mData == null ? null : mData.getEntryForHighlight(highlight);
        mHighlight = entry == null ? null : highlight;
        if (callListener && mSelectionListener != null) {
            if (mHighlight == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(entry, mHighlight);
        }
        invalidate();
    }
}
