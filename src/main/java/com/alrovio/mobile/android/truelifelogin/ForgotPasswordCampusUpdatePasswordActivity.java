/*
 * Lets a user set a new password at the end of the forgot-password flow. It reads a code "sc" and
 * two background drawable ids from the launching Intent. It checks that the two typed passwords
 * match and are 4–16 characters, then runs UpdatePassword in the background. That task posts sc
 * and the new password as a form body, with method, app id and secret key in the query string, and
 * parses the JSON reply. The mDestroyed flag, set in onDestroy and read in onPostExecute, keeps a
 * late reply from touching a destroyed activity.
 */
package com.alrovio.mobile.android.truelifelogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrovio.mobile.android.truelifelogin.model.ForgotPasswordCampusUpdatePasswordRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordCampusUpdatePasswordActivity extends Activity implements View.OnClickListener {
    private Button mConfirmChangePasswordButton;
    private RelativeLayout mRelativeLayout;
    private EditText mNewPasswordEditText;
    private EditText mConfirmPasswordEditText;
    private ForgotPasswordCampusUpdatePasswordRequest mRequestUpdatePassword;
    /**
     * Reassigned by every alert, so it only ever holds the most recently shown dialog's builder.
     */
    private android.app.AlertDialog.Builder builder = null;
    /**
     * Drawable resource ids from the Intent; when an extra is absent they stay 0, and
     * setBackgroundResource(0) removes the background.
     */
    private int mIdNavForgot = 0;
    private int mIdBgForgot = 0;
    private boolean mDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_forgot_password_new_password);
        TextView header = (TextView) findViewById(R.id.tv_title_forgot_password_campus);
        mConfirmChangePasswordButton = (Button) findViewById(R.id.bt_confirm_new_password);
        mNewPasswordEditText = (EditText) findViewById(R.id.et_new_password);
        mConfirmPasswordEditText = (EditText) findViewById(R.id.et_confirm_new_password);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeNewPassword);
        mConfirmChangePasswordButton.setOnClickListener(this);
        Intent intent = this.getIntent();
        // May be null if the launcher didn't supply it; it is passed into the request unchanged.
        String sc = intent.getStringExtra("sc");
        this.mIdBgForgot = intent.getIntExtra("id_drawable_bg_forgot", 0);
        this.mIdNavForgot = intent.getIntExtra("id_drawable_nav_forgot", 0);
        header.setBackgroundResource(this.mIdNavForgot);
        this.mRelativeLayout.setBackgroundResource(this.mIdBgForgot);
        // Built once and reused for every click; only the new password changes between
        // submissions.
        mRequestUpdatePassword = new ForgotPasswordCampusUpdatePasswordRequest();
        mRequestUpdatePassword.setSc(sc);
        mRequestUpdatePassword.setAppId(LoginActivity.APP_ID);
        mRequestUpdatePassword.setSecretKey(LoginActivity.SSO_SECRET);
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bt_confirm_new_password) {
            String mNewPassword = mNewPasswordEditText.getText().toString();
            String mConfirmPassword = mConfirmPasswordEditText.getText().toString();
            // Equality is checked before length, so "abcd" against "abce" shows the mismatch
            // message, while "abc" against "abc" passes here and fails the length check.
            if (mNewPassword.equals(mConfirmPassword)) {
                // Both bounds are inclusive: 4 and 16 characters are accepted, 3 and 17 are
                // rejected.
                if (mNewPassword.length() >= 4 && mNewPassword.length() <= 16) {
                    mRequestUpdatePassword.setNewPassword(mNewPassword);
                    // An AsyncTask instance can run only once, so each valid click creates a new
                    // one.
                    new UpdatePassword().execute(mRequestUpdatePassword);
                } else {
                    showAlertDialog(getResources().getString(R.string.forgot_password_condtion_password));
                }
            } else {
                showAlertDialog(getResources().getString(R.string.truelifelogin_error_msg_003));
            }
        }
    }

    private void showAlertDialog(String text) {
        builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(LoginActivity.RES_ICON);
        builder.setTitle(LoginActivity.APP_DISPLAYNAME);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.truelifelogin_button_ok, null);
        builder.show();
    }

    /**
     * Same as showAlertDialog except that OK returns to LoginActivity.
     */
    private void showAlertAndExitDialog(String text) {
        builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(LoginActivity.RES_ICON);
        builder.setTitle(LoginActivity.APP_DISPLAYNAME);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.truelifelogin_button_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ForgotPasswordCampusUpdatePasswordActivity.this, LoginActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, an existing LoginActivity in the task has the
                // activities above it finished and receives this intent in onNewIntent instead of
                // being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        builder.show();
    }

    public class UpdatePassword extends AsyncTask<ForgotPasswordCampusUpdatePasswordRequest, Void, String> {

        /**
         * Shown in onPreExecute on the UI thread and dismissed at the end of onPostExecute.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(ForgotPasswordCampusUpdatePasswordActivity.this, "", "Loading...");
        }

        @Override
        protected String doInBackground(ForgotPasswordCampusUpdatePasswordRequest... params) {
            HttpURLConnection conn = null;
            String json = null;
            ForgotPasswordCampusUpdatePasswordRequest request = params[0];
            String urlString = "https://member-api.example/api/requestChangePassword.php";
            urlString += LoginActivity.convertParametersToString("method", "update_password", "app_id", request.getAppId(), "secret_key",
                    request.getSecretKey());
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                String post = LoginActivity.convertParametersToString("sc", request.getSc(), "new_password",
                        request.getNewPassword());
                // Drops the first character the helper returns, so the form body does not begin
                // with it.
                post = post.substring(1);
                // Fixed-length streaming sends the length up front, so exactly this many bytes
                // must be written before the response is read.
                conn.setFixedLengthStreamingMode(post.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.writeBytes(post);
                os.flush();
                os.close();
                // getOutputStream has already opened the connection, so this call has no further
                // effect.
                conn.connect();
                // For HTTP error statuses getInputStream throws an IOException, which leaves json
                // null and leads to the generic error dialog.
                json = LoginActivity.getStringFromInputStream(conn.getInputStream());
            } catch (MalformedURLException e1) {
                // Any failure here is only printed; doInBackground then returns null.
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // Once the activity is destroyed, no dialog is created and no resources are read.
            if (mDestroyed) {
                return;
            }
            if (result != null) {
                try {
                    JSONObject jRoot = new JSONObject(result);
                    JSONObject jData = jRoot.getJSONObject("response");
                    // Success is judged only by the absence of an "error" key. A reply without a
                    // "response" object throws JSONException.
                    if (!jData.has("error")) {
                        showAlertAndExitDialog(getResources().getString(R.string.forgot_password_success));
                    } else {
                        // Error case!!
                        JSONObject jError = jData.getJSONObject("error");
                        JSONObject jMsgObject = jError.getJSONObject("messages");
                        // The server's message under the "th" key is shown exactly as received.
                        String message = jMsgObject.getString("th");
                        showAlertDialog(message);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. No dialog tells the user, but the progress
                    // dialog is still dismissed below.
                    Log.e("ForgotPasswordCampusActivity", e.toString());
                }
            } else {
                showAlertDialog(getResources().getString(R.string.truelifelogin_error_msg_002));
            }
            // Runs on every path past the destroyed check, including after a caught JSONException.
            dialog.dismiss();
        }
    }

}
