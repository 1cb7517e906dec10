package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.TVLibraryController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * TV channel picker for chat. The channel sent from its info screen comes back to the caller
 * with RESULT_OK under "tvlib".
 */
public class TVLibraryActivity extends ASCoreFragmentActivity {
	/**
	 * Every result code reaches the controller, which decides what to act on.
	 */
	TVLibraryController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new TVLibraryController(this);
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
		// The info screen (3017) answers here.
		mController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("TVLibraryActivity");
		// Traffic is counted from each start until the matching onStop.
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NetworkUtility.logTrafficStats(this);
	}
}
