/*
 * Shows the bookmark editing screen and logs the view and its network use. onStart starts traffic
 * counting, and onStop reports nonzero per-interface counts before ending it.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.BookmarksEditController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class BookmarksEditActivity extends ASCoreActivity {

	@Override
	protected void initController() {
		// No reference to the controller is kept in this class; it is built with this activity and
		// left to its own wiring.
		new BookmarksEditController(this);
	}

	@Override
	protected void initValue() {

	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActivity();
	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("BookmarksEditActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Interface 1 readings are logged under "cellular" and interface 2 readings under "wifi".
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this,
				1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this,
				2);
		// Logging is skipped for a null record or when both counters are zero; for 0 received and
		// 128 sent it logs "0", "128".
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
		// Closes the count only after both readings are taken.
		NetworkUtility.endTrafficStats();
	}

}
