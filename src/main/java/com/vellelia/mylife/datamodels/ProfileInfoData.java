/*
 * Holds a user's display, first and last names, gender and four flags: theoneUser, isFriend,
 * isRequest and friendRequested.
 */
package com.vellelia.mylife.datamodels;

public class ProfileInfoData {

	String displayName;
	String firstName;
	String lastName;
	String gender;
	boolean theoneUser;
	boolean isFriend;
	boolean isRequest;
	boolean friendRequested;

	/**
	 * The four booleans are positional, so the argument order must match: theoneUser, isFriend,
	 * isRequest, friendRequested.
	 */
	public ProfileInfoData(String displayName, String firstName,
			String lastName, String gender, boolean theoneUser,
			boolean isFriend, boolean isRequest, boolean friendRequested) {
		this.displayName = displayName;
		this.firstName = firstName;
		this.lastName = lastName;
		this.gender = gender;
		this.theoneUser = theoneUser;
		this.isFriend = isFriend;
		this.isRequest = isRequest;
		this.friendRequested = friendRequested;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public boolean isTheoneUser() {
		return theoneUser;
	}

	public void setTheoneUser(boolean theoneUser) {
		this.theoneUser = theoneUser;
	}

	/**
	 * The field and this getter are both named isFriend, which Java allows; the setter drops the
	 * prefix and is named setFriend.
	 */
	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public boolean isRequest() {
		return isRequest;
	}

	public void setRequest(boolean isRequest) {
		this.isRequest = isRequest;
	}

	public boolean isFriendRequested() {
		return friendRequested;
	}

	public void setFriendRequested(boolean friendRequested) {
		this.friendRequested = friendRequested;
	}

}
