package com.vellelia.mylife.datamodels;

/**
 * A social network account connected to the user.
 */
public class SocialConnectedData {

	String id;
	String userId;
	String channelId;
	String createDate;
	String lastUpdate;
	String snType;
	String snUserId;
	/**
	 * There is no getter for snAccessToken, so no code outside this class reads it.
	 */
	String snAccessToken;

	/**
	 * All fields are fixed here and there are no setters. Only snType can be read back.
	 */
	public SocialConnectedData(String id, String userId, String channelId,
			String createDate, String lastUpdate, String snType, String snUserId,
			String snAccessToken) {
		this.id = id;
		this.userId = userId;
		this.channelId = channelId;
		this.createDate = createDate;
		this.lastUpdate = lastUpdate;
		this.snType = snType;
		this.snUserId = snUserId;
		this.snAccessToken = snAccessToken;
	}

	public String getSnType() {
		return snType;
	}
}
