/*
 * First step of the campus password reset. It sends the typed email in a request_change_password
 * POST from an AsyncTask. On success it opens the OTP screen, passing the server's "sc" value, the
 * email and the two background drawable ids. App id, secret, dialog icon and dialog title are all
 * read from static fields of LoginActivity, so those must be set before this screen is used.
 */
package com.alrovio.mobile.android.truelifelogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.alrovio.mobile.android.truelifelogin.model.ForgotPasswordCampusRequestChangeRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordCampusActivity  extends Activity implements View.OnClickListener{
	
	private AlertDialog.Builder builder = null;
	
	/**
	 * Drawable ids default to 0 and are passed on unchanged to the next screen.
	 */
	private int mIdNavForgot = 0;
	private int mIdBgForgot = 0;
	/**
	 * Set in onDestroy and checked in onPostExecute so that a late network result does no UI work.
	 */
	private boolean mDestroyed = false;
	
	/**
	 * Kept as a field because onPostExecute forwards it. It is read when the task finishes, so a
	 * later click can replace it first.
	 */
	private String email;
	
	private GoogleAnalyticsTracker tracker;
	
	private Button mConfirmButton;
	
	private EditText mEmailEditText;
	
	/**
	 * One request object is reused across clicks, with its fields overwritten each time.
	 */
	private ForgotPasswordCampusRequestChangeRequest mRequestChange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.campus_forgot_password);
		
		// Initial
		TextView header = (TextView)findViewById(R.id.tv_title_forgot_password_campus);
		mConfirmButton = (Button) findViewById(R.id.bt_confirm_email_forgot_password);
		mEmailEditText = (EditText) findViewById(R.id.et_forgot_password_email);
		RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.relativeForgotPassword);
		
		// Get intent to get id drawable bg
		Intent i = getIntent();
		// Missing extras give 0, and setBackgroundResource(0) removes the background.
		mIdBgForgot = i.getIntExtra("id_drawable_bg_forgot", 0);
		mIdNavForgot = i.getIntExtra("id_drawable_nav_forgot", 0);
		
		// Set background
		header.setBackgroundResource(mIdNavForgot);
		rootLayout.setBackgroundResource(mIdBgForgot);
		
		mConfirmButton.setOnClickListener(this);
		
		mRequestChange = new ForgotPasswordCampusRequestChangeRequest();
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.bt_confirm_email_forgot_password) {
			// Set parameters reqRequestChangePassword
			email = mEmailEditText.getText().toString();
			mRequestChange.setAccount(email);
			mRequestChange.setAppId(LoginActivity.APP_ID);
			mRequestChange.setSecretKey(LoginActivity.SSO_SECRET);
			// A new task is made for each click because an AsyncTask instance can be executed only
			// once.
			RequestChangePassword reqChangePass = new RequestChangePassword();
			reqChangePass.execute(mRequestChange);
		}
	}
	
	/**
	 * Function request change password
	 * 
	 */
	public class RequestChangePassword extends AsyncTask<ForgotPasswordCampusRequestChangeRequest, Void, String> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(ForgotPasswordCampusActivity.this, "",
					"Loading...");
		}

		@Override
		protected String doInBackground(
				ForgotPasswordCampusRequestChangeRequest... params) {
			URL url;
			HttpURLConnection connection;
			OutputStream outputStream;
			DataOutputStream wr;
			InputStream iStream;

			String strUrl = null;
			String output = null;

			// Only the first argument is used.
			ForgotPasswordCampusRequestChangeRequest request = params[0];

			// Parameters string
			String params_get = LoginActivity.convertParametersToString(
					"method", "request_change_password", "app_id", request.getAppId(),
					"secret_key", request.getSecretKey());
			String params_post = null;

			// URL string
			strUrl = "https://memberservice.example/api/requestChangePassword.php" + params_get;

			try {
				url = new URL(strUrl);
				connection = (HttpURLConnection) url.openConnection();
				// Connect timeout is 10 s and read timeout is 15 s. A timeout raises an
				// IOException, which leaves output null.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(15000);
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);

				// Send parameters
				params_post = LoginActivity.convertParametersToString(
						"account", request.getAccount()).substring(1);
				
				// The length is the byte count from getBytes, while writeBytes writes one byte per
				// char. The two agree only while the body holds single-byte characters.
				connection.setFixedLengthStreamingMode(params_post.getBytes().length);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				outputStream = connection.getOutputStream();
				wr = new DataOutputStream(outputStream);
				wr.writeBytes(params_post);
				wr.flush();
				wr.close();

				// Connect server
				connection.connect();

				// Get response string
				iStream = connection.getInputStream();
				output = LoginActivity.getStringFromInputStream(iStream);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Null on any exception; onPostExecute shows that as the generic error dialog.
			return output;

		}

		@Override
		protected void onPostExecute(String resultString) {
			// Returns before any UI work, including the dismiss at the end.
			if (mDestroyed) {
				return;
			}
			JSONObject jsonData;

			if (resultString != null) {

				try {
					jsonData = new JSONObject(resultString);
					jsonData = jsonData.getJSONObject("response");

					// A response without "error" is treated as success and must contain "sc". An
					// error response must contain error.messages.th.
					if (!jsonData.has("error")) {
						String sc = jsonData.getString("sc");
						Intent intent = new Intent(ForgotPasswordCampusActivity.this,
								ForgotPasswordCampusOTPActivity.class);
						intent.putExtra("sc", sc);
						intent.putExtra("email", email);
						intent.putExtra("id_drawable_nav_forgot", 
								mIdNavForgot);
						intent.putExtra("id_drawable_bg_forgot", 
								mIdBgForgot);
						startActivity(intent);
					} else {
						String errorMsg = jsonData.getJSONObject("error")
								.getJSONObject("messages").getString("th");

						// Show error dialog
						showAlertDialog(errorMsg);
					}

				} catch (JSONException e) {
					// Parse failures are only logged; no dialog is shown, but the progress dialog
					// is still dismissed below.
					Log.e("ForgotPasswordCampusActivity", e.toString());
				}
			} else {
				showAlertDialog(getResources().getString(R.string.truelifelogin_error_msg_002));
			}
			
			// Reached on every path that passed the destroyed check.
			dialog.dismiss();
		}

	}
	
	/**
	 * Function show dialog
	 * 
	 * @param msg
	 */
	private void showAlertDialog(String msg) {
		builder = new AlertDialog.Builder(this);
		// Icon and title come from LoginActivity statics.
		builder.setIcon(LoginActivity.RES_ICON);
		builder.setTitle(LoginActivity.APP_DISPLAYNAME);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.truelifelogin_button_ok, null);
		builder.show();
	}
}
