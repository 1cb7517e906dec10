package com.vellelia.mylife.lib.api.request.photowall;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * Names the photo to delete along with the token, key and client address. Every value is a string,
 * stored unchecked and null until set.
 */
public class DeletePostRequest extends CommandRequest {

	private String accessToken;
	private String apiKey;
	private String clientIp;
	private String photoId;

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

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

}
