// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

/** Called after each draw with the first and last drawn entries of the chart's first data set and their indices (inclusive). */
public interface OnDrawListener {
    void onDrawRenderedFinished(Entry first, Entry last, int firstIndex, int lastIndex);
}
