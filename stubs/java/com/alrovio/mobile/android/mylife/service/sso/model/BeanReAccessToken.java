// Stand-in for the sign-in SDK's request model com.alrovio.mobile.android.mylife.service.sso.model.BeanReAccessToken
// (the SDK is not served); the access token to renew (sent by Login.reAccessToken).
package com.alrovio.mobile.android.mylife.service.sso.model;

public class BeanReAccessToken {
	private String accessToken = "";

	public void setACCESS_TOKEN(String value) { accessToken = value; }
	public String getACCESS_TOKEN() { return accessToken; }
}
