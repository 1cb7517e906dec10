/*
 * Location search used for check-in, driven by a SearchLocationController created in
 * initController. The controller is told when the activity resumes. onStart logs a view event and
 * begins traffic counting. onStop reports cellular and wifi byte counts that are not both zero and
 * then ends the counting.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.SearchLocationController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Activity for display Search location for check in
 * 
 *
 */
public class SearchLocationActivity extends ASCoreActivity {
	/**
	 * Set in initController; onResume calls it without a null check.
	 */
	SearchLocationController mController;

	@Override
	protected void initController() {
		mController = new SearchLocationController(this);
	}

	@Override
	protected void initValue() {
	}

	@Override
	protected void cleanUp() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called after the superclass resume, so the controller acts once the activity is in the
		// resumed state.
		mController.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("SearchLocationActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// Skipped for a missing record or one with zero in both counters. Otherwise received,
			// then sent, are passed as strings.
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		// Pairs with startTrafficStats in onStart and must follow both reads.
		NetworkUtility.endTrafficStats();
	}
}
