// Stand-in for the sign-in SDK's client class com.alrovio.mobile.android.mylife.service.sso.Login (the SDK is
// not served). It asks the sign-in service (on this machine, the stub server) at SERVICE_URL: each call sends
// GET SERVICE_URL?method=<method>&<params> on a background thread and hands the JSON reply, as nested HashMaps,
// to the listener on the main thread. The package-private call() is shared with Register and UserProfile.
package com.alrovio.mobile.android.mylife.service.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrovio.mobile.android.mylife.service.sso.json.SSOJSONParser;
import com.alrovio.mobile.android.mylife.service.sso.model.BeanReAccessToken;
import com.alrovio.mobile.android.mylife.service.sso.model.BeanValidateAccessToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class Login {
	public interface LoginListener {
		void onLoginError(String msg);
		void onLoginSuccess(HashMap<String, Object> data, String method);
	}

	static final String SERVICE_URL = "https://sso.example/api/proxyAPI.php";

	/** What call() hands back on the main thread. */
	interface Reply {
		void onReply(HashMap<String, Object> data);
		void onError(String message);
	}

	private LoginListener listener;

	public Login(Context context) {
	}

	public void setOnListener(LoginListener listener) {
		this.listener = listener;
	}

	/** The reply's dataReturn.status is "1" while the token is valid. The app hands the token URL-encoded. */
	public void validateAccessToken(BeanValidateAccessToken model) {
		call("validAccessToken", new String[] {"access_token", model.getACCESS_TOKEN()}, false, reply("validAccessToken"));
	}

	/** Renews the token; the reply carries uid, access_token and expires when it was valid. */
	public void reAccessToken(BeanReAccessToken model) {
		call("reAccessToken", new String[] {"access_token", model.getACCESS_TOKEN()}, false, reply("reAccessToken"));
	}

	private Reply reply(final String method) {
		return new Reply() {
			public void onReply(HashMap<String, Object> data) {
				if (listener != null) listener.onLoginSuccess(data, method);
			}

			public void onError(String message) {
				if (listener != null) listener.onLoginError(message);
			}
		};
	}

	/** Sends method and the name/value pairs in params; encode=false when the caller has URL-encoded the values. */
	static void call(final String method, final String[] params, final boolean encode, final Reply reply) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					StringBuilder url = new StringBuilder(SERVICE_URL).append("?method=").append(method);
					for (int i = 0; i + 1 < params.length; i += 2) {
						String value = params[i + 1] == null ? "" : params[i + 1];
						url.append('&').append(params[i]).append('=')
								.append(encode ? URLEncoder.encode(value, "UTF-8") : value);
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					int status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					connection.disconnect();
					final HashMap<String, Object> data = new SSOJSONParser(body.toString("UTF-8")).toHashMap();
					main.post(new Runnable() {
						public void run() {
							reply.onReply(data);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							reply.onError(String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}, "sso-" + method);
		thread.setDaemon(true);
		thread.start();
	}
}
