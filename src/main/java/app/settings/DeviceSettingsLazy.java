/*
 * Supplies the initializer for DeviceSettings.instance: each invoke returns the single object held
 * in DeviceSettingsHolder rather than creating another.
 */
package app.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeviceSettingsLazy extends Lambda<DeviceSettings> implements Function0<DeviceSettings> {
	public static final DeviceSettingsLazy INSTANCE = new DeviceSettingsLazy();

	public DeviceSettingsLazy() {
		super(0);
	}

	@Override
	public final DeviceSettings invoke() {
		return DeviceSettings.DeviceSettingsHolder.INSTANCE.getDeviceInstance();
	}
}
