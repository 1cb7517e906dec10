package com.vellelia.mylife.lib.api.data.friend;

import java.io.Serializable;

/**
 * A MyLife user as the friend lists, searches and suggestions return one.
 */
public class FriendData implements Serializable {

	/**
	 * userId, link and the dates have no setters, so only the constructor sets them.
	 */
	private String userId;
	private String name;
	private String displayName;
	private String email;
	private String gender;
	private String avatar;
	private String link;
	private String createdDate;
	private String lastUpdate;
	/**
	 * request, friend and friendRequested are set independently. Nothing here keeps them mutually
	 * exclusive.
	 */
	private boolean request;
	private boolean friend;
	private boolean friendRequested;
	private boolean theoneUser;
	private int voipNo;

	/**
	 * The empty constructor leaves the strings null, the flags false and voipNo 0.
	 */
	public FriendData() {
	}

	/**
	 * The four booleans are positional. Swapping request and friendRequested still compiles.
	 */
	public FriendData(String userId, String name, String displayName, String email, String gender, String avatar,
			String link, String createdDate, String lastUpdate, boolean request, boolean friend,
			boolean friendRequested, boolean theoneUser, int voipNo) {
		this.userId = userId;
		this.name = name;
		this.displayName = displayName;
		this.email = email;
		this.gender = gender;
		this.avatar = avatar;
		this.link = link;
		this.createdDate = createdDate;
		this.lastUpdate = lastUpdate;
		this.request = request;
		this.friend = friend;
		this.friendRequested = friendRequested;
		this.theoneUser = theoneUser;
		this.voipNo = voipNo;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLink() {
		return link;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public boolean isRequest() {
		return request;
	}

	public void setRequest(boolean request) {
		this.request = request;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public boolean isFriendRequested() {
		return friendRequested;
	}

	public void setFriendRequested(boolean friendRequested) {
		this.friendRequested = friendRequested;
	}
}
