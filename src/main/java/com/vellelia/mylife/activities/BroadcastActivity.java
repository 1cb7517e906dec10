/*
 * A fragment-based broadcast screen that hands most events to its BroadcastController. Activity
 * results go to the controller, and the back key first goes to the controller's view.
 * Confirm-dialog results either finish the screen or delete a friend, depending on the request and
 * result codes. onStart and onStop log the view and report nonzero traffic per interface.
 */
package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.BroadcastController;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import java.util.ArrayList;

import net.zalralia.library.ASCoreFragmentActivity;

public class BroadcastActivity extends ASCoreFragmentActivity {

	@Override
	protected void initController() {
		// Creates the controller and an empty ConversationData list together, both before
		// initValue runs through initActivity.
		this.mController = new BroadcastController(this);
		this.mTempconversationPhotos = new ArrayList<ConversationData>();
	}

	@Override
	protected void initValue() {
		
	}

	BroadcastController mController;
	private ArrayList<ConversationData> mTempconversationPhotos;

	protected void cleanUp() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base class handles the result first, then the controller sees every request code.
		this.mController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// A true return from the view's onBackPressed means the view consumed the key and the
		// activity stays; false falls through to default back handling.
		if (!this.mController.getView().onBackPressed())
			super.onBackPressed();
	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		switch (requestCode) {
		// For request 3008, any result code finishes the screen before the base handler is called.
		case 3008:
			finish();
			super.onConfirmDialogResult(requestCode, resultCode);
			break;

		case 4000:
			switch (resultCode) {
			// The friend is deleted before the friend count is refreshed, so the count reflects
			// the removal; other result codes for request 4000 only reach the base handler.
			case 101:
				this.mController.deleteFriend();
				this.mController.setAmountFriends();
				super.onConfirmDialogResult(requestCode, resultCode);
				break;
			default:
				super.onConfirmDialogResult(requestCode, resultCode);
				break;
			}
			break;
		// Every branch ends with the superclass handler, so the base behaviour always runs.
		default:
			super.onConfirmDialogResult(requestCode, resultCode);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("BroadcastActivity");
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
		// Zero-traffic or null records are not logged; received bytes precede sent bytes.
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
		// Runs after both readings so the counting from onStart closes on every stop.
		NetworkUtility.endTrafficStats();

	}

}
