/*
 * Reads device facts through Android system services: carrier name, model, SIM and device
 * identifiers, the connected network type and a local IP address. Every method is static and keeps
 * no state, looking up its manager from the given context on each call.
 */
package net.zalralia.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceUtility {
	/**
	 * Return codes of getNetworkConnected, with NOT_CONNECTED when neither Wi-Fi nor mobile is
	 * connected.
	 */
	public final static int TYPE_MOBILE = 0;
	public final static int TYPE_WIFI = 1;
	public final static int NOT_CONNECTED = -1;

	public static String getCarrierName(Context context){
		TelephonyManager telephoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperatorName = telephoneMgr.getNetworkOperatorName();
		return networkOperatorName;
	}
	
	public static String getDeviceModel(){
		return Build.MANUFACTURER + "_" + Build.MODEL;
	}

	public static String getSimSerialNumber(Context context) {
		TelephonyManager telephoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephoneMgr.getSimSerialNumber();
	}

	public static String getDeviceId(Context context) {
		TelephonyManager telephoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephoneMgr.getDeviceId();
	}

	public static int getNetworkConnected(Context pContext) {
		ConnectivityManager connMgr = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo networkMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Wi-Fi is checked first, so it is reported even when mobile data is also up; mobile info
		// may be null on devices without a mobile network.
		if (networkWifi.isConnected()) {
			return TYPE_WIFI;
		} else if (networkMobile != null && networkMobile.isConnected()) {
			return TYPE_MOBILE;
		}

		return NOT_CONNECTED;
	}

	/**
	 * Returns the first non-loopback address of the requested family, scanning interfaces in
	 * enumeration order; an empty string means none was found or the scan threw.
	 */
	public static String getNetworkIp(boolean useIPv4) {
	    String returnAddress = "";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						// Upper-casing normalises IPv6 hex digits, so fe80::1 becomes FE80::1.
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (useIPv4) {
							if (isIPv4) {
								return sAddr;
							}
						} else {
							// An address such as FE80::1%WLAN0 is returned as FE80::1.
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone index suffix
								return delim < 0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception ex) { }

		return returnAddress;
	}
}
