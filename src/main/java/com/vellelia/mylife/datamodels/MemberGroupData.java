package com.vellelia.mylife.datamodels;

/**
 * A member of a group chat.
 */
public class MemberGroupData {

	/**
	 * GroupInfoItemData inherits these fields, so any change here also changes the members listed
	 * in GroupInfoData.
	 */
	String userId;
	String displayName;
	String userType;
	String status;
	String joinDate;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}
}
