package app.ble.settings;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.settings.PrefsBase;
import pro.nap.ble.core.Status;
import pro.nap.ble.core.TypProtocol;

/**
 * The band's preferences, kept in the "ble_preferences" file: the chosen band (address and
 * protocol), the link state, the Huawei link counter and key, the values the band last reported,
 * and the ids of the settings changed since they were last sent to the band. One shared instance,
 * reached as getInstance(), getBlePreferences() or through BlePreferences; init() opens it.
 */
public final class AppSettings extends PrefsBase {

	public static final AppSettings instance = new AppSettings();
	public static final AppComponents BlePreferences = new AppComponents();

	public static AppSettings getInstance() {
		return instance;
	}

	public static AppSettings getBlePreferences() {
		return instance;
	}

	public final AppSettings init(Context context) {
		super.open(context, "ble_preferences");
		return instance;
	}

	// ── The chosen band ──────────────────────────────────────────────────────

	public final String getAddress() {
		return getString("address", "");
	}

	public final void setAddress(String address) {
		putString("address", address);
	}

	public final void setDeviceAddress(String address) {
		setAddress(address);
	}

	public final String getSelectedDeviceAddress() {
		return getAddress();
	}

	public final TypProtocol getProtocol() {
		return TypProtocol.CREATOR.fromCode(getInt("protocol", 0));
	}

	public final void setProtocol(TypProtocol protocol) {
		putInt("protocol", protocol.getCode());
	}

	public final void setDeviceProtocol(TypProtocol protocol) {
		setProtocol(protocol);
	}

	public final TypProtocol getProtocolType() {
		return getProtocol();
	}

	// ── Link state ───────────────────────────────────────────────────────────

	/** The link state by its Status code; 0 is disconnected. */
	public final void setConnectionState(int state) {
		putInt("ble_state", state);
	}

	public final void setBleState(int state) {
		setConnectionState(state);
	}

	public final Status getStatus() {
		return Status.fromCode(getInt("ble_state", 0));
	}

	public final boolean isBleAvailable() {
		return getStatus().isUsable();
	}

	public final boolean isSyncing() {
		return getBoolean("syncing", false);
	}

	public final void setSyncing(boolean syncing) {
		putBoolean("syncing", syncing);
	}

	/** A new link starts with no sync running (one cut off with the last link is over). */
	public final void clear() {
		setSyncing(false);
	}

	public final void setAppVisible(boolean visible) {
		putBoolean("app_visible", visible);
	}

	/** Whether the sync counts the heart-rate stage in its progress. */
	public final boolean isPeakLevelEnabled() {
		return getBoolean("peak_level", true);
	}

	// ── Huawei link: counter of the encryption IVs and the session key ───────

	public final int getCounter() {
		return getInt("iv_counter", 0);
	}

	public final void setCounter(int counter) {
		putInt("iv_counter", counter);
	}

	public final int getIvCounter() {
		return getCounter();
	}

	public final void setIvCounter(int counter) {
		setCounter(counter);
	}

	/** The AES key of the link; 16 zero bytes until a session key is set. */
	public final byte[] getSessionKey() {
		return getBytes("session_key", new byte[16]);
	}

	public final void setSessionKey(byte[] key) {
		putBytes("session_key", key);
	}

	public final byte[] getKey() {
		return getSessionKey();
	}

	public final byte[] getEncryptionKey() {
		return getSessionKey();
	}

	// ── Values the band reported ─────────────────────────────────────────────

	public final int getSteps() {
		return getInt("steps", 0);
	}

	public final void setSteps(int steps) {
		putInt("steps", steps);
	}

	public final int getDistance() {
		return getInt("distance", 0);
	}

	public final void setDistance(int distance) {
		putInt("distance", distance);
	}

	public final int getCalories() {
		return getInt("calories", 0);
	}

	public final void setCalories(int calories) {
		putInt("calories", calories);
	}

	public final int getHeartRate() {
		return getInt("heart_rate", 0);
	}

	public final void setHeartRate(int heartRate) {
		putInt("heart_rate", heartRate);
	}

