package net.zalralia.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one private preferences file. The logdatausage SharedPrefs goes
 * through here as well, so both see the same keys.
 */
public class SharedPrefs {
	/**
	 * Renaming this file would leave every stored value behind under the old name.
	 */
	private static final String PREFS_NAME = "zalralia_prefs";

	private static SharedPreferences getPrefs(Context context) {
		// Android keeps one instance per file name in a process, so reopening it on every call
		// still shares one set of values.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setPreference(Context context, String key, String value) {
		// commit writes synchronously before returning, on whatever thread calls it.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void setPreference(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static void setPreference(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static String getPreferenceString(Context context, String key, String defValue) {
		// A key stored with a different type throws ClassCastException instead of returning
		// defValue.
		return getPrefs(context).getString(key, defValue);
	}

	public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static int getPreferenceInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}
}
