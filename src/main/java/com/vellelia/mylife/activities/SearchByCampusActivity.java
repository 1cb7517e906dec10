/*
 * Search screen for finding friends by campus, with its logic in a SearchByCampusController.
 * Confirm-dialog answers pass to that controller after the superclass has handled them. onStart
 * logs the view and starts traffic counting. onStop reports per-interface usage where any bytes
 * moved and then ends the count.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.SearchByCampusController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Activity for display Search friend by Campus view
 * 
 *
 */

public class SearchByCampusActivity extends ASCoreActivity {
	/**
	 * Created in initController; onConfirmDialogResult calls it without a null check.
	 */
	SearchByCampusController mController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initActivity is called before super.onCreate here, so whatever it sets up happens ahead
		// of the base activity's own creation step.
		initActivity();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initController() {
		mController = new SearchByCampusController(this);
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
		// The controller sees the same request and result codes after the superclass handler
		// returns.
		mController.onConfirmDialogResult(requestCode, resultCode);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("SearchByCampusActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// Reports only a present record with traffic in either direction, passing received
			// before sent.
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		// Stops the counting started in onStart.
		NetworkUtility.endTrafficStats();
	}
}
