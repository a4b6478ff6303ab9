/*
 * Keeps app-wide switches and the last sync end time in the SharedPreferences file
 * "veryfit_multi_app", reading and writing through the typed helpers of PrefsBase. One shared
 * instance is built on first use: getInstance goes through the companion to the Kotlin Lazy, whose
 * initializer returns the object held in AppSettingsHolder. openAppSettings must run on that
 * instance before any getter or setter, because those throw while no preferences file is attached.
 */
package app.settings;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Calendar;

public final class AppSettings extends PrefsBase {

	public static final AppSettingsCompanion companion = new AppSettingsCompanion(null);
	public static final AppSettingsCompanion Companion = companion;
	/**
	 * Kotlin's lazy without a mode argument is synchronized, so concurrent first calls still share
	 * one object; the value comes from AppSettingsLazy.
	 */
	public static final Lazy<AppSettings> instance = LazyKt.lazy(AppSettingsLazy.INSTANCE);

	public AppSettings() {
	}

	public AppSettings(DefaultConstructorMarker marker) {
		this();
	}

	public static final Lazy<AppSettings> getInstanceLazy() {
		return instance;
	}

	public static final AppSettings getInstance() {
		return companion.getInstance();
	}

	/**
	 * Attaches the file to this object but returns the shared instance, so call it on
	 * getInstance() for the returned object to be the one that was opened.
	 */
	public final AppSettings openAppSettings(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		super.open(context, "veryfit_multi_app");
		return AppSettings.companion.getInstance();
	}

	public final boolean isDeviceFoundPhoneSwitch() {
		return getBoolean("DEVICE_FOUND_PHONE_SWITCH", false);
	}

	public final boolean isDeviceMsgNoticeSwitch() {
		return getBoolean("device_msg_notice_switch", false);
	}

	public final int getDeviceRemindPhoneDelay() {
		return getInt("DEVICE_REMIND_PHONE_DELAY", 8);
	}

	public final boolean isDeviceRemindPhoneSwitch() {
		return getBoolean("device_remind_phone_switch", false);
	}

	/**
	 * Reads true until setFirstRewriteApp(false) writes the key, so a fresh install or cleared app
	 * data counts as a first run.
	 */
	public final boolean isFirstRewriteApp() {
		return getBoolean("first_rewrite_app", true);
	}

	public final boolean isSyncHealthdataModeSafe() {
		return getBoolean("sync_healthdata_mode_safe", false);
	}

	public final void saveSyncEndTime(Calendar calendar) {
		Intrinsics.checkNotNullParameter(calendar, "c");
		// This stores minutes since midnight; 14:30 gives 30 + 14 * 60 = 870.
		putInt("DEVICE_SYNC_END_TIME_MINS", calendar.get(Calendar.MINUTE) + (calendar.get(Calendar.HOUR_OF_DAY) * 60));
		// MONTH is zero-based, hence +1. The year keeps its remainder modulo 1000, padded to two
		// digits. The trailing space is part of the stored text.
		String formatted = String.format("%02d/%02d/%02d ", Arrays.copyOf(new Object[]{Integer.valueOf(calendar.get(Calendar.YEAR) % 1000), Integer.valueOf(calendar.get(Calendar.MONTH) + 1), Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH))}, 3));
		Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
		// Each put call applies its own edit, so the minutes and the date text are saved as two
		// separate writes.
		putString("device_sync_end_time", formatted);
	}

	public final void setFirstRewriteApp(boolean value) {
		putBoolean("first_rewrite_app", value);
	}

	public static final class AppSettingsHolder {
		public static final AppSettingsHolder INSTANCE = new AppSettingsHolder();
		/**
		 * Created once when the holder class initializes; AppSettingsLazy reads it, so the Lazy
		 * never constructs a second AppSettings.
		 */
		public static final AppSettings appInstance = new AppSettings(null);

		public final AppSettings getAppInstance() {
			return appInstance;
		}
	}

	public static final class AppSettingsCompanion {
		public AppSettingsCompanion(DefaultConstructorMarker marker) {
			this();
		}

		public AppSettingsCompanion() {
		}

		public final AppSettings getInstance() {
			return AppSettings.getInstanceLazy().getValue();
		}
	}
}
