package app.settings;

import e.s.b.a;
import e.s.c.i;

public final class DeviceSettingsLazy extends i<DeviceSettings> implements a<DeviceSettings> {
	public static final DeviceSettingsLazy INSTANCE = new DeviceSettingsLazy();

	public DeviceSettingsLazy() {
		super(0);
	}

	@Override
	public final DeviceSettings b() {
		return DeviceSettings.DeviceSettingsHolder.INSTANCE.getDeviceInstance();
	}
}
