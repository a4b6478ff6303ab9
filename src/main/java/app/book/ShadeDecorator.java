/*
 * Darkens a page rectangle with translucent black whose strength follows the flip angle.
 * computeAlpha turns the angle into a fraction from 0 to 1, drawShadow scales that fraction to a
 * paint alpha, and drawOverlay draws nothing.
 */
package app.book;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * Darkens the page rect in proportion to the flip angle.
 */
public final class ShadeDecorator implements PageDecorator {
    public final Paint paint = new Paint();

    public ShadeDecorator() {
        paint.setColor(Color.BLACK);
    }

    @Override
    public void drawShadow(Canvas canvas, Rect bounds, float flipProgress, int direction) {
        float alpha = computeAlpha(flipProgress, direction);
        if (alpha <= 0f) return;

        // The alpha tops out at 192 of 255, so the page never turns fully black; an angle of 45
        // gives 0.5 and an alpha of 96.
        int maxAlpha = 192;
        paint.setAlpha((int) (maxAlpha * alpha));
        canvas.drawRect(bounds, paint);
    }

    @Override
    public void drawOverlay(Canvas canvas, Rect bounds, float flipProgress, int direction) {
        // no-op for shade-only decorator
    }

    /**
     * Outside the open range, including exactly 0 and ±90, this returns 0 and no shadow is drawn.
     * TOP and RIGHT negate the angle first, so -45 there gives 0.5, just as 45 does for LEFT.
     */
    public float computeAlpha(float angle, int direction) {
        boolean inRange;
        // top and right use negative angles, every other direction positive ones
        if (direction == Gravity.TOP || direction == Gravity.RIGHT) {
            inRange = angle > -90f && angle < 0f;
            angle = -angle;
        } else if (direction == Gravity.LEFT) {
            inRange = angle > 0f && angle < 90f;
        } else {
            inRange = angle > 0f && angle < 90f;
        }
        if (!inRange) return 0f;
        return angle / 90f;
    }
}
