// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

/** A horizontal target line on a y axis, with its label. */
public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { RIGHT_TOP, RIGHT_BOTTOM }

    private final float mLimit;
    private final String mLabel;
    private float mLineWidth = 2f;
    private int mLineColor = Color.rgb(237, 91, 91);
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;
    private DashPathEffect mDashPathEffect;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    /** The app's one-call form: the line's style, its label's position, size (dp) and typeface, and its dashes. */
    public LimitLine(float limit, String label, float lineWidth, int lineColor, LimitLabelPosition labelPosition,
                     float textSize, Typeface typeface, float dashLength, float dashSpace, float dashPhase) {
        this(limit, label);
        mLineWidth = lineWidth;
        mLineColor = lineColor;
        mLabelPosition = labelPosition;
        mTextSize = Utils.convertDpToPixel(textSize);
        mTypeface = typeface;
        mDashPathEffect = new DashPathEffect(new float[]{dashLength, dashSpace}, dashPhase);
    }

    public float getLimit() { return mLimit; }
    public String getLabel() { return mLabel; }
    public float getLineWidth() { return mLineWidth; }
    public int getLineColor() { return mLineColor; }
    public LimitLabelPosition getLabelPosition() { return mLabelPosition; }
    public DashPathEffect getDashPathEffect() { return mDashPathEffect; }
}
