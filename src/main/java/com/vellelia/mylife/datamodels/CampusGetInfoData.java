/*
 * Pairs a campus record with a profile record; the constructor takes the campus first and then the
 * profile, and each getter and setter reads or replaces one of the two.
 */
package com.vellelia.mylife.datamodels;

public class CampusGetInfoData {

	ProfileInfoData profileInfoData;
	CampusInfoData campusInfoData;

	public CampusGetInfoData(CampusInfoData campusInfoData,
			ProfileInfoData profileInfoData) {
		this.campusInfoData = campusInfoData;
		this.profileInfoData = profileInfoData;
	}

	public CampusInfoData getCampusInfoData() {
		return campusInfoData;
	}

	public void setCampusInfoData(CampusInfoData campusInfoData) {
		this.campusInfoData = campusInfoData;
	}

	public ProfileInfoData getProfileInfoData() {
		return profileInfoData;
	}

	public void setProfileInfoData(ProfileInfoData profileInfoData) {
		this.profileInfoData = profileInfoData;
	}
}
