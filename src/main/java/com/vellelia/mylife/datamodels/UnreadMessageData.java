package com.vellelia.mylife.datamodels;

/**
 * A chat message as kept in TB_CHATSOCKET.
 */
public class UnreadMessageData {

	String msgId;
	String senderId;
	String senderType;
	String actionType;
	String senderDisplayname;
	String receiverId;
	String receiverType;
	String receiverDisplayname;
	String datetime;
	String time;
	String type;
	String subject;
	String msg;
	String mediaType;
	String mediaUrl;
	String channel;
	String status;
	String ref;
	boolean readDB;
	boolean readMsg;
	int uploadingStatus;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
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

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public boolean isReadDB() {
		return readDB;
	}

	public void setReadDB(boolean readDB) {
		this.readDB = readDB;
	}

	public boolean isReadMsg() {
		return readMsg;
	}

	public void setReadMsg(boolean readMsg) {
		this.readMsg = readMsg;
	}

	public int getUploadingStatus() {
		return uploadingStatus;
	}

	public void setUploadingStatus(int uploadingStatus) {
		this.uploadingStatus = uploadingStatus;
	}
}
