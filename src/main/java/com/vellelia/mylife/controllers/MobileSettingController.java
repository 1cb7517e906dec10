/*
 * Drives a mobile-number and notification settings screen. On resume it shows a locally stored
 * mobile number or asks the server for one, queries the SMS notification status and, when VoIP is
 * enabled, the free-call status. Button clicks send activate, turn-on and turn-off requests
 * through one MobileSettingHttpService, and each request is preceded by setting the OnHttpResponse
 * that will parse its reply. The confirmed number is kept in shared preferences under
 * "mobile_activated//" plus the user id, and later requests read it back from there into msisdn.
 * Replies are parsed as JSON and mapped to layouts and button states in the view, with missing
 * fields falling back to a fixed state.
 */
package com.vellelia.mylife.controllers;

import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.MobileOTPActivity;
import com.vellelia.mylife.httpservices.MobileSettingHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.MobileSettingView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.utils.ASLog;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileSettingController extends ASCoreController implements ProjectDirectory {

	/**
	 * The service holds one response handler at a time, so every request path here calls
	 * setServiceResponseHandler immediately before the request method.
	 */
	MobileSettingHttpService mServiceMobileSetting;
	MobileSettingView mView;
	/**
	 * Last number read from preferences by a click or by activateSmsNotifHandler; it is an empty
	 * string when nothing has been stored.
	 */
	private String msisdn;

	/**
	 * Handles the server check made by onResume when no number is stored locally, and always
	 * dismisses the progress dialog opened there first.
	 */
	OnHttpResponse isMobileActivatedHandler = new OnHttpResponse() {
		@Override
		public void onFail(Throwable throwable, String content) {
			SendLog.sendError("mobileActivate", "throwable : " + throwable + " , content : " + content);

			act.dismissProgressDialog();
		}

		@Override
		public void onComplete(String rs) {

			act.dismissProgressDialog();

			try {
				// A reply without a "response" object lands in the outer catch, which opens the
				// OTP screen just as a response without a number does.
				JSONObject respObj = new JSONObject(rs).getJSONObject("response");
				try {
					// This local shadows the field; saving it to preferences lets the next
					// onResume find it and skip the server check.
					String msisdn = respObj.getString("msisdn");
					SharedPrefs.setPreference(act, "mobile_activated//"
							+ MainActivity.sLoginConfig.getUserId(), msisdn);

					mView.showMobileNotificationLayout(msisdn);
				} catch (JSONException e) {
					// show add mobile button
					mView.showAddMobileLayout();
					// With no "msisdn" the user is sent to MobileOTPActivity as a full screen
					// (is_popup false) and this screen is finished, so going back does not return
					// here.
					Intent intentOTP = new Intent(act, MobileOTPActivity.class);
					intentOTP.putExtra("is_popup", false);
					act.startActivity(intentOTP);
					act.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Intent intentOTP = new Intent(act, MobileOTPActivity.class);
				intentOTP.putExtra("is_popup", false);
				act.startActivity(intentOTP);
				act.finish();
			}

		}

		@Override
		public void onCompleteBindKey(String key, String rs) {

		}
	};
	/**
	 * Maps the "status" string to the toggle: 1 shows on, 2 and 3 show off, any other number
	 * leaves the buttons as they are, and a missing status shows the activate button; failures are
	 * ignored.
	 */
	OnHttpResponse isSmsNotifActivatedHandler = new OnHttpResponse() {
		@Override
		public void onFail(Throwable throwable, String content) {

		}

		@Override
		public void onComplete(String rs) {
			try {
				JSONObject jObject = new JSONObject(rs);
				try {
					int status = Integer.parseInt(jObject.getString("status"));

					switch (status) {
					case 1:// status is ON
						mView.showOnButton();
						break;
					case 2:// status is OFF
					case 3:// status is OFF
						mView.showOffButton();
						break;
					}

				} catch (JSONException e) {
					// show activate button
					mView.showActivateButton();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onCompleteBindKey(String key, String rs) {

		}
	};

	/**
	 * Only a "code" of "200" counts as success, and success chains straight into turnOnSmsNotif so
	 * that activation leaves notifications switched on.
	 */
	OnHttpResponse activateSmsNotifHandler = new OnHttpResponse() {
		@Override
		public void onFail(Throwable throwable, String content) {

			SendLog.sendError("SmsNoti", "throwable : " + throwable + " , content : " + content);

		}

		@Override
		public void onComplete(String rs) {
			try {
				JSONObject jObj = new JSONObject(rs);
				if (jObj.getString("code").equals("200")) { // success
					mView.showProgressBar();
					// Reads the number again from preferences instead of relying on the field.
					msisdn = SharedPrefs
							.getPreferenceString(act, "mobile_activated//"
									+ MainActivity.sLoginConfig.getUserId(), "");
					// service turn On SMS notification when activate success
					mServiceMobileSetting
							.setServiceResponseHandler(turnOnSmsNotifHandler);
					mServiceMobileSetting.turnOnSmsNotif(msisdn,
							MainActivity.sLoginConfig.getAccessToken());

				} else {// failed
					// Any other code, for example "500", puts the activate button back so the user
					// can retry.
					mView.showActivateButton();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteBindKey(String key, String rs) {

		}
	};

	/**
	 * Shared by both free-call buttons. The reply is a JSON array whose first element's
	 * "voip_status" is trimmed and compared case-insensitively, so " ON " counts as on, and the
	 * result is cached as the boolean preference "free_call_status_is_on".
	 */
	OnHttpResponse turnOnOFFFreeCallResponse = new OnHttpResponse() {
		
		@Override
		public void onFail(Throwable throwable, String content) {
			ASLog.d("koko", "errorFreeCall//"+content);
			SendLog.sendError("turn on/off voip", "throwable : " + throwable + " , content : " + content);
			// A failure shows off whichever way the request went.
			mView.showOffFreeCallBt();
			
		}
		
		@Override
		public void onComplete(String rs) {

			try {
				JSONArray jArr = new JSONArray(rs);
				JSONObject obj = new JSONObject();
				

				String status = jArr.getJSONObject(0).getString("voip_status");
				if (status.trim().equalsIgnoreCase("on")) {
					SharedPrefs.setPreference(act, "free_call_status_is_on", true);
					mView.showOnFreeCallBt();
				} else {
					SharedPrefs.setPreference(act, "free_call_status_is_on", false);
					mView.showOffFreeCallBt();
				}

			} catch (JSONException e) {
				// An unparsable reply or an empty array is treated as off and cached as false.
				e.printStackTrace();
				SharedPrefs.setPreference(act, "free_call_status_is_on", false);
				mView.showOffFreeCallBt();

			}
		}

		@Override
		public void onCompleteBindKey(String key, String rs) {
		}
	};
	/**
	 * Handles turn-on replies from bt_notification_off and from the activation chain; parsing
	 * problems show on because on was requested, while a network failure shows off.
	 */
	OnHttpResponse turnOnSmsNotifHandler = new OnHttpResponse() {
		@Override
		public void onFail(Throwable throwable, String content) {
			mView.showOffButton();
		}

		@Override
		public void onComplete(String rs) {
			try {
				JSONObject jObject = new JSONObject(rs);
				try {
					int status = Integer.parseInt(jObject.getString("status"));

					switch (status) {
					case 1:// status is ON
						mView.showOnButton();
						break;
					case 2:// status is OFF
					case 3:// status is OFF
						mView.showOffButton();
						break;
					}

				} catch (JSONException e) {
					mView.showOnButton();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mView.showOnButton();
			}
		}

		@Override
		public void onCompleteBindKey(String key, String rs) {

		}
	};

	/**
	 * Mirror of the turn-on handler: a failure shows on, and parsing problems show off.
	 */
	OnHttpResponse turnOffSmsNotifHandler = new OnHttpResponse() {
		@Override
		public void onFail(Throwable throwable, String content) {
			mView.showOnButton();
		}

		@Override
		public void onComplete(String rs) {
			try {
				JSONObject jObject = new JSONObject(rs);
				try {
					int status = Integer.parseInt(jObject.getString("status"));

					switch (status) {
					case 1:// SMS notification is on
						mView.showOnButton();
						break;
					case 2:// SMS notification is off
					case 3:// SMS notification is off
						mView.showOffButton();
						break;
					}

				} catch (JSONException e) {
					mView.showOffButton();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mView.showOffButton();
			}
		}

		@Override
		public void onCompleteBindKey(String key, String rs) {

		}
	};

	public MobileSettingController(ASCoreActivity act) {
		super(act);

	}

	@Override
	protected void initView() {
		mView = new MobileSettingView(this);
	}

	@Override
	protected void initValue() {
		// onClick and onResume use this service, so initValue must have run before either.
		mServiceMobileSetting = new MobileSettingHttpService();

	}

	@Override
	public void cleanUp() {

	}

	@Override
	public void onClick(View v) {
		// Each toggle id names one state and pressing it requests the opposite, e.g.
		// bt_notification_off sends turn-on and bt_freecall_on sends "off".
		switch (v.getId()) {
		case R.id.bt_add_mobile:
			// Unlike the handler fallback, this opens the OTP screen without finishing this one,
			// so the user comes back here.
			Intent intentOTP = new Intent(act, MobileOTPActivity.class);
			intentOTP.putExtra("is_popup", false);
			act.startActivity(intentOTP);

			break;

		case R.id.bt_activate:
			// read stored number from Preference
			msisdn = SharedPrefs.getPreferenceString(act,
					"mobile_activated//"
							+ MainActivity.sLoginConfig.getUserId(),
					"");
			mServiceMobileSetting
					.setServiceResponseHandler(activateSmsNotifHandler);
			// Activation sends the user id and the stored number; no progress bar is shown for
			// this request.
			mServiceMobileSetting.activateSmsNotif(MainActivity.sLoginConfig.getUserId(),
					msisdn);

			break;
		case R.id.bt_notification_off:
			mView.showProgressBar();// show loading

			// read stored number from Preference
			msisdn = SharedPrefs.getPreferenceString(act,
					"mobile_activated//"
							+ MainActivity.sLoginConfig.getUserId(),
					"");
			mServiceMobileSetting
					.setServiceResponseHandler(turnOnSmsNotifHandler);
			mServiceMobileSetting.turnOnSmsNotif(msisdn,
					MainActivity.sLoginConfig.getAccessToken());

			break;
		case R.id.bt_notification_on:
			mView.showProgressBar();// show loading

			// read stored number from Preference
			msisdn = SharedPrefs.getPreferenceString(act,
					"mobile_activated//"
							+ MainActivity.sLoginConfig.getUserId(),
					"");
			mServiceMobileSetting
					.setServiceResponseHandler(turnOffSmsNotifHandler);
			mServiceMobileSetting.turnOffSmsNotif(msisdn,
					MainActivity.sLoginConfig.getAccessToken());

			break;
			
		case R.id.bt_freecall_on:
			mView.showProgressBarFreecall();
			mServiceMobileSetting.setServiceResponseHandler(turnOnOFFFreeCallResponse);
			try {
				// The free-call requests pass the access token URL-encoded as UTF-8, while the SMS
				// requests pass it unencoded; UTF-8 is always supported, so the catch is not
				// expected to run.
				mServiceMobileSetting.TurnOnOffVoip("off",URLEncoder.encode(MainActivity.sLoginConfig.getAccessToken(), "UTF-8"));
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			break;
			
		case R.id.bt_freecall_off:
			mView.showProgressBarFreecall();// show loading
			mServiceMobileSetting.setServiceResponseHandler(turnOnOFFFreeCallResponse);
			try {
				mServiceMobileSetting.TurnOnOffVoip("on",URLEncoder.encode(MainActivity.sLoginConfig.getAccessToken(), "UTF-8"));
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}

	}

	// Check data stored locally; if not stored locally -> loading
	public void onResume() {
		// A non-empty stored number skips the server round trip; "" is the default when nothing
		// has been saved.
		String mMobileActivated = SharedPrefs
				.getPreferenceString(act, "mobile_activated//"
						+ MainActivity.sLoginConfig.getUserId(), "");
		if (!mMobileActivated.equals("")) {
			mView.showMobileNotificationLayout(mMobileActivated);
			mView.hideCongratLayout();
		} else {
			// The dialog is not cancelable and is dismissed only by isMobileActivatedHandler.
			act.showProgressDialog("", act.getString(R.string.loading), false);
			mServiceMobileSetting
					.setServiceResponseHandler(isMobileActivatedHandler);
			mServiceMobileSetting.isMobileActivated(MainActivity.sLoginConfig
					.getUserId());

		}

		// service check status notification
		mServiceMobileSetting
				.setServiceResponseHandler(isSmsNotifActivatedHandler);
		mServiceMobileSetting.isSmsNotifActivated(MainActivity.sLoginConfig
				.getAccessToken());
		
		

			// Parses the reply like turnOnOFFFreeCallResponse does but does not write the
			// "free_call_status_is_on" preference.
			mServiceMobileSetting.setServiceResponseHandler(new OnHttpResponse() {

				@Override
				public void onFail(Throwable error, String content) {
					ASLog.d("koko", "error : " + error.getMessage() + " content : " + content);
					SendLog.sendError("get status voip", "throwable : " + error + " , content : " + content);
				}

				@Override
				public void onComplete(String content) {

					try {
						JSONArray jArr = new JSONArray(content);
						JSONObject obj = new JSONObject();

						String status = jArr.getJSONObject(0)
								.getString("voip_status");
						if (status.trim().equalsIgnoreCase("on")) {
							mView.showOnFreeCallBt();
						} else {
							mView.showOffFreeCallBt();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						mView.showOffFreeCallBt();
					}

				}
			});
			
			// The handler above is set even when VoIP is disabled; only the request is skipped.
			if(SharedInfo.VOIP_ENABLE) {
				mServiceMobileSetting.getVoipStatus(MainActivity.sLoginConfig.getAccessToken());
			}
	}
}
