/*
 * Hosts the social screen on a fragment-based core activity and hands its work to a
 * MyLifeSocialController. Back presses and activity results go to that controller. The superclass
 * sees a back press only if the controller does not consume it. Between onStart and onStop the
 * activity counts network traffic, and on stop it reports nonzero cellular and wifi usage
 * separately.
 */
package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.MyLifeSocialController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * Activity for display MyLife Social and Friend and Invite view
 * 
 */
public class MyLifeSocialActivity extends ASCoreFragmentActivity {
	/**
	 * Created in initController and used without a null check by onBackPressed and
	 * onActivityResult.
	 */
	MyLifeSocialController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new MyLifeSocialController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}
	
	@Override
	public void onBackPressed() {
		// A true return means the controller handled the press itself, so the default back action
		// is skipped. False lets the superclass act as usual.
		if(!mController.onBackPressed()){
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass sees the result first. The controller then receives the same request
		// code, result code and Intent unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		mController.onActivityResult(requestCode, resultCode, data);
	}
 
	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("MyLifeSocialActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// Sent only when the record exists and at least one counter is above zero. Both counts
			// become decimal strings, with received before sent.
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		// Ends the counting begun in onStart, after both interface records have been read.
		NetworkUtility.endTrafficStats();
	}
}
