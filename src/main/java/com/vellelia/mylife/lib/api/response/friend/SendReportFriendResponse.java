package com.vellelia.mylife.lib.api.response.friend;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * Carries only the server's message, which stays null when never set.
 */
public class SendReportFriendResponse extends CommandResponse {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
