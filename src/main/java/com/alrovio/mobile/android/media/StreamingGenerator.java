/*
 * Turns a content request into a playable stream URL and hands it to a StreamingListener. start()
 * stores the request fields and, on a worker thread, builds a query whose pl_token is signed from
 * those fields plus a time value fetched over HTTP. It then sends the query through
 * UtilHttpConnection with this object as callback under the key "GEN_STREAMING". rendercallback
 * takes the part of the reply before the first '|' and fetches it to find the first "http" or
 * "rtsp" line. Fields are shared between the caller and these worker threads, and all results are
 * posted to a Handler bound to the constructing thread.
 */
package com.alrovio.mobile.android.media;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.alrovio.mobile.android.callback.ResponseCallback;
import com.alrovio.mobile.android.media.util.LOG_Streaming;
import com.alrovio.mobile.android.media.util.PlaylistToken;
import com.alrovio.mobile.android.util.UtilNetwork;
import com.alrovio.mobile.android.util.http.UtilHttpConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StreamingGenerator implements ResponseCallback {

	private String TAG = "MediaStreaming.Generate";

	private String scope_ = "platform";
	private String content_type_ = "music";
	private String content_id_ = "";
	private String project_id_ = "";
	private String ref_ = "";
	private String product_id_ = "";
	private String lifestyle_ = "music";
	private String device_ = "android";
	private String episode_id_ = "";
	private String sample_flag_ = "";
	private String ssoid = "";
	/**
	 * Used twice in getToken: once inside the signed string and once as the key passed to
	 * genBase64New, so it must be set with setKEYProject before start runs.
	 */
	private String KEY_Project = "YOUR_PROJECT_KEY";
	/**
	 * Handler() binds to the Looper of the thread running the constructor, so the generator must
	 * be created on a thread that has one, such as the main thread.
	 */
	private Handler handle = new Handler();
	private Context context;

	public StreamingGenerator(Context _context, StreamingListener listener,
			String _sso_id, String ref) {
		this.context = _context;
		setStreamingListener(listener);
		ssoid = _sso_id;
		ref_ = ref;
		// HONEYCOMB is API 11, so a device on API 10 sends device=android and one on API 11 or
		// later sends device=http_android, unless setDevice overrides it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.device_ = "http_android";

		} else {
			this.device_ = "android";
		}
	}

	public StreamingGenerator(Context _context, StreamingListener listener,
			String ref) {
		// An empty sso id makes start send an empty io value.
		this(_context, listener, "", ref);

	}

	public interface StreamingListener {

		void onStreamingSuccess(String URL);

		void onStreamingError(String message);

	}

	/**
	 * Only these six fields are overwritten. Episode id, sample flag, ref, sso id and project key
	 * keep whatever the setters left, and the worker thread reads all fields later, so setters
	 * must run before start.
	 */
	public void start(String _content_id, String _product_id,
			String _project_id, String scope, String content_type,
			String lifestyle) {
		content_id_ = _content_id;
		product_id_ = _product_id;
		project_id_ = _project_id;
		scope_ = scope;
		content_type_ = content_type;
		lifestyle_ = lifestyle;
		// Its own thread: getUnixTime() is a blocking network call.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String network = "";
				try {
					// If the network type cannot be read, no request is made and only "Network
					// Error" is reported.
					network = UtilNetwork.getNetworkType(context).trim();
				} catch (Exception e) {
					setOnStreamingError("Network Error");
					return;
				}

				String tmp_ssoid = "";
				// A null sso id is normalised first so the length check cannot throw. A non-empty
				// one goes out base64-encoded as io and unchanged as sso_id.
				if (ssoid == null) {
					ssoid = "";
				}
				if (ssoid.length() < 1) {
					tmp_ssoid = "";
				} else {
					tmp_ssoid = PlaylistToken.genBase64(ssoid);
				}
				ref_ = (ref_ == null ? "" : ref_);
				// Removes every whitespace character, so "my ref" is sent as "myref".
				ref_ = ref_.replaceAll("\\s", "");
				episode_id_ = (episode_id_ == null ? "" : episode_id_);
				sample_flag_ = (sample_flag_ == null) ? "" : sample_flag_;
				device_ = (device_ == null) ? "" : device_;

				String url = "http://www.stream-proxy.example/proxy_stream/rest/"
						+ "?project_id="
						+ enc(project_id_)
						+ "&scope="
						+ enc(scope_)
						+ "&content_type="
						+ enc(content_type_)
						+ "&content_id="
						+ enc(content_id_)
						+ "&product_id="
						+ enc(product_id_)
						+ "&lifestyle="
						+ enc(lifestyle_)
						+ "&network="
						+ enc(network)
						+ "&device="
						+ enc(device_)
						+ "&pl_token="
						+ enc(getToken())
						+ "&io="
						+ enc(tmp_ssoid)
						+ "&ref="
						+ enc(ref_)
						+ "&eplisode_id="
						+ enc(episode_id_)
						+ "&channel=app"
						+ "&sample_flag="
						+ enc(sample_flag_)
						+ "&format=json" + "&sso_id=" + enc(ssoid);
				url = url.replaceAll(" ", "%20");

				LOG_Streaming.i(TAG, "1 : URL REQUEST : " + url);
				// The key must match the one rendercallback checks, or the reply is ignored.
				UtilHttpConnection.get(context, url, null, "GEN_STREAMING",
						null, 0, StreamingGenerator.this, true,
						LOG_Streaming.isLoggable());

			}
		}).start();
	}

	/**
	 * Set by the constructor. If it is null, the posted calls throw inside their try and nothing
	 * is reported.
	 */
	StreamingListener streamingListener;

	/**
	 * String.valueOf turns null into "null". The '+' that URLEncoder uses for spaces becomes %20,
	 * while a literal plus is already %2B: "a b+c" gives "a%20b%2Bc".
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}

	public void setStreamingListener(StreamingListener listener) {
		streamingListener = listener;
	}

	@Override
	public void rendercallback(final String response, String key) {
		// Replies under any other key are ignored.
		if (key.equals("GEN_STREAMING")) {
			// Its own thread: getHtmlContent is a blocking network call.
			new Thread(new Runnable() {

				@Override
				public void run() {
			String data = response;
			LOG_Streaming.i(TAG, "2 : Response : " + data);
			// Only the text before the first literal '|' is kept, so "u1|x" gives "u1". A reply
			// without '|' is used whole.
			String split_data[] = data.split("\\|");
			data = split_data[0];
			LOG_Streaming.i(TAG, "3 : Split data : " + data);
			// Each call returns the first http or rtsp line of the fetched page, or its input
			// unchanged when none is found or the fetch fails. Two calls therefore follow a page
			// that points to another page one step further.
			data = getHtmlContent(data);
			data = getHtmlContent(data).trim();

			LOG_Streaming.d(TAG, "5 : Last : " + data);

			setOnStreamingSuccess(data);
				}
			}).start();
		}
	}

	@Override
	public void errorcallback(String _message) {
		setOnStreamingError(_message);
	}

	/* Builds the pl_token from the request fields, server time and project key */
	private String getToken() {

		// Fields are joined with '|' in this fixed order. getUnixTime runs here, so building the
		// token waits on a network round trip.
		String pre_token = scope_ + "|" + content_type_ + "|" + getUnixTime()
				+ "|" + KEY_Project + "|" + project_id_ + "|" + content_id_;

		String token = "";

		try {
			token = PlaylistToken.genBase64New(pre_token, KEY_Project);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return token;
	}

	private String getUnixTime() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = null;
		// Stays 0 when execute throws, which sends that case to the error branch as "rescode : 0".
		int rescode = 0;
		HttpGet httpget = new HttpGet(
				"http://playlist-time.example/get_time.php?type=2");
		try {
			response = httpclient.execute(httpget);
			rescode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			LOG_Streaming.e("", e.getMessage());
		} catch (IOException e) {
			LOG_Streaming.e("", e.getMessage());

		} catch (Exception e) {
			LOG_Streaming.e("", e.getMessage());
		}
		InputStream instream = null;
		// On any non-200 result the stream stays null. convertStreamToString then yields an empty
		// string, so start still sends its request after the error has been posted.
		if (rescode == 200) {
			// If Response ok
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					instream = entity.getContent();
				} catch (IllegalStateException e) {
					setOnStreamingError("IllegalStateException");
					LOG_Streaming.e(TAG, "Error on getUnixTime", e);
				} catch (IOException e) {
					setOnStreamingError("IOException");
					LOG_Streaming.e(TAG, "Error on getUnixTime", e);
				}
			}

		} else {
			setOnStreamingError("rescode : " + rescode);
		}
		String temp = convertStreamToString(instream);
		return temp.trim();
	}

	/**
	 * 
	 * @param is
	 *            : inputStream
	 * @return string
	 * */
	private String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			while ((line = reader.readLine()) != null) {
				// A newline is added after every line, including the last, which is why
				// getUnixTime trims the result.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			LOG_Streaming.w(TAG, "Error convertStreamToString IOException", e);
		} catch (Exception e) {
			LOG_Streaming.w(TAG, "Error convertStreamToString Exception", e);
		} finally {
			try {
				// Runs even when reading failed. A null stream throws here, and the catch below
				// absorbs it.
				is.close();
			} catch (IOException e) {
				LOG_Streaming.w(TAG, "Error IOException", e);
			} catch (Exception e) {
				LOG_Streaming.w(TAG, "Error Exception", e);
			}
		}
		return sb.toString();
	}

	/*
	 * Get SubUrl from String HtmlContent by http or rtsp
	 */
	private String getHtmlContent(String url) {
		BufferedReader bufReader;
		LOG_Streaming.i(TAG, "URL getHtmlContent");
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			InputStream in = response.getEntity().getContent();
			bufReader = new BufferedReader(new InputStreamReader(in));
			while (true) {
				String line = bufReader.readLine();
				if (line == null) {
					break;
				}
				LOG_Streaming.v(TAG, "getHtmlContent : " + line);

				// The first matching line wins. "https" lines match because they start with
				// "http". Later lines are never read.
				if (line.startsWith("http") || line.startsWith("rtsp")) {
					in.close();
					LOG_Streaming.i(TAG, "4-a : getHtmlContent : " + line);
					return line;

				}
			}

			in.close();
		} catch (Exception e) {

			LOG_Streaming.w(TAG, "HTML can't getHtmlContent : " + url, e);
		}
		// Reached when no line matched or the fetch threw, so the caller gets back the URL it
		// passed in.
		return url;
	}

	// The listeners touch views: they are called on the thread that made this generator.
	private void setOnStreamingSuccess(final String _url) {
		handle.post(new Runnable() {

			@Override
			public void run() {
		// Any exception thrown by the listener is swallowed, so a failing listener cannot stop the
		// Handler.
		try {
			streamingListener.onStreamingSuccess(_url);
		} catch (Exception e2) {
		}
			}
		});
	}

	private void setOnStreamingError(final String _message) {
		handle.post(new Runnable() {

			@Override
			public void run() {
		// As with success, listener exceptions are dropped. Errors from getUnixTime and from the
		// main request may both arrive for one start call.
		try {
			streamingListener.onStreamingError(_message);
		} catch (Exception e) {
		}
			}
		});
	}

	public void setScope(String scope) {
		this.scope_ = scope;
	}

	public void setContentType(String content_type_) {
		this.content_type_ = content_type_;
	}

	public void setContentID(String content_id) {
		this.content_id_ = content_id;
	}

	public void setProjectID(String project_id) {
		this.project_id_ = project_id;
	}

	/* set refer by Project */
	public void setRef(String refer) {
		this.ref_ = refer;
	}

	public void setProductID(String product_id) {
		this.product_id_ = product_id;
	}

	public void setLifestyle(String lifestyle) {
		this.lifestyle_ = lifestyle;
	}

	public void setDevice(String device) {
		this.device_ = device;
	}

	/**
	 * start never resets this value, so it carries over between requests until changed here.
	 */
	public void setEpisodeID(String episode_id) {
		this.episode_id_ = episode_id;
	}

	public void setSampleFlag(String sample_flag) {
		this.sample_flag_ = sample_flag;
	}

	public void setSSOID(String ssoid) {
		this.ssoid = ssoid;
	}

	public void setKEYProject(String key) {
		this.KEY_Project = key;
	}
}
