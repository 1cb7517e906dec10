package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.ContactActionController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Popup screen with the actions for one contact (chat, SMS chat, free call, profile, avatar).
 * The contact comes in the intent extras read by ContactActionController; dialog answers are
 * forwarded to it.
 */
public class ContactActionActivity extends ASCoreActivity {
	/**
	 * Built in initController; every confirm dialog answer, whatever its request code, is passed
	 * on to it.
	 */
	ContactActionController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new ContactActionController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		// The base class sees each answer before the controller does.
		super.onConfirmDialogResult(requestCode, resultCode);
		// Dialog 1009 (free call not activated) is answered by the controller.
		mController.onConfirmDialogResult(requestCode, resultCode);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("ContactActionActivity");
		// Traffic is counted from each start until the matching onStop.
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Logs the traffic counted since the matching onStart.
		NetworkUtility.logTrafficStats(this);
	}
}
