/*
 * Shows campus TV info through a CampusTvInfoController, passing back-key and configuration-change
 * events to it. onStart logs the view and starts traffic counting, and onStop reports the nonzero
 * per-interface counts before ending the count.
 */
package com.vellelia.mylife.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import com.vellelia.mylife.controllers.CampusTvInfoController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class CampusTVInfoActivity extends ASCoreActivity {

	@Override
	protected void initController() {
		this.mController = new CampusTvInfoController(this);
	}

	@Override
	protected void initValue() {
		
	}
	private CampusTvInfoController mController;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActivity();
	}
	
	@Override
	public void onBackPressed() {
		// The controller is told first, then the default back handling always runs; the controller
		// cannot cancel it.
		mController.onBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void cleanUp() {

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android requires super in onConfigurationChanged, and calling it first lets the
		// controller react after the base update.
		super.onConfigurationChanged(newConfig);
		this.mController.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The view is logged under this exact string.
		SendLog.sendView("CampusTvInfoActivity");
		NetworkUtility.startTrafficStats(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Interface 1 readings are logged as cellular and interface 2 readings as wifi.
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
        TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);
        // Skipped when the record is null or both counts are zero; received bytes are the first
        // argument.
        if (trMobile != null && (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)) {
            SendLog.dataUsage("" + trMobile.recievedBytes, "" + trMobile.sentBytes, "cellular");
        }
        if (trWifi != null && (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)) {
            SendLog.dataUsage("" + trWifi.recievedBytes, "" + trWifi.sentBytes, "wifi");
        }
		
		// Runs only after both readings, ending the count from onStart.
		NetworkUtility.endTrafficStats();
	}
}
