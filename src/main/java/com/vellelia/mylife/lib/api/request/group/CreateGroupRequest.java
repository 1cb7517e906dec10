/*
 * Holds the inputs for creating a group: six string fields and one File. Each is read and written
 * through a plain getter and setter with no checks or conversion, and the listener slots come from
 * the parent request class.
 */
package com.vellelia.mylife.lib.api.request.group;

import com.vellelia.mylife.lib.api.request.CommandRequest;

import java.io.File;

public class CreateGroupRequest extends CommandRequest{

	private String userId;
	private String senderDisplayName;
	private String groupName;
	private String friendList;
	private String mobileList;
	/**
	 * Stored as a String separate from the File in photo. The two fields are set on their own, and
	 * nothing in this class ties one to the other.
	 */
	private String uploadPhoto;
	private File photo;
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getSenderDisplayName() {
		return senderDisplayName;
	}
	
	public void setSenderDisplayName(String senderDisplayName) {
		this.senderDisplayName = senderDisplayName;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public String getFriendList() {
		return friendList;
	}
	
	public void setFriendList(String friendList) {
		this.friendList = friendList;
	}
	
	public String getMobileList() {
		return mobileList;
	}
	
	public void setMobileList(String mobileList) {
		this.mobileList = mobileList;
	}
	
	public String getUploadPhoto() {
		return uploadPhoto;
	}
	
	public void setUploadPhoto(String uploadPhoto) {
		this.uploadPhoto = uploadPhoto;
	}
	
	public File getPhoto() {
		return photo;
	}
	
	public void setPhoto(File photo) {
		this.photo = photo;
	}

	
}
