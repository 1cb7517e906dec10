package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.StickerDetailController;
import com.vellelia.mylife.utils.ConstantsUtil;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * One sticker pack ("stickerdata" extra, "is_download" when it is already installed), to
 * download or delete. The result is 1001 after a download, 2001 after a delete.
 */
public class StickerDetailActivity extends ASCoreFragmentActivity {
	/**
	 * Takes the download listener on each resume. StickerActivity takes it back on its own resume.
	 */
	StickerDetailController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new StickerDetailController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Becomes the download listener while it is shown.
		mController.onResume();
	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		// The base class sees the answer first.
		super.onConfirmDialogResult(requestCode, resultCode);
		// 5002 is the delete confirmation.
		if (requestCode == 5002 && resultCode == ConstantsUtil.DIALOG_POSITIVE_CODE) {
			// Reached only for the positive button on 5002. Other buttons and other dialogs delete
			// nothing.
			mController.deleteSticker();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("StickerDetailActivity");
		// Traffic is counted from each start until the matching onStop.
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NetworkUtility.logTrafficStats(this);
	}
}
