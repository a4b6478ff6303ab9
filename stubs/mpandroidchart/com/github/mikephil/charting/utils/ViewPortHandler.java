// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The content rectangle (view less the axis margins) and the zoom and pan state. Zoom is a scale of 1
 * or more; the pan is kept as the fraction of the whole axis range left of (and below) the content,
 * so zooming and moving work before the view has a size.
 */
public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;
    private float mViewLeft;
    private float mViewBottom;

    public void setChartDimens(float width, float height, float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, width - offsetRight), Math.max(offsetTop, height - offsetBottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public boolean isInBoundsX(float x) {
        return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /** Fraction of the x range that lies left of the content. */
    public float getViewLeft() {
        return mViewLeft;
    }

    /** Fraction of the y range that lies below the content. */
    public float getViewBottom() {
        return mViewBottom;
    }

    public void setMaximumScaleX(float maxScaleX) {
        mMaxScaleX = Math.max(1f, maxScaleX);
        limit();
    }

    public void fitScreen() {
        mScaleX = 1f;
        mScaleY = 1f;
        mViewLeft = 0f;
        mViewBottom = 0f;
    }

    /** Multiplies the scales, keeping the value under the focus (fractions of the content, from left and bottom) in place. */
    public void zoom(float factorX, float factorY, float focusX, float focusY) {
        float valueX = mViewLeft + focusX / mScaleX;
        float valueY = mViewBottom + focusY / mScaleY;
        mScaleX = Math.min(Math.max(mScaleX * factorX, 1f), mMaxScaleX);
        mScaleY = Math.max(mScaleY * factorY, 1f);
        mViewLeft = valueX - focusX / mScaleX;
        mViewBottom = valueY - focusY / mScaleY;
        limit();
    }

    /** Pans by a drag of dx, dy pixels. */
    public void translate(float dx, float dy) {
        if (contentWidth() > 0f) mViewLeft -= dx / (contentWidth() * mScaleX);
        if (contentHeight() > 0f) mViewBottom += dy / (contentHeight() * mScaleY);
        limit();
    }

    /** Puts the given fraction of the x range at the left edge, as far as the range allows. */
    public void moveViewLeftTo(float fraction) {
        mViewLeft = fraction;
        limit();
    }

    private void limit() {
        mScaleX = Math.min(mScaleX, mMaxScaleX);
        mViewLeft = Math.min(Math.max(mViewLeft, 0f), 1f - 1f / mScaleX);
        mViewBottom = Math.min(Math.max(mViewBottom, 0f), 1f - 1f / mScaleY);
    }
}
