package app.settings;

import e.s.b.a;
import e.s.c.i;

public final class SleepSettingsLazy extends i<SleepSettings> implements a<SleepSettings> {
	public static final SleepSettingsLazy INSTANCE = new SleepSettingsLazy();

	public SleepSettingsLazy() {
		super(0);
	}

	@Override
	public final SleepSettings b() {
		return SleepSettings.SleepSettingsHolder.INSTANCE.getSleepInstance();
	}
}
