package com.alrovio.mobile.android.truelifelogin.model;

/**
 * Plain bean: one getter and setter per field, no checks, and every field starts null until it is
 * set.
 */
public class VerifiedEmailRequest {
	private String accessToken;
	private String service;
	private String ip;
	private String format;
	private String email;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
