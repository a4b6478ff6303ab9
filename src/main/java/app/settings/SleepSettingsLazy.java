/*
 * Supplies the initializer for SleepSettings.instance: each invoke returns the single object held
 * in SleepSettingsHolder rather than building a new one.
 */
package app.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SleepSettingsLazy extends Lambda<SleepSettings> implements Function0<SleepSettings> {
	public static final SleepSettingsLazy INSTANCE = new SleepSettingsLazy();

	public SleepSettingsLazy() {
		super(0);
	}

	@Override
	public final SleepSettings invoke() {
		return SleepSettings.SleepSettingsHolder.INSTANCE.getSleepInstance();
	}
}
