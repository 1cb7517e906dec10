package com.vellelia.mylife.logdatausage;

import android.content.Context;

/**
 * The same preferences as net.zalralia.library.utils.SharedPrefs, under the name this package's
 * callers import.
 */
public class SharedPrefs {

	/**
	 * Each method only forwards to the library class, so defaults, storage and key handling all
	 * follow that class.
	 */
	public static void setPreference(Context context, String key, String value) {
		net.zalralia.library.utils.SharedPrefs.setPreference(context, key, value);
	}

	public static void setPreference(Context context, String key, boolean value) {
		net.zalralia.library.utils.SharedPrefs.setPreference(context, key, value);
	}

	public static String getPreferenceString(Context context, String key, String defValue) {
		return net.zalralia.library.utils.SharedPrefs.getPreferenceString(context, key, defValue);
	}

	public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
		return net.zalralia.library.utils.SharedPrefs.getPreferenceBoolean(context, key, defValue);
	}
}
