/*
 * Holds friend entries together with two counts kept as strings. The counts are never checked
 * against the list size, so callers must parse them and compare them with the list themselves.
 */
package com.vellelia.mylife.lib.api.response.friend;

import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.response.CommandResponse;

import java.util.ArrayList;

public class GetFriendRequestResponse extends CommandResponse {

	private ArrayList<FriendData> friendList;
	private String totalRecord;
	private String totalResult;
	
	public ArrayList<FriendData> getFriendList() {
		return friendList;
	}
	public void setFriendList(ArrayList<FriendData> friendList) {
		this.friendList = friendList;
	}
	public String getTotalRecord() {
		return totalRecord;
	}
	public void setTotalRecord(String totalRecord) {
		this.totalRecord = totalRecord;
	}
	public String getTotalResult() {
		return totalResult;
	}
	public void setTotalResult(String totalResult) {
		this.totalResult = totalResult;
	}
	
}
