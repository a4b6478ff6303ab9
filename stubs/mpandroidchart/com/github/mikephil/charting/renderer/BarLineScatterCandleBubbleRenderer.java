// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineScatterCandleBubbleRenderer extends DataRenderer {
    protected final XBounds mXBounds = new XBounds();

    public BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    public XBounds getXBounds() {
        return mXBounds;
    }

    /** The indices of a data set's entries to draw: from the last at or left of the visible range to the first at or right of it. */
    public static class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(float lowestVisibleX, float highestVisibleX, IDataSet<?> dataSet, float phaseX) {
            min = Math.max(dataSet.getEntryIndex(lowestVisibleX, Float.NaN, DataSet.Rounding.DOWN), 0);
            max = Math.max(dataSet.getEntryIndex(highestVisibleX, Float.NaN, DataSet.Rounding.UP), 0);
            range = (int) ((max - min) * phaseX);
        }

        public int getMin() {
            return min;
        }

        public int getRange() {
            return range;
        }
    }
}
