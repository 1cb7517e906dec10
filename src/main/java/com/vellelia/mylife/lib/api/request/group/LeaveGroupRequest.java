package com.vellelia.mylife.lib.api.request.group;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * Both ids are plain strings and neither is checked for null or format here.
 */
public class LeaveGroupRequest extends CommandRequest {

	private String groupId;
	private String userId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
