/*
 * Relative layout whose height is forced to a percentage of its measured width, with the
 * percentage read from XML or set through the public ratio field.
 */
package pro.nap.chart.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import pro.nap.R;

public final class RatioLayout extends RelativeLayout {

    /**
     * Percent of the width used as the height; 100, also taken when the XML omits the attribute,
     * gives a square.
     */
    public int ratio = 100;

    /**
     * Reads no attributes, so ratio stays at 100 unless it is set afterwards.
     */
    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratio = attributes.getInteger(0, 100);
        attributes.recycle();
    }

    // the height is the given percentage of the width
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Width 400 with ratio 50 gives an exact height of 200. Integer division drops any
        // remainder, and the incoming height spec is ignored.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(ratio * width / 100, View.MeasureSpec.EXACTLY));
    }
}
