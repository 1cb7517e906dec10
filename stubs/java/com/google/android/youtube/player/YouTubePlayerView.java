package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (not served by any registry),
 * which plays through the YouTube app. There is no YouTube app here: initialize always succeeds,
 * later on the main thread as the real one does, with a player that plays nothing but shows the
 * id of the video it was given.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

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

	private class Player implements YouTubePlayer {

		@Override
		public void setFullscreenControlFlags(int controlFlags) {
			// No full-screen mode here.
		}

		@Override
		public void loadVideo(String id) {
			TextView shown = new TextView(getContext());
			shown.setText(id);
			removeAllViews();
			addView(shown);
		}
	}
}
