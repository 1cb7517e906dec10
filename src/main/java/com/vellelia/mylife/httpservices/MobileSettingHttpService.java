package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

/**
 * The user's mobile number (OTP check and activation), SMS notification and free call (VoIP)
 * settings. Like VoipHttpService, the calls sit under SharedInfo.URL_VOIP + "/users/mobile/".
 */
public class MobileSettingHttpService extends HTTPService {
	public static final String URL_MOBILE = SharedInfo.URL_VOIP + "/users/mobile/";

	public void isMobileActivated(String user_id) {
		RequestObject req = new RequestObject(URL_MOBILE + "activated.json", "API: Is mobile activated");
		req.setGetParams("apiKey", SharedInfo.API_KEY, "user_id", user_id, "format", "json");
		send(req);
	}

	/**
	 * Calls that change state, such as this one, go as POST through setPostParams. The status
	 * checks use GET.
	 */
	public void requestOtp(String msisdn) {
		RequestObject req = new RequestObject(URL_MOBILE + "otp.json", "API: Request OTP");
		req.setPostParams("apiKey", SharedInfo.API_KEY, "msisdn", msisdn, "format", "json");
		send(req);
	}

	public void validateOtp(String msisdn, String otp) {
		RequestObject req = new RequestObject(URL_MOBILE + "validate_otp.json", "API: Validate OTP");
		req.setPostParams("apiKey", SharedInfo.API_KEY, "msisdn", msisdn, "otp", otp, "format", "json");
		send(req);
	}

	public void activateMobile(String user_id, String msisdn) {
		RequestObject req = new RequestObject(URL_MOBILE + "activate.json", "API: Activate mobile");
		req.setPostParams("apiKey", SharedInfo.API_KEY, "user_id", user_id, "msisdn", msisdn, "format", "json");
		send(req);
	}

	public void isSmsNotifActivated(String access_token) {
		RequestObject req = new RequestObject(URL_MOBILE + "smsnotif.json", "API: SMS notification status");
		req.setGetParams("apiKey", SharedInfo.API_KEY, "access_token", access_token, "format", "json");
		send(req);
	}

	public void activateSmsNotif(String user_id, String msisdn) {
		RequestObject req = new RequestObject(URL_MOBILE + "smsnotif_activate.json", "API: Activate SMS notification");
		req.setPostParams("apiKey", SharedInfo.API_KEY, "user_id", user_id, "msisdn", msisdn, "format", "json");
		send(req);
	}

	public void turnOnSmsNotif(String msisdn, String access_token) {
		setSmsNotif("on", msisdn, access_token);
	}

	public void turnOffSmsNotif(String msisdn, String access_token) {
		setSmsNotif("off", msisdn, access_token);
	}

	/**
	 * The endpoint name is built from onOff: "on" posts to smsnotif_on.json and "off" to
	 * smsnotif_off.json. Only the two wrappers above call this private method, so no other value
	 * reaches the URL.
	 */
	private void setSmsNotif(String onOff, String msisdn, String access_token) {
		RequestObject req = new RequestObject(URL_MOBILE + "smsnotif_" + onOff + ".json", "API: SMS notification " + onOff);
		req.setPostParams("apiKey", SharedInfo.API_KEY, "msisdn", msisdn, "access_token", access_token, "format", "json");
		send(req);
	}

	/** onOff is "on" or "off"; the token comes URL-encoded. */
	public void TurnOnOffVoip(String onOff, String access_token) {
		// Unlike the SMS toggle, the state goes in a status parameter to the single voip.json, and
		// no format is sent.
		RequestObject req = new RequestObject(URL_MOBILE + "voip.json", "API: Turn VoIP " + onOff);
		req.setPostParams("apiKey", SharedInfo.API_KEY, "access_token", access_token, "status", onOff);
		send(req);
	}

	public void getVoipStatus(String access_token) {
		RequestObject req = new RequestObject(URL_MOBILE + "voipstatus.json", "API: Get VoIP Status");
		// Like TurnOnOffVoip, this sends no format parameter.
		req.setGetParams("apiKey", SharedInfo.API_KEY, "access_token", access_token);
		send(req);
	}
}
