package net.zalralia.library.utils;

import android.util.Log;

/**
 * Wrapper for Log.d that can be switched off.
 */
public class ASLog {
	/**
	 * On by default, so debug output appears until setDebugMode(false) is called.
	 */
	static boolean DEBUG = true;
	
	/**
	 * Sets whether ASLog.d() writes to the log.
	 * @param isDebugMode true to log, false to stay silent
	 */
	public static void setDebugMode(boolean isDebugMode){
		DEBUG = isDebugMode;
	}
	
	public static void d(String tag, String msg){
		if(DEBUG) Log.d(tag, msg);
	}
}
