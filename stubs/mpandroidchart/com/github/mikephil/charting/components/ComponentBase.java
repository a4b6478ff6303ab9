// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

/** What all chart parts share: shown or not, and their text style. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = Utils.convertDpToPixel(5f);
    protected float mYOffset = Utils.convertDpToPixel(5f);
    protected Typeface mTypeface;
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }
    public void setTypeface(Typeface typeface) { mTypeface = typeface; }
    public Typeface getTypeface() { return mTypeface; }
    public void setTextColor(int color) { mTextColor = color; }
    public int getTextColor() { return mTextColor; }
    public float getTextSize() { return mTextSize; }
    public float getXOffset() { return mXOffset; }
    public float getYOffset() { return mYOffset; }
}
