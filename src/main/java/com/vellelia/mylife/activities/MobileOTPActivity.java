package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.MobileOTPController;
import com.vellelia.mylife.controllers.MobileOTPForSyncController;
import com.vellelia.mylife.datamodels.TrafficRecord;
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
	ASCoreController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		if (getIntent().getBooleanExtra("is_popup", false)) {
			mController = new MobileOTPForSyncController(this);
		} else {
			MobileOTPController controller = new MobileOTPController(this);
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
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		// A null record or zero bytes both ways produces no usage log for that interface.
		if (trMobile != null) {
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		NetworkUtility.endTrafficStats();
	}
}
