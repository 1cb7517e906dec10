/*
 * Full-screen activity that plays a video or audio stream in a VideoView, driven by its intent
 * extras. With a content_id it asks a StreamingGenerator to resolve a playback URL and then waits
 * for the onStreamingSuccess or onStreamingError callback. With a plain url it plays that URL
 * directly, and with neither it shows a toast and closes. prepareUI binds a URL to the view, and
 * onPrepared starts playback. Player errors, streaming errors and playback completion all finish
 * the activity.
 */
package com.alrovio.mobile.android.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.alrovio.mobile.android.media.StreamingGenerator.StreamingListener;
import com.alrovio.mobile.android.media.util.LOG_Streaming;

/* This Class for Playing VDO Streaming */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class VDOStreamingDisplay extends Activity implements
		StreamingListener, OnPreparedListener, OnSeekCompleteListener,
		OnCompletionListener, OnErrorListener {
	
	protected String TAG = "MediaStreaming.VDO";
	private VideoView videoView = null;
	private MediaController mediacontroller = null;
	StreamingGenerator streamingService;
	private LinearLayout videoViewLoading;
	private String device = "android";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.vdo_streaming_display);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.enableDefaults();
		}
		videoViewLoading = (LinearLayout) findViewById(R.id.videoview_loading);
		// The loading panel stays hidden unless extras exist; prepareUI and onPrepared hide it
		// again once a URL is bound or ready.
		videoViewLoading.setVisibility(View.GONE);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			videoViewLoading.setVisibility(View.VISIBLE);
			if (b.containsKey("content_id")) {
				/* Check device if VDO Make MP4 */

				String _content_type = b.getString("content_type").toLowerCase();
								
				// Content types are matched case-insensitively by substring, so "Music Video"
				// becomes "music video", contains "music", and gets "android"; other content gets
				// "http_android" on Honeycomb or later.
				if (_content_type.contains("music")
						|| _content_type.contains("song")
						|| _content_type.contains("audio")) {
					device = "android";
				} else {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						device = "http_android";

					} else {
						device = "android";
					}

				}
				
				// A non-empty "device" extra overrides the choice made above.
				if(b.getString("device") != null && !b.getString("device").equals("")) 
					device = b.getString("device");

				streamingService = new StreamingGenerator(
						getApplicationContext(), this, "hmusic");
				streamingService.setDevice(device);

				// These values are kept in fields so the posted Runnable can read them when it
				// runs later.
				content_id = b.getString("content_id");
				product_id = b.getString("product_id");
				project_id = b.getString("project_id");
				scope = b.getString("scope");
				content_type = b.getString("content_type");
				lifestyle = b.getString("lifestyle");

				// Posting to the handler defers the request until the message queue runs it, after
				// onCreate has returned.
				handler.post(new Runnable() {
					public void run() {
						streamingService.start(content_id, product_id,
								project_id, scope, content_type, lifestyle);
					}
				});
			} else if (b.containsKey("url")) {
				prepareUI(b.getString("url"));
			} else {
				errorEvent();
			}

		} else {
			errorEvent();

		}

	}

	private String content_id, product_id, project_id, scope, content_type,
			lifestyle;

	Handler handler = new Handler();

	@Override
	public void onDestroy() {
		// videoView is still null if no URL was ever prepared, and the catch absorbs that case.
		try {
			videoView.stopPlayback();
		} catch (Exception e) {

		}

		super.onDestroy();
	}

	private void prepareUI(String url) {
		
		try {
			// On the first call videoView is null and the stop is skipped through the catch; on
			// later calls it stops the previous stream before the new path is set.
			videoView.stopPlayback();
		} catch (Exception e) {

		}
		
		// Set Video URL to VideoView
		videoView = (VideoView) findViewById(R.id.videoview_videoplayer);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setVideoPath(url);
		mediacontroller = new MediaController(this);
		videoView.setMediaController(mediacontroller);
		videoViewLoading.setVisibility(View.GONE);
	}

	private void errorEvent() {
		Toast.makeText(getApplicationContext(), "Can't Play", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		errorEvent();
		// Returning false reports the error as not handled by this listener, so the player's own
		// error handling can still run.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (mp.getCurrentPosition() >= 7000) {
			mp.setOnSeekCompleteListener(null);
			videoView.start();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		videoViewLoading.setVisibility(View.GONE);
		videoView.start();
		
		try 
		{
			// A fresh controller replaces the one attached in prepareUI; show(0) has no timeout,
			// and the hide() that follows leaves the controller hidden.
			mediacontroller = new MediaController(this);
			videoView.setMediaController(mediacontroller);		

			mediacontroller.show(0);
			mediacontroller.hide();
		} 
		catch (Exception e) 
		{
			LOG_Streaming.e(TAG, "Set mediacontroller Error ", e);
		}
		

	}

	@Override
	public void onStreamingSuccess(String URL) {
		LOG_Streaming.d(TAG, "URL : " + URL);
		// The resolved URL follows the same path as a url extra from onCreate.
		prepareUI(URL);

	}

	@Override
	public void onStreamingError(String message) {
		errorEvent();
		return;
	}

}
