package com.alrovio.mobile.android.truelifelogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in by one-time PIN: the user enters a mobile number and asks for a PIN (method requestOTP),
 * then enters the PIN (method loginOTP). On success the profile is saved as the login config, as
 * LoginActivity saves it, and desc_classname opens.
 */
public class OTPActivity extends Activity implements View.OnClickListener {
	private static final String SSO_URL				= "https://sso.example/api/proxyAPI.php";

	private EditText trueotp_edittext_username		= null;
	private EditText trueotp_edittext_password		= null;
	private Button trueotp_button_request_pin		= null;
	private Button trueotp_button_validate_pin		= null;
	private LinearLayout trueotp_loadingframe		= null;
	private TextView trueotp_loadingframe_text		= null;

	private Bundle extras							= null;
	private AlertDialog.Builder builder				= null;
	private UtilFileObject file						= null;
	private HashMap<String, String> login_config	= null;

	private int RES_ICON			= 0;
	private String APP_ID			= "";
	private String APP_NAME			= "";
	private String APP_DISPLAYNAME	= "";
	private String SSO_SECRET		= "";
	private String NEXT_INTENT		= "";
	private String CACHE_NAME		= "";
	private boolean mDestroyed		= false;

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.truelifeotp_activity);

		extras			= getIntent().getExtras();
		APP_NAME		= extras.getString("app_name");
		NEXT_INTENT		= extras.getString("desc_classname");
		APP_ID			= extras.containsKey("app_id") ? extras.getString("app_id") : getString(R.string.truelifelogin_app_id);
		APP_DISPLAYNAME	= extras.containsKey("app_displayname") ? extras.getString("app_displayname") : APP_NAME;
		SSO_SECRET		= extras.containsKey("sso_secret") ? extras.getString("sso_secret") : getString(R.string.truelifelogin_sso_secret);
		RES_ICON		= extras.containsKey("res_icon") ? extras.getInt("res_icon") : R.drawable.ic_launcher;
		CACHE_NAME		= extras.containsKey("cache_name") ? extras.getString("cache_name") : getString(R.string.truelifelogin_cache_name);

		// The same file as LoginActivity's, so the next start finds this login.
		CacheObj cache				= new CacheObj(this, CACHE_NAME);
		String fObject_config_path	= getFilesDir()+"/"+cache.getcacheId()+"/cache/setting";
		UtilFileObject.chkDir(fObject_config_path);
		file = new UtilFileObject(fObject_config_path+"/"+getString(R.string.truelifelogin_fobject_login_file_config));

		trueotp_edittext_username	= (EditText) findViewById(R.id.trueotp_edittext_username);
		trueotp_edittext_password	= (EditText) findViewById(R.id.trueotp_edittext_password);
		trueotp_button_request_pin	= (Button) findViewById(R.id.trueotp_button_request_pin);
		trueotp_button_validate_pin	= (Button) findViewById(R.id.trueotp_button_validate_pin);
		trueotp_loadingframe		= (LinearLayout) findViewById(R.id.trueotp_loadingframe);
		trueotp_loadingframe_text	= (TextView) findViewById(R.id.trueotp_loadingframe_text);

		trueotp_button_request_pin.setOnClickListener(this);
		trueotp_button_validate_pin.setOnClickListener(this);
		trueotp_loadingframe.setOnClickListener(this);
		trueotp_loadingframe.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		String account	= String.valueOf(trueotp_edittext_username.getText()).trim();
		if(v.getId() == R.id.trueotp_button_request_pin){
			if(account.length() == 0){
				showAlertDialog(getString(R.string.truelifelogin_error_msg_012));
				return;
			}
			showLoading(R.string.truelifelogin_loading_msg_04);
			new SSORequest().execute("method", "requestOTP", "account", account, "app_id", APP_ID, "secret", SSO_SECRET);
		}else if(v.getId() == R.id.trueotp_button_validate_pin){
			String otp	= String.valueOf(trueotp_edittext_password.getText()).trim();
			if(account.length() == 0){
				showAlertDialog(getString(R.string.truelifelogin_error_msg_012));
			}else if(otp.length() == 0){
				showAlertDialog(getString(R.string.truelifelogin_error_msg_009));
			}else{
				showLoading(R.string.truelifelogin_loading_msg_05);
				new SSORequest().execute("method", "loginOTP", "account", account, "otp", otp, "app_id", APP_ID, "secret", SSO_SECRET);
			}
		}
	}

	/**
	 * POSTs the name/value pairs to the sign-in service and reads its JSON answer: header.code "200"
	 * is success, otherwise header.description says why.
	 */
	public class SSORequest extends AsyncTask<String, Void, String> {
		private String method = "";

		@Override
		protected String doInBackground(String... params) {
			method = params[1];
			String output = null;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(SSO_URL).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(15000);
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);

				String params_post = LoginActivity.convertParametersToString(params).substring(1);
				connection.setFixedLengthStreamingMode(params_post.getBytes().length);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
				wr.writeBytes(params_post);
				wr.flush();
				wr.close();

				InputStream iStream = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
				if(iStream != null){
					output = LoginActivity.getStringFromInputStream(iStream);
				}
				connection.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			if(mDestroyed){
				return;
			}
			trueotp_loadingframe.setVisibility(View.GONE);
			if(result == null){
				showAlertDialog(getString(R.string.truelifelogin_error_msg_002));
				return;
			}
			try {
				JSONObject response	= new JSONObject(result);
				JSONObject header	= response.getJSONObject("header");
				if(!header.optString("code").equals("200")){
					String msg = header.optString("description");
					if(msg.length() == 0){
						msg = getString(method.equals("loginOTP") ? R.string.truelifelogin_error_msg_010 : R.string.truelifelogin_error_msg_014);
					}
					showAlertDialog(msg);
				}else if(method.equals("requestOTP")){
					if(header.optString("description").length() > 0){
						Toast.makeText(OTPActivity.this, header.optString("description"), Toast.LENGTH_SHORT).show();
					}
					trueotp_edittext_password.requestFocus();
				}else{
					writeFileConfig(response.getJSONObject("profile"));
					openNextActivity();
				}
			} catch (JSONException e) {
				Log.e("OTPActivity", e.toString());
				showAlertDialog(getString(R.string.truelifelogin_error_msg_002));
			}
		}
	}

	private void writeFileConfig(JSONObject profile) {
		login_config = new HashMap<String, String>();
		login_config.put("email", profile.optString("email"));
		login_config.put("userid", profile.optString("sso_uid"));
		login_config.put("username", String.valueOf(trueotp_edittext_username.getText()).trim());
		login_config.put("access_token", profile.optString("sso_access_token"));
		login_config.put("unix_expires", profile.optString("sso_expires"));
		login_config.put("role_id", profile.optString("role_id"));
		login_config.put("employee_id", profile.optString("employee_id"));
		login_config.put("gender", profile.optString("gender"));
		login_config.put("name", profile.optString("name"));
		login_config.put("mobile", profile.optString("mobile"));
		login_config.put("birthday", profile.optString("birthday"));
		login_config.put("verify_status", profile.optString("verify_status"));
		file.write(login_config);
	}

	private void openNextActivity() {
		Intent intent = new Intent();
		intent.setClassName(this, NEXT_INTENT);
		startActivity(intent);
		finish();
		if(LoginActivity.activity != null){
			LoginActivity.activity.finish();
		}
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	private void showLoading(int text) {
		trueotp_loadingframe_text.setText(text);
		trueotp_loadingframe.setVisibility(View.VISIBLE);
	}

	private void showAlertDialog(String text) {
		builder = new AlertDialog.Builder(this);
		builder.setIcon(RES_ICON);
		builder.setTitle(APP_DISPLAYNAME);
		builder.setMessage(text);
		builder.setPositiveButton(R.string.truelifelogin_button_ok, null);
		builder.show();
	}
}
