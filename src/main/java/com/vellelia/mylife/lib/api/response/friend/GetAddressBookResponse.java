/*
 * Wraps a list of contact entries. The setter stores the given list reference itself, and the
 * getter hands back that same reference, which is null until set.
 */
package com.vellelia.mylife.lib.api.response.friend;

import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.response.CommandResponse;

import java.util.ArrayList;

public class GetAddressBookResponse extends CommandResponse {

	private ArrayList<ContactData> contactList;

	public ArrayList<ContactData> getContactList() {
		return contactList;
	}

	public void setContactList(ArrayList<ContactData> contactList) {
		this.contactList = contactList;
	}

}
