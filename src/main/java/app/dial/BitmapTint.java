package app.dial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

public class BitmapTint
{
    /**
     * How to tint a bitmap
     * @param pic  Source image
     * @param color  Foreground of image is tinted to new color
     * @return   new bitmap that was tinted
     */
    public static Bitmap tintBitmap(final Bitmap pic, final int color)
    {
        // The copy has the same size as pic and can be drawn on.
        final int width = pic.getWidth();
        final int height = pic.getHeight();
        final Bitmap largish = Bitmap.createBitmap(pic, 0, 0, width, height).copy(Bitmap.Config.ARGB_8888, true);

        final Paint painted = new Paint();
        painted.setColor(color);
        // SRC_IN with a solid color keeps each pixel's alpha and replaces its color.
        painted.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        painted.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        final Canvas easyOnThe = new Canvas(largish);
        easyOnThe.drawBitmap(pic, 0,0,painted);

        return largish;
    }

    public static void tintDrawable(Drawable drawable, int color)
    {
        // mutate() keeps the filter off other drawables sharing the same state.
        drawable = drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    }
}
