/*
 * Second step of the campus password reset. It receives "sc", the email and the background
 * drawable ids from the first step, and asks the user for the OTP code. Confirm sends a check_code
 * POST with sc and the code, from an AsyncTask. On success it opens the update-password screen,
 * passing sc and the drawable ids. The request object is filled with sc, app id and secret once in
 * onCreate, and each confirm only sets the OTP before running a new task. Cancel finishes this
 * screen, which goes back to the first step because that activity starts this one without
 * finishing.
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
import com.alrovio.mobile.android.truelifelogin.model.ForgotPasswordCampusOTPRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordCampusOTPActivity extends Activity implements
		View.OnClickListener {
	
	private AlertDialog.Builder builder = null;

	// Variables
	private Button mConfirmButton;
	private Button mCancelButton;
	private EditText mOTPEditText;
	private ForgotPasswordCampusOTPRequest mRequestOTP;
	/**
	 * Used both in the request and forwarded to the update-password screen.
	 */
	private String sc;
	private TextView mEmailText;
	private int mIdNavForgot = 0;
	private int mIdBgForgot = 0;
	/**
	 * Set in onDestroy so that a task finishing afterwards skips its UI work.
	 */
	private boolean mDestroyed = false;
	
	private GoogleAnalyticsTracker tracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campus_forgot_password_otp);

		// Initial
		TextView header = (TextView)findViewById(R.id.tv_title_forgot_password_campus);
		mOTPEditText = (EditText) findViewById(R.id.et_otp);
		mConfirmButton = (Button) findViewById(R.id.bt_confirm_otp);
		mCancelButton = (Button) findViewById(R.id.bt_cancel_otp);
		mEmailText = (TextView) findViewById(R.id.tv_email);
		
		RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.relativePasswordOTP);
		
		// Set onClickListener for buttons
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		
		// Get data from intent
		Intent intent = getIntent();
		// Each missing extra gives null for strings or 0 for drawable ids; 0 removes the
		// background.
		sc = intent.getStringExtra("sc");
		String email = intent.getStringExtra("email");
		mIdBgForgot = intent.getIntExtra("id_drawable_bg_forgot", 0);
		mIdNavForgot = intent.getIntExtra("id_drawable_nav_forgot", 0);
		
		//Set to view
		header.setBackgroundResource(mIdNavForgot);
		rootLayout.setBackgroundResource(mIdBgForgot);
		// The email is only displayed here and is not forwarded to the next step.
		mEmailText.setText(email);

		// Built once. Only the OTP changes between attempts.
		mRequestOTP = new ForgotPasswordCampusOTPRequest();
		mRequestOTP.setSc(sc);
		mRequestOTP.setAppId(LoginActivity.APP_ID);
		mRequestOTP.setSecretKey(LoginActivity.SSO_SECRET);
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		if (id == R.id.bt_confirm_otp) {
			// Only an exactly empty field is rejected; spaces count as input.
			if (!mOTPEditText.getText().toString().equals("")) {
				String otp = mOTPEditText.getText().toString();
				mRequestOTP.setOtp(otp);
				// A new task is needed per attempt, since each AsyncTask instance runs once.
				CheckCode checkCode = new CheckCode();
				checkCode.execute(mRequestOTP);
			} else {
				showAlertDialog(this.getResources().getString(R.string.forgot_password_otp_empty));
			}
		} else if (id == R.id.bt_cancel_otp) {
			// Finishing reveals the first-step screen, which stays on the back stack.
			finish();
		}
	}

	/**
	 * Function check OTP code is valid
	 * 
	 */
	public class CheckCode extends
			AsyncTask<ForgotPasswordCampusOTPRequest, Void, String> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the background request starts.
			dialog = ProgressDialog.show(ForgotPasswordCampusOTPActivity.this, "",
					"Loading...");
		}

		@Override
		protected String doInBackground(ForgotPasswordCampusOTPRequest... params) {
			URL url;
			HttpURLConnection connection;
			OutputStream outputStream;
			DataOutputStream wr;
			InputStream iStream;

			String strUrl = null;
			String output = null;

			ForgotPasswordCampusOTPRequest request = params[0];

			// Parameters string
			String params_get = LoginActivity.convertParametersToString(
					"method", "check_code", "app_id", request.getAppId(),
					"secret_key", request.getSecretKey());
			String params_post = null;

			// URL string
			strUrl = "https://memberservice.example/api/requestChangePassword.php" + params_get;

			try {
				url = new URL(strUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(15000);
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);

				// Send parameters
				params_post = LoginActivity.convertParametersToString("sc",
						URLEncoder.encode(request.getSc(), "UTF-8"),
						"code", URLEncoder.encode(request.getOtp(), "UTF-8")).substring(1);
				
				// writeBytes emits one byte per char, and after URL-encoding every char is ASCII,
				// so this byte count matches what is written.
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

			// Null after any exception; this shows as the generic error dialog.
			return output;

		}

		@Override
		protected void onPostExecute(String resultString) {
			// Skips all UI work, including dismissing the progress dialog.
			if (mDestroyed) {
				return;
			}
			JSONObject jsonData;

			if (resultString != null) {

				try {
					jsonData = new JSONObject(resultString);
					jsonData = jsonData.getJSONObject("response");

					// The success branch reads nothing from the response; it forwards only the sc
					// this screen received.
					if (!jsonData.has("error")) {
						Intent intent = new Intent(
								ForgotPasswordCampusOTPActivity.this,
									ForgotPasswordCampusUpdatePasswordActivity.class);
						intent.putExtra("sc", sc);
						intent.putExtra("id_drawable_nav_forgot", mIdNavForgot);
						intent.putExtra("id_drawable_bg_forgot", mIdBgForgot);
						startActivity(intent);
					} else {
						// Error text is taken from error.messages.th; if that path is missing, a
						// JSONException is thrown and only logged.
						String errorMsg = jsonData.getJSONObject("error")
								.getJSONObject("messages").getString("th");
						// Show error dialog
						showAlertDialog(errorMsg);
					}

				} catch (JSONException e) {
					Log.e("ForgotPasswordCampusActivity", e.toString());
				}
			} else {
				showAlertDialog(getResources().getString(R.string.truelifelogin_error_msg_002));
			}
			
			// Dismissed on every path past the destroyed check, including after a parse failure.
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
		// Icon and title come from LoginActivity statics, as on the first step.
		builder.setIcon(LoginActivity.RES_ICON);
		builder.setTitle(LoginActivity.APP_DISPLAYNAME);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.truelifelogin_button_ok, null);
		builder.show();
	}
}
