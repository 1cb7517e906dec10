/*
 * Screen that saves media through a SaveMediaController created in initController. Results of
 * activities it started are passed on to that controller after the superclass has processed them.
 * Like the other screens, it logs a view on start. On stop it reports cellular and wifi traffic,
 * each only when bytes moved, and then ends traffic counting.
 */
package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.SaveMediaController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class SaveMediaActivity extends ASCoreActivity {
	/**
	 * Assigned only in initController and used without a null check in onActivityResult.
	 */
	SaveMediaController saveMediaController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		saveMediaController = new SaveMediaController(this);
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
		// Receives the request code, result code and Intent exactly as the superclass did, after
		// it.
		saveMediaController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("SaveMediaActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// Both checks must pass: a non-null record and a positive count. For example, 10 sent
			// and 0 received reports "0", "10", "cellular".
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		// Ends the counting opened in onStart, after both reads.
		NetworkUtility.endTrafficStats();
	}
}
