package com.vellelia.mylife.lib.api.data.friend;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the friends screen: a phone-book contact, a MyLife friend (friendId set) or both.
 * Whether it is a MyLife user, a TMV number and its sso id follow from friendId and the phones,
 * so they survive the backup that toJSONObject writes.
 */
public class ContactData implements Serializable {

	private String id;
	private String contactId;
	private String photoId;
	private String title;
	private String firstName;
	private String lastName;
	private String middleName;
	private String suffix;
	private String company;
	private String department;
	private String nickName;
	private String birthday;
	private String notes;
	private ArrayList<String> address;
	private ArrayList<String> emails;
	private ArrayList<PhoneData> phones;
	private String displayName;
	private String friendId;
	private String avatar;
	private String gender;
	private String link;
	private String createdDate;
	private String lastUpdate;
	private String groupId;
	private String nameEn;

	public ContactData(String id, String contactId, String photoId, String title, String firstName, String lastName,
			String middleName, String suffix, String company, String department, String nickName, String birthday,
			String notes, ArrayList<String> address, ArrayList<String> emails, ArrayList<PhoneData> phones,
			String displayName, String friendId, String avatar) {
		this.id = id;
		this.contactId = contactId;
		this.photoId = photoId;
		this.title = title;
		this.firstName = firstName;
		this.lastName = lastName;
		this.middleName = middleName;
		this.suffix = suffix;
		this.company = company;
		this.department = department;
		this.nickName = nickName;
		this.birthday = birthday;
		this.notes = notes;
		this.address = address;
		this.emails = emails;
		this.phones = phones;
		this.displayName = displayName;
		this.friendId = friendId;
		this.avatar = avatar;
	}

	/**
	 * This takes displayName and friendId in a different order than the shorter constructor. Match
	 * arguments by name, not position.
	 */
	public ContactData(String id, String contactId, String photoId, String title, String firstName, String lastName,
			String middleName, String suffix, String company, String department, String nickName, String birthday,
			String notes, ArrayList<String> address, ArrayList<String> emails, ArrayList<PhoneData> phones,
			String friendId, String gender, String avatar, String link, String createdDate, String lastUpdate,
			String displayName, String groupId, String nameEn) {
		this(id, contactId, photoId, title, firstName, lastName, middleName, suffix, company, department, nickName,
				birthday, notes, address, emails, phones, displayName, friendId, avatar);
		this.gender = gender;
		this.link = link;
		this.createdDate = createdDate;
		this.lastUpdate = lastUpdate;
		this.groupId = groupId;
		this.nameEn = nameEn;
	}

	public String getContactId() {
		return contactId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getNickName() {
		return nickName;
	}

	public ArrayList<PhoneData> getPhones() {
		return phones;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getFriendId() {
		return friendId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getGroupId() {
		return groupId;
	}

	public boolean isMyLife() {
		// A friendId of only spaces does not count as a MyLife user.
		return friendId != null && friendId.trim().length() > 0;
	}

	public boolean isTMV() {
		// Only the first TMV phone counts. If its number is empty, this is false even when a later
		// TMV phone has a number.
		return getMobileIsTMV().length() > 0;
	}

	/**
	 * The sso id a phone of this contact is registered to, else the friend id, else "".
	 */
	public String getSsoid() {
		if (phones != null) {
			for (PhoneData phone : phones) {
				// Blank sso ids are skipped, and the first non-blank one in list order wins.
				if (phone.getSso_id() != null && phone.getSso_id().trim().length() > 0) {
					return phone.getSso_id();
				}
			}
		}
		// friendId is used only when it is non-blank, so the result is never null.
		return isMyLife() ? friendId : "";
	}

	/**
	 * The number of this contact's first phone on a TMV (True Move) operator, else "".
	 */
	public String getMobileIsTMV() {
		if (phones != null) {
			for (PhoneData phone : phones) {
				// The match ignores case and treats a null operator as none, so "Move" and
				// "TRUEMOVE" both match.
				String operator = phone.getOperator() == null ? "" : phone.getOperator().toLowerCase();
				if (operator.equals("move") || operator.equals("truemove") || operator.equals("true") || operator.equals("trueh")) {
					return phone.getNumber();
				}
			}
		}
		return "";
	}

	/**
	 * The keys ContactUtils.parseContactsData reads back.
	 */
	public JSONObject toJSONObject() {
		// gender, link, the dates, groupId and nameEn are not written, so they are lost on a round
		// trip through this JSON.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", id);
			jsonObj.put("contact_id", contactId);
			jsonObj.put("photo_id", photoId);
			jsonObj.put("title", title);
			jsonObj.put("first_name", firstName);
			jsonObj.put("last_name", lastName);
			jsonObj.put("middle_name", middleName);
			jsonObj.put("suffix", suffix);
			jsonObj.put("company", company);
			jsonObj.put("department", department);
			// nickName is stored under the key "job_title", so a reader of this JSON must take
			// that key for it.
			jsonObj.put("job_title", nickName);
			jsonObj.put("birthday", birthday);
			jsonObj.put("notes", notes);
			// Null lists become empty arrays, so readers always find address, phone and emails as
			// arrays.
			jsonObj.put("address", new JSONArray(address == null ? new ArrayList<String>() : address));
			jsonObj.put("display_name", displayName);
			jsonObj.put("friendId", friendId);
			jsonObj.put("avatar", avatar);
			JSONArray phoneArray = new JSONArray();
			if (phones != null) {
				for (PhoneData phone : phones) {
					phoneArray.put(phone.toJSONObject());
				}
			}
			jsonObj.put("phone", phoneArray);
			jsonObj.put("emails", new JSONArray(emails == null ? new ArrayList<String>() : emails));
		} catch (JSONException e) {
			// On a JSON error, the object is returned with whatever keys were put before it.
			e.printStackTrace();
		}
		return jsonObj;
	}
}
