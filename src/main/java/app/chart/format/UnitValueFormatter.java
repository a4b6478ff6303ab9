package app.chart.format;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class UnitValueFormatter extends ValueFormatter {
    public final DecimalFormat decimalFormat;
    public String suffix;

    public UnitValueFormatter(String suffix) {
        // Always one decimal place with grouping: 1234.56 formats as "1,234.6" under an English
        // default locale.
        decimalFormat = new DecimalFormat("###,###,###,##0.0");
        this.suffix = suffix;
    }

    // Labels of an x axis and values that are not positive get no suffix
    @Override
    public String getAxisLabel(final float value, final AxisBase axis) {

        if (axis instanceof XAxis)
            return decimalFormat.format(value);
        else if (value > 0)
            return decimalFormat.format(value) + suffix;
        else
            return decimalFormat.format(value);
    }

    @Override
    public String getFormattedValue(float value) {
        // Unlike getAxisLabel(), this always appends the suffix, even for zero or negative values.
        return decimalFormat.format(value) + suffix;
    }
}
