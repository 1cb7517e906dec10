/*
 * Lets the user request a password reset by entering a username or email. The entry is wrapped in
 * a BeanForgetPassword together with app and SSO credentials, which come from intent extras or
 * string resources, and handed to UserProfile. The result comes back through the
 * UserProfileListener callbacks, and each one posts its UI work through handler. The loading frame
 * is shown when a request is sent and hidden again in every callback path. onCreate must finish
 * before any click, because it creates profile and reads the credentials that onClick uses.
 */
package com.alrovio.mobile.android.truelifelogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrovio.mobile.android.mylife.service.sso.UserProfile;
import com.alrovio.mobile.android.mylife.service.sso.model.BeanForgetPassword;

import java.util.HashMap;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener, UserProfile.UserProfileListener{
	private Bundle extras = null;
	
	/**
	 * Created while the activity is being constructed, so runnables posted by the profile
	 * callbacks run on that thread and can touch views.
	 */
	Handler handler = new Handler();

	/**
	 * Replaced with a new builder each time either dialog method runs.
	 */
	private AlertDialog.Builder builder = null;

	private EditText forgetpassword_edittext_email = null;
	private Button forgetpassword_button_forget = null;
	private LinearLayout forgetpassword_loadingframe = null;
	
	private UserProfile profile = null;
	
	private BeanForgetPassword model = null;
	
	/**
	 * These start empty and are filled in onCreate. They are read later by onClick and by the
	 * dialog titles.
	 */
	private String APP_ID = "";
	private String APP_NAME = "";
	private String APP_DISPLAYNAME = "";
	private String SSO_SECRET = "";
	private String SSO_API_KEY = "";
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the listener set in onCreate and drops any runnables still queued, so pending UI
		// updates are not run against the destroyed activity.
		profile.setOnListener(null);
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. Every key, back included, returns false, and super is never
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.truelifeforgetpassword_activity);

		// The code assumes extras are present. app_name has no fallback, so a missing key leaves
		// APP_NAME null.
		extras = getIntent().getExtras();

		APP_NAME = extras.getString("app_name");

		if (extras.containsKey("app_id")) {
			APP_ID = extras.getString("app_id");
		} else {
			APP_ID = getString(R.string.truelifelogin_app_id);
		}

		// Each optional key falls back: the display name uses APP_NAME, while app id, secret and
		// API key use string resources.
		if (extras.containsKey("app_displayname")) {
			APP_DISPLAYNAME = extras.getString("app_displayname");
		} else {
			APP_DISPLAYNAME = APP_NAME;
		}

		if (extras.containsKey("sso_secret")) {
			SSO_SECRET = extras.getString("sso_secret");
		} else {
			SSO_SECRET = getString(R.string.truelifelogin_sso_secret);
		}

		if (extras.containsKey("sso_api_key")) {
			SSO_API_KEY = extras.getString("sso_api_key");
		} else {
			SSO_API_KEY = getString(R.string.truelifelogin_sso_api_key);
		}

		// Created before init so that a click on the forget button always finds a listener-bound
		// profile.
		profile = new UserProfile(this);
		profile.setOnListener(this);
		
		init();
	}
	
	private void init(){
		forgetpassword_edittext_email = (EditText) findViewById(R.id.truelifeforgetpassword_email_edittext_username);
		forgetpassword_button_forget = (Button) findViewById(R.id.truelifeforgetpassword_email_button_forget);
		forgetpassword_loadingframe = (LinearLayout) findViewById(R.id.truelifeforgetpassword_loadingframe);
		
		forgetpassword_button_forget.setOnClickListener(this);
		// onClick acts only on the forget button's id, so a click on the loading frame does
		// nothing.
		forgetpassword_loadingframe.setOnClickListener(this);
	}
	
	@Override
	public void onProfileError(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				forgetpassword_loadingframe.setVisibility(View.GONE);
				// String.valueOf turns a null message into the text "null" rather than failing.
				Toast.makeText(ForgetPasswordActivity.this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	@Override
	public void onProfileSuccess(final HashMap<String, Object> data, String method) {
		// The check has two levels. If rescode and the nested header code are both "200", the exit
		// dialog is shown. If rescode is "200" but the header code differs, a plain dialog is
		// shown and the screen stays open. Any other rescode shows res_description as a toast.
		// Comparing the string forms means an Integer 200 and the string "200" both match.
		if(String.valueOf(data.get("rescode")).equalsIgnoreCase("200")) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> response = (HashMap<String, Object>) data.get("response");
			@SuppressWarnings("unchecked")
			final HashMap<String, Object> header = (HashMap<String, Object>) response.get("header");
			if(String.valueOf(header.get("code")).equalsIgnoreCase("200")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						forgetpassword_loadingframe.setVisibility(View.GONE);
						showAlertAndExitDialog(String.valueOf(header.get("description")));
					}
				});
			}
			else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						forgetpassword_loadingframe.setVisibility(View.GONE);
						showAlertDialog(String.valueOf(header.get("description")));
					}
				});
			}
		}
		else
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					forgetpassword_loadingframe.setVisibility(View.GONE);
					Toast.makeText(ForgetPasswordActivity.this, String.valueOf(data.get("res_description")), Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	
	/**
	 * Function show dialog
	 * 
	 * @param msg
	 */
	private void showAlertDialog(String msg) {
		builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(APP_DISPLAYNAME);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.truelifelogin_button_ok, null);
		builder.show();
	}

	/**
	 * Used only for full success: tapping OK finishes the activity and returns to the caller.
	 */
	private void showAlertAndExitDialog(String msg) {
		builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(APP_DISPLAYNAME);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.truelifelogin_button_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.truelifeforgetpassword_email_button_forget){
			// Rejects empty text and the literal word "null" in any case, such as "NULL".
			// Whitespace-only input passes.
			if(!String.valueOf(forgetpassword_edittext_email.getText()).equalsIgnoreCase("") && !String.valueOf(forgetpassword_edittext_email.getText()).equalsIgnoreCase("null")){
				model = new BeanForgetPassword();
				model.setAPIKEY(SSO_API_KEY);
				model.setAPP_ID(APP_ID);
				model.setUSERNAME(String.valueOf(forgetpassword_edittext_email.getText()));
				model.setSECRET_KEY(SSO_SECRET);
				model.setFORMAT("json");
				
				// Shown before the call; every callback path hides it again.
				forgetpassword_loadingframe.setVisibility(View.VISIBLE);
				profile.setForgetPassword(model);
			}
			else{
				showAlertDialog(String.valueOf(getString(R.string.truelifelogin_error_msg_019)));
			}
		}
	}
	
}
