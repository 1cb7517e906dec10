/*
 * Runs the same number-then-code verification, but hands its outcome back to the calling activity.
 * When the validation reply has code "200", the activity finishes with RESULT_OK and an "isSync"
 * extra set to true, and no activation request is sent. onClick starts the request and validation
 * steps. Each reply is parsed as JSON by its handler, which branches on the "code" field. The
 * msisdn captured in the number step is reused when validating, so that step has to come first.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.httpservices.MobileSettingHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.views.MobileOTPForSyncView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.utils.ASLog;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOTPForSyncController extends ASCoreController {
	private MobileOTPForSyncView mView;
	MobileSettingHttpService mService;
	/**
	 * Set from the number field by ok or resend, then reused when the code is validated.
	 */
	String msisdn;

	public MobileOTPForSyncController(ASCoreActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		this.mView = new MobileOTPForSyncView(this);
	}

	@Override
	protected void initValue() {
		mService = new MobileSettingHttpService();
	}

	@Override
	public void cleanUp() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_mobile_no_cancel:
			this.mView.goBack();
			break;
		case R.id.bt_mobile_no_ok:
		// Resend follows the ok path, so the number is re-read and re-checked each time.
		case R.id.bt_resend_otp:
			msisdn = mView.getEtMobileValue();
			requestOtp();
			break;
		case R.id.bt_otp_cancel:
			this.mView.goBack();
			break;
		case R.id.bt_otp_ok:
			String otp = mView.getEtOtpValue();
			validateOtp(otp);
			break;
		}
	}

	/**
	 * Request OTP and move to next view or display error.
	 */
	private void requestOtp() {

		// The trimmed length must be 10 to 15 characters. A 16-character entry, for example, shows
		// the input prompt and sends nothing.
		if (msisdn.trim().length() < 10 || msisdn.trim().length() > 15) {
			act.showConfirmDialog(act.getString(net.londatiga.android.R.string.app_name),
					act.getString(R.string.txt_pls_input_no), null, null,
					act.getString(R.string.button_ok), 3003, true);
			return;
		}

		this.act.showProgressDialog("", "Requesting for OTP", false);
		// The shared service routes each reply to the handler set when its request was sent, so
		// setting it must come before each request.
		mService.setServiceResponseHandler(requestServiceHandler);
		mService.requestOtp(msisdn);
	}

	OnHttpResponse requestServiceHandler = new OnHttpResponse() {

		@Override
		public void onFail(Throwable throwable, String content) {
			// A failure only closes the progress dialog. Nothing is logged or shown to the user.
			act.dismissProgressDialog();
		}

		@Override
		public void onComplete(String strResult) {
			// The dialog is closed before parsing, so it is already gone when goNext or an error
			// dialog appears.
			act.dismissProgressDialog();
			ASLog.d("Wolcan", strResult);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(strResult);
				String code = jsonObj.getString("code");
				ASLog.d("Wolcan", "code " + code);
				// "200" calls goNext on the view, "400" shows the invalid-phone message, and any
				// other code shows the reply's description and msg.
				if (code.equals("200")) {
					mView.goNext();

				} else if (code.equals("400")) {
					act.showConfirmDialog(
							"",
							act.getString(R.string.invalid_phone),
							null,
							null,
							act.getString(R.string.button_ok),
							3003, true);
				} else {
					// other error.
					String desciptionMsg = jsonObj.getString("description");
					String message = jsonObj.getString("msg");
					act.showConfirmDialog(desciptionMsg, message, null, null,
							act.getString(R.string.button_ok),
							3003, true);
				}
			} catch (JSONException e) {
				// A malformed reply or a missing field leaves only a stack trace. The dismiss
				// below repeats the one done at the top of onComplete.
				e.printStackTrace();
				act.dismissProgressDialog();
			}
		}

		public void onCompleteBindKey(String bindKey, String strResult) {

		}

	};

	/**
	 * Validate the entered OTP for the current mobile number.
	 */
	private void validateOtp(String OTP) {
		act.showProgressDialog("", "Validating the OTP", false);
		mService.setServiceResponseHandler(validateOtpServiceHandler);
		mService.validateOtp(msisdn, OTP);
	}

	OnHttpResponse validateOtpServiceHandler = new OnHttpResponse() {

		@Override
		public void onFail(Throwable throwable, String content) {
			ASLog.d("Wolcan", "Fail validateServiceHandler : " + content);
			act.dismissProgressDialog();
		}

		@Override
		public void onComplete(String strResult) {
			ASLog.d("Wolcan", "Complete validateServiceHandler : " + strResult);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(strResult);
				String code = jsonObj.getString("code");

				// The result intent carries isSync=true, and the caller receives it with RESULT_OK
				// when this activity finishes.
				if (code.equals("200")) {
					// if success
					Intent returnIntentToFriend = new Intent();
					returnIntentToFriend.putExtra("isSync", true);
					act.setResult(Activity.RESULT_OK, returnIntentToFriend);
					act.finish();

				} else {
					// On the error path the dialog is closed here; the success path finishes the
					// activity instead.
					act.dismissProgressDialog();
					// other error.
					String desciptionMsg = jsonObj.getString("description");
					String message = jsonObj.getString("msg");
					act.showConfirmDialog(desciptionMsg, message, null, null,
							act.getString(R.string.button_ok),
							3003, true);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				act.dismissProgressDialog();
			}

		}

		public void onCompleteBindKey(String bindKey, String strResult) {

		}
	};

	/**
	 * Service message handler for activating the mobile number
	 */
	OnHttpResponse activateMobileServiceHandler = new OnHttpResponse() {

		@Override
		public void onFail(Throwable throwable, String content) {
			ASLog.d("Wolcan", "Fail validateServiceHandler : " + content);
			act.dismissProgressDialog();
		}

		@Override
		public void onComplete(String strResult) {
			ASLog.d("Wolcan", "Complete validateServiceHandler : " + strResult);
			act.dismissProgressDialog();
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(strResult);
				String code = jsonObj.getString("code");
				if (code.equals("200")) {
					// if success
					SharedPrefs.setPreference(act, "mobile_activated", msisdn);
					act.finish();
				} else {
					// other error.
					String desciptionMsg = jsonObj.getString("description");
					String message = "";
					// When "msg" is missing, the description moves into the body and the title
					// becomes empty.
					try {
						message = jsonObj.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
						message = desciptionMsg;
						desciptionMsg = "";
					}
					act.showConfirmDialog(desciptionMsg, message, null, null,
							act.getString(R.string.button_ok),
							3003, true);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				act.dismissProgressDialog();
			}
		}

		public void onCompleteBindKey(String bindKey, String strResult) {

		}
	};
}
