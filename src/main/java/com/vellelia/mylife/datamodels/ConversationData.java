package com.vellelia.mylife.datamodels;

import java.io.Serializable;

/**
 * One chat message as kept in TB_NEW_CHAT. timestamp is epoch milliseconds as text; msgStatus
 * is a StatusMessage code; ref is "<lowerId>,<higherId>" for a private chat or the group id.
 */
public class ConversationData implements Serializable {

	String msgId;
	String actionType;
	String senderId;
	String senderType;
	String senderDisplayname;
	String receiverId;
	String receiverType;
	String receiverDisplayname;
	String datetime;
	/**
	 * Epoch milliseconds held as text. Parse before ordering, since text order fails when digit
	 * counts differ ("999" sorts after "1000").
	 */
	String timestamp;
	String type;
	String subject;
	String msg;
	String mediaType;
	String mediaUrl;
	String channel;
	/**
	 * msgStatus (a StatusMessage code) and status (text) are separate fields; setting one leaves
	 * the other unchanged.
	 */
	int msgStatus;
	String status;
	/**
	 * For users 12 and 34 a private chat has ref "12,34", with the same order whichever of them
	 * sent the message.
	 */
	String ref;
	boolean play;
	/**
	 * With the no-arg constructor this starts at 0, and play and firstUnread start false.
	 */
	int readAmount;
	boolean firstUnread;

	/**
	 * Every String starts null and every flag false; the setters fill the record afterwards.
	 */
	public ConversationData() {
	}

	/**
	 * Parameters follow the field order. Many are adjacent Strings, so swapped arguments still
	 * compile and only show up as wrong data.
	 */
	public ConversationData(String msgId, String actionType, String senderId,
			String senderType, String senderDisplayname, String receiverId,
			String receiverType, String receiverDisplayname, String datetime,
			String timestamp, String type, String subject, String msg, String mediaType,
			String mediaUrl, String channel, int msgStatus, String status, String ref,
			boolean play, int readAmount, boolean firstUnread) {
		this.msgId = msgId;
		this.actionType = actionType;
		this.senderId = senderId;
		this.senderType = senderType;
		this.senderDisplayname = senderDisplayname;
		this.receiverId = receiverId;
		this.receiverType = receiverType;
		this.receiverDisplayname = receiverDisplayname;
		this.datetime = datetime;
		this.timestamp = timestamp;
		this.type = type;
		this.subject = subject;
		this.msg = msg;
		this.mediaType = mediaType;
		this.mediaUrl = mediaUrl;
		this.channel = channel;
		this.msgStatus = msgStatus;
		this.status = status;
		this.ref = ref;
		this.play = play;
		this.readAmount = readAmount;
		this.firstUnread = firstUnread;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderType() {
		return senderType;
	}

	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}

	public String getSenderDisplayname() {
		return senderDisplayname;
	}

	public void setSenderDisplayname(String senderDisplayname) {
		this.senderDisplayname = senderDisplayname;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getReceiverDisplayname() {
		return receiverDisplayname;
	}

	public void setReceiverDisplayname(String receiverDisplayname) {
		this.receiverDisplayname = receiverDisplayname;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

	public int getReadAmount() {
		return readAmount;
	}

	public void setReadAmount(int readAmount) {
		this.readAmount = readAmount;
	}

	public boolean isFirstUnread() {
		return firstUnread;
	}

	public void setFirstUnread(boolean firstUnread) {
		this.firstUnread = firstUnread;
	}
}
