/*
 * Screen for browsing files, driven by a PDFBrowseFileController that also reacts to
 * confirm-dialog answers. Dialog results reach the controller before the superclass sees them.
 * onStart records a view event and starts traffic counting. onStop sends per-interface usage when
 * any bytes moved, then stops counting.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.PDFBrowseFileController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Activity for browse out of app 
 * 
 */
public class PDFBrowseFileActivity extends ASCoreActivity {
	/**
	 * Created in initController; onConfirmDialogResult uses it without checking for null.
	 */
	PDFBrowseFileController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new PDFBrowseFileController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		// The controller reacts to the dialog outcome first, and the superclass handler runs
		// afterwards with the same two codes.
		mController.onConfirmDialogResult(requestCode, resultCode);
		super.onConfirmDialogResult(requestCode, resultCode);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("PDFBrowseFileActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// Reported only for a non-null record with a positive sent or received count, passed
			// as received then sent.
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		// Closes the counting from onStart once both records are read.
		NetworkUtility.endTrafficStats();
	}
}
