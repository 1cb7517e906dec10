package com.vellelia.mylife.lib.api.response.group;

import com.vellelia.mylife.lib.api.response.CommandResponse;

public class CreateGroupResponse extends CommandResponse {

	/**
	 * An int, unlike the string code of SendPMResponse, so a code never set reads as 0.
	 */
	private int code;
	private String description;
	/**
	 * Set but never read through this class.
	 */
	private String photo;
	private String groupId;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
