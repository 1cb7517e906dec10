/*
 * Describes one group: its id, two names (nameTH and nameEN), parent id, a path list, icon URL,
 * expiry value and ban value.
 */
package com.vellelia.mylife.datamodels;

import java.util.ArrayList;

public class GroupDetailData {

	String groupId;
	String nameTH;
	String nameEN;
	String parentGroupId;
	String iconUrl;
	String expireDate;
	ArrayList<String> groupPath;
	String ban;

	/**
	 * Parameter order is not field order: groupPath comes before iconUrl here, so positional
	 * arguments must follow this signature.
	 */
	public GroupDetailData(String groupId, String nameTH, String nameEN,
			String parentGroupId, ArrayList<String> groupPath, String iconUrl,
			String expireDate, String ban) {
		this.groupId = groupId;
		this.nameTH = nameTH;
		this.nameEN = nameEN;
		this.parentGroupId = parentGroupId;
		this.iconUrl = iconUrl;
		this.expireDate = expireDate;
		// A null path is replaced by an empty list, so getGroupPath is non-null after
		// construction; setGroupPath does no such check.
		if (groupPath == null) {
			this.groupPath = new ArrayList<String>();
		} else {
			this.groupPath = groupPath;
		}
		this.ban = ban;

	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getNameTH() {
		return nameTH;
	}

	public void setNameTH(String nameTH) {
		this.nameTH = nameTH;
	}

	public String getNameEN() {
		return nameEN;
	}

	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}

	public String getParentGroupId() {
		return parentGroupId;
	}

	public void setParentGroupId(String parentGroupId) {
		this.parentGroupId = parentGroupId;
	}

	/**
	 * Returns the held list, not a copy.
	 */
	public ArrayList<String> getGroupPath() {
		return groupPath;
	}

	public void setGroupPath(ArrayList<String> rootGroup) {
		this.groupPath = rootGroup;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getBan() {
		return ban;
	}

	public void setBan(String ban) {
		this.ban = ban;
	}

}
