package com.alrovio.mobile.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilNetwork {

	/**
	 * true when the device has a connected network.
	 */
	public static boolean chkNetworkConnect(Context context){
		NetworkInfo info = getActiveNetworkInfo(context);
		return info!=null && info.isConnected();
	}

	/**
	 * "wifi" on Wi-Fi, the mobile sub-type in lower case on a mobile network ("edge", "gprs",
	 * "umts", "lte", ...), the network's type name for others and "" without a connection.
	 */
	public static String getNetworkType(Context context){
		NetworkInfo info = getActiveNetworkInfo(context);
		if(info==null || !info.isConnected()){
			return "";
		}
		// Wi-Fi is checked first, so its sub-type is never used.
		if(info.getType()==ConnectivityManager.TYPE_WIFI){
			return "wifi";
		}
		String name = null;
		if(info.getType()==ConnectivityManager.TYPE_MOBILE){
			// A mobile sub-type of "LTE" reads "lte". An empty one falls back to the type name, so
			// "MOBILE" reads "mobile".
			name = info.getSubtypeName();
		}
		if(name==null || name.trim().length()==0){
			name = info.getTypeName();
		}
		return String.valueOf(name).trim().toLowerCase();
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo getActiveNetworkInfo(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service is treated as no connection.
		if(cm==null){
			return null;
		}
		return cm.getActiveNetworkInfo();
	}
}
