package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.SocialController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * Web page screen: shows the "url" extra under the "title" extra. Back walks the page history
 * before it leaves.
 */
public class SocialActivity extends ASCoreFragmentActivity {
	/**
	 * Holds the web view and is asked first on every back press.
	 */
	SocialController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new SocialController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	public void onBackPressed() {
		// The screen closes only when the web view has no page to go back to.
		if (!mController.onBackPressed()) {
			// Reached only when the controller reports that it did not handle back.
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("SocialActivity");
		// Traffic is counted from each start until the matching onStop.
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NetworkUtility.logTrafficStats(this);
	}
}
