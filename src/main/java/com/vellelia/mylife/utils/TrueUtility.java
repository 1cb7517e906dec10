/*
 * Finds the device's phone number. getTrueMSISDN asks a remote JSON service over HTTP and returns
 * the number only when the reported operator is one of four accepted names.
 * getMSISDNMobileIfPossible uses the SIM serial and which network is up to decide whether to reuse
 * the number cached in shared preferences under "msisdn", clear it, fetch a fresh one, or report
 * no connection.
 */
package com.vellelia.mylife.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import com.vellelia.mylife.logdatausage.SharedPrefs;

import java.io.IOException;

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

public class TrueUtility {
	private static final String URL_GET_MSISDN = "http://msisdn.service.example/msisdnServices/rest/?method=get_msisdn&format=json";
	/**
	 * Milliseconds, so 60 seconds, applied both to opening the connection and to waiting for data.
	 */
	private static final int TRUE_HTTP_TIMEOUT = 60 * 1000;
	public static final String NO_INTERNET_CONNECTION = "no_connection";

	public static String getTrueMSISDN() {

		// Lifts StrictMode checks for the calling thread so the blocking request below may run
		// even on the main thread; the relaxed policy stays on that thread afterwards.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		String msisdn;
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TRUE_HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, TRUE_HTTP_TIMEOUT);
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			// Make GET request to the given URL
			HttpGet httpGet = new HttpGet(URL_GET_MSISDN);

			HttpResponse httpResponse = httpClient.execute(httpGet);

			// The body is trimmed before parsing; a body that is not a JSON object, or that lacks
			// "operator" or "msisdn", throws JSONException and ends as "n/a".
			String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8").trim();
			JSONObject jsonObject = new JSONObject(response);
			// The operator value is lower-cased before each of the four checks, so the match
			// ignores case.
			if (jsonObject.getString("operator").toLowerCase().equals("trueh") || jsonObject.getString("operator").toLowerCase().equals("truemove")
					|| jsonObject.getString("operator").toLowerCase().equals("true") || jsonObject.getString("operator").toLowerCase().equals("move")) {
				msisdn = jsonObject.getString("msisdn");
			} else {
				msisdn = "";
			}
		} catch (ClientProtocolException e) {
			// Log exception
			e.printStackTrace();
			// Every network or parse failure yields "n/a", while "" means the service answered but
			// named another operator.
			msisdn = ("n/a");

		} catch (IOException e) {
			// Log exception
			e.printStackTrace();
			msisdn = ("n/a");
		} catch (JSONException e) {
			// Log exception
			e.printStackTrace();
			msisdn = ("n/a");
		}
		return msisdn;
	}
	
	/**
	 * Returns "" when there is no SIM serial, after a SIM change seen on Wi-Fi, or when the lookup
	 * found another operator. Wi-Fi is tested before mobile data, so with both up the cache
	 * branches win and no lookup happens.
	 */
	public static String getMSISDNMobileIfPossible(Context ctx) {
		TelephonyManager tMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String simSN = tMgr.getSimSerialNumber();
		String temp_msisdn = SharedPrefs.getPreferenceString(ctx, "msisdn", "");
		String msisdn = "";
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (simSN != null) {
			// The same SIM as the one recorded under "sim_sn", on Wi-Fi, reuses the cached number.
			if (simSN.equals(SharedPrefs.getPreferenceString(ctx, "sim_sn", "")) && wifiNetwork.isConnected()) {
				msisdn = temp_msisdn;
			} else if (!simSN.equals(SharedPrefs.getPreferenceString(ctx, "sim_sn", "")) && wifiNetwork.isConnected()) {
				// A different SIM on Wi-Fi empties the cached number and the method returns "".
				SharedPrefs.setPreference(ctx, "msisdn", "");
			} else if (mobileNetwork.isConnected()) {
				msisdn = TrueUtility.getTrueMSISDN();
				// Only a real number is cached; "" and "n/a" leave the previous value in place.
				if (!msisdn.equals("") && !msisdn.equals("n/a")) {
					SharedPrefs.setPreference(ctx, "msisdn", msisdn);
				}
			} else if (!wifiNetwork.isConnected() && !mobileNetwork.isConnected()) {
				// Reached only when neither network is connected.
				msisdn = NO_INTERNET_CONNECTION;
			}
		}

		return msisdn;
	}
}
