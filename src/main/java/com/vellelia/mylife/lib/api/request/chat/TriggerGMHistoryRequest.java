package com.vellelia.mylife.lib.api.request.chat;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * Like TriggerPMHistoryRequest, but keyed by groupId instead of friendId.
 */
public class TriggerGMHistoryRequest extends CommandRequest {

	private String userId;
	private String groupId;
	/**
	 * The timestamp stays a string, and no format is checked here.
	 */
	private String timeStamp;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

}
