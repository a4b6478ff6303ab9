/*
 * Holds the current sleep cycle and the busy-time map as static state, loaded from the SleepCache
 * companion when the class initializes. Each setter replaces the value only if it differs by
 * equals, and then always saves the current value back through SleepCache.
 */
package app.settings2;

import app.sleep.cache.SleepCache;
import app.cycle.Cycle;
import app.sleep.segments.SleepSegmentMap;

import java.util.Objects;

public final class AppSettings {
    public static final AppSettings INSTANCE = new AppSettings();
    public static Cycle cycle;

    public static SleepSegmentMap busyTime;

    static {
        SleepCache.Companion companion = SleepCache.Companion;
        cycle = companion.getSleepDataAsync();
        busyTime = companion.getBusyTimesAsync();
    }

    public static SleepSegmentMap getBusyTime() {
        return busyTime;
    }

    public static Cycle getCycle() {
        return cycle;
    }

    public static void setBusyTime(SleepSegmentMap xBusyTime) {
        if (!Objects.equals(busyTime, xBusyTime)) {
            busyTime = xBusyTime;
        }
        SleepCache.Companion.saveBusyTimeAsync(busyTime);
    }

    /**
     * When bit 0 of i2 is set, for example i2 = 1, the passed cycle is ignored and the current one
     * is saved again. With i2 = 0, cycle2 is stored.
     */
    public static void setCycleDefault(AppSettings appSettings, Cycle cycle2, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            cycle2 = cycle;
        }
        appSettings.setCycle(cycle2);
    }

    public final void setCycle(Cycle xCycle) {
        if (!Objects.equals(cycle, xCycle)) {
            cycle = xCycle;
        }
        SleepCache.Companion.saveSleepDataAsync(cycle);
    }
}
