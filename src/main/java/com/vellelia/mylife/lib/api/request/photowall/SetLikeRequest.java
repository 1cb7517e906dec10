package com.vellelia.mylife.lib.api.request.photowall;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * like true sends a like (POST); false takes it back (DELETE).
 */
public class SetLikeRequest extends CommandRequest {

	private String accessToken;
	private String photoId;
	/**
	 * Defaults to false, so a request whose like is never set takes the like back.
	 */
	private boolean like;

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

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

}
