/*
 * Hosts account verification through a CampusVerifyAccountController and forwards confirm-dialog
 * results to it after the base handling. onStart logs the view and begins traffic counting, and
 * onStop reports nonzero cellular and wifi byte counts, then ends the counting.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.CampusVerifyAccountController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class CampusVerifyAccountActivity extends ASCoreActivity {

	@Override
	protected void initController() {
		// The controller is built with this activity and receives dialog results through
		// onConfirmDialogResult.
		this.mController = new CampusVerifyAccountController(this);
	}

	@Override
	protected void initValue() {
		
	}

	private CampusVerifyAccountController mController;
	protected void onCreate(Bundle savedInstanceState) {
		// initActivity runs before super.onCreate, so the controller exists before the base
		// activity's creation completes.
		this.initActivity();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void cleanUp() {
		
	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		super.onConfirmDialogResult(requestCode, resultCode);
		// Base dialog handling runs first; the controller then sees every request and result code.
		this.mController.onConfirmDialogResult(requestCode, resultCode);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("CampusVerifyAccountActivity");
		NetworkUtility.startTrafficStats(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Interface 1 readings are reported as cellular and interface 2 readings as wifi.
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);
		// A null record, or zero bytes in both directions, is not logged; otherwise received bytes
		// are passed before sent bytes.
		if (trMobile != null && (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)) {
			SendLog.dataUsage("" + trMobile.recievedBytes, "" + trMobile.sentBytes, "cellular");
        }
		if (trWifi != null && (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)) {
            SendLog.dataUsage("" + trWifi.recievedBytes, "" + trWifi.sentBytes, "wifi");
        }
		// Ends the counting started in onStart once both readings are taken.
		NetworkUtility.endTrafficStats();
	}
	

}
