/*
 * Builds a list entry for one Cycle. It inflates the pattern_one layout and hooks its
 * PanelClockPattern to both the cycle and the PatternFragment. It then fills the name, total sleep
 * and quality labels, wraps the inflated view, and adds it at a height derived from text sizes.
 * The constructor runs these steps in order, so the view is inflated before either bind method
 * reads from it.
 */
package pro.nap.ui.dramelin_setup.pattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cycle.Cycle;
import app.dramelin.fragment.PatternFragment;

import pro.nap.R;

@SuppressLint("ViewConstructor")
public final class OnePattern extends RelativeLayout {

    public final Cycle cycle;
    public final View view;
    public final PatternFragment patternScreen;

    public OnePattern(Context context, PatternFragment patternScreen, Cycle cycle) {
        super(context);
        this.patternScreen = patternScreen;
        this.cycle = cycle;
        LayoutInflater from = LayoutInflater.from(context);
        // Inflated without a parent; bindLabels attaches it inside an extra RelativeLayout.
        View inflate = from.inflate(R.layout.pattern_one, null);
        this.view = inflate;

        bindClockPanel();
        bindLabels();
    }

    public final void bindClockPanel() {
        // The cycle is given this clock panel as its listener, and the fragment also receives the
        // same panel through addPattern.
        this.cycle.setListener((PanelClockPattern) this.view.findViewById(R.id.pane_clock_pattern_one));
        this.patternScreen.addPattern((PanelClockPattern) this.view.findViewById(R.id.pane_clock_pattern_one));
    }

    public final void bindLabels() {
        TextView name_patternone = (TextView) this.view.findViewById(R.id.name_patternone);
        name_patternone.setText(this.cycle.getFullName());

        TextView all_sleep_pattern_one = (TextView) this.view.findViewById(R.id.all_sleep_pattern_one);
        Context context = getContext();
        String str = null;
        String string = context != null ? context.getString(R.string.sleep) : null;
        all_sleep_pattern_one.setText(string);

        if (this.cycle != null) {
            TextView val_all_sleep_pattern_one = (TextView) this.view.findViewById(R.id.val_all_sleep_pattern_one);
            // getCount is shown as hours and minutes, counted in five-minute units.
            val_all_sleep_pattern_one.setText(formatHoursMinutes(this.cycle.getCount()));
        }

        TextView txt_quality_pattern_one = (TextView) this.view.findViewById(R.id.txt_quality_pattern_one);
        Context context2 = getContext();
        txt_quality_pattern_one.setText(context2 != null ? context2.getString(R.string.quality) : str);

        TextView val_quality_pattern_one = (TextView) this.view.findViewById(R.id.val_quality_pattern_one);
        // Initial text; the clock panel rewrites it with the cycle's percentage when it draws a
        // loaded cycle.
        val_quality_pattern_one.setText("0 %");

        // видимый счётчик качества/прогресса на clock панели
        ((PanelClockPattern) this.view.findViewById(R.id.pane_clock_pattern_one)).setQualityMaxCount((TextView) this.view.findViewById(R.id.val_quality_pattern_one));

        // Full width and wrapped height, with a 4 px margin on each side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.setMargins(4, 4, 4, 4);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.addView(this.view, params);
        Paint paint = new Paint();
        Rect rec = new Rect();
        paint.setTextSize(((TextView) this.view.findViewById(R.id.name_patternone)).getTextSize());
        // Measures a sample string with tall and descending letters to get a line height at the
        // name's text size.
        paint.getTextBounds("AwHHgy", 0, "AwHHgy".length(), rec);
        int height = (int) (rec.height() * 2.2f);
        paint.setTextSize(((TextView) this.view.findViewById(R.id.val_quality_pattern_one)).getTextSize());
        paint.getTextBounds("AwHHgy", 0, "AwHHgy".length(), rec);
        // Reserves 2.2 line heights for the name and 2.2 for the quality value: 40 px and 30 px
        // lines give 88 + 66 = 154 px.
        addView(relativeLayout, new RelativeLayout.LayoutParams(-1, height + ((int) (rec.height() * 2.2f))));
    }

    public final String formatHoursMinutes(int total5min) {
        String hour = String.valueOf(total5min / 12);
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        // Units are five minutes, so 100 becomes 08:20. Hours are not wrapped, so 300 becomes
        // 25:00.
        String minutes = String.valueOf((total5min % 12) * 5);
        if (minutes.length() < 2) {
            minutes = "0" + minutes;
        }
        return hour + ":" + minutes;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public final Cycle getCycle() {
        return this.cycle;
    }

    public final PatternFragment getPatternScreen() {
        return this.patternScreen;
    }

    public final View getView() {
        return this.view;
    }
}
