package app.chart.format;

import d.b.a.a.d.i;
import d.b.a.a.f.e_2;

import java.text.DecimalFormat;

public class UnitValueFormatter extends e_2 {
    public final DecimalFormat decimalFormat;
    public String suffix;

    public UnitValueFormatter(String suffix) {
        // Always one decimal place with grouping: 1234.56 formats as "1,234.6" under an English
        // default locale.
        decimalFormat = new DecimalFormat("###,###,###,##0.0");
        this.suffix = suffix;
    }

    // Labels of an i axis and values that are not positive get no suffix
    @Override
    public String a(final float value, final d.b.a.a.d.a axis) {

        if (axis instanceof i)
            return decimalFormat.format(value);
        else if (value > 0)
            return decimalFormat.format(value) + suffix;
        else
            return decimalFormat.format(value);
    }

    @Override
    public String f(float value) {
        // Unlike a(), this always appends the suffix, even for zero or negative values.
        return decimalFormat.format(value) + suffix;
    }
}
