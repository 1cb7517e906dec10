package com.alrovio.mobile.android.media.util;

import android.util.Log;

/**
 * The streaming classes' log: android.util.Log, under the caller's tag.
 */
public class LOG_Streaming {
	/**
	 * Only isLoggable reads this tag. The log methods write under the tag their caller passes.
	 */
	private static final String TAG	= "MediaStreaming";

	/**
	 * true when the tag "MediaStreaming" is loggable at DEBUG (adb shell setprop log.tag.MediaStreaming DEBUG);
	 * the generator then logs its requests and answers.
	 */
	public static boolean isLoggable(){
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void i(String tag, String msg){
		// String.valueOf logs a null msg as the text "null" instead of passing null on to Log.
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg){
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg){
		Log.v(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg){
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr){
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void w(String tag, String msg, Throwable tr){
		Log.w(tag, String.valueOf(msg), tr);
	}
}
