/*
 * Maps a fixed set of base ARGB colors to dark, mid, light, border and glow shades through
 * exact-match lookups. It also builds dithered Paint objects whose radial gradient shaders combine
 * those shades around a given center. Each lookup returns -1 for a color it does not list, and the
 * lists differ: border and glow cover four base colors, dark eight, light nine and mid ten. The
 * create methods call these lookups, so an unlisted base color puts -1 into those gradient stops.
 */
package app.dial;

import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Defines the main color palette (ARGB ints) and creates paint from various
 * base colors.
 */
public class PaintFactory {

    /**
     * Comparison is on the whole int, so a color that differs from a listed one only in alpha
     * falls through to -1.
     */
    public static int toDarkColor(int baseColor) {
        if (baseColor == -7829368) return -5658199;
        if (baseColor == -256) return -967;
        if (baseColor == -16776961) return -16560897;
        if (baseColor == -8745286) return -8745286;
        if (baseColor == -5952982) return -6270419;
        if (baseColor == -12156236) return -16711936;
        if (baseColor == -16711936) return -12799119;
        if (baseColor == -65536) return -44462;
        return -1;
    }

    public static int toMidColor(int baseColor) {
        if (baseColor == -7829368) return -7829368;
        if (baseColor == -256) return -1279;
        if (baseColor == -16776961) return -16576257;
        if (baseColor == -8745286) return -10065242;
        if (baseColor == -5952982) return -7650029;
        if (baseColor == -12156236) return -14774017;
        if (baseColor == -16711936) return -16744448;
        if (baseColor == -65536) return -65536;
        if (baseColor == -65281) return -7077677;
        if (baseColor == -12829636) return -12829636;
        return -1;
    }

    public static int toLightColor(int baseColor) {
        if (baseColor == -7829368) return -3355444;
        if (baseColor == -256) return -103;
        if (baseColor == -16776961) return -16536833;
        if (baseColor == -8745286) return -6897706;
        if (baseColor == -5952982) return -744352;
        if (baseColor == -12156236) return -5192482;
        if (baseColor == -16711936) return -16711936;
        if (baseColor == -65536) return -28271;
        if (baseColor == -65281) return -1146130;
        return -1;
    }

    public static int toBorderColor(int baseColor) {
        if (baseColor == -7829368) return -12829636;
        if (baseColor == -256) return -4352;
        if (baseColor == -16776961) return -16777089;
        if (baseColor == -8745286) return -6897706;
        return -1;
    }

    public static int toGlowColor(int baseColor) {
        if (baseColor == -7829368) return -2302756;
        if (baseColor == -256) return -52;
        if (baseColor == -16776961) return -16536833;
        if (baseColor == -8745286) return -6897706;
        return -1;
    }

    /**
     * Create a paint based on base color
     */
    public static Paint createRadialPaint(int baseColor, float x, float y, float radius) {
        Paint paint = new Paint();
        // Light shade at the center, mid shade at the radius.
        int[] gradients = { toLightColor(baseColor),  toMidColor(baseColor)};
        // RadialGradient rejects non-positive radii, so a non-positive radius is replaced with 1.
        if (radius <= 0) radius = 1.0f;
        // With CLAMP, pixels beyond the radius keep the outer color instead of repeating the
        // gradient.
        RadialGradient shader = new RadialGradient(x, y, radius, gradients[0], gradients[1],
                Shader.TileMode.CLAMP);
        paint.setDither(true);
        paint.setShader(shader);
        return paint;
    }

    public static Paint createPalettePaint(int baseColor, float x, float y, float radius) {
        Paint paint = new Paint();
        // Three fixed colors followed by the base color's light shade.
        int[] colors = { -1118482, -2302756, -3355444, toLightColor(baseColor) };
        // Null positions spread the four colors evenly, at 0, 1/3, 2/3 and 1 of the radius.
        RadialGradient shader = new RadialGradient(x, y, radius, colors, null,
                Shader.TileMode.CLAMP);
        paint.setDither(true);
        paint.setShader(shader);
        return paint;
    }

    public static Paint createMultiPaint(int baseColor, float x, float y, float radius) {
        Paint paint = new Paint();
        // Five shades run from glow at the center out to border at the edge. For base colors
        // without a glow or border entry, those stops become -1.
        int[] gradients = {toGlowColor(baseColor), toLightColor(baseColor), toDarkColor(baseColor),
                toMidColor(baseColor), toBorderColor(baseColor)};
        // Null positions place the five stops at 0, 0.25, 0.5, 0.75 and 1 of the radius.
        RadialGradient shader = new RadialGradient(x, y, radius, gradients, null,
                Shader.TileMode.CLAMP);
        paint.setDither(true);
        paint.setShader(shader);
        return paint;
    }
}
