package com.vellelia.mylife.lib.api.request.friend;

import com.vellelia.mylife.lib.api.request.CommandRequest;

public class CheckStateFriendRequest extends CommandRequest {

	private String accessToken;
	/**
	 * Both values are stored as given, and no field is required here.
	 */
	private String userId;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
