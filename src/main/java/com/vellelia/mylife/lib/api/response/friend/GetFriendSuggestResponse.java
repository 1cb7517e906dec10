/*
 * Has the same shape as the other friend list responses: friend entries stored by reference and
 * two totals kept as unparsed strings. Nothing ties the totals to the list's length, and every
 * field is null until it is set.
 */
package com.vellelia.mylife.lib.api.response.friend;

import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.response.CommandResponse;

import java.util.ArrayList;

public class GetFriendSuggestResponse extends CommandResponse{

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
