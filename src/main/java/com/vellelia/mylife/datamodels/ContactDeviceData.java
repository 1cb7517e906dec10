package com.vellelia.mylife.datamodels;

import java.util.ArrayList;

/**
 * A contact read from the phone book of the device.
 */
public class ContactDeviceData {

	String id;
	String name;
	ArrayList<String> phones;
	ArrayList<String> emails;
	String nickName;

	/**
	 * The lists are stored as given. phones and nickName have no getters.
	 */
	public ContactDeviceData(String id, String name, ArrayList<String> phones,
			ArrayList<String> emails, String nickName) {
		this.id = id;
		this.name = name;
		this.phones = phones;
		this.emails = emails;
		this.nickName = nickName;
	}

	public String getId() {
		return id;
	}

	public ArrayList<String> getEmails() {
		return emails;
	}
}