	/** Battery level in percent, -1 before the band reported one. */
	public final int getBatteryValue() {
		return getInt("battery", -1);
	}

	/** The Huawei band's battery reply (service 1, command 8) is stored through this name. */
	public final void setSleepTotal(int level) {
		putInt("battery", level);
	}

	// The ID115 band's totals (info 0xA0) are laid out as its day summary (SportDay): steps,
	// calories, distance, active time (not kept), then the heart rate in one byte.

	public final void setMetricFirst(int value) {
		setHeartRate(value);
	}

	public final void setMetricSecond(int value) {
		setCalories(value);
	}

	public final void setMetricThird(int value) {
		setDistance(value);
	}

	public final void setMetricFourth(int value) {
		setSteps(value);
	}

	public final void setReadingFirst(int value) {
		putInt("reading_first", value);
	}

	public final void setReadingSecond(int value) {
		putInt("reading_second", value);
	}

	public final void setReadingThird(int value) {
		putInt("reading_third", value);
	}

	public final void setReadingFourth(int value) {
		putInt("reading_fourth", value);
	}

	public final void setPairFirst(int value) {
		putInt("pair_first", value);
	}

	public final void setPairSecond(int value) {
		putInt("pair_second", value);
	}

	public final void setBtOpen(boolean value) {
		putBoolean("bt_open", value);
	}

	public final void setSpeaking(boolean value) {
		putBoolean("speaking", value);
	}

	public final void setNormalMode(boolean value) {
		putBoolean("normal_mode", value);
	}

	public final void setLevel(int value) {
		putInt("level", value);
	}

	public final void setStatusByte0(byte value) {
		putInt("status_byte_0", value);
	}

	public final void setStatusByte2(byte value) {
		putInt("status_byte_2", value);
	}

	public final void setStatusByte3(byte value) {
		putInt("status_byte_3", value);
	}

	public final void setStatusByte4(byte value) {
		putInt("status_byte_4", value);
	}

	public final void setStatusByte5(byte value) {
		putInt("status_byte_5", value);
	}

	public final void setStatusByte6(byte value) {
		putInt("status_byte_6", value);
	}

	public final void setStatusByte7(byte value) {
		putInt("status_byte_7", value);
	}

	public final void setStatusByte8(byte value) {
		putInt("status_byte_8", value);
	}

	public final void setFlagA(boolean value) {
		putBoolean("flag_a", value);
	}

	public final void setFlagC(boolean value) {
		putBoolean("flag_c", value);
	}

	public final void setFlagD(boolean value) {
		putBoolean("flag_d", value);
	}

	public final void setFlagE(boolean value) {
		putBoolean("flag_e", value);
	}

	public final void setFlagF(boolean value) {
		putBoolean("flag_f", value);
	}

	public final void setFlagG(boolean value) {
		putBoolean("flag_g", value);
	}

	public final void setPhoneLocked(boolean value) {
		putBoolean("phone_locked", value);
	}

	// ── Settings changed since they were last sent (ids of CommandBuilder) ───

	public final void notifyChanged(int id) {
		Set<String> ids = getChanged();
		ids.add(String.valueOf(id));
		prefs.edit().putStringSet("changed", ids).apply();
	}

	public final void remove(int id) {
		Set<String> ids = getChanged();
		ids.remove(String.valueOf(id));
		prefs.edit().putStringSet("changed", ids).apply();
	}

	/** The recorded ids, which are forgotten as they are taken. */
	public final List<Integer> takeChanged() {
		List<Integer> ids = new ArrayList<>();
		for (String id : getChanged()) ids.add(Integer.valueOf(id));
		prefs.edit().remove("changed").apply();
		return ids;
	}

	private Set<String> getChanged() {
		return new HashSet<>(prefs.getStringSet("changed", Collections.emptySet()));
	}

	/**
	 * The static face of the store, under the names its callers use.
	 */
	public static final class AppComponents {
		public final AppSettings getInstance() {
			return instance;
		}

		public final AppSettings load() {
			return instance;
		}

		public final AppSettings blePrefs() {
			return instance;
		}

		public final Status getStatus() {
			return instance.getStatus();
		}
	}
}
