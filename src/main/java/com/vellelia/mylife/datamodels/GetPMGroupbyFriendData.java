package com.vellelia.mylife.datamodels;

/**
 * Gson root of the private chat list: {"friends":{"item":[...]}}.
 */
public class GetPMGroupbyFriendData {

	/**
	 * Gson fills this from the "friends" key and leaves it null when the reply has no such key.
	 */
	Friends friends;

	public Friends getFriends() {
		return friends;
	}
}
