package com.vellelia.mylife.datamodels;

import java.util.ArrayList;

/**
 * A group as returned after it was created or edited.
 */
public class GroupInfoData {

	String code;
	String description;
	String groupId;
	String groupName;
	String photo;
	String ownerId;
	/**
	 * numMembers is kept as a String, so parse it before any arithmetic on the member count.
	 */
	String numMembers;
	String groupCreate;
	String permission;
	String method;
	String executeTime;
	/**
	 * members and arrayMembers are set separately, and setting one never updates the other.
	 */
	String members;
	ArrayList<GroupInfoItemData> arrayMembers;

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setNumMembers(String numMembers) {
		this.numMembers = numMembers;
	}

	public void setGroupCreate(String groupCreate) {
		this.groupCreate = groupCreate;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes show here. It is null until
	 * setArrayMembers is called or Gson fills it.
	 */
	public ArrayList<GroupInfoItemData> getArrayMembers() {
		return arrayMembers;
	}

	public void setArrayMembers(ArrayList<GroupInfoItemData> arrayMembers) {
		this.arrayMembers = arrayMembers;
	}
}
