/*
 * Shows text in which each "[img src=name/]" tag is covered by the drawable of that name, tinted
 * with the text color and sized to the line height. setText routes all text through
 * createSpannable, where applyImageSpans puts an ImageSpan from createImageSpan over each tag; the
 * tag characters stay underneath.
 */
package pro.nap.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends AppCompatTextView
{
    public TextViewWithImages(Context context)
    {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static boolean applyImageSpans(Context context, Spannable spannable, int size, int color)
    {
        // Group 1 takes letters, digits and underscores, so "Go [img src=ic_run/] now" yields
        // ic_run, while a name containing a space or a dash does not match.
        Pattern pattern = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");
        boolean changes = false;
        for (Matcher matcher = pattern.matcher(spannable); matcher.find();)
        {
            // Удаляем старые спаны
            boolean skip = false;
            // Image spans lying wholly inside the tag are removed so it can be spanned again. A
            // span reaching outside the tag sets skip, and that tag keeps its current spans.
            for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
                    spannable.removeSpan(span);
                else
                {
                    skip = true;
                    break;
                }

            CharSequence name = spannable.subSequence(matcher.start(1), matcher.end(1));
            // Получаем id ресурса.
            String resourceId = name.toString().trim();
            // Looks the name up among this app's drawables; getIdentifier returns 0 when no
            // drawable has that name.
            int index = context.getResources().getIdentifier(resourceId, "drawable", context.getPackageName());

            // Устанавливаем спан, если все спаны в диапозоне удалены
            if (!skip)
            {
                ImageSpan span = createImageSpan(context, index, size, color);
                spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                changes = true;
            }
        }

        return changes;
    }

    public static Spannable createSpannable(Context context, CharSequence text, int size, int color)
    {
        // Создаем Spannable
        Spannable result = Spannable.Factory.getInstance().newSpannable(text);
        // Применяем спаны с изображениями
        applyImageSpans(context, result, size, color);
        return result;
    }

    public static ImageSpan createImageSpan(Context context, int index, int size, int color)
    {
        // Получаем перемещаемый Drawable с определенным цветом
        Drawable drawable = context.getResources().getDrawable(index);
        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource.
        drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The buffer type is forced to SPANNABLE whatever was passed, with images sized to the
        // line height and tinted with the current text color.
        super.setText(
                createSpannable(getContext(), text, getLineHeight(), getCurrentTextColor()),
                TextView.BufferType.SPANNABLE);
    }
}
