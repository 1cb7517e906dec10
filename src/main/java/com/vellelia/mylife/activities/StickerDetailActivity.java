package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.StickerDetailController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.ConstantsUtil;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * One sticker pack ("stickerdata" extra, "is_download" when it is already installed), to
 * download or delete. The result is 1001 after a download, 2001 after a delete.
 */
public class StickerDetailActivity extends ASCoreFragmentActivity {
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
		super.onConfirmDialogResult(requestCode, resultCode);
		// 5002 is the delete confirmation.
		if (requestCode == 5002 && resultCode == ConstantsUtil.DIALOG_POSITIVE_CODE) {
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
		// interface 1 is cellular, 2 is wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

		// A null record or zero bytes both ways sends no usage log for that interface.
		if (trMobile != null) {
			if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
				SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
		}
		if (trWifi != null) {
			if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
				SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
		}
		NetworkUtility.endTrafficStats();
	}
}
