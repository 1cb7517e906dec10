package com.alrovio.mobile.android.mylifelite.spw;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.vellelia.mylife.utils.LoginUtil;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;

/**
 * The launcher: starts analytics and push registration, then hands on to the login screen, which
 * opens MainActivity after sign-in. A tapped push opens it with the extras noti_type, ref and
 * message; LoginUtil hands noti_type on as "type".
 */
public class SplashAlroVioActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SendLog.initGoogleAnalytic(this);
		// GCMRegistrar registers in the background; the login below does not wait for it.
		GCMRegistrar.register(this, SharedInfo.GCM_SENDER_ID);
		// The splash does not call finish() itself.
		LoginUtil.login(this, "MainActivity", "MainActivity", "AboutActivity");
	}
}
