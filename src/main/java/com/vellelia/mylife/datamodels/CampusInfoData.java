package com.vellelia.mylife.datamodels;

import java.util.ArrayList;
import java.util.Map;

/**
 * The campus record of a user; the group paths are filled in after parsing.
 */
public class CampusInfoData {

	String id;
	String ssoId;
	String name;
	String surname;
	String createdAt;
	String updatedBy;
	String updatedAt;
	ArrayList<EmailDetailData> emailDetailList;
	/**
	 * The constructor never sets this, so it is null until setArrayGroupPath is called.
	 */
	Map<String, ArrayList<String>> arrayGroupPath;

	public CampusInfoData(String id, String ssoId, String name, String surname,
			String createdAt, String updatedBy, String updatedAt,
			ArrayList<EmailDetailData> emailDetailList) {
		this.id = id;
		this.ssoId = ssoId;
		this.name = name;
		this.surname = surname;
		this.createdAt = createdAt;
		this.updatedBy = updatedBy;
		this.updatedAt = updatedAt;
		// The given list is stored as is, not copied. Changes to it show here.
		this.emailDetailList = emailDetailList;
	}

	public String getId() {
		return id;
	}

	public String getSsoId() {
		return ssoId;
	}

	public ArrayList<EmailDetailData> getEmailDetailList() {
		return emailDetailList;
	}

	public Map<String, ArrayList<String>> getArrayGroupPath() {
		return arrayGroupPath;
	}

	public void setArrayGroupPath(Map<String, ArrayList<String>> arrayGroupPath) {
		this.arrayGroupPath = arrayGroupPath;
	}

}
