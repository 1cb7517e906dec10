package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.CreateGroupController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * Shell screen for CreateGroupController; the "mode" extra ("create" or "edit", with "group_id")
 * picks what the controller does. Picker results and dialog answers are forwarded to it.
 */
public class CreateGroupActivity extends ASCoreActivity {
	/**
	 * Receives every picker result, but dialog answers reach it only through the switch below.
	 */
	CreateGroupController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new CreateGroupController(this);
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
		// 1 is the image picker, 3007 the friend picker.
		mController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		// 101 is the positive button: 4000 removes a member, 1011 leaves the group, 1012 clears
		// its history.
		if (resultCode == 101) {
			// Other request codes, and any button but the positive one, start nothing here.
			switch (requestCode) {
			case 4000:
				mController.deleteFriend();
				break;
			case 1011:
				mController.postLeaveGroup();
				break;
			case 1012:
				mController.postDeleteMsgGroup();
				break;
			default:
				break;
			}
		}
		// The base class sees every answer, and it does so after the action above has been
		// started.
		super.onConfirmDialogResult(requestCode, resultCode);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("CreateGroupActivity");
		// Traffic is counted from each start until the matching onStop.
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NetworkUtility.logTrafficStats(this);
	}
}
