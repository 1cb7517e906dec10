package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.MusicLibraryController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Music picker for chat. The song sent from its preview comes back to the caller with
 * RESULT_OK under "musiclib" and "musicdata".
 */
public class MusicLibraryActivity extends ASCoreActivity {
	/**
	 * Every activity result reaches it, whatever its request code, and it picks out the preview
	 * screen's.
	 */
	MusicLibraryController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new MusicLibraryController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preview screen (3012) answers here.
		mController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("MusicLibraryActivity");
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
