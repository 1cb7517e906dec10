package com.vellelia.mylife.lib.api.response.group;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * Carries only a description, which stays null when never set.
 */
public class LeaveGroupResponse extends CommandResponse {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
