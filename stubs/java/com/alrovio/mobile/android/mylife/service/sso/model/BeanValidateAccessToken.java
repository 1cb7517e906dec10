// Stand-in for the sign-in SDK's request model com.alrovio.mobile.android.mylife.service.sso.model.BeanValidateAccessToken
// (the SDK is not served); the access token to check (sent by Login.validateAccessToken).
package com.alrovio.mobile.android.mylife.service.sso.model;

public class BeanValidateAccessToken {
	private String accessToken = "";

	public void setACCESS_TOKEN(String value) { accessToken = value; }
	public String getACCESS_TOKEN() { return accessToken; }
}
