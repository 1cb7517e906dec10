/*
 * Hosts the add-friends screen through an AddFriendsController and closes itself when a child
 * screen started with request code 300 returns RESULT_OK. As in the other activities here, onStart
 * logs the view and starts traffic counting, and onStop reports the per-interface byte counts and
 * then ends counting.
 */
package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.AddFriendsController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class AddFriendsActivity extends ASCoreActivity {

	@Override
	protected void initController() {
		// The controller gets this activity as its context.
		this.mController = new AddFriendsController(this);
	}

	@Override
	protected void initValue() {
		
	}

	AddFriendsController mController;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActivity();
		
	}

	@Override
	protected void cleanUp() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 300 with RESULT_OK finishes this screen; any other result passes with
		// no action, and the superclass handler is not called.
		if(requestCode == 300 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("AddFriendsActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Interface 1 readings are sent as "cellular" and interface 2 readings as "wifi".
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this,
				1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this,
				2);
		// A null record, or one with zero sent and zero received, logs nothing; otherwise received
		// bytes go first and sent bytes second, both as strings.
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
		// Runs after both readings, closing the counting opened in onStart.
		NetworkUtility.endTrafficStats();
	}
	
}
