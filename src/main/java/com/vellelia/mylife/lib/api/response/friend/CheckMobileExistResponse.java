package com.vellelia.mylife.lib.api.response.friend;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * Only uid can be read back; status and registerByApp are set but have no getter.
 */
public class CheckMobileExistResponse extends CommandResponse {

	private String uid;
	private String status;
	private String registerByApp;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setRegisterByApp(String registerByApp) {
		this.registerByApp = registerByApp;
	}

}
