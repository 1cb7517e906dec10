/*
 * Search screen for finding friends among users. Its controller is built in initValue, and
 * initController is left empty. Answers from the two invitation dialogs become add-friend calls:
 * the positive button accepts and the negative button ignores. Every dialog result then reaches
 * the superclass. onStart and onStop bracket traffic counting and send view and data-usage
 * analytics.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.SearchByMyLifeController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Activity for display Search friend by MyLife user view
 * 
 */

public class SearchByMyLifeActivity extends ASCoreActivity {
	/**
	 * Assigned in initValue, not initController; onConfirmDialogResult uses it unguarded.
	 */
	SearchByMyLifeController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	/**
	 * Intentionally empty in this class; controller creation happens in initValue.
	 */
	@Override
	protected void initController() {

	}

	@Override
	protected void initValue() {
		mController = new SearchByMyLifeController(this);
	}

	@Override
	protected void cleanUp() {

	}
	
	/**
	 * Request codes of the two invitation dialogs, both handled by the switch below with identical
	 * actions.
	 */
	private static final int REQUEST_CODE_INVITATION_NAME = 88;
	private static final int REQUEST_CODE_INVITATION_GEN = 89;
	
	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		// 101 is the positive button, -101 the negative one
		switch (requestCode) {
			case REQUEST_CODE_INVITATION_NAME:
				switch (resultCode) {
				case 101:
					//callAddFriends
					mController.callAddFriends("accept");
					break;
				case -101:
					//callAddFriends
					mController.callAddFriends("ignore");
					break;
				default:
					break;
				}
				break;
			// Same mapping as the name-based invitation: 101 accepts and -101 ignores.
			case REQUEST_CODE_INVITATION_GEN:
				switch (resultCode) {
				case 101:
					//callAddFriends
					mController.callAddFriends("accept");
					break;
				case -101:
					//callAddFriends
					mController.callAddFriends("ignore");
					break;
				default:
					break;
				}
				break;
	
			default:
				break;
			}
		
		// Runs after the switch for every request code, including ones not handled above.
		super.onConfirmDialogResult(requestCode, resultCode);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("SearchByMyLifeActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		if (trMobile != null) {
			// Usage is sent only for a non-null record with a positive sent or received count.
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		// Closes the counting begun in onStart.
		NetworkUtility.endTrafficStats();
	}
}
