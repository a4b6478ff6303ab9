/*
 * Wraps one SharedPreferences file with typed get and put helpers for the settings singletons that
 * extend it. open binds the file, and every helper checks that binding first and throws Kotlin's
 * UninitializedPropertyAccessException when it is absent, so open must come before any read or
 * write. Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background. Byte arrays are stored as a length entry plus a Base64 text entry.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public class PrefsBase {

    /**
     * Null until open runs; a later open call replaces it, after which this object reads and
     * writes the newly named file.
     */
    public SharedPreferences prefs;

	public final String getString(String key, String defValue) {
		Intrinsics.checkNotNullParameter(key, "key");
		Intrinsics.checkNotNullParameter(defValue, "defValue");
		SharedPreferences sharedPreferences = this.prefs;
		if (sharedPreferences != null) {
			return sharedPreferences.getString(key, defValue);
		}
		Intrinsics.throwUninitializedPropertyAccessException("mSharePre");
		throw null;
	}

	public final boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences sharedPreferences = this.prefs;
		if (sharedPreferences != null) {
			return sharedPreferences.getBoolean(key, defaultValue);
		}
		Intrinsics.throwUninitializedPropertyAccessException("mSharePre");
		throw null;
	}

	public final int getInt(String key, int num) {
		SharedPreferences sharedPreferences = this.prefs;
		if (sharedPreferences == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mSharePre");
			throw null;
		}
		return sharedPreferences.getInt(key, num);
	}

	/**
	 * Reads the length from key + "_size" and the Base64 text from key + "_". A missing length
	 * reads as -1 and a stored length of 0 is treated the same way, so an empty array saved by
	 * putBytes comes back as defValue.
	 */
	public final byte[] getBytes(String key, byte[] defValue) {
		Intrinsics.checkNotNullParameter(key, "key");
		Intrinsics.checkNotNullParameter(defValue, "defValue");
		SharedPreferences sharedPreferences = this.prefs;
		if (sharedPreferences == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mSharePre");
			throw null;
		}
		int size = sharedPreferences.getInt(Intrinsics.stringPlus(key, "_size"), -1);
		if (size <= 0) {
			return defValue;
		}
		SharedPreferences sharedPreferences2 = this.prefs;
		if (sharedPreferences2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mSharePre");
			throw null;
		}
		String string = sharedPreferences2.getString(Intrinsics.stringPlus(key, "_"), "");
		byte[] decode = Base64.decode(string != null ? string : "", 2);
		Intrinsics.checkNotNullExpressionValue(decode, "Base64.decode(base64String, Base64.NO_WRAP)");
		// Cutting to the stored length requires the decoded text to hold at least size bytes;
		// Kotlin's copyOfRange throws IndexOutOfBoundsException when it holds fewer.
		return ArraysKt.copyOfRange(decode, 0, size);
	}

	public final void open(Context context, String name) {
		Intrinsics.checkNotNullParameter(context, "context");

		// MODE_PRIVATE keeps the file readable only by this app.
		SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Intrinsics.checkNotNullExpressionValue(sharedPref, "context.getSharedPreferences(name, 0)");
		this.prefs = sharedPref;
	}

	public final void putInt(String key, int num) {
		SharedPreferences sharedPreferences = this.prefs;
		if (sharedPreferences == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mSharePre");
			throw null;
		}
		sharedPreferences.edit().putInt(key, num).apply();
	}

	public final void putString(String key, String value) {
		SharedPreferences sharedPreferences = this.prefs;
		if (sharedPreferences != null) {
			sharedPreferences.edit().putString(key, value).apply();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mSharePre");
			throw null;
		}
	}

	public final void putBoolean(String key, boolean value) {
		SharedPreferences sharedPreferences = this.prefs;
		if (sharedPreferences != null) {
			sharedPreferences.edit().putBoolean(key, value).apply();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mSharePre");
			throw null;
		}
	}

	public final void putBytes(String key, byte[] defValue) {
		Intrinsics.checkNotNullParameter(defValue, "defValue");
		SharedPreferences sharedPreferences = this.prefs;
		if (sharedPreferences == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mSharePre");
			throw null;
		}
		// The length is written first and the Base64 text second, each in its own edit; getBytes
		// relies on both keys being built from the same base key.
		sharedPreferences.edit().putInt(Intrinsics.stringPlus(key, "_size"), defValue.length).apply();
		String string = Base64.encodeToString(defValue, 2);
		Intrinsics.checkNotNullExpressionValue(string, "Base64.encodeToString(defValue, Base64.NO_WRAP)");
		SharedPreferences sharedPreferences2 = this.prefs;
		if (sharedPreferences2 != null) {
			sharedPreferences2.edit().putString(Intrinsics.stringPlus(key, "_"), string).apply();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mSharePre");
			throw null;
		}
	}
}
