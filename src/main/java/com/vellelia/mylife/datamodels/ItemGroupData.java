package com.vellelia.mylife.datamodels;

import java.io.Serializable;

/**
 * A group chat of the chat list (Gson maps the JSON keys to the field names), also the
 * "itemgroup" extra of a group chat room.
 */
public class ItemGroupData implements Serializable {

	/**
	 * Field names are the JSON keys, so renaming one stops Gson filling it.
	 */
	String group_id;
	String group_create;
	String group_name;
	/**
	 * The key is datetime here but date_time in ItemChatData, because the two lists use different
	 * keys.
	 */
	String datetime;
	String msg;
	/**
	 * num_members stays a String as delivered, so parse it before counting. Being Serializable for
	 * the "itemgroup" extra, any new field must be serializable.
	 */
	String num_members;
	String owner_id;
	String photo;
	String sender;
	String status;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setGroup_create(String group_create) {
		this.group_create = group_create;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNum_members() {
		return num_members;
	}

	public void setNum_members(String num_members) {
		this.num_members = num_members;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
