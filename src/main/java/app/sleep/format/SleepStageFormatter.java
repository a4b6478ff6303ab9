package app.sleep.format;

import d.b.a.a.f.e_2;

public final class SleepStageFormatter extends e_2 {
    @Override
    public String f(float value) {
        // Only the exact values 1 to 4 get a label; all others give an empty string.
        return value == 1.0f ? "DEEP" : value == 2.0f ? "LIGHT" : value == 3.0f ? "REM" : value == 4.0f ? "AWAKE" : "";
    }

}
