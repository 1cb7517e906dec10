// Stand-in for the sign-in SDK's request model com.alrovio.mobile.android.mylife.service.sso.model.BeanForgetPassword
// (the SDK is not served); a password reset request (sent by UserProfile.setForgetPassword).
package com.alrovio.mobile.android.mylife.service.sso.model;

public class BeanForgetPassword {
	private String apikey = "";
	private String appId = "";
	private String username = "";
	private String secretKey = "";
	private String format = "";

	public void setAPIKEY(String value) { apikey = value; }
	public String getAPIKEY() { return apikey; }
	public void setAPP_ID(String value) { appId = value; }
	public String getAPP_ID() { return appId; }
	public void setUSERNAME(String value) { username = value; }
	public String getUSERNAME() { return username; }
	public void setSECRET_KEY(String value) { secretKey = value; }
	public String getSECRET_KEY() { return secretKey; }
	public void setFORMAT(String value) { format = value; }
	public String getFORMAT() { return format; }
}
