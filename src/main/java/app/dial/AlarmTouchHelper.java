/*
 * Resolves which registered square target a single tap lands on. The constructor derives a squared
 * slop distance from screen density, and updateTarget fills the shared targets map keyed by
 * integer id. findTappedTarget first rejects a tap whose touch point drifted too far from the
 * confirmed tap. It then returns the key of the containing target with the nearest center, or -1.
 */
package app.dial;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

public class AlarmTouchHelper {

    /**
     * Squared maximum pixel distance between the touch and confirmed-tap points; keeping it
     * squared lets findTappedTarget compare without a square root.
     */
    public int slopSquared;

    public AlarmTouchHelper(Context pContext) {
        final Resources res = pContext.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();

        boolean tablet = res.getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE);

        float density = metrics.density;
        // Extra-large layouts widen the slop by half again: density 2.0 gives slop 200 and
        // slopSquared 40000 on a phone, but 300 and 90000 on such a tablet.
        if (tablet) density *= 1.5f;
        // Adding 0.5 before the int cast rounds to the nearest pixel, so density 2.625 gives 262.5
        // + 0.5 = 263.
        final int slop = (int) (density * 100 + 0.5f);

        this.slopSquared = slop * slop;
    }

    /**
     * Targets by caller-chosen id; this class only adds or updates entries and never removes them.
     */
    public Map<Integer, TapTarget> targets = new HashMap<Integer, TapTarget>();

    /**
     * A tappable region in view space.
     */
    public static class TapTarget {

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
            // Bounds are exclusive, so a point exactly on an edge, such as x equal to centerX +
            // radius, is outside, and a zero radius matches nothing.
            if (centerX - radius < x && x < centerX + radius && centerY - radius < y && y < centerY + radius) {
                return true;
            }
            return false;
        }

        public final float distanceFrom(float x, float y) {
            return (float) Math.sqrt((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y));
        }

        public TapTarget() {

        }

        public final void set(float x, float y, float pRadius) {
            centerX = x;
            centerY = y;
            radius = pRadius;
        }

        public static void update(TapTarget instance, float x, float y, float pRadius) {
            instance.set(x, y, pRadius);
        }

        public static boolean contains(TapTarget instance, float x, float y) {
            return instance.containsPoint(x, y);
        }

        public static float distanceTo(TapTarget instance, float x, float y) {
            return instance.distanceFrom(x, y);
        }
    }


    /**
     * Returns -1 when either event is null, when the touch lies slop or more from the confirmed
     * tap, or when no target contains the touch point.
     */
    public int findTappedTarget(MotionEvent mTouch, MotionEvent mConfirmedTap) {

        if (mTouch == null || mConfirmedTap == null) return -1;

        // Positions are truncated to whole pixels before subtracting: touch x 100.7 and tap x 10.2
        // give dx 90, and with dy 0 d2 is 8100, inside a slopSquared of 40000.
        final int dx = ((int)mTouch.getX()) - ((int)mConfirmedTap.getX());
        final int dy = ((int)mTouch.getY()) - ((int)mConfirmedTap.getY());
        float x = mTouch.getX();
        float y = mTouch.getY();
        int d2 = (dx * dx) + (dy * dy);
        if (d2 >= slopSquared) return -1;

        // The large starting distance lets the first containing target win. A later target
        // replaces it only if strictly closer, so a tie keeps whichever entry HashMap iterates
        // first, an order HashMap does not define.
        int id = -1; float dist = 1000000000.0f;
        for (Map.Entry<Integer, TapTarget> entry : targets.entrySet()) {
            TapTarget target = entry.getValue();
            if (TapTarget.contains(target, x, y)) {
                float currentDist = TapTarget.distanceTo(target, x, y);
                // Calculate distance to center because this does not necessarily assume circular regions
                if (dist > currentDist) {
                    id = entry.getKey(); dist = currentDist;
                }
            }
        }
        return id;
    }

    /**
     * Reuses the existing TapTarget for a known key so one id never maps to two targets; a new key
     * gets a fresh target.
     */
    public void updateTarget(int key, float x, float y, float radius) {
        if (targets.containsKey(key)) {
            TapTarget target = targets.get(key);
            TapTarget.update(target, x, y, radius);
        } else {
            TapTarget target = new TapTarget();
            TapTarget.update(target, x, y, radius);
            targets.put(key, target);
        }
    }

}
