/*
 * Starts the shared login screen for this app. One Intent carries the app name, version and keys,
 * the layout and view ids to use, and the fully qualified names of the activities to open after
 * login, after registration and for the about screen. The calling activity is then finished, so
 * the caller must be an Activity. Two small helpers store and read back a login phone number in
 * shared preferences under a single key.
 */
package com.vellelia.mylife.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alrovio.mobile.android.truelifelogin.LoginActivity;

import net.zalralia.library.utils.DeviceUtility;
import net.zalralia.library.utils.SharedPrefs;
import net.londatiga.android.R;

public class LoginUtil {

	/**
	 * The three class name arguments are simple names, and each gets the fixed package below as a
	 * prefix. con is cast to Activity for getIntent, startActivityForResult and finish, so passing
	 * any other kind of Context throws ClassCastException.
	 */
	public static void login(Context con, String Classname_AfterLogin, String Classname_AfterRegister, String Classname_About){
		String packagename = "com.vellelia.mylife.activities";
		Intent intent = new Intent(con, LoginActivity.class);
		intent.putExtra("app_name", con.getString(R.string.app_name));
		intent.putExtra("app_displayname", con.getString(R.string.app_name));
		intent.putExtra("app_id", SharedInfo.APP_ID);
		intent.putExtra("app_version", con.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.app_version));
		// The login screen gets a fully qualified name, e.g. "Home" becomes
		// "com.vellelia.mylife.activities.Home".
		intent.putExtra("desc_classname", packagename + "." + Classname_AfterLogin);
		intent.putExtra("desc_classname_about", packagename + "." + Classname_About);
		intent.putExtra("sso_secret", SharedInfo.SECRET_KEY);
		intent.putExtra("sso_api_key", con.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.sso_api_key));
		intent.putExtra("cache_name", con.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.cache_name));
		intent.putExtra("res_icon", net.zalralia.library.R.drawable.ic_launcher);
		intent.putExtra("register_native", SharedInfo.REGISTER_NATIVE);
		intent.putExtra("register_spw", SharedInfo.SPW_REGISTER);
		intent.putExtra("register_puenkru", SharedInfo.REGISTER_PUENKRU);
		intent.putExtra("register_desc_classname", packagename + "." + Classname_AfterRegister);
		intent.putExtra("theme", com.alrovio.mobile.android.mylifelite.spw.R.layout.login);
		intent.putExtra("id_registerbtn", com.alrovio.mobile.android.mylifelite.spw.R.id.bt_regis_mylife);
		intent.putExtra("id_backbtn", com.alrovio.mobile.android.mylifelite.spw.R.id.bt_back);
		intent.putExtra("id_aboutbtn", com.alrovio.mobile.android.mylifelite.spw.R.id.bt_info);
		// REGISTER_NATIVE picks which include layout is animated. Only this branch also sends the
		// two drawable ids, the client IP and the hide_register flag, so those extras are absent
		// in the other case.
		if(SharedInfo.REGISTER_NATIVE){
			intent.putExtra("id_layoutanim", com.alrovio.mobile.android.mylifelite.spw.R.id.include_register_campus);
			intent.putExtra("id_drawable_nav_forgot", com.alrovio.mobile.android.mylifelite.spw.R.drawable.bg_nav_forgot);
			intent.putExtra("id_drawable_bg_forgot", com.alrovio.mobile.android.mylifelite.spw.R.drawable.bg_default);
			// retrieve client ip
			intent.putExtra("client_ip", DeviceUtility.getNetworkIp(true));
			intent.putExtra("hide_register", SharedInfo.HIDE_REGISTER);
		}else{
			intent.putExtra("id_layoutanim", com.alrovio.mobile.android.mylifelite.spw.R.id.include_register);
		}
		intent.putExtra("id_main", com.alrovio.mobile.android.mylifelite.spw.R.id.ll_main);
		intent.putExtra("lang", "th");
		// A tapped push opens the caller (the splash) with noti_type; LoginActivity hands "type" on.
		intent.putExtra("type", ((Activity) con).getIntent().getStringExtra("noti_type"));
		((Activity) con).startActivityForResult(intent, 300);
		((Activity) con).finish();
	}
	
	public static void setLoginPhoneNumber(Context context, String phoneNo) {
		SharedPrefs.setPreference(context, "login_phone_number", phoneNo);
	}
	
	/**
	 * Reads the key written by setLoginPhoneNumber and returns an empty string when nothing was
	 * saved.
	 */
	public static String getLoginPhoneNumber(Context context) {
		return SharedPrefs.getPreferenceString(context, "login_phone_number", "");
	}
}
