package com.alrovio.mobile.android.truelifelogin.model;

/**
 * Plain bean: the fields start null and the setters store values as given, with no checks. Field
 * names mix styles (app_id, displayName), and each accessor follows its field's name.
 */
public class RegisterCampusRequest {
	private String method;
	private String displayName;
	private String email;
	private String password;
	private String app_id;
	private String ip;
	private String secret;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
