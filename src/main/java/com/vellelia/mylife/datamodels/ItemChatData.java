package com.vellelia.mylife.datamodels;

import java.io.Serializable;

/**
 * A private chat of the chat list (Gson maps the JSON keys to the field names), also the
 * "item" extra of a private chat room.
 */
public class ItemChatData implements Serializable {

	/**
	 * Field names are the JSON keys, underscores included, so renaming one stops Gson filling it.
	 * The class travels as a Serializable extra, so any new field must be serializable too.
	 */
	String id;
	String displayname;
	String friend_id;
	String friend_type;
	String msg;
	String date_time;
	String media_type;
	String media_url;
	String status;
	String type;
	String sender;
	String user_id;
	String user_type;
	String channel;

	/**
	 * Arguments follow the field order. All are Strings, so swapping two of them still compiles.
	 */
	public ItemChatData(String id, String displayname, String friend_id,
			String friend_type, String msg, String date_time, String media_type,
			String media_url, String status, String type, String sender, String user_id,
			String user_type, String channel) {
		this.id = id;
		this.displayname = displayname;
		this.friend_id = friend_id;
		this.friend_type = friend_type;
		this.msg = msg;
		this.date_time = date_time;
		this.media_type = media_type;
		this.media_url = media_url;
		this.status = status;
		this.type = type;
		this.sender = sender;
		this.user_id = user_id;
		this.user_type = user_type;
		this.channel = channel;
	}

	public String getDisplayname() {
		return displayname;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public String getMsg() {
		return msg;
	}

	public String getDate_time() {
		return date_time;
	}

	public String getMedia_type() {
		return media_type;
	}

	public String getMedia_url() {
		return media_url;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}
}
