/*
 * Stores per-device options in the SharedPreferences file "zibiphasic_device_setup": three
 * remembered Bluetooth device slots (address, name, id and protocol each), before and after alarm
 * and ringtone settings, notification switches, chart visibility switches and display values such
 * as brightness, language, step lengths and time format. Each getter and setter pair shares one
 * literal key and is a single PrefsBase call, and defaults are supplied at read time and never
 * written to the file. The class is a lazily built singleton, and openDeviceSettings must run on
 * it before any access.
 */
package app.settings;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pro.nap.ble.core.TypProtocol;

public final class DeviceSettings extends PrefsBase {

	public static final DeviceSettingsCompanion companion = new DeviceSettingsCompanion(null);
	public static final DeviceSettingsCompanion Companion = companion;
	/**
	 * The initializer DeviceSettingsLazy returns the object from DeviceSettingsHolder, so every
	 * caller of getInstance shares one DeviceSettings and one opened file.
	 */
	public static final Lazy<DeviceSettings> instance = LazyKt.lazy(DeviceSettingsLazy.INSTANCE);

	public DeviceSettings() {
	}

	public DeviceSettings(DefaultConstructorMarker marker) {
		this();
	}

	public static final Lazy<DeviceSettings> getInstanceLazy() {
		return instance;
	}

	public static final DeviceSettings getInstance() {
		return companion.getInstance();
	}

	/**
	 * Opens the file on this object and hands back the shared instance; call it on getInstance()
	 * so the returned object is the one that was opened.
	 */
	public final DeviceSettings openDeviceSettings(Context mContext) {
		Intrinsics.checkNotNullParameter(mContext, "mContext");
		super.open(mContext, "zibiphasic_device_setup");
		return DeviceSettings.companion.getInstance();
	}

	public final boolean isAutoMonitoring() {
		return getBoolean("auto_monitoring", false);
	}

	public final boolean isBeforeAfterSleep() {
		return getBoolean("before_after_sleep", true);
	}

	public final int getDeviceMeasureSystem() {
		// Measure system reads 1 when unset; setDeviceMeasureSystem writes the same key.
		return getInt("DEVICE_MEASURE_SYSTEM", 1);
	}

	public final boolean isVisibleMonitoring() {
		return getBoolean("visible_monitoring", false);
	}

	public final boolean isAllAlarmActivate() {
		return getBoolean("all_alarm_activate", false);
	}

	public final void setAllAlarmActivate(boolean value) {
		putBoolean("all_alarm_activate", value);
	}

	/**
	 * The key is case-sensitive as written, "auto_awakeinrEm"; both accessors must keep the
	 * identical spelling or stored values stop being found.
	 */
	public final boolean isAutoAwakeInRem() {
		return getBoolean("auto_awakeinrEm", false);
	}

	public final void setAutoAwakeInRem(boolean value) {
		putBoolean("auto_awakeinrEm", value);
	}

	public final void setAutoMonitoring(boolean value) {
		putBoolean("auto_monitoring", value);
	}

	public final void setBeforeAfterSleep(boolean value) {
		putBoolean("before_after_sleep", value);
	}

	/**
	 * A slot is written field by field, each with its own apply, so saving a device to slot 1
	 * takes all four setters (address, name, id, protocol).
	 */
	public final void setBleDeviceAddress1(String item) {
		Intrinsics.checkNotNullParameter(item, "item");
		putString("BLE_DEVICE_ADDRESS_1", item);
	}

	public final void setBleDeviceId1(int value) {
		putInt("BLE_DEVICE_ID_1", value);
	}

	public final void setBleDeviceName1(String item) {
		Intrinsics.checkNotNullParameter(item, "item");
		putString("BLE_DEVICE_NAME_1", item);
	}

	/**
	 * Only the protocol's integer code is stored; getBleDeviceProtocol1 turns it back into a
	 * TypProtocol with CREATOR.fromCode.
	 */
	public final void setBleDeviceProtocol1(TypProtocol item) {
		Intrinsics.checkNotNullParameter(item, "item");
		putInt("BLE_DEVICE_PROTOCOL_1", item.getCode());
	}

	public final void setBleDeviceAddress2(String item) {
		Intrinsics.checkNotNullParameter(item, "item");
		putString("BLE_DEVICE_ADDRESS_2", item);
	}

	public final String getBleDeviceAddress1() {
		String string = getString("BLE_DEVICE_ADDRESS_1", "");
		// Slot 1 falls back to an empty string when its key is unset, whereas slots 2 and 3 fall
		// back to a single space, so an emptiness test on an unset slot gives different answers
		// depending on the slot.
		return string != null ? string : "";
	}

	public final void setBleDeviceId2(int value) {
		putInt("BLE_DEVICE_ID_2", value);
	}

	public final int getBleDeviceId1() {
		return getInt("BLE_DEVICE_ID_1", 0);
	}

	public final void setBleDeviceName2(String item) {
		Intrinsics.checkNotNullParameter(item, "item");
		putString("BLE_DEVICE_NAME_2", item);
	}

