/*
 * Holds a list of friend entries under the myLifeContactList name, together with two totals as
 * strings. The setters store what they are given and the getters return it unchanged, so a null
 * list or a non-numeric total passes through without error.
 */
package com.vellelia.mylife.lib.api.response.friend;

import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.response.CommandResponse;

import java.util.ArrayList;

public class GetMyLifeContactResponse extends CommandResponse {

	private ArrayList<FriendData> myLifeContactList;
	private String totalRecord;
	private String totalResult;
	
	public ArrayList<FriendData> getMyLifeContactList() {
		return myLifeContactList;
	}
	public void setMyLifeContactList(ArrayList<FriendData> myLifeContactList) {
		this.myLifeContactList = myLifeContactList;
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
