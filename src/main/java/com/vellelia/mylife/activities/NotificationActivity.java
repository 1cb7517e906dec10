/*
 * Displays the notification list through a NotificationController on a fragment-based core
 * activity. The controller gets the first chance to handle back presses. onStart logs the view and
 * begins traffic counting. onStop reports nonzero cellular and wifi byte counts before ending the
 * counting.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.NotificationController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * Activity for display Notification list view
 * 
 */

public class NotificationActivity extends ASCoreFragmentActivity {
	/**
	 * Assigned in initController and used unguarded by onBackPressed.
	 */
	NotificationController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new NotificationController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}
	
	@Override
	public void onBackPressed() {
		// The superclass back handling runs only when the controller returns false. A true result
		// keeps the activity as it is.
		if(!mController.onBackPressed()){
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("NotificationActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// Usage is skipped for a missing record or one with zero bytes in both directions.
			// Otherwise received, then sent, are passed as strings.
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		// Ends the counting that onStart began.
		NetworkUtility.endTrafficStats();
	}
}