	public final String getBleDeviceName1() {
		String string = getString("BLE_DEVICE_NAME_1", "");
		return string != null ? string : "";
	}

	public final void setBleDeviceProtocol2(TypProtocol item) {
		Intrinsics.checkNotNullParameter(item, "item");
		putInt("BLE_DEVICE_PROTOCOL_2", item.getCode());
	}

	public final TypProtocol getBleDeviceProtocol1() {
		// With no stored code, fromCode receives 0, and whatever protocol that code maps to is
		// what an unset slot reports.
		return TypProtocol.CREATOR.fromCode(getInt("BLE_DEVICE_PROTOCOL_1", 0));
	}

	public final void setBleDeviceAddress3(String item) {
		Intrinsics.checkNotNullParameter(item, "item");
		putString("BLE_DEVICE_ADDRESS_3", item);
	}

	public final String getBleDeviceAddress2() {
		String string = getString("BLE_DEVICE_ADDRESS_2", " ");
		return string == null ? "" : string;
	}

	public final void setBleDeviceId3(int value) {
		putInt("BLE_DEVICE_ID_3", value);
	}

	public final int getBleDeviceId2() {
		return getInt("BLE_DEVICE_ID_2", 0);
	}

	public final void setBleDeviceName3(String item) {
		Intrinsics.checkNotNullParameter(item, "item");
		putString("BLE_DEVICE_NAME_3", item);
	}

	public final String getBleDeviceName2() {
		String string = getString("BLE_DEVICE_NAME_2", " ");
		return string == null ? "" : string;
	}

	public final void setBleDeviceProtocol3(TypProtocol item) {
		Intrinsics.checkNotNullParameter(item, "item");
		putInt("BLE_DEVICE_PROTOCOL_3", item.getCode());
	}

	public final TypProtocol getBleDeviceProtocol2() {
		return TypProtocol.CREATOR.fromCode(getInt("BLE_DEVICE_PROTOCOL_2", 0));
	}

	public final void setDevBrightnessLev1(int value) {
		putInt("dev_brightness_lev1", value);
	}

	public final String getBleDeviceAddress3() {
		String string = getString("BLE_DEVICE_ADDRESS_3", " ");
		return string == null ? "" : string;
	}

	public final void setDevxLanguageDefault(int value) {
		putInt("devx_language_default", value);
	}

	public final int getBleDeviceId3() {
		return getInt("BLE_DEVICE_ID_3", 0);
	}

	public final void setDeviceMeasureSystem(int value) {
		putInt("DEVICE_MEASURE_SYSTEM", value);
	}

	public final String getBleDeviceName3() {
		String string = getString("BLE_DEVICE_NAME_3", " ");
		return string == null ? "" : string;
	}

	public final void setStepLengthRun(int value) {
		putInt("dev_step_length_run", value);
	}

	public final TypProtocol getBleDeviceProtocol3() {
		return TypProtocol.CREATOR.fromCode(getInt("BLE_DEVICE_PROTOCOL_3", 0));
	}

	public final void setStepLengthWalk(int value) {
		putInt("dev_step_length_walk", value);
	}

	public final int getDevBrightnessLev1() {
		// Display defaults when unset: brightness 4, language 2 and short time format 1.
		return getInt("dev_brightness_lev1", 4);
	}

	public final void setTimeFormatShort(int value) {
		putInt("dev_time_format_short", value);
	}

	public final int getDevxLanguageDefault() {
		return getInt("devx_language_default", 2);
	}

	public final void setIdRingtoneAfter(int value) {
		putInt("id_ringtone_after", value);
	}

	public final void setIdRingtoneBefore(int value) {
		putInt("id_ringtone_before", value);
	}

	public final int getStepLengthRun() {
		// Run and walk step lengths default to 91 and 73 respectively until a value is stored.
		return getInt("dev_step_length_run", 91);
	}

	public final void setNotifAlarm(boolean value) {
		putBoolean("notif_alarm", value);
	}

	public final int getStepLengthWalk() {
		return getInt("dev_step_length_walk", 73);
	}

	public final void setNotifCall(boolean value) {
		putBoolean("notif_call", value);
	}

	public final int getTimeFormatShort() {
		return getInt("dev_time_format_short", 1);
	}

	/**
	 * The setter name says Sms but the key is "notifx_sms", the same key that isNotifxSms reads.
	 */
	public final void setNotifSms(boolean value) {
		putBoolean("notifx_sms", value);
	}

	public final int getIdRingtoneAfter() {
		return getInt("id_ringtone_after", 0);
	}

	public final void setNotifSedentary(boolean value) {
		putBoolean("notif_sedentary", value);
	}

	public final int getIdRingtoneBefore() {
		// Ringtone ids differ by default: before reads 1, after reads 0.
		return getInt("id_ringtone_before", 1);
	}

	public final boolean isRingNeverendAfter() {
		return getBoolean("ring_neverend_after", false);
	}

	public final boolean isRingNeverendBefore() {
		return getBoolean("ring_neverend_before", false);
	}

	public final void setRingNeverendAfter(boolean value) {
		putBoolean("ring_neverend_after", value);
	}

