/*
 * Plays a video in a full-screen activity, either straight from a path passed in the launch extras
 * or after a three-step secure lookup. In secure mode, prepareUI asks for the server time, and
 * rendercallback routes each response by its connection key: the time response builds token and
 * API models and requests stream info, the info response builds a signed stream URL, and the last
 * response is used as the video path. The date, model and token_model fields set in the first step
 * are read in the second, so the steps must run in that order. Playback starts in onPrepared, and
 * the activity closes when the video ends.
 */
package com.alrovio.mobile.android.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.alrovio.mobile.android.callback.ResponseCallback;
import com.alrovio.mobile.android.truelifelogin.json.UtilJSONParser;
import com.alrovio.mobile.android.media.util.UtilStreamingAPI;
import com.alrovio.mobile.android.util.UtilGenerator;
import com.alrovio.mobile.android.util.UtilNetwork;
import com.alrovio.mobile.android.util.encryption.UtilAESEncryption;
import com.alrovio.mobile.android.util.file.SerializerObject;
import com.alrovio.mobile.android.util.http.UtilHttpConnection;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;

public class VideoPlayerActivity extends Activity implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, ResponseCallback {

	private LinearLayout videoViewLoading;

	/**
	 * Filled from the "ref", "sso_id" and "access_token" extras in onCreate and sent with the
	 * secure stream API request.
	 */
	private String REF = "", USER_ID = "", ACCESS_TOKEN = "";
	Bundle extras = null;
	private String MV_URL = "";
	private VideoView videoView = null;
	private MediaController mediacontroller = null;
	/**
	 * Chooses the launch mode: true means the "data" extra is a serialized parameter map, false
	 * means it is a plain video path.
	 */
	private boolean security = false;
	private HashMap<String, Object> info = null;
	/**
	 * Set only in secure mode; rendercallback reads its "contentgroup", "content_id", "scope",
	 * "project_id" and "url" entries.
	 */
	private HashMap<String, Object> paramsObj = null;

	// Streaming variable
	private final String streaming_gettime_key = "get_time",
			streaming_connection_key = "live_streaming",
			streaming_data_connection_key = "streaming_content";
	/**
	 * Server time parsed from the get_time response; both the token model and the secure key model
	 * use it for their UNIXTIME.
	 */
	private java.util.Date date = null;
	private java.util.Calendar calendar = null;
	private java.util.TimeZone timezone = null;
	private java.text.SimpleDateFormat format_date = null;
	private UtilJSONParser json = null;
	private UtilStreamingAPI model = null;
	private UtilStreamingAPI.StreamingAPIModel api_model = null;
	private UtilStreamingAPI.StreamingTokenModel token_model = null;
	private UtilStreamingAPI.StreamingSecureKeyModel securekey_model = null;

	/**
	 * Made when the activity is constructed, so posted runnables run on the UI thread where views
	 * can be touched.
	 */
	Handler handler = new Handler();

	@Override
	public void onDestroy() {
		// videoView is still null if onCreate called finish() before prepareUI, so the exception
		// from stopPlayback is swallowed here.
		try {
			videoView.stopPlayback();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// on back key press
		if (keyCode == 4) {
			this.finish();
		}
		// Returning false marks no key as consumed, including back, which has already finished the
		// activity.
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoplayer_activity);

		calendar = java.util.Calendar.getInstance();
		timezone = calendar.getTimeZone();
		// The server time is expected as twelve digits: four for the year, then two each for
		// month, day, hour and minute, read in the device's default time zone.
		format_date = new java.text.SimpleDateFormat("yyyyMMddHHmm");
		format_date.setTimeZone(timezone);

		// get bundle extra
		extras = this.getIntent().getExtras();

		security = extras.getBoolean("security");

		// get register user id
		USER_ID = extras.getString("sso_id");
		// get access token
		ACCESS_TOKEN = extras.getString("access_token");

		// check intent has extra return from
		if (extras.containsKey("ref"))
			REF = extras.getString("ref");
		else
			REF = "";

		// getting url info or data info from extra
		if (security) {

			// The "data" extra holds serialized bytes in secure mode, which are turned back into
			// the parameter map.
			paramsObj = (HashMap<String, Object>) SerializerObject
					.deserializeObject((byte[]) extras.get("data"));
		} else {
			MV_URL = extras.getString("data");
		}

		// url info is null, close this activity
		if (MV_URL == null && paramsObj == null)
			finish();
		else
			prepareUI();
	}

