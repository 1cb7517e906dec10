package com.vellelia.mylife.lib.api.request.friend;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * Holds one address-book upload. contact and timestamp are stored exactly as set, with no parsing,
 * so their format is the caller's to get right.
 */
public class PostAddressBookRequest extends CommandRequest {

	private String userId;
	private String deviceUid;
	private String mobileNumber;
	private String contact;
	private String timestamp;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceUid() {
		return deviceUid;
	}

	public void setDeviceUid(String deviceUid) {
		this.deviceUid = deviceUid;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
