package com.vellelia.mylife.lib.api.request.photowall;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * A feed page for one user, starting at startIndex. startIndex is a string rather than a number,
 * so no range check happens here, and fields stay null until set.
 */
public class GetFeedRequest extends CommandRequest {

	private String accessToken;
	private String userId;
	private String startIndex;
	private String noCache;
	private String timeStamp;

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

	public String getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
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
