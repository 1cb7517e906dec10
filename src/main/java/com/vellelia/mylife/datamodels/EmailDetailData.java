/*
 * Holds one email entry: id, verified address, creation and expiry values, an expiry remark, a ban
 * value and the list of groups attached to it.
 */
package com.vellelia.mylife.datamodels;

import java.util.ArrayList;

public class EmailDetailData {

	String id;
	String verifyEmail;
	String create_at;
	String expireDate;
	String expireRemark;
	String ban;
	ArrayList<GroupDetailData> groupDetailList;

	/**
	 * Every value is stored as given, with no checks; unlike groupPath in GroupDetailData, a null
	 * groupDetailList stays null, so callers of getGroupDetailList must handle null.
	 */
	public EmailDetailData(String id, String verifyEmail, String create_at,
			String expireDate, String expireRemark, String ban,
			ArrayList<GroupDetailData> groupDetailList) {

		this.id = id;
		this.verifyEmail = verifyEmail;
		this.create_at = create_at;
		this.expireDate = expireDate;
		this.expireRemark = expireRemark;
		this.ban = ban;
		this.groupDetailList = groupDetailList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVerifyEmail() {
		return verifyEmail;
	}

	public void setVerifyEmail(String verifyEmail) {
		this.verifyEmail = verifyEmail;
	}

	public String getCreate_at() {
		return create_at;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getExpireRemark() {
		return expireRemark;
	}

	public void setExpireRemark(String expireRemark) {
		this.expireRemark = expireRemark;
	}

	public String getBan() {
		return ban;
	}

	public void setBan(String ban) {
		this.ban = ban;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes also show up in this object.
	 */
	public ArrayList<GroupDetailData> getGroupDetailList() {
		return groupDetailList;
	}

	public void setGroupDetailList(ArrayList<GroupDetailData> groupDetailList) {
		this.groupDetailList = groupDetailList;
	}

}
