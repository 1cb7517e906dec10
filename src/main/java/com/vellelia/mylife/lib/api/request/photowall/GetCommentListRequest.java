/*
 * Carries the parameters for fetching the comments of one photo. All five values are stored as
 * strings exactly as the caller passes them, with no parsing or defaults.
 */
package com.vellelia.mylife.lib.api.request.photowall;

import com.vellelia.mylife.lib.api.request.CommandRequest;

public class GetCommentListRequest extends CommandRequest {

	private String photoId;
	private String accessToken;
	/**
	 * Kept as a String, so any numeric meaning is left to whoever reads it.
	 */
	private String start;
	private String noCache;
	private String timeStamp;

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getNoCache() {
		return noCache;
	}

	public void setNoCache(String noCache) {
		this.noCache = noCache;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

}
