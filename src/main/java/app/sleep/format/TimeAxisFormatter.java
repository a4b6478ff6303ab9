/*
 * Formats an axis value as a time: the value is read as epoch milliseconds, snapped to a multiple
 * of period, shifted back by offset and printed with the SimpleDateFormat pattern given as suffix.
 */
package app.sleep.format;

import com.github.mikephil.charting.formatter.ValueFormatter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeAxisFormatter extends ValueFormatter {
    public final long period;
    public final long offset;
    public final SimpleDateFormat formatter;

    public TimeAxisFormatter(String suffix, long period, long offset) {
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        this.period = period;
        this.offset = offset;
        this.formatter = new SimpleDateFormat(suffix);
    }

    public TimeAxisFormatter(String suffix, long period, long offset, int mask, DefaultConstructorMarker marker) {
        // Kotlin default-argument bridge: mask bit 2 replaces period with 1 and bit 4 replaces
        // offset with 0, whatever values were passed in.
        this(suffix, (mask & 2) != 0 ? 1 : period, (mask & 4) != 0 ? 0 : offset);
    }

    // The chart screens call these with Kotlin's defaults left out: period 1 and offset 0.
    public TimeAxisFormatter(String suffix) {
        this(suffix, 0L, 0L, 6, null);
    }

    public TimeAxisFormatter(String suffix, long period) {
        this(suffix, period, 0L, 4, null);
    }


    @Override
    public String getFormattedValue(float f) {
        long value = (long) f;
        // A zero period makes this remainder throw ArithmeticException.
        long remainder = value % this.period;
        SimpleDateFormat simpleDateFormat = this.formatter;
        // round to the nearest multiple of period
        long time = remainder < this.period / 2 ? value - remainder : (value + this.period) - remainder;
        if (this.offset != 0) {
            time -= this.offset;
        }
        Date date = new Date(time);
        String format = simpleDateFormat.format(date);
        Intrinsics.checkNotNullExpressionValue(format, "sdf.format( Date( newTime))");
        return format;
    }
}
