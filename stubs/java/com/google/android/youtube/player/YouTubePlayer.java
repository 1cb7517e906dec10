package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayer (not served by any registry): the
 * player handed to OnInitializedListener.onInitializationSuccess.
 */
public interface YouTubePlayer {

	/**
	 * What a player is initialized from; YouTubePlayerView is one.
	 */
	public interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	/**
	 * Told, after Provider.initialize returns, whether a player could be made.
	 */
	public interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	void setFullscreenControlFlags(int controlFlags);

	/**
	 * Loads the video and plays it.
	 */
	void loadVideo(String videoId);
}
