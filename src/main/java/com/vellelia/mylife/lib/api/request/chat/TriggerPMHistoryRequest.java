package com.vellelia.mylife.lib.api.request.chat;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * Like TriggerGMHistoryRequest, with friendId in place of groupId.
 */
public class TriggerPMHistoryRequest extends CommandRequest {

	private String userId;
	private String friendId;
	/**
	 * Kept as a string, and no format is checked here.
	 */
	private String timeStamp;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

}
