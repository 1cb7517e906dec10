package com.vellelia.mylife.datamodels;

/**
 * A game in the games list.
 */
public class GameItemData {

	/**
	 * Only appId, appName and iconPart can be read back. The other fields have setters only.
	 */
	String appId;
	String appName;
	String categoryId;
	String categoryName;
	String iconPart;
	/**
	 * heart, star and free are kept as text as received; parse them before using them as numbers
	 * or flags.
	 */
	String heart;
	String star;
	String free;
	String type;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getIconPart() {
		return iconPart;
	}

	public void setIconPart(String iconPart) {
		this.iconPart = iconPart;
	}

	public void setHeart(String heart) {
		this.heart = heart;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public void setType(String type) {
		this.type = type;
	}
}
