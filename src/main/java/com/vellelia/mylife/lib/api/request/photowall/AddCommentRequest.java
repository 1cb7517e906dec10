package com.vellelia.mylife.lib.api.request.photowall;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * Holds one comment on a photo. Values are stored as given, with no check for an empty message or
 * a missing photoId.
 */
public class AddCommentRequest extends CommandRequest {

	private String accessToken;
	private String photoId;
	private String message;
	private String noCache;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNoCache() {
		return noCache;
	}

	public void setNoCache(String noCache) {
		this.noCache = noCache;
	}

}
