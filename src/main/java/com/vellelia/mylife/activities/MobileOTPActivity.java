package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.MobileOTPController;
import com.vellelia.mylife.controllers.MobileOTPForSyncController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

/**
 * Mobile number and OTP screen. With the "is_popup" extra true (the friends tab's first-import
 * popup, request code 1008) MobileOTPForSyncController runs it and returns RESULT_OK with
 * "isSync"; otherwise (mobile settings) MobileOTPController runs it and activates the number.
 */
public class MobileOTPActivity extends ASCoreActivity {
	/**
	 * Typed as the base controller because either of two controllers runs this screen.
	 */
	ASCoreController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		// A missing extra counts as false, so the mobile settings flow is the default.
		if (getIntent().getBooleanExtra("is_popup", false)) {
			mController = new MobileOTPForSyncController(this);
		} else {
			MobileOTPController controller = new MobileOTPController(this);
			// Only the settings controller is told that it is not a popup.
			controller.isPopUp(false);
			mController = controller;
		}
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
		SendLog.sendView("MobileOTPActivity");
		// Traffic is counted from each start until the matching onStop.
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NetworkUtility.logTrafficStats(this);
	}
}
