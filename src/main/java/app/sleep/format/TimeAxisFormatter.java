package app.sleep.format;

import d.b.a.a.f.e_2;

import e.s.c.f_2;
import e.s.c.h;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeAxisFormatter extends e_2 {
    public final long period;
    public final long offset;
    public final SimpleDateFormat formatter;

    public TimeAxisFormatter(String suffix, long period, long offset) {
        h.d(suffix, "suffix");
        this.period = period;
        this.offset = offset;
        this.formatter = new SimpleDateFormat(suffix);
    }

    public TimeAxisFormatter(String suffix, long period, long offset, int mask, f_2 marker) {
        // Bit 2 of mask forces period to 1 and bit 4 forces offset to 0, whatever values were
        // passed in.
        this(suffix, (mask & 2) != 0 ? 1 : period, (mask & 4) != 0 ? 0 : offset);
    }


    @Override
    public String f(float f) {
        // The fraction is dropped, so 1.9 formats as 1.
        long value = (long) f;
        // A period of zero throws ArithmeticException here.
        long remainder = value % this.period;
        SimpleDateFormat simpleDateFormat = this.formatter;
        // round to the nearest multiple of period
        long time = remainder < this.period / 2 ? value - remainder : (value + this.period) - remainder;
        if (this.offset != 0) {
            time -= this.offset;
        }
        Date date = new Date(time);
        String format = simpleDateFormat.format(date);
        h.c(format, "sdf.format( Date( newTime))");
        return format;
    }
}
