package com.vellelia.mylife.lib.api.request.friend;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * type is "add", "accept" or "ignore"; userId is the other user.
 */
public class AddFriendRequest extends CommandRequest {

	private String accessToken;
	/**
	 * The API key is carried in each request as a field.
	 */
	private String apiKey;
	/**
	 * type is not checked against the three values, so any string is stored.
	 */
	private String type;
	private String userId;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
