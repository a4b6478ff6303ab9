/*
 * Labels axis values 1 to 4 as DEEP, LIGHT, REM and AWAKE; others, fractions included, get an
 * empty label.
 */
package app.sleep.format;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class SleepStageFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return value == 1.0f ? "DEEP" : value == 2.0f ? "LIGHT" : value == 3.0f ? "REM" : value == 4.0f ? "AWAKE" : "";
    }

}
