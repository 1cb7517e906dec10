/*
 * Runs phone-number verification in three server steps: the entered number is length-checked and
 * sent to request a one-time code, the entered code is validated, and a successful validation
 * starts activation of the number for the logged-in user. Button clicks handled in onClick start
 * the first two steps. Each reply arrives on its own OnHttpResponse handler, which parses the
 * JSON, branches on its "code" string, and on "200" starts the next step. The msisdn field, set
 * when the number is submitted, carries the number through validation and activation, so the
 * number step has to run before the code step. After activation succeeds, the number is saved in
 * shared preferences under a per-user key and the activity finishes.
 */
package com.vellelia.mylife.controllers;

import android.view.View;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.httpservices.MobileSettingHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.views.MobileOTPView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.utils.ASLog;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOTPController extends ASCoreController {
	MobileOTPView mView;
	MobileSettingHttpService mService;
	/**
	 * Holds the number last submitted by ok or resend. validateOtp and the activation request both
	 * read it, so it has no value until the number step has run.
	 */
	String msisdn;

	public MobileOTPController(ASCoreActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		this.mView = new MobileOTPView(this);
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
		// Resend shares the ok path, so it reads the number field again and repeats the length
		// check instead of reusing the earlier number.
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

		// The trimmed length must be between 10 and 15 characters inclusive, and any inner
		// characters count. For example, "0812345678" (10) passes, while a 9-character entry only
		// shows a dialog and sends no request.
		if (msisdn.trim().length() < 10 || msisdn.trim().length() > 15) {
			act.showConfirmDialog(act.getString(net.londatiga.android.R.string.app_name),
					act.getString(R.string.txt_pls_input_no), null, null,
					act.getString(R.string.button_ok), 3003, true);
			return;
		}

		this.act.showProgressDialog("", "Requesting for OTP", false);
		// One service instance serves every step. The handler must be set before each call because
		// each request is answered through the handler set when it was sent.
		mService.setServiceResponseHandler(requestServiceHandler);
		mService.requestOtp(msisdn);
	}

	OnHttpResponse requestServiceHandler = new OnHttpResponse() {

		@Override
		public void onFail(Throwable throwable, String content) {
			SendLog.sendError("mobileOtpGetService", "throwable : " + throwable
					+ " , content : " + content);
			act.dismissProgressDialog();
		}

		@Override
		public void onComplete(String strResult) {
			ASLog.d("Wolcan", strResult);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(strResult);
				// getString throws JSONException when "code" is absent. That skips every branch:
				// the user sees nothing, but the finally block still closes the progress dialog.
				String code = jsonObj.getString("code");
				ASLog.d("Wolcan", "code " + code);
				// On "200" the view's goNext is called. On "400" the invalid-phone text is shown.
				// Any other code is logged and shown with the reply's description as title and msg
				// as body.
				if (code.equals("200")) {
					mView.goNext();

				} else if (code.equals("400")) {
					// invalid MDN
					act.showConfirmDialog(
							"",
							act.getString(R.string.invalid_phone),
							null,
							null,
							act.getString(R.string.button_ok),
							3003, true);
				} else {
					// other error.
					SendLog.sendError("mobileOtpGetService", "statusCode : "
							+ code);
					// Both fields are required. If either is missing, the JSONException skips the
					// dialog.
					String desciptionMsg = jsonObj.getString("description");
					String message = jsonObj.getString("msg");
					act.showConfirmDialog(desciptionMsg, message, null, null,
							act.getString(R.string.button_ok),
							3003, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on every outcome of onComplete, so the dialog opened in requestOtp is
				// closed even when parsing fails.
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
			SendLog.sendError("validateOtpServiceHandler", "throwable : "
					+ throwable + " , content : " + content);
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

				// On "200" the activation request is chained from here. The handler is swapped
				// first, and the call passes the logged-in user's id with the stored msisdn.
				if (code.equals("200")) {
					// if success move on with activated service.
					act.setProgressDialogText("", "Activating mobile number");
					mService.setServiceResponseHandler(activateMobileServiceHandler);
					mService.activateMobile(
							MainActivity.sLoginConfig.getUserId(),
							msisdn);

				} else {
					// other error
					SendLog.sendError("validateOtpServiceHandler",
							"statusCode : " + code);
					String desciptionMsg = jsonObj.getString("description");
					String message = jsonObj.getString("msg");
					act.showConfirmDialog(desciptionMsg, message, null, null,
							act.getString(R.string.button_ok),
							3003, true);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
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
			SendLog.sendError("validateService", "throwable : " + throwable
					+ " , content : " + content);
			ASLog.d("Wolcan", "Fail validateServiceHandler : " + content);
			act.dismissProgressDialog();
		}

		@Override
		public void onComplete(String strResult) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(strResult);
				String code = jsonObj.getString("code");
				if (code.equals("200")) {
					// if success
					SharedPrefs.setPreference(act, "mobile_activated//" + MainActivity.sLoginConfig.getUserId(), msisdn);
					act.finish();
				} else {
					// other error.
					SendLog.sendError("validateService", "statusCode : " + code);
					String desciptionMsg = jsonObj.getString("description");
					String message = "";
					// "msg" is optional here. When it is absent, the description becomes the
					// dialog body and the title is left empty.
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
			} finally {
				act.dismissProgressDialog();
			}
		}

		public void onCompleteBindKey(String bindKey, String strResult) {

		}
	};

	public void isPopUp(boolean isPopup) {
		this.mView.isPopUp(isPopup);
	}
}
