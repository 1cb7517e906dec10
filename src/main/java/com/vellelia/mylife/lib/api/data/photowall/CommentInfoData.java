package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class CommentInfoData implements Serializable {

	private String id;
	private String userId;
	private String name;
	private String displayName;
	private String avatar;
	private String message;
	private String link;
	private boolean like;
	private String createdTime;
	private int count;

	/**
	 * Strings are stored as given and may be null. Only count can change afterwards, through
	 * setCount.
	 */
	public CommentInfoData(String id, String userId, String name, String displayName, String avatar, String message, String link, boolean like, String createdTime, int count) {
		this.id = id;
		this.userId = userId;
		this.name = name;
		this.displayName = displayName;
		this.avatar = avatar;
		this.message = message;
		this.link = link;
		this.like = like;
		this.createdTime = createdTime;
		this.count = count;
	}

	public String getId() {
		return id;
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

	public String getAvatar() {
		return avatar;
	}

	public String getMessage() {
		return message;
	}

	public String getLink() {
		return link;
	}

	public boolean isLike() {
		return like;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Any int is accepted here, including a negative count.
	 */
	public void setCount(int count) {
		this.count = count;
	}

}
