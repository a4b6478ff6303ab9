package app.settings;

import e.s.b.a;
import e.s.c.i;

public final class AppSettingsLazy extends i<AppSettings> implements a<AppSettings> {
	public static final AppSettingsLazy INSTANCE = new AppSettingsLazy();

	public AppSettingsLazy() {
		super(0);
	}

	/**
	 * Returns the holder's single instance when the lazy value is first read.
	 */
	@Override
	public final AppSettings b() {
		return AppSettings.AppSettingsHolder.INSTANCE.getAppInstance();
	}
}
