/*
 * Supplies the initializer for AppSettings.instance: each invoke returns the one object held in
 * AppSettingsHolder instead of building a new one.
 */
package app.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppSettingsLazy extends Lambda<AppSettings> implements Function0<AppSettings> {
	public static final AppSettingsLazy INSTANCE = new AppSettingsLazy();

	public AppSettingsLazy() {
		super(0);
	}

	@Override
	public final AppSettings invoke() {
		return AppSettings.AppSettingsHolder.INSTANCE.getAppInstance();
	}
}
