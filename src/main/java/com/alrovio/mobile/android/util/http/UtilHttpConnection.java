package com.alrovio.mobile.android.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alrovio.mobile.android.callback.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UtilHttpConnection {
	private static final String TAG				= "UtilHttpConnection";
	private static final int DEFAULT_TIMEOUT	= 15000;

	/**
	 * Sends GET url on a background thread and hands the answer to callback on the main thread:
	 * rendercallback(body, connectionKey) on a 2xx/3xx status, errorcallback(message) otherwise.
	 *
	 * @param params	query parameters added to url (URL-encoded here), or null
	 * @param headers	request headers, or null
	 * @param timeout	connect and read timeout in milliseconds; 0 for the default (15 s)
	 * @param noCache	true to ask that no cached copy be used
	 * @param isLog		true to log the request and the answer
	 */
	public static void get(Context context, final String url, final Map<String, String> params, final String connectionKey,
			final Map<String, String> headers, final int timeout, final ResponseCallback callback, final boolean noCache, final boolean isLog){
		// The handler is bound to the main looper, so callbacks run on the UI thread whichever
		// thread called get.
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection connection = null;
				try{
					String request_url = buildUrl(url, params);
					if(isLog){
						Log.i(TAG, connectionKey+" GET "+request_url);
					}
					connection = (HttpURLConnection) new URL(request_url).openConnection();
					connection.setRequestMethod("GET");
					// A timeout of zero or less falls back to DEFAULT_TIMEOUT, 15,000 ms, for both
					// connecting and reading.
					connection.setConnectTimeout(timeout>0 ? timeout : DEFAULT_TIMEOUT);
					connection.setReadTimeout(timeout>0 ? timeout : DEFAULT_TIMEOUT);
					if(noCache){
						connection.setUseCaches(false);
						connection.setRequestProperty("Cache-Control", "no-cache");
					}
					if(headers!=null){
						for(Map.Entry<String, String> header : headers.entrySet()){
							connection.setRequestProperty(header.getKey(), header.getValue());
						}
					}
					final int status = connection.getResponseCode();
					// A status of 400 or more has its body on the error stream, which may be null;
					// readBody then gives "".
					InputStream in = status<400 ? connection.getInputStream() : connection.getErrorStream();
					final String body = readBody(in);
					if(isLog){
						Log.i(TAG, connectionKey+" "+status+" : "+body);
					}
					// The body is read here on the worker thread, and only the callback is posted
					// to the main thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							if(callback==null){
								return;
							}
							if(status<400){
								callback.rendercallback(body, connectionKey);
							}else{
								callback.errorcallback("HTTP "+status);
							}
						}
					});
				}catch(final Exception e){
					if(isLog){
						Log.e(TAG, connectionKey+" failed", e);
					}
					// Any exception, such as a bad URL or a timeout, ends here. String.valueOf
					// turns a null message into the text "null".
					handler.post(new Runnable() {

						@Override
						public void run() {
							if(callback!=null){
								callback.errorcallback(String.valueOf(e.getMessage()));
							}
						}
					});
				}finally{
					if(connection!=null){
						connection.disconnect();
					}
				}
			}
		}, "http-"+connectionKey);
		// As a daemon, the thread does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Parameters are appended in the map's iteration order. For example, "a/b?x=1" with {k: "a b"}
	 * gives "a/b?x=1&k=a+b".
	 */
	private static String buildUrl(String url, Map<String, String> params) throws Exception {
		if(params==null || params.isEmpty()){
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// If url already has a query, the first parameter is joined with "&" rather than "?".
		boolean first = url.indexOf("?")==-1;
		for(Map.Entry<String, String> param : params.entrySet()){
			sb.append(first ? "?" : "&");
			sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=");
			sb.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			first = false;
		}
		return sb.toString();
	}

	/**
	 * The whole body is collected before decoding, so a UTF-8 character split across two 4096-byte
	 * reads still decodes whole. The stream is closed even when reading fails.
	 */
	private static String readBody(InputStream in) throws Exception {
		if(in==null){
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try{
			while((n = in.read(buffer))!=-1){
				out.write(buffer, 0, n);
			}
		}finally{
			in.close();
		}
		return out.toString("UTF-8");
	}
}
