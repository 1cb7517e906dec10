/*
 * Shows the About screen through an AboutController and logs the view and its network data use.
 * Traffic counting starts in onStart, and onStop reports the counts before ending it.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.AboutController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class AboutActivity extends ASCoreActivity {

	@Override
	protected void initController() {
		// The controller gets the activity itself as its context.
		this.mController = new AboutController(this);
	}

	@Override
	protected void initValue() {
		
	}

	AboutController mController;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initActivity runs after super.onCreate, so the base activity is already created when the
		// controller is set up.
		this.initActivity();
	}

	@Override
	protected void cleanUp() {
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("AboutActivity");
		NetworkUtility.startTrafficStats(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Interface 1 readings are logged as cellular and interface 2 readings as wifi.
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this,
				1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this,
				2);
		// Nothing is logged when a record is null or shows zero in both directions; for example,
		// 512 received and 0 sent logs "512", "0".
		if (trMobile != null
				&& (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)) {
			SendLog.dataUsage("" + trMobile.recievedBytes, ""
					+ trMobile.sentBytes, "cellular");
		}
		if (trWifi != null
				&& (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)) {
			SendLog.dataUsage("" + trWifi.recievedBytes, ""
					+ trWifi.sentBytes, "wifi");
		}
		// Called after both readings, so the counting begun in onStart is closed on every stop.
		NetworkUtility.endTrafficStats();
	}
}
