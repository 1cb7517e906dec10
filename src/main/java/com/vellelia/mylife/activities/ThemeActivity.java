package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.ThemeController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * Theme picker. ThemeController ends it with RESULT_OK once a theme is applied, or
 * RESULT_CANCELED when a download fails.
 */
public class ThemeActivity extends ASCoreFragmentActivity {
	/**
	 * The controller ends the screen itself. The activity forwards no events to it.
	 */
	ThemeController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new ThemeController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("ThemeActivity");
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
