package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (not served by any registry),
 * which plays through the YouTube app. There is no YouTube app here: initialize always succeeds,
 * later on the main thread as the real one does, with a player that plays nothing but keeps the
 * id of the video it was given, which getVideoId returns.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private String videoId;

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
			}
		});
	}

	/**
	 * @return the id of the video the player was last given, or null before any
	 */
	public String getVideoId() {
		return videoId;
	}

	private class Player implements YouTubePlayer {

		@Override
		public void setFullscreenControlFlags(int controlFlags) {
			// No full-screen mode here.
		}

		@Override
		public void loadVideo(String id) {
			videoId = id;
		}
	}
}
