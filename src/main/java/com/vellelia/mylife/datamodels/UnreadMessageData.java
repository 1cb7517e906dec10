package com.vellelia.mylife.datamodels;

/**
 * A chat message as kept in TB_CHATSOCKET: a ConversationData with the socket table's own time,
 * read flags and upload status.
 */
public class UnreadMessageData extends ConversationData {

	String time;
	/**
	 * readDB and readMsg are separate flags, and both are false until they are set.
	 */
	boolean readDB;
	boolean readMsg;
	/**
	 * uploadingStatus is 0 until it is set.
	 */
	int uploadingStatus;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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
