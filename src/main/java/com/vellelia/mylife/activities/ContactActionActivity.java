package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.ContactActionController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Popup screen with the actions for one contact (chat, SMS chat, free call, profile, avatar).
 * The contact comes in the intent extras read by ContactActionController; dialog answers are
 * forwarded to it.
 */
public class ContactActionActivity extends ASCoreActivity {
	ContactActionController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new ContactActionController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		super.onConfirmDialogResult(requestCode, resultCode);
		// Dialog 1009 (free call not activated) is answered by the controller.
		mController.onConfirmDialogResult(requestCode, resultCode);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("ContactActionActivity");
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
