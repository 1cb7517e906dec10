package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.SettingsController;
import com.vellelia.mylife.utils.ConstantsUtil;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * Settings screen. Its results go back to the caller through the controller: RESULT_OK after
 * a profile change, 2011 after a theme change, 5000 after logout.
 */
public class SettingsActivity extends ASCoreFragmentActivity {
	SettingsController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new SettingsController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The image picker (44) and the theme screen (4009) answer here.
		mController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		super.onConfirmDialogResult(requestCode, resultCode);
		// The base class has already seen the answer. This switch only adds the screen's own
		// action.
		switch (requestCode) {
		// 3009 is the logout confirmation.
		case 3009:
			// Any other button on the logout dialog leaves the user signed in.
			if (resultCode == ConstantsUtil.DIALOG_POSITIVE_CODE)
				mController.logoutMyLife();
			break;
		// The communication error dialogs carry the failed call as their request code: Retry
		// repeats it, Cancel gives it up. Codes the controller does not know (3018, the
		// password rule notice) do nothing.
		default:
			// A neutral or other answer to an error dialog neither retries nor cancels the failed
			// call.
			if (resultCode == ConstantsUtil.DIALOG_POSITIVE_CODE)
				mController.retryAfterCommunicationError(requestCode);
			else if (resultCode == ConstantsUtil.DIALOG_NEGATIVE_CODE)
				mController.cancelAfterCommunicationError(requestCode);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("SettingsActivity");
		// Traffic is counted from each start until the matching onStop.
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NetworkUtility.logTrafficStats(this);
	}
}
