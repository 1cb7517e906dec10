package com.vellelia.mylife.lib.api.response.friend;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * The ids and channel fields have setters only, while status, error and the two flags can be read.
 * Both flags default to false.
 */
public class AddFriendResponse extends CommandResponse {

	private String userId;
	private String friendId;
	private String identifier;
	private String channelId;
	private String channelType;
	private String status;
	private String error;
	/**
	 * acceptFriend and ignoreFriendRequest are separate booleans, and nothing here keeps both from
	 * being true.
	 */
	private boolean acceptFriend;
	private boolean ignoreFriendRequest;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public boolean isAcceptFriend() {
		return acceptFriend;
	}

	public void setAcceptFriend(boolean acceptFriend) {
		this.acceptFriend = acceptFriend;
	}

	public boolean isIgnoreFriendRequest() {
		return ignoreFriendRequest;
	}

	public void setIgnoreFriendRequest(boolean ignoreFriendRequest) {
		this.ignoreFriendRequest = ignoreFriendRequest;
	}

}