	/**
	 * prepare user interface
	 */
	private void prepareUI() {

		videoViewLoading = (LinearLayout) findViewById(R.id.videoview_loading);
		videoView = (VideoView) findViewById(R.id.videoview_videoplayer);

		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoViewLoading.setOnClickListener(this);

		mediacontroller = new MediaController(this);
		videoView.setMediaController(mediacontroller);
		videoViewLoading.setVisibility(View.VISIBLE);

		if (security) {
			// Starts the secure chain; the response comes back through rendercallback with the
			// get_time key.
			UtilHttpConnection.get(
					this,
					"http://widget3.media.example/tvs/ws_stream/"
							+ streaming_gettime_key.concat(".php"), null,
					streaming_gettime_key, null, 0, this, false, false);
		} else {
			videoView.setVideoPath(MV_URL);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		// Hides the loading overlay and begins playback once the player is ready, whichever path
		// supplied the video.
		videoViewLoading.setVisibility(View.GONE);
		videoView.start();
		mediacontroller.show(0);
		// show(0) keeps the controller up until it is hidden, so the hide call right after leaves
		// it attached but not showing.
		mediacontroller.hide();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		this.finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void rendercallback(final String data, final String connection_key) {

		// The connection key tells the three secure-mode responses apart.
		if (connection_key.equalsIgnoreCase(streaming_gettime_key)) {
			try {

				// A null body becomes the string "null", which fails to parse and drops into the
				// catch below, so no request follows.
				date = format_date.parse(String.valueOf(data));

				model = new UtilStreamingAPI();
				token_model = model.new StreamingTokenModel();
				token_model.setCONTENT_GROUP(String.valueOf(paramsObj
						.get("contentgroup")));
				token_model.setCONTENT_ID(String.valueOf(paramsObj
						.get("content_id")));
				token_model.setCONTENT_SCOPE(String.valueOf(paramsObj
						.get("scope")));
				token_model.setPROJECT_ID(String.valueOf(paramsObj
						.get("project_id")));
				// Date.getTime gives milliseconds since the epoch, and that number is sent as
				// text.
				token_model.setUNIXTIME(date.getTime() + "");

				api_model = model.new StreamingAPIModel();
				api_model.setACCESS_TOKEN(ACCESS_TOKEN);
				api_model.setCONTENT_GROUP(String.valueOf(paramsObj
						.get("contentgroup")));
				api_model.setCONTENT_ID(String.valueOf(paramsObj
						.get("content_id")));
				api_model.setREF(REF);

				// HONEYCOMB is API level 11, so devices at 11 or above report "http_android" and
				// older ones "android".
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					api_model.setDEVICE("http_android");
				else
					api_model.setDEVICE("android");

				api_model.setPROJECT_ID(String.valueOf(paramsObj
						.get("project_id")));
				api_model.setSCOPE(String.valueOf(paramsObj.get("scope")));
				api_model.setTOKEN(UtilStreamingAPI.getToken(this,
						token_model.getParamObject()));
				api_model.setIO(UtilAESEncryption.getPLToken(USER_ID));
				api_model.setFORMAT("json");

				// Joins the base URL from the parameter map with the API model's parameters to
				// form the stream info request.
				final String get_url = UtilStreamingAPI.getAPI(this,
						String.valueOf(paramsObj.get("url")),
						api_model.getParamObject());

				UtilHttpConnection.get(this, get_url.toString(), null,
						streaming_connection_key, null, 0, this, false, false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (connection_key.equalsIgnoreCase(streaming_connection_key)) {

			info = new HashMap<String, Object>();

			handler.post(new Runnable() {
				@Override
				public void run() {

					try {
						json = new UtilJSONParser(data);
						info = json.parserLevelDData();

						// String.valueOf lets a numeric or text code of 200 match alike.
						if (String.valueOf(info.get("code")).equalsIgnoreCase(
								"200")) {

							HashMap<String, Object> info_data = (HashMap<String, Object>) info
									.get("info");

							token_model.getParamObject();

							securekey_model = model.new StreamingSecureKeyModel();

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								securekey_model
										.setDEVICE("http_android");
							else
								securekey_model
										.setDEVICE("android");

							securekey_model.setCONTENT_ID(String
									.valueOf(info_data.get("stream_channel")));
							securekey_model.setCONTENT_SCOPE(String
									.valueOf(info_data.get("stream_channel")));
							securekey_model.setCONTENT_TYPE(String
									.valueOf(info_data.get("stream_type")));
							// Reuses the time parsed in the get_time step, so this branch depends
							// on that step having run first.
							securekey_model.setUNIXTIME(date.getTime() + "");

							StringBuffer get_url = new StringBuffer();

							get_url.append(String.valueOf(info_data.get("url")));
							get_url.append("&transactionid="
									+ UtilGenerator.genTransactionId());
							get_url.append("&contentid="
									+ info_data.get("stream_channel"));
							get_url.append("&channel="
									+ info_data.get("stream_channel"));
							get_url.append("&type="
									+ info_data.get("stream_type"));
							get_url.append("&network="
									+ UtilNetwork
											.getNetworkType(VideoPlayerActivity.this));
							get_url.append("&token="
									+ info_data.get("token"));
							get_url.append("&secure="
									+ UtilStreamingAPI
											.getSecureKey(
													VideoPlayerActivity.this,
													securekey_model
															.getParamObject()));
							get_url.append("&cms="
									+ info_data.get("stream_cms"));

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								get_url.append("&device=http_android");
							else
								get_url.append("&device=android");

							// String.valueOf turns a missing key or a null value into "null", so
							// either case sends an empty channel_hi parameter.
							if (String
									.valueOf(info_data.get("stream_channel_hi"))
									.equalsIgnoreCase("null"))
								get_url.append("&channel_hi=");
							else
								get_url.append("&channel_hi="
										+ info_data.get("stream_channel_hi"));

							if (String.valueOf(info_data.get("stream_format"))
									.equalsIgnoreCase("null"))
								get_url.append("&format=");
							else
								get_url.append("&format="
										+ info_data.get("stream_format"));

							// Only "edge" or "gprs" networks request low bandwidth; any other
							// type, for example "wifi", requests hi.
							if (String.valueOf(
									UtilNetwork
											.getNetworkType(VideoPlayerActivity.this))
									.equalsIgnoreCase("edge")
									|| String.valueOf(
											UtilNetwork
													.getNetworkType(VideoPlayerActivity.this))
											.equalsIgnoreCase("gprs"))
								get_url.append("&bandwidth=low");
							else
								get_url.append("&bandwidth=hi");

							UtilHttpConnection
									.get(VideoPlayerActivity.this,
											get_url.toString(), null,
											streaming_data_connection_key,
											null, 0, VideoPlayerActivity.this,
											false, false);
						} else {
							// Any code other than 200 stops the chain and shows the server's
							// description to the user.
							videoViewLoading.setVisibility(View.GONE);
							Toast.makeText(VideoPlayerActivity.this,
									String.valueOf(info.get("description")),
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						info = null;
						// Invalid JSON clears info and hides the loader with no message shown.
						videoViewLoading.setVisibility(View.GONE);
					}
				}
			});
		} else if (connection_key.equalsIgnoreCase(streaming_data_connection_key)) {

			handler.post(new Runnable() {
				@Override
				public void run() {

					// The whole body of the last response is taken as the video path; onPrepared
					// starts playback once it loads.
					MV_URL = data;
					videoView.setVideoPath(MV_URL);
				}
			});
		}
	}

	@Override
	public void errorcallback(final String msg) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				// Any failed request in the chain hides the loader and shows the error text as a
				// short toast.
				videoViewLoading.setVisibility(View.GONE);
				Toast.makeText(VideoPlayerActivity.this, String.valueOf(msg),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
