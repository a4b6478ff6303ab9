/*
 * Holds sleep-related flags (alarm activation, first run, overlay request, monitor switch) in the
 * SharedPreferences file "zibiphasic_sleep_info" through PrefsBase. It uses the same lazily built
 * single-instance pattern as the other settings classes, and openSleepSettings must be called on
 * that instance before any getter or setter.
 */
package app.settings;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SleepSettings extends PrefsBase {

	public static final SleepSettingsCompanion companion = new SleepSettingsCompanion(null);
	public static final SleepSettingsCompanion Companion = companion;
	public static final Lazy<SleepSettings> instance = LazyKt.lazy(SleepSettingsLazy.INSTANCE);

	public SleepSettings() {
	}

	public SleepSettings(DefaultConstructorMarker marker) {
		this();
	}

	public static final Lazy<SleepSettings> getInstanceLazy() {
		return instance;
	}

	public static final SleepSettings getInstance() {
		return companion.getInstance();
	}

	/**
	 * Binds the file to this object and returns the shared instance; the two are the same object
	 * only when this is called through getInstance().
	 */
	public final SleepSettings openSleepSettings(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		super.open(context, "zibiphasic_sleep_info");
		return SleepSettings.companion.getInstance();
	}

	public final boolean isActivateAlarm() {
		return getBoolean("ACTIVATE_ALARM", false);
	}

	/**
	 * Defaults to true, so it stays true until setFirstTime(false) stores the key.
	 */
	public final boolean isFirstTime() {
		return getBoolean("FIRST_TIME", true);
	}

	/**
	 * The key text "OVERLAYER_REQUES" is shared by this getter and its setter; changing it in only
	 * one place would leave stored values unread.
	 */
	public final boolean isOverlayerRequest() {
		return getBoolean("OVERLAYER_REQUES", false);
	}

	public final boolean isSwitchMonitor() {
		return getBoolean("SWITCH_MONITOR", false);
	}

	public final void setActivateAlarm(boolean value) {
		putBoolean("ACTIVATE_ALARM", value);
	}

	public final void setFirstTime(boolean value) {
		putBoolean("FIRST_TIME", value);
	}

	public final void setSwitchMonitor(boolean value) {
		putBoolean("SWITCH_MONITOR", value);
	}

	public final void setOverlayerRequest(boolean value) {
		putBoolean("OVERLAYER_REQUES", value);
	}

	public static final class SleepSettingsHolder {
		public static final SleepSettingsHolder INSTANCE = new SleepSettingsHolder();
		/**
		 * Created once when the holder class initializes, and returned by SleepSettingsLazy for
		 * every lookup.
		 */
		public static final SleepSettings sleepInstance = new SleepSettings(null);

		public final SleepSettings getSleepInstance() {
			return sleepInstance;
		}
	}

	public static final class SleepSettingsCompanion {
		public SleepSettingsCompanion(DefaultConstructorMarker marker) {
			this();
		}

		public SleepSettingsCompanion() {
		}

		public final SleepSettings getInstance() {
			return SleepSettings.getInstanceLazy().getValue();
		}
	}
}
