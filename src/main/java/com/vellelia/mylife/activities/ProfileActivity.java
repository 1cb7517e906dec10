/*
 * Shows profile information or its edit view on a fragment-based core activity, with the logic in
 * a ProfileController. That controller may consume back presses before the superclass handles
 * them. onStart logs the view and starts traffic counting. onStop reports cellular and wifi usage
 * with nonzero counts and then ends counting.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.ProfileController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * Activity for display profile information or edit profile view
 * 
 *
 */
public class ProfileActivity extends ASCoreFragmentActivity {
	/**
	 * Built in initController; onBackPressed depends on it being non-null.
	 */
	ProfileController mController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new ProfileController(this);
	}

	@Override
	protected void initValue() {
	}

	@Override
	protected void cleanUp() {
		
	}

	@Override
	public void onBackPressed() {
		// A true return from the controller means it dealt with the press, for example within the
		// edit view, so the activity's default back action is skipped.
		if (!mController.onBackPressed())
			super.onBackPressed();

	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("ProfileActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// Nothing is sent when the record is null or both counters are zero. Otherwise the
			// event carries received, sent and the interface label.
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		// Pairs with startTrafficStats in onStart.
		NetworkUtility.endTrafficStats();
	}
}
