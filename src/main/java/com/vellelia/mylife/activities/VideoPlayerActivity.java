package com.vellelia.mylife.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import com.vellelia.mylife.controllers.VideoPlayerController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Plays the "url" extra (an rtsp link from a web page) under the "nav_title" extra.
 */
public class VideoPlayerActivity extends ASCoreActivity {
	/**
	 * Holds the view whose layout is switched on rotation.
	 */
	VideoPlayerController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new VideoPlayerController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	/**
	 * Android calls this instead of recreating the screen only when the manifest declares the
	 * change as handled.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape gives the video the whole screen; portrait puts it back under the nav bar.
		mController.getView().setLayoutOrientation(newConfig.orientation);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("VideoPlayerActivity");
		// Traffic is counted from each start until the matching onStop.
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Logs the traffic counted since the matching onStart.
		NetworkUtility.logTrafficStats(this);
	}
}
