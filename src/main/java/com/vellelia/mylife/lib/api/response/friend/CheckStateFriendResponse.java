/*
 * Holds three independent boolean flags on a friend relation, each false until its setter runs.
 * Nothing here keeps the flags consistent with one another, so any mix of true and false can be
 * stored.
 */
package com.vellelia.mylife.lib.api.response.friend;

import com.vellelia.mylife.lib.api.response.CommandResponse;

public class CheckStateFriendResponse extends CommandResponse{

	private boolean friend;
	private boolean youRequested;
	private boolean friendRequested;
	
	public boolean isFriend() {
		return friend;
	}
	public void setFriend(boolean friend) {
		this.friend = friend;
	}
	public boolean isYouRequested() {
		return youRequested;
	}
	public void setYouRequested(boolean youRequested) {
		this.youRequested = youRequested;
	}
	public boolean isFriendRequested() {
		return friendRequested;
	}
	public void setFriendRequested(boolean friendRequested) {
		this.friendRequested = friendRequested;
	}
	
	
}
