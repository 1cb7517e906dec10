package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.SoundSettingController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Sound and vibrate switches for chat alerts; SoundSettingController and its view keep them.
 */
public class SoundSettingActivity extends ASCoreActivity {
	/**
	 * Kept only as a reference. The screen forwards no events to it.
	 */
	SoundSettingController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new SoundSettingController(this);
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
		SendLog.sendView("SoundSettingActivity");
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