	public final boolean isNotifAlarm() {
		return getBoolean("notif_alarm", false);
	}

	public final void setRingNeverendBefore(boolean value) {
		putBoolean("ring_neverend_before", value);
	}

	public final boolean isNotifCall() {
		return getBoolean("notif_call", false);
	}

	public final void setSwitchShowCharCalories(boolean value) {
		putBoolean("switch_show_char_calories", value);
	}

	public final boolean isNotifxSms() {
		return getBoolean("notifx_sms", false);
	}

	public final void setSwitchShowCharHartRate(boolean value) {
		putBoolean("switch_show_char_hart_rate", value);
	}

	public final boolean isNotifSedentary() {
		// All four notification switches (alarm, call, SMS, sedentary) default to false.
		return getBoolean("notif_sedentary", false);
	}

	public final void setSwitchShowCharSteps(boolean value) {
		putBoolean("switch_show_char_steps", value);
	}

	public final int getShowBatteryOverLevel() {
		return getInt("SHOW_BATTERY_OVER_LEVEL", 100);
	}

	public final void setTimeAlarmAfter(int value) {
		putInt("time_alarm_after", value);
	}

	/**
	 * All four chart switches (calories, heart rate, sleep, steps) default to true, so each chart
	 * shows until its switch is turned off.
	 */
	public final boolean isSwitchShowCharCalories() {
		return getBoolean("switch_show_char_calories", true);
	}

	public final void setTimeAlarmBefore(int value) {
		putInt("time_alarm_before", value);
	}

	public final boolean isSwitchShowCharHartRate() {
		return getBoolean("switch_show_char_hart_rate", true);
	}

	public final void setTimeSleep(int value) {
		putInt("time_sleep", value);
	}

	public final boolean isSwitchShowCharSleep() {
		return getBoolean("switch_show_char_sleep", true);
	}

	/**
	 * In SharedPreferences a null value removes the key, after which getTxtRingtoneAfter returns
	 * its default of a single space.
	 */
	public final void setTxtRingtoneAfter(String value) {
		putString("txt_ringtone_after", value);
	}

	public final boolean isSwitchShowCharSteps() {
		return getBoolean("switch_show_char_steps", true);
	}

	public final void setTxtRingtoneBefore(String value) {
		putString("txt_ringtone_before", value);
	}

	public final int getTimeAlarmAfter() {
		return getInt("time_alarm_after", 0);
	}

	public final void setTypAlarm(int value) {
		putInt("typ_alarm", value);
	}

	public final int getTimeAlarmBefore() {
		// Before-alarm time reads 5 when unset, while after-alarm time reads 0.
		return getInt("time_alarm_before", 5);
	}

	public final void setTypeAllAlarmAfter(int value) {
		putInt("type_all_alarm_after", value);
	}

	public final int getTimeSleep() {
		// Sleep time reads 0 until setTimeSleep stores a value.
		return getInt("time_sleep", 0);
	}

	public final void setTypeAllAlarmBefore(int value) {
		putInt("type_all_alarm_before", value);
	}

	public final String getTxtRingtoneAfter() {
		// Unlike the address and name getters, this result is passed through without a null check.
		return getString("txt_ringtone_after", " ");
	}

	public final void setVisibleMonitoring(boolean value) {
		putBoolean("visible_monitoring", value);
	}

	public final String getTxtRingtoneBefore() {
		return getString("txt_ringtone_before", " ");
	}

	public final void setVolumeRingtoneAfter(int value) {
		putInt("volume_ringtone_after", value);
	}

	public final int getTypAlarm() {
		return getInt("typ_alarm", 0);
	}

	public final void setVolumeRingtoneBefore(int value) {
		putInt("volume_ringtone_before", value);
	}

	public final int getTypeAllAlarmAfter() {
		// Both all-alarm types default to 1, while typ_alarm defaults to 0.
		return getInt("type_all_alarm_after", 1);
	}

	public final int getTypeAllAlarmBefore() {
		return getInt("type_all_alarm_before", 1);
	}

	public final int getVolumeRingtoneAfter() {
		// Both ringtone volumes default to 100 until set.
		return getInt("volume_ringtone_after", 100);
	}

	public final int getVolumeRingtoneBefore() {
		return getInt("volume_ringtone_before", 100);
	}

	public static final class DeviceSettingsHolder {
		public static final DeviceSettingsHolder INSTANCE = new DeviceSettingsHolder();
		/**
		 * Created once when the holder class initializes; DeviceSettingsLazy reads it, so the Lazy
		 * never constructs a second DeviceSettings.
		 */
		public static final DeviceSettings deviceInstance = new DeviceSettings(null);

		public final DeviceSettings getDeviceInstance() {
			return deviceInstance;
		}
	}

	public static final class DeviceSettingsCompanion {
		public DeviceSettingsCompanion(DefaultConstructorMarker marker) {
			this();
		}

		public DeviceSettingsCompanion() {
		}

		/**
		 * Every call returns the same object; only the first getValue call runs the lazy
		 * initializer.
		 */
		public final DeviceSettings getInstance() {
			return DeviceSettings.getInstanceLazy().getValue();
		}
	}
}
