/*
 * Declares two drawing hooks, shadow and overlay, that paint into a page rectangle from an angle
 * and a direction.
 */
package app.book;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Drawing helpers for page overlays.
 */
public interface PageDecorator {


    void drawShadow(Canvas canvas, Rect rect, float angle, int direction);
    void drawOverlay(Canvas canvas, Rect rect, float angle, int direction);
}
