package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.MobileSettingController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Mobile number, SMS notification and free call settings, run by MobileSettingController. The
 * states are read again on every resume, so they follow a number just added on the OTP screen.
 */
public class MobileSettingActivity extends ASCoreActivity {
	MobileSettingController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new MobileSettingController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The states are reloaded here rather than once in onCreate, so changes made on screens
		// opened from this one are picked up.
		mController.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("MobileSettingActivity");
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
