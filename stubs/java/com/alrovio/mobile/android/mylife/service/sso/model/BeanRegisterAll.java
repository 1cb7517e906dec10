// Stand-in for the sign-in SDK's request model com.alrovio.mobile.android.mylife.service.sso.model.BeanRegisterAll
// (the SDK is not served); a new account (sent by Register.registerAll).
package com.alrovio.mobile.android.mylife.service.sso.model;

public class BeanRegisterAll {
	private String apikey = "";
	private String appId = "";
	private String displayName = "";
	private String format = "";
	private String language = "";
	private String password = "";
	private String secretKey = "";
	private String username = "";

	public void setAPIKEY(String value) { apikey = value; }
	public String getAPIKEY() { return apikey; }
	public void setAPP_ID(String value) { appId = value; }
	public String getAPP_ID() { return appId; }
	public void setDISPLAY_NAME(String value) { displayName = value; }
	public String getDISPLAY_NAME() { return displayName; }
	public void setFORMAT(String value) { format = value; }
	public String getFORMAT() { return format; }
	public void setLANGUAGE(String value) { language = value; }
	public String getLANGUAGE() { return language; }
	public void setPASSWORD(String value) { password = value; }
	public String getPASSWORD() { return password; }
	public void setSECRET_KEY(String value) { secretKey = value; }
	public String getSECRET_KEY() { return secretKey; }
	public void setUSERNAME(String value) { username = value; }
	public String getUSERNAME() { return username; }
}
