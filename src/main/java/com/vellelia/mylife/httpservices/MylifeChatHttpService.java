package com.vellelia.mylife.httpservices;

import java.io.File;

/**
 * The chat server's mobile calls: the socket session, group details and members, and messages
 * sent as SMS to mobile numbers.
 */
public class MylifeChatHttpService extends HTTPService {
	/**
	 * The chat server takes its action from the method parameter, not the path, so each call
	 * shares this URL. No apiKey is sent here.
	 */
	public static final String URL_CHAT = "http://chat.service.example/pm2/";

	/** Replies {session_id, chat_server_ip, chat_server_port}. */
	public void getSessionId(String access_token) {
		RequestObject req = new RequestObject(URL_CHAT, "API: Get chat session");
		req.setGetParams("method", "get_session", "access_token", access_token, "format", "json");
		send(req);
	}

	/**
	 * page selects one page of members. No page size is sent.
	 */
	public void groupMembers(String user_id, String group_id, String page) {
		RequestObject req = new RequestObject(URL_CHAT, "API: Get group members");
		req.setGetParams("method", "group_members", "user_id", user_id, "group_id", group_id, "page", page, "format", "json");
		send(req);
	}

	public void groupInfo(String user_id, String group_id) {
		RequestObject req = new RequestObject(URL_CHAT, "API: Get group info");
		req.setGetParams("method", "group_info", "user_id", user_id, "group_id", group_id, "format", "json");
		send(req);
	}

	public void joinPublicGroup(String user_id, String group_id) {
		RequestObject req = new RequestObject(URL_CHAT, "API: Join public group");
		// Joining changes state, so it goes as POST. The lookups above use GET.
		req.setPostParams("method", "join_public_group", "user_id", user_id, "group_id", group_id, "format", "json");
		send(req);
	}

	/**
	 * friend_list, mobile_list and remove_list are comma-separated; the photo is sent only when
	 * one is given.
	 */
	public void updateGroup(String user_id, String sender_displayname, String upload_photo, String group_id,
			String group_name, String photo_url, File photo, String friend_list, String mobile_list, String remove_list) {
		// The method goes in the address, as createGroup's does, since a photo makes the body multipart.
		RequestObject req = new RequestObject(URL_CHAT + "?method=update_group", "API: Update group");
		req.setPostParams("user_id", user_id, "sender_displayname", sender_displayname,
				"upload_photo", upload_photo, "group_id", group_id, "group_name", group_name, "photo", photo_url,
				"friend_list", friend_list, "mobile_list", mobile_list, "remove_list", remove_list,
				"channel", "android", "format", "json");
		// Without a photo the request stays a plain form POST. With one, attachFile makes it
		// multipart.
		if (photo != null) {
			req.attachFile("photo", photo);
		}
		send(req);
	}

	public void deleteGroupMsg(String user_id, String group_id) {
		RequestObject req = new RequestObject(URL_CHAT, "API: Delete group messages");
		req.setPostParams("method", "delete_group_msg", "user_id", user_id, "group_id", group_id, "format", "json");
		send(req);
	}

	/** Sends a message, or a media URL of the given type, to the comma-separated mobile numbers. */
	public void send_pm_list(String user_id, String friend_list, String mobile_list, String msg, String media_type,
			String media_url, String media_surl, String sender_displayname) {
		RequestObject req = new RequestObject(URL_CHAT, "API: Send PM list");
		// In this class, channel=android is sent only here and in updateGroup.
		req.setPostParams("method", "send_pm_list", "user_id", user_id, "friend_list", friend_list,
				"mobile_list", mobile_list, "msg", msg, "media_type", media_type, "media_url", media_url,
				"media_surl", media_surl, "sender_displayname", sender_displayname, "channel", "android", "format", "json");
		send(req);
	}
}
