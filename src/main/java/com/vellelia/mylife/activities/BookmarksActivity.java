/*
 * Shows the bookmarks screen through a BookmarksController, kept in a field. onStart logs the view
 * and begins counting traffic, and onStop reports nonzero cellular and wifi byte counts before
 * ending the count.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.BookmarksController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class BookmarksActivity extends ASCoreActivity {

	@Override
	protected void initController() {
		this.bookmarksController = new BookmarksController(this);
	}

	@Override
	protected void initValue() {

	}

	BookmarksController bookmarksController;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller is created by initController, called through the base activity's
		// initActivity after super.onCreate.
		this.initActivity();
	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("BookmarksActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Interface 1 readings are reported as cellular and interface 2 readings as wifi.
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this,
				1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this,
				2);
		// Both counts must be checked because a record with 0 sent and 0 received is skipped;
		// received bytes are the first argument.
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
		// Ends the counting started in onStart only after both readings are taken.
		NetworkUtility.endTrafficStats();
	}

}
