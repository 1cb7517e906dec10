package com.alrovio.mobile.android.truelifelogin.model;

/**
 * uid, messagesEN and messagesTH have setters but no getters, so only accessToken and expires can
 * be read back.
 */
public class RegisterCampusResponse {
	private String accessToken;
	private String expires;
	private String uid;
	private String messagesEN;
	private String messagesTH;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setMessagesEN(String messagesEN) {
		this.messagesEN = messagesEN;
	}

	public void setMessagesTH(String messagesTH) {
		this.messagesTH = messagesTH;
	}
}
