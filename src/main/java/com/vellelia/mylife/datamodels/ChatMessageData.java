package com.vellelia.mylife.datamodels;

/**
 * A chat message, ordered by its time stamp.
 */
public class ChatMessageData {

	/**
	 * Nothing here sets timeStamp, so it is null unless the field is filled directly.
	 */
	String timeStamp;

	public String getTimeStamp() {
		return timeStamp;
	}
}
