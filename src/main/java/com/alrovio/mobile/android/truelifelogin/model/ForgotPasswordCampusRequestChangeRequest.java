package com.alrovio.mobile.android.truelifelogin.model;

/**
 * Plain bean: one getter and setter per field, no checks, and every field starts null.
 */
public class ForgotPasswordCampusRequestChangeRequest {
	private String account;
	private String appId;
	private String secretKey;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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
}
