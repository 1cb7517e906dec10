package com.alrovio.mobile.android.truelifelogin.model;

/**
 * Plain bean: one getter and setter per field, no checks, and every field starts null.
 */
public class ForgotPasswordCampusOTPRequest {
	private String sc;
	private String appId;
	private String secretKey;
	private String otp;

	public String getSc() {
		return sc;
	}

	public void setSc(String sc) {
		this.sc = sc;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}
}
