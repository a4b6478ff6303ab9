package app.storage;

import app.dial.AlarmType;
import app.settings.DeviceSettings;
import kotlin.Pair;

/**
 * Reads what the phone settings store for the cycle's alarms.
 */
public final class Storage {

    /**
     * The alarm types set for all alarms: first the one after a sleep, second the one before it.
     * The device settings must already be open.
     */
    public static Pair<AlarmType, AlarmType> loadCycleSettings() {
        DeviceSettings settings = DeviceSettings.getInstance();
        return new Pair<>(AlarmType.FACTORY.fromOrdinal(settings.getTypeAllAlarmAfter()),
                AlarmType.FACTORY.fromOrdinal(settings.getTypeAllAlarmBefore()));
    }
}
