package com.vellelia.mylife.datamodels;

import java.io.Serializable;

/**
 * A TV channel of the Enjoy tab, with the campus group it belongs to.
 */
public class TVContentData implements Serializable {

	/**
	 * contentId and view are ints, unlike the String ids of the other models.
	 */
	int contentId;
	String thumbnail;
	String thumbnailApp;
	String channelName;
	String category;
	String rating;
	int view;
	String channelInfo;
	String shareUrl;
	String groupId;
	String nameEn;
	String nameTh;

	/**
	 * Leaves contentId and view at 0 and every String null.
	 */
	public TVContentData() {
	}

	/**
	 * groupId, nameEn and nameTh are not taken here. Set them afterwards through their setters.
	 */
	public TVContentData(int contentId, String thumbnail, String thumbnailApp,
			String channelName, String category, String rating, int view,
			String channelInfo, String shareUrl) {
		this.contentId = contentId;
		this.thumbnail = thumbnail;
		this.thumbnailApp = thumbnailApp;
		this.channelName = channelName;
		this.category = category;
		this.rating = rating;
		this.view = view;
		this.channelInfo = channelInfo;
		this.shareUrl = shareUrl;
	}

	public int getContentId() {
		return contentId;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(String channelInfo) {
		this.channelInfo = channelInfo;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public void setNameTh(String nameTh) {
		this.nameTh = nameTh;
	}
}
