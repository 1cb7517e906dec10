/*
 * Hosts a YouTube player. onCreate inflates the layout, starts initializing the YouTubePlayerView
 * with the developer key, and reads the video id from the launching intent's extras. When the
 * player reports success, the activity sets its full-screen control flags and loads that id,
 * unless the player was restored.
 */
package com.obveria.musicplayer.youtube;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.alrovio.mobile.android.mylifelite.spw.R;

/**

 * Activity that hosts a YouTube player view.

 **/

public class MuzePlayerViewActivity extends  YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

	/**
	 * Stays empty when the intent has no extras. Bundle.getString returns null when the extras
	 * lack the "videoId" key.
	 */
	String videoId = "";
 
    @Override
    
	public void onCreate(Bundle savedInstanceState) {

        
		super.onCreate(savedInstanceState);

        setContentView(R.layout.muze_player_youtube_view);

        YouTubePlayerView  youTubeView = (YouTubePlayerView)findViewById(R.id.youtube_view);
        youTubeView.initialize(DeveloperKey.DEVELOPER_KEY, this);

		// The id is read after initialize has been started. The load in onInitializationSuccess
		// uses whatever value the field holds when that callback arrives.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			videoId =  bundle.getString("videoId");

		}
    }

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult youTubeInitializationResult) {
		
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		player.setFullscreenControlFlags(15);
		
		// A restored player keeps the video and position it already had. Loading again would start
		// the video over.
		if (!wasRestored) {
			player.loadVideo(videoId);

		}
		
	} 
}
