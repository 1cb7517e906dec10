package com.vellelia.mylife.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import com.vellelia.mylife.controllers.TvInfoController;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

/**
 * TV channel info and player ("tv_info", "watch", "isshowbuttonsend" extras). Send ends it
 * with RESULT_OK and the channel under "tvlib".
 */
public class TvInfoActivity extends ASCoreActivity {
	private TvInfoController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new TvInfoController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	public void onBackPressed() {
		// The controller stops the stream before the screen goes.
		mController.onBackPressed();
		// Back always closes the screen, whatever the controller did.
		super.onBackPressed();
	}

	/**
	 * Android calls this instead of recreating the screen only when the manifest declares the
	 * change as handled.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The player follows the rotation.
		mController.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("TvInfoActivity");
		// Traffic is counted from each start until the matching onStop.
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NetworkUtility.logTrafficStats(this);
	}
}
