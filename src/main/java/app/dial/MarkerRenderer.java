/*
 * Resolves which registered square target a double tap lands on. The constructor sets a
 * density-scaled squared slop, and setTarget and clearTargets maintain the shared targets map.
 * findDoubleTapTarget accepts the gesture only when the second tap follows the confirmed one
 * within a time window and the touch stays near that second tap. It then returns the key of the
 * containing target with the nearest center, or -1.
 */
package app.dial;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the double-tapped target closest to the touch point.
 */
public class MarkerRenderer {

    /**
     * Computed as (int)(density * 100 + 0.5) squared, with density raised by half on extra-large
     * layouts; density 3.0 on a phone gives 300 and so 90000.
     */
    public int slopSquared;

    public MarkerRenderer(Context pContext) {
        final Resources res = pContext.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();

        boolean tablet = res.getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE);

        float density = metrics.density;
        if (tablet) density *= 1.5f;
        final int slop = (int) (density * 100 + 0.5f);

        this.slopSquared = slop * slop;
    }

    /**
     * Within this class, entries leave only through clearTargets, so a target keeps matching until
     * the map is cleared.
     */
    public Map<Integer, DoubleTapTarget> targets = new HashMap<>();

    public void clearTargets() {
        targets.clear();
    }

    public static class DoubleTapTarget {

        /** x-coordinate of the target's center. */
        public float centerX;

        /** y-coordinate of the target's center. */
        public float centerY;

        /** Half the side of the square hit region around the center. */
        public float radius;

        /**
         * Whether the point lies strictly inside the square of half-size
         * {@link #radius} around the center.
         */
        public final boolean containsPoint(float x, float y) {
            // Exclusive bounds: a point exactly on an edge is not contained.
            if (centerX - radius < x && x < centerX + radius && centerY - radius < y && y < centerY + radius) {
                return true;
            }
            return false;
        }

        public final float distanceFrom(float x, float y) {
            return (float) Math.sqrt((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y));
        }

        public DoubleTapTarget() {

        }

        public final void set(float x, float y, float pRadius) {
            centerX = x;
            centerY = y;
            radius = pRadius;
        }

        public static void update(DoubleTapTarget instance, float x, float y, float pRadius) {
            instance.set(x, y, pRadius);
        }

        public static boolean contains(DoubleTapTarget instance, float x, float y) {
            return instance.containsPoint(x, y);
        }

        public static float distanceTo(DoubleTapTarget instance, float x, float y) {
            return instance.distanceFrom(x, y);
        }
    }

    public int findDoubleTapTarget(MotionEvent mTouch, MotionEvent mConfirmedTap, MotionEvent mWhichTap) {
        if (mTouch == null || mConfirmedTap == null || mWhichTap == null) return -1;
        // Event times are in milliseconds, so the second tap must come 40 to 300 ms after the
        // confirmed one; a gap of 350 or 20 returns -1.
        final long dt = mWhichTap.getEventTime() - mConfirmedTap.getEventTime();
        if (dt > 300 || dt < 40) return -1;
        // Drift is measured between the touch and the second tap, not the confirmed one, using
        // truncated coordinates.
        final int dx = ((int)mTouch.getX()) - ((int)mWhichTap.getX());
        final int dy = ((int)mTouch.getY()) - ((int)mWhichTap.getY());
        float x = mTouch.getX();
        float y = mTouch.getY();
        int d2 = (dx * dx) + (dy * dy);
        if (d2 >= slopSquared) return -1;

        // The starting distance stands for "no match yet". A containing target replaces the best
        // only when strictly closer, so equal distances keep the one iterated first.
        int id = -1; float dist = 100000000.0f;
        for (Map.Entry<Integer, DoubleTapTarget> entry : targets.entrySet()) {
            DoubleTapTarget target = entry.getValue();
            if (DoubleTapTarget.contains(target, x, y)) {
                float currentDist = DoubleTapTarget.distanceTo(target, x, y);
                // Calculate distance to center because this does not necessarily assume circular regions
                if (dist > currentDist) {
                    id = entry.getKey(); dist = currentDist;
                }
            }
        }
        return id;
    }

    /**
     * Updates the target in place when the key exists, else inserts a new one, keeping one target
     * per key.
     */
    public void setTarget(int key, float x, float y, float radius) {
        if (targets.containsKey(key)) {
            DoubleTapTarget target = targets.get(key);
            DoubleTapTarget.update(target, x, y, radius);
        } else {
            DoubleTapTarget target = new DoubleTapTarget();
            DoubleTapTarget.update(target, x, y, radius);
            targets.put(key, target);
        }
    }

}
