package com.alrovio.mobile.android.mylifelite.spw;

import android.app.Activity;
import android.os.Bundle;

import com.vellelia.mylife.utils.LoginUtil;

/**
 * The launcher: hands on to the login screen, which opens MainActivity after sign-in.
 */
public class SplashAlroVioActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginUtil.login(this, "MainActivity", "MainActivity", "AboutActivity");
	}
}
