/*
 * Marker popup for chart highlights. It inflates the given layout and shifts itself so that its
 * bottom centre sits on the touched point.
 */
package pro.nap.chart.format;

import android.annotation.SuppressLint;
import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

@SuppressLint("ViewConstructor")
public class XYMarkerView extends MarkerView {

    public XYMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        super.refreshContent(entry, highlight);
    }

    // centers the marker horizontally above the selected point
    @Override
    public MPPointF getOffset() {
        // Both offsets are negative. A 120×60 marker gets (-60, -60), so it moves left by half its
        // width and up by its full height; integer division rounds an odd width toward zero.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
