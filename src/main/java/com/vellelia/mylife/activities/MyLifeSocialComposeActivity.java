/*
 * Screen for writing a social post, with its logic held in a MyLifeSocialComposeController created
 * in initController. Results from activities started for a result are forwarded to that controller
 * once the superclass has handled them. onStart logs the view and starts traffic counting. onStop
 * reports usage for each interface and then ends the counting.
 */
package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.MyLifeSocialComposeController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Activity for composing a MyLife Social post
 * 
 *
 */
public class MyLifeSocialComposeActivity extends ASCoreActivity {
	/**
	 * Set in initController; onActivityResult dereferences it directly.
	 */
	MyLifeSocialComposeController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new MyLifeSocialComposeController(this);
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
		// The controller receives exactly the arguments the superclass was given, after the
		// superclass call returns.
		mController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("MyLifeSocialComposeActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// The null check comes first because either lookup may return null. An all-zero record
			// sends nothing, so an idle visit produces no usage event.
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		// Must follow the two lookups, since they read the counters that startTrafficStats opened
		// in onStart.
		NetworkUtility.endTrafficStats();
	}
	}
