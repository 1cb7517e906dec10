/*
 * Reports the connected network type, looks up the phone number from a server when on cellular,
 * reads a few device details, and tallies bytes received and sent per interface. The tallies are
 * static state. startTrafficStats takes a baseline snapshot and notes the interface.
 * changeConnection charges each new delta to the interface that was active before switching.
 * getTrafficStatsByInterface flushes and returns a bucket, and logTrafficStats sends both buckets
 * through SendLog and then clears all state via endTrafficStats. startTrafficStats must come
 * first, because the diff and the per-interface query read its snapshots.
 */
package com.vellelia.mylife.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vellelia.mylife.datamodels.TrafficRecord;

import java.io.IOException;

import net.zalralia.library.utils.SharedPrefs;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtility {

	public static final int CONNECTION_NONE = 0;
	public static final int CONNECTION_MOBILE = 1;
	public static final int CONNECTION_WIFI = 2;
	
	public static final String NO_INTERNET_CONNECTION = "no_connection";
	
	private static final String TAG = "myLife:NetworkUtility";
	
	/**
	 * trafficStart also acts as the flag that tracking is running. trafficPrevious is the snapshot
	 * the next delta is measured from, and trafficLatest is the newest snapshot.
	 */
	static TrafficRecord trafficPrevious, trafficLatest, trafficStart;
	static TrafficRecord trafficWifi, trafficMobile, trafficUnknown;
	/**
	 * Interface that the bytes not yet flushed belong to.
	 */
	private static int currentInterface;

	/**
	 * Blocking GET with 60 second connect and read timeouts that returns the msisdn field of any
	 * parsed response. An HTTP failure, bad JSON or a missing msisdn key all give "n/a".
	 */
	public static String getTrueMSISDN() {
		String url = SharedInfo.URL_GET_MSISDN;
		String msisdn = "";
		
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
		HttpConnectionParams.setSoTimeout(httpParams, 60000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			String responseString = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
			Log.d(TAG, responseString);
			JSONObject jsonObject = new JSONObject(responseString);
			msisdn = jsonObject.getString("msisdn");
		} catch (ClientProtocolException e) {
			msisdn = "n/a";
			e.printStackTrace();
		} catch (IOException e) {
			msisdn = "n/a";
			e.printStackTrace();
		} catch (JSONException e) {
			msisdn = "n/a";
			e.printStackTrace();
		}
		return msisdn;
	}
	
	public static String getMSISDNMobileIfPossible(Context context) {
		TelephonyManager telephoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simSN = telephoneMgr.getSimSerialNumber();
		String previousMSISDN = SharedPrefs.getPreferenceString(context, "msisdn", "");
		String result = "";
		
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// With a SIM serial present, the first matching case decides, and when both wifi and
		// mobile are up the wifi cases win. With no SIM serial, or in case2, the result is "".
		if (simSN != null) {
			if (simSN.equals(SharedPrefs.getPreferenceString(context, "sim_sn", "")) && wifi.isConnected()) {
				// case1: using previous sim with wifi
				result = previousMSISDN;// how to check if this is correct?
			} else if (!simSN.equals(SharedPrefs.getPreferenceString(context, "sim_sn", "")) && wifi.isConnected()) {
				// case2: using different sim with wifi
				SharedPrefs.setPreference(context, "msisdn", "");
			} else if (mobile.isConnected()) {
				// case3: using mobile no matter which sim
				result = getTrueMSISDN();// how to check if this is correct?
				// A failed lookup ("n/a") or an empty number does not overwrite the cached one.
				if (!result.equals("") && !result.equals("n/a")) {
					SharedPrefs.setPreference(context, "msisdn", result);
				}
			} else if (!wifi.isConnected() && !mobile.isConnected()) {
				// case4: offline
				result = NO_INTERNET_CONNECTION;
			}
		}
		return result;
	}
	

	/**
	 * Returns CONNECTION_WIFI, CONNECTION_MOBILE or CONNECTION_NONE in that priority. mobile is
	 * null-checked because getNetworkInfo returns null for a network type the device lacks.
	 */
	public static int getConnectedNetwork(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		int network = CONNECTION_MOBILE;
		if (wifi.isConnected()) {
			network = CONNECTION_WIFI;
		} else if (mobile != null && mobile.isConnected()) {
			network = CONNECTION_MOBILE;
		} else {
			network = CONNECTION_NONE;
		}
		return network;
	}
	
	/** 
	 * <br><font color=red>This should be call whenever there is transaction with server from the client.</font>
	 * @param context
	 * @param connection
	 */
	public static void changeConnection(Context context, int connection) {
		// When tracking is off this is a no-op, and currentInterface is also left as it is.
		if (trafficStart != null) {
			long[] trafficToBeAdded = diffTrafficStats(context);
			// Example: tracking starts on mobile at 5000 bytes received, and at a switch to wifi
			// the counter reads 5300. So 300 is added to trafficMobile and later bytes go to wifi.
			// A delta taken while on CONNECTION_NONE matches no case and is discarded.
			switch (currentInterface) {
			case CONNECTION_MOBILE:
				if (trafficMobile == null) {
					trafficMobile = new TrafficRecord(trafficToBeAdded[0], trafficToBeAdded[1]);
				} else {
					trafficMobile.recievedBytes += trafficToBeAdded[0];
					trafficMobile.sentBytes += trafficToBeAdded[1];
				}
				break;
			case CONNECTION_WIFI:
				if (trafficWifi == null) {
					trafficWifi = new TrafficRecord(trafficToBeAdded[0], trafficToBeAdded[1]);
				} else {
					trafficWifi.recievedBytes += trafficToBeAdded[0];
					trafficWifi.sentBytes += trafficToBeAdded[1];
				}
				break;
			}
			currentInterface = connection;
		}
	}

	/**
	 * Start calculating network traffic.<br><font color=red>It should be called as soon as possible</font>
	 * @param context
	 */
	public static void startTrafficStats(Context context) {
		trafficStart = new TrafficRecord(context);
		trafficPrevious = trafficStart;
		currentInterface = getConnectedNetwork(context);
		// Buckets restart at zero so totals from an earlier session do not carry over.
		trafficMobile = new TrafficRecord(0L, 0L);
		trafficWifi = new TrafficRecord(0L, 0L);
		trafficUnknown = new TrafficRecord(0L, 0L);
	}

	/**
	 * Finish traffic stats calculation
	 */
	public static void endTrafficStats() {
		// After this, changeConnection does nothing and logTrafficStats finds null buckets until
		// startTrafficStats runs again.
		trafficStart = null;
		trafficPrevious = null;
		trafficLatest = null;
		trafficMobile = null;
		trafficWifi = null;
		trafficUnknown = null;
	}

	/**
	 * Sends the cellular and wifi usage counted since startTrafficStats, as the activities' onStop
	 * does (a side with zero bytes both ways is not logged), then ends the stats.
	 */
	public static void logTrafficStats(Context context) {
		// Each getTrafficStatsByInterface call flushes first, so the second call also adds the few
		// bytes moved since the first.
		TrafficRecord trMobile = getTrafficStatsByInterface(context, CONNECTION_MOBILE);
		TrafficRecord trWifi = getTrafficStatsByInterface(context, CONNECTION_WIFI);
		// The null check covers tracking that was never started or has already ended, when the
		// buckets are null.
		if (trMobile != null && (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)) {
			SendLog.dataUsage("" + trMobile.recievedBytes, "" + trMobile.sentBytes, "cellular");
		}
		if (trWifi != null && (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)) {
			SendLog.dataUsage("" + trWifi.recievedBytes, "" + trWifi.sentBytes, "wifi");
		}
		endTrafficStats();
	}

	/**
	 * Get difference between last call
	 * @param context
	 * @return array of current network traffic<br><code>[ received, sent ]</code>
	 */
	public static long[] diffTrafficStats(Context context) {
		// Moves trafficPrevious to the new snapshot. So a direct call takes those bytes out of the
		// next changeConnection delta without charging them to any bucket.
		trafficLatest = new TrafficRecord(context);
		long deltaRecieved = trafficLatest.recievedBytes - trafficPrevious.recievedBytes;
		long deltaSent = trafficLatest.sentBytes - trafficPrevious.sentBytes;
		long[] trafficDelta = {deltaRecieved, deltaSent};
		trafficPrevious = trafficLatest;
		return trafficDelta;
	}
	
	public static TrafficRecord getTrafficStatsByInterface(Context context, int connection) {
		// Flushes pending bytes into the active bucket without changing interface.
		changeConnection(context, currentInterface);
		TrafficRecord result;
		switch (connection) {
		case CONNECTION_MOBILE:
			result = trafficMobile;
			break;
		case CONNECTION_WIFI:
			result=trafficWifi;
			break;
		// Any other code yields the total since trafficStart over all interfaces, rebuilt on each
		// call.
		default:
			trafficLatest = new TrafficRecord(context);
			long deltaRecieved = trafficLatest.recievedBytes - trafficStart.recievedBytes;
			long deltaSent = trafficLatest.sentBytes - trafficStart.sentBytes;
			trafficUnknown = new TrafficRecord(deltaRecieved, deltaSent);
			result = trafficUnknown;
			break;
		}
		return result;
	}
	
	/**
	 * Reads the MAC address reported in the current wifi connection info.
	 */
	public static String getPhoneMAC(Context mContext) {
		WifiManager wifiManager = (WifiManager)(mContext).getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiManager.getConnectionInfo();
		return wifiInf.getMacAddress();
	}
	
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	public static String getNetworkOperatorName(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperatorName();
	}
	
}
