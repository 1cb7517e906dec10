package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class UserInfoData implements Serializable {

	private String userId;
	private String name;
	private String displayName;
	private String link;
	private String avatar;

	/**
	 * There are no setters, and every value is stored as given, including null.
	 */
	public UserInfoData(String userId, String name, String displayName, String link, String avatar) {
		this.userId = userId;
		this.name = name;
		this.displayName = displayName;
		this.link = link;
		this.avatar = avatar;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getLink() {
		return link;
	}

	public String getAvatar() {
		return avatar;
	}

}
