/*
 * Detail screen for one photo wall item, backed by a PhotoWallCommentController created in
 * initController. Back presses notify the controller before the superclass acts. Confirm-dialog
 * answers are turned here into controller calls that remove the feed item or report abuse. onStart
 * and onStop bracket traffic counting and send view and data-usage analytics.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.PhotoWallCommentController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Activity for handle show detail for photo wall item 
 * 
 *
 */
public class PhotoWallCommentActivity extends ASCoreActivity {

	/**
	 * Set in initController; onBackPressed and onConfirmDialogResult both call it directly.
	 */
	private PhotoWallCommentController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new PhotoWallCommentController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}
	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed, and the press always proceeds whatever the controller
		// does.
		mController.onBackPress();
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("PhotoWallCommentActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// A record is sent only when present and showing traffic in at least one direction.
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

	@Override
	public void onConfirmDialogResult(int requestCode, int resultCode) {
		// 2018: delete feed, 801: report abuse; 101 is the positive button
		if(requestCode == 2018){
			// Any result other than 101 on this dialog does nothing. Unknown request codes are
			// ignored entirely, and the superclass method is not called from this override.
			if(resultCode == 101){
				mController.removeFeed();
			}
		} else if(requestCode == 801) {
			if(resultCode == 101){
				mController.reportAbuser();
			}
		}
	}
}
