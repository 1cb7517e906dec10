/*
 * Hosts account binding through a CampusBindAccoutController and forwards both activity results
 * and confirm-dialog results to it after the base class has handled them. onStart logs the view
 * and starts traffic counting, and onStop reports the per-interface byte counts and ends it.
 */
package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.CampusBindAccoutController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class CampusBindAccountActivity extends ASCoreActivity {

	@Override
	protected void initController() {
		// Builds the controller with this activity; the onActivityResult and onConfirmDialogResult
		// forwarding below depends on this field being set.
		this.mController = new CampusBindAccoutController(this);
	}

	@Override
	protected void initValue() {
		
	}

	private CampusBindAccoutController mController;
	protected void onCreate(Bundle savedInstanceState) {
		// initActivity runs before super.onCreate here, so controller setup happens before the
		// base activity's creation.
		this.initActivity();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void cleanUp() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base handler runs first, then the controller receives every request and result code
		// unfiltered.
		this.mController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		super.onConfirmDialogResult(requestCode, resultCode);
		// Same order as for activity results: base dialog handling first, then the controller.
		this.mController.onConfirmDialogResult(requestCode, resultCode);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("CampusBindAccountActivity");
		NetworkUtility.startTrafficStats(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Interface 1 readings are reported under "cellular" and interface 2 readings under
		// "wifi".
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);
		// Both counters must be zero, or the record null, for logging to be skipped; 0 received
		// and 64 sent still logs.
		if (trMobile != null && (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)) {
			SendLog.dataUsage("" + trMobile.recievedBytes, "" + trMobile.sentBytes, "cellular");
        }
		if (trWifi != null && (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)) {
            SendLog.dataUsage("" + trWifi.recievedBytes, "" + trWifi.sentBytes, "wifi");
        }
		// Closes the counting opened in onStart after both readings.
		NetworkUtility.endTrafficStats();
	}
	

}
