/*
 * Serializable record of one TV channel entry: content id, thumbnail, channel name, category, view
 * count, channel info and share link, each with a getter and setter.
 */
package com.vellelia.mylife.datamodels;

import java.io.Serializable;

/**
 * Being Serializable, an instance can be put in an Intent or Bundle as a serializable extra.
 */
public class CampusTVContentData implements Serializable {

	int contentId;
	String thumbnailApp;
	String channelName;
	String category;
	int viewCount;
	String channelInfo;
	String shareUrl;

	/**
	 * Leaves both ints at 0 and every string null, for callers that fill the fields through
	 * setters.
	 */
	public CampusTVContentData() {
	}

	/**
	 * Arguments follow field order; contentId is first and viewCount fifth, and since both are
	 * ints, swapping them still compiles.
	 */
	public CampusTVContentData(int contentId, String thumbnailApp,
			String channelName, String category, int viewCount,
			String channelInfo, String shareUrl) {
		this.contentId = contentId;
		this.thumbnailApp = thumbnailApp;
		this.channelName = channelName;
		this.category = category;
		this.viewCount = viewCount;
		this.channelInfo = channelInfo;
		this.shareUrl = shareUrl;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getThumbnailApp() {
		return thumbnailApp;
	}

	public void setThumbnailApp(String thumbnailApp) {
		this.thumbnailApp = thumbnailApp;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(String channelInfo) {
		this.channelInfo = channelInfo;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
