// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

/** Maps chart values to pixels and back, for one axis range and the view port's zoom and pan. */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private double mXMin;
    private double mDeltaX = 1;
    private double mYMin;
    private double mDeltaY = 1;
    private final Matrix mPathMatrix = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        // A zero delta becomes 1 here, unlike the library, which then uses a scale of 0.
        mDeltaX = deltaX == 0f ? 1 : deltaX;
        mYMin = yChartMin;
        mDeltaY = deltaY == 0f ? 1 : deltaY;
    }

    private double pixelsPerX() {
        return mViewPortHandler.contentWidth() * mViewPortHandler.getScaleX() / mDeltaX;
    }

    private double pixelsPerY() {
        return mViewPortHandler.contentHeight() * mViewPortHandler.getScaleY() / mDeltaY;
    }

    private double pixelX(double x) {
        return mViewPortHandler.contentLeft() + (x - mXMin - mViewPortHandler.getViewLeft() * mDeltaX) * pixelsPerX();
    }

    private double pixelY(double y) {
        return mViewPortHandler.contentBottom() - (y - mYMin - mViewPortHandler.getViewBottom() * mDeltaY) * pixelsPerY();
    }

    /** Converts (x, y) value pairs in place to pixels. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = (float) pixelX(pts[i]);
            pts[i + 1] = (float) pixelY(pts[i + 1]);
        }
    }

    public void pathValueToPixel(Path path) {
        mPathMatrix.setScale((float) pixelsPerX(), (float) -pixelsPerY());
        mPathMatrix.postTranslate((float) pixelX(0), (float) pixelY(0));
        path.transform(mPathMatrix);
    }

    public MPPointD getPixelForValues(float x, float y) {
        return new MPPointD(pixelX(x), pixelY(y));
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        return new MPPointD(mXMin + mViewPortHandler.getViewLeft() * mDeltaX + (x - mViewPortHandler.contentLeft()) / pixelsPerX(),
                mYMin + mViewPortHandler.getViewBottom() * mDeltaY + (mViewPortHandler.contentBottom() - y) / pixelsPerY());
    }
}
