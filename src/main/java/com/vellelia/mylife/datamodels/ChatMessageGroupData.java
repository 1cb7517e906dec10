package com.vellelia.mylife.datamodels;

/**
 * A group chat message, ordered by its time stamp.
 */
public class ChatMessageGroupData {

	/**
	 * Nothing here sets timeStamp, so it is null unless the field is filled directly.
	 */
	String timeStamp;

	public String getTimeStamp() {
		return timeStamp;
	}
}
