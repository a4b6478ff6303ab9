/*
 * Fills an info view with an HTML description and a square picture for a Cycle, both chosen by the
 * cycle's unique name. bindInfoView stores the Resources that getDescription, getPatternDrawable
 * and scaleDrawable read, so it must run before them. It sizes the picture from the text's line
 * height and first lays the text out with a left margin as wide as the picture column. After
 * layout, a one-shot listener swaps that margin for IndentSpan spans, so only the first five lines
 * are indented and later lines use the full width.
 */
package app.dial;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cycle.Cycle;
import pro.nap.R;

/**
 * Binds pattern description and image into info view.
 */
public class PatternRenderer {

    /**
     * Set by bindInfoView; the lookup methods dereference it, so calling them before any bind
     * throws NullPointerException.
     */
    public Resources resources;

    public void bindInfoView(View infoView, Cycle cycle, Resources res) {
        resources = res;
        final TextView txtView = (TextView) infoView.findViewById(R.id.infoTxt);
        txtView.setTextColor(Color.WHITE);
        final Paint tmpPaint = new Paint();
        tmpPaint.setTextSize(txtView.getTextSize());
        final Rect textBound = new Rect();
        // A sample string with both tall letters and descenders gives a bound height spanning
        // ascent to descent at the view's text size.
        tmpPaint.getTextBounds("AwHHgy", 0, 6, textBound);
        // Line height is 1.25 times that bound and the picture column is five line heights: a
        // bound height of 40 gives lineHeight 50 and indentation 250.
        final int lineHeight =  (int) (1.25F * textBound.height());
        final int indentation = 5 * lineHeight;

        //load the description of this schedule from strings
        final String infoPattern =
                getDescription(cycle.getUniqueName());

        txtView.setText(Html.fromHtml(infoPattern, 0));
        final int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        //load the image associated with this schedule into its position
        ImageView imageView = (ImageView) infoView.findViewById(R.id.infoImage);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imgParams.setMargins(lineHeight / 2, lineHeight / 2, 0, 0);
        // The image view is one line height narrower than the indentation, 200 for indentation
        // 250, and sits half a line height from the top and left.
        imgParams.width = imgParams.height = indentation - lineHeight;
        // The bitmap is scaled to indentation minus two half-line margins, 250 - 2 * 25 = 200,
        // matching the image view's width and height.
        imageView.setImageDrawable(getPatternDrawable(cycle.getUniqueName(),
                indentation, lineHeight / 2));
        RelativeLayout.LayoutParams txtParams = (RelativeLayout.LayoutParams) txtView.getLayoutParams();
        // Shifting the whole text right by the indentation makes the first layout wrap at the
        // narrowed width, which the listener relies on when it picks the split point.
        txtParams.setMargins(indentation, 0, 0, 0);
        txtView.setText(Html.fromHtml(infoPattern, 0));
        // Once laid out, indent only the first five lines so the text flows around the image
        ViewTreeObserver vto = txtView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Counted under the margin layout, so each line is as narrow as an indented line
                // will be.
                final int lineCount = txtView.getLayout().getLineCount();
                // Drop the view margin and rebuild the text with indenting spans instead
                txtParams.setMargins(0, 0, 0, 0);
                final Spannable spannable = new SpannableString(Html.fromHtml(infoPattern, 0));
                CharSequence span2 = spannable;
                // With five lines or fewer, one span indents every line, because its line count of
                // five covers them all.
                if (lineCount <= 5) {
                    spannable.setSpan(new IndentSpan(5, indentation), 0, spannable.length(), 0);
                } else {
                    // Add a line break between the picture and text
                    final int lineStart = txtView.getLayout().getLineEnd(4);
                    // getLineEnd(4) is the character offset just past the fifth line, since lines
                    // are zero-based, so the head holds exactly the text laid out beside the
                    // picture.
                    Spannable head = new SpannableStringBuilder(spannable, 0, lineStart);
                    head.setSpan(new IndentSpan(5, indentation), 0, head.length(), 0);
                    Spannable tail = new SpannableStringBuilder(spannable, lineStart, spannable.length());
                    // A zero-margin span keeps the tail at full width.
                    tail.setSpan(new IndentSpan(0, 0), 0, tail.length(), 0);
                    // The separator ends the head's paragraph, so the head's five-line indent
                    // cannot spill into the tail's first lines.
                    span2 = TextUtils.concat(head, new SpannableStringBuilder(System.getProperty("line.separator")), tail);
                }
                txtView.setText(span2);
                // Removing the listener makes this run once. setText triggers another layout,
                // which would otherwise call it again and rebuild the text each time.
                txtView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * The margin applies to the first lineCount lines of the paragraph the span covers and is zero
     * after them. drawLeadingMargin draws nothing, so the margin is blank space.
     */
    public class IndentSpan implements android.text.style.LeadingMarginSpan.LeadingMarginSpan2 {
        public int leadingMargin;
        public int lineCount;

        public IndentSpan(int lineCount, int leadingMargin) {
            this.leadingMargin = leadingMargin;
            this.lineCount = lineCount;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        }

        @Override
        public int getLeadingMargin(boolean first) {
            // For a LeadingMarginSpan2, first is true on lines within getLeadingMarginLineCount,
            // so only those lines get leadingMargin.
            if(first)return this.leadingMargin;
            else return 0;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lineCount;
        }
    }

    /**
     * Names are matched exactly and case-sensitively, and any other name keeps the default
     * drawable. A null name throws NullPointerException from the string switch.
     */
    public final Drawable getPatternDrawable(String patternName, int size, int margin) {
        int patternID = R.drawable.shield_busytime;
        switch (patternName) {
            case "Dual Core1":
                patternID = R.drawable.dc1;
                break;
            case "Dual Core2":
                patternID = R.drawable.dc2;
                break;
            case "Dual Core3":
                patternID = R.drawable.dc3;
                break;
            case "Triphasic":
                patternID = R.drawable.triphasic;
                break;
            case "Biphasic":
                patternID = R.drawable.biphasic;
                break;
            case "Everyman4":
                patternID = R.drawable.everyman4;
                break;
            case "Everyman3":
                patternID = R.drawable.everyman3;
                break;
            case "Everyman2":
                patternID = R.drawable.everyman2;
                break;
            case "Dymaxion":
                patternID = R.drawable.dymaxion;
                break;
            case "Uberman":
                patternID = R.drawable.uberman;
                break;
            case "Segmented":
                patternID = R.drawable.segmanteg;
                break;
            case "Siesta":
                patternID = R.drawable.siesta;
                break;
            case "Zibiphasic":
                patternID = R.drawable.zibiphasic;
                break;
            case "Monophasic":
                patternID = R.drawable.monophasic;
                break;
        }
        // The resource must be a BitmapDrawable, since scaleDrawable casts to it.
        Drawable d = resources.getDrawable(patternID, null);
        return scaleDrawable(d, size - 2 * margin);
    }

    public final Drawable scaleDrawable(Drawable d, int size) {
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Scales to size by size, so the aspect ratio is not kept. Filtering is off, so pixels are
        // sampled rather than smoothed.
        Bitmap bitmap = Bitmap.createScaledBitmap(b, size, size, false);
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Uses the same names as getPatternDrawable and wraps the matched string in html tags before
     * Html.fromHtml parses it; an unmatched name returns plain placeholder text.
     */
    public final String getDescription(String patternName) {
        switch (patternName) {
            case "Dual Core1":
                return "<html>" + resources.getString(R.string.info_pattern_DC1) + "</html>";
            case "Dual Core2":
                return "<html>" + resources.getString(R.string.info_pattern_DC2) + "</html>";
            case "Dual Core3":
                return "<html>" + resources.getString(R.string.info_pattern_DC3) + "</html>";
            case "Triphasic":
                return "<html>" + resources.getString(R.string.info_pattern_Triphasic) + "</html>";
            case "Biphasic":
                return "<html>" + resources.getString(R.string.info_pattern_Biphasic) + "</html>";
            case "Everyman4":
                return "<html>" + resources.getString(R.string.info_pattern_Everyman4) + "</html>";
            case "Everyman3":
                return "<html>" + resources.getString(R.string.info_pattern_Everyman3) + "</html>";
            case "Everyman2":
                return "<html>" + resources.getString(R.string.info_pattern_Everyman2) + "</html>";
            case "Dymaxion":
                return "<html>" + resources.getString(R.string.info_pattern_Dymaxion) + "</html>";
            case "Uberman":
                return "<html>" + resources.getString(R.string.info_pattern_Uberman) + "</html>";
            case "Segmented":
                return "<html>" + resources.getString(R.string.info_pattern_Segmented) + "</html>";
            case "Siesta":
                return "<html>" + resources.getString(R.string.info_pattern_Siesta) + "</html>";
            case "Zibiphasic":
                return "<html>" + resources.getString(R.string.info_pattern_Zibiphasic) + "</html>";
            case "Monophasic":
                return "<html>" + resources.getString(R.string.info_pattern_Monophasic) + "</html>";
            default:
                return " No description ";
        }
    }


}
