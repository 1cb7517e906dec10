/*
 * Shows a camera photo preview through a CameraPhotoPreviewController. When a result with request
 * code 1 and RESULT_OK arrives, it opens another instance of itself for the returned photo path
 * and waits for its result under REQUEST_RELOADVIEW. onStart and onStop log the view and report
 * network use per interface.
 */
package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.CameraPhotoPreviewController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class CameraPhotoPreviewActivity extends ASCoreActivity {

	@Override
	protected void initController() {
		this.mController = new CameraPhotoPreviewController(this);
	}

	@Override
	protected void initValue() {
		
	}

	private CameraPhotoPreviewController mController;
	/**
	 * Request code 888 used when relaunching this activity with a new photo path.
	 */
	private final int REQUEST_RELOADVIEW = 888;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActivity();

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 with RESULT_OK relaunches; it needs data and data.getData() to be
		// non-null, or the path lookup throws.
		if (requestCode == 1
				&& resultCode == RESULT_OK) {
			Intent photoPreview = new Intent(this,
					CameraPhotoPreviewActivity.class);
			photoPreview.putExtra("photo_path", data.getData().getPath());
			startActivityForResult(photoPreview, REQUEST_RELOADVIEW);
		}
		// Called for every result, including after a relaunch is started.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("CameraPhotoPreviewActivity");
		NetworkUtility.startTrafficStats(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Interface 1 readings are logged as cellular and interface 2 readings as wifi.
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);
		// A null record or zero counts in both directions logs nothing; otherwise received bytes
		// come first.
		if (trMobile != null && (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)) {
			SendLog.dataUsage("" + trMobile.recievedBytes, "" + trMobile.sentBytes, "cellular");
        }
		if (trWifi != null && (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)) {
            SendLog.dataUsage("" + trWifi.recievedBytes, "" + trWifi.sentBytes, "wifi");
        }
		// Closes the counting from onStart after both readings.
		NetworkUtility.endTrafficStats();
	}

}
