package com.vellelia.mylife.lib.api.request.chat;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * A text message carries msg; a sticker carries mediaType and msg; music, TV, video and photo
 * carry mediaType, mediaUrl and optionally mediaSurl.
 */
public class SendPMRequest extends CommandRequest {

	/**
	 * Keep this order, because setChatType(int) indexes values() by it.
	 */
	public enum ChatType { ChatTypeMessage, ChatTypeSticker, ChatTypeMusic, ChatTypeTV, ChatTypeVideo, ChatTypePhoto }

	private String userId;
	private String friendId;
	private String senderDisplayName;
	private ChatType chatType;
	/**
	 * Nothing here checks that the fields match the chat type. Callers set the ones the type
	 * needs.
	 */
	private String msg;
	private String mediaType;
	private String mediaUrl;
	private String mediaSurl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getSenderDisplayName() {
		return senderDisplayName;
	}

	public void setSenderDisplayName(String senderDisplayName) {
		this.senderDisplayName = senderDisplayName;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	/**
	 * 0 message, 1 sticker, 2 music, 3 TV, 4 video, 5 photo.
	 */
	public void setChatType(int chatType) {
		// The index follows the enum's declaration order, so reordering ChatType changes what each
		// number means. A number outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		this.chatType = ChatType.values()[chatType];
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getMediaSurl() {
		return mediaSurl;
	}

	public void setMediaSurl(String mediaSurl) {
		this.mediaSurl = mediaSurl;
	}
}
