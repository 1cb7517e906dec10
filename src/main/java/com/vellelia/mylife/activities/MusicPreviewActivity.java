/*
 * Previews a music item, with the screen's behaviour delegated to a MusicPreviewController that
 * initController creates. Back presses and pauses are forwarded to that controller. onStart logs a
 * view event and starts traffic counting. onStop reads the counters for each interface, reports
 * any nonzero usage, and then ends the counting.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.MusicPreviewController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Activity for Show detail when preview music item
 *
 */
public class MusicPreviewActivity extends ASCoreActivity {
	/**
	 * Assigned only in initController; onBackPressed and onPause call it without a null check, so
	 * they rely on that step having run.
	 */
	MusicPreviewController mController;
	@Override
	protected void initController() {
		mController = new MusicPreviewController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The controller is notified only after the superclass has handled the back press, so it
		// cannot cancel the press.
		mController.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mController.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("MusicPreviewActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// A record is reported only if it is non-null and either counter is positive. For
			// example, 0 sent and 512 received still reports "512", "0", "cellular", with the
			// received count first.
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		// Closes the counting opened in onStart, so it must come after both interface reads.
		NetworkUtility.endTrafficStats();
	}
}
