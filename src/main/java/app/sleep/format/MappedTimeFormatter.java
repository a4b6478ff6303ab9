/*
 * Chart value formatter that labels an axis value by looking it up in a table of epoch-millisecond
 * times and printing the match with the SimpleDateFormat pattern passed as suffix; values without
 * an entry get an empty label.
 */
package app.sleep.format;

import com.github.mikephil.charting.formatter.ValueFormatter;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class MappedTimeFormatter extends ValueFormatter {
    public final SimpleDateFormat formatter;
    public final Map<Float, Long> table;

    public MappedTimeFormatter(String suffix, Map<Float, Long> tableMap) {
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        Intrinsics.checkNotNullParameter(tableMap, "tableMap");
        this.table = tableMap;
        this.formatter = new SimpleDateFormat(suffix);
    }


    @Override
    public String getFormattedValue(float f) {
        // The float is boxed and matched with Float.equals, so only an exact key hits, and 0.0f
        // and -0.0f count as different keys.
        Long l = this.table.get(f);
        if (l == null) {
            return "";
        }
        long longValue = l;
        SimpleDateFormat simpleDateFormat = this.formatter;
        Date date = new Date(longValue);
        String format = simpleDateFormat.format(date);
        Intrinsics.checkNotNullExpressionValue(format, "sdf.format( Date( newTime))");
        return format;
    }
}
