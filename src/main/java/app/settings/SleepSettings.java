package app.settings;

import android.content.Context;

import e.c_2;
import e.d_2;
import e.s.c.f_2;
import e.s.c.h;

/**
 * Sleep flags kept in the "zibiphasic_sleep_info" file, shared through one lazily created
 * instance.
 */
public final class SleepSettings extends PrefsBase {

	public static final SleepSettingsCompanion companion = new SleepSettingsCompanion(null);
	public static final c_2<SleepSettings> instance = d_2.a(SleepSettingsLazy.INSTANCE);

	public SleepSettings() {
	}

	public SleepSettings(f_2 marker) {
		this();
	}

	public static final c_2<SleepSettings> getInstanceLazy() {
		return instance;
	}

	/**
	 * Like the other settings classes: opens on this object and returns the shared instance.
	 */
	public final SleepSettings openSleepSettings(Context context) {
		h.d(context, "context");
		super.open(context, "zibiphasic_sleep_info");
		return SleepSettings.companion.getInstance();
	}

	public final boolean isActivateAlarm() {
		return getBoolean("ACTIVATE_ALARM", false);
	}

	/**
	 * Reads true until setFirstTime(false) has been stored.
	 */
	public final boolean isFirstTime() {
		return getBoolean("FIRST_TIME", true);
	}

	/**
	 * The key is "OVERLAYER_REQUES" without a final T. Getter and setter must keep this exact
	 * string, or stored values stop being found.
	 */
	public final boolean isOverlayerRequest() {
		return getBoolean("OVERLAYER_REQUES", false);
	}

	public final boolean isSwitchMonitor() {
		return getBoolean("SWITCH_MONITOR", false);
	}

	public final void setActivateAlarm(boolean value) {
		putBoolean2("ACTIVATE_ALARM", value);
	}

	public final void setFirstTime(boolean value) {
		putBoolean2("FIRST_TIME", value);
	}

	public final void setSwitchMonitor(boolean value) {
		putBoolean2("SWITCH_MONITOR", value);
	}

	public final void setOverlayerRequest(boolean value) {
		putBoolean2("OVERLAYER_REQUES", value);
	}

	/**
	 * Holds the single SleepSettings that the lazy value hands out.
	 */
	public static final class SleepSettingsHolder {
		public static final SleepSettingsHolder INSTANCE = new SleepSettingsHolder();
		public static final SleepSettings sleepInstance = new SleepSettings(null);

		public final SleepSettings getSleepInstance() {
			return sleepInstance;
		}
	}

	public static final class SleepSettingsCompanion {
		public SleepSettingsCompanion(f_2 marker) {
			this();
		}

		public SleepSettingsCompanion() {
		}

		public final SleepSettings getInstance() {
			return (SleepSettings) ((c_2) SleepSettings.getInstanceLazy()).getValue();
		}
	}
}
