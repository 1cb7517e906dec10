package com.alrovio.mobile.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class UtilGenerator {
	private static final String PREF_NAME		= "util_generator";
	private static final String PREF_DEVICE_ID	= "device_id";
	/**
	 * One shared Random; java.util.Random is thread-safe.
	 */
	private static final Random random			= new Random();

	/**
	 * The device's ANDROID_ID; where the device has none, an id made once and kept in the
	 * application's preferences.
	 */
	public static String getDeviceID(Context context){
		String id = null;
		try{
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch(Exception e){
			id = null;
		}
		// An empty ANDROID_ID counts as none.
		if(id!=null && id.length()>0){
			return id;
		}
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		id = pref.getString(PREF_DEVICE_ID, null);
		if(id==null){
			// 32 hex characters: a random UUID without its four dashes.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the id is kept even if the process ends right after.
			pref.edit().putString(PREF_DEVICE_ID, id).commit();
		}
		return id;
	}

	/**
	 * Current time in milliseconds.
	 */
	public static long getMilisec(){
		return System.currentTimeMillis();
	}

	/**
	 * Current date and time in the given SimpleDateFormat pattern.
	 */
	public static String getDateTime(String pattern){
		// Locale.US keeps digits and month names the same whatever the device locale.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/**
	 * An id for one request: the current time in milliseconds followed by four random digits.
	 */
	public static String genTransactionId(){
		// Example: 1234567890123 ms and random 42 give "12345678901230042". Two calls in the same
		// millisecond differ only if their random digits do.
		return String.valueOf(System.currentTimeMillis())+String.format(Locale.US, "%04d", random.nextInt(10000));
	}
}
