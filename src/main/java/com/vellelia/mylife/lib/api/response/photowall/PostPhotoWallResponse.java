package com.vellelia.mylife.lib.api.response.photowall;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * Echo of a stored post. Only userId, description, createDate, id and imagePreviewUrl have
 * getters. Every other field has a setter only, so it is filled but cannot be read through this
 * class.
 */
public class PostPhotoWallResponse extends CommandResponse {

	private String userId;
	private String userIdPost;
	private String categoryId;
	private String subCategoryId;
	private String contentGroup;
	private String title;
	private String description;
	private String albumId;
	private String imageName;
	private String status;
	private String privacyId;
	private String tags;
	/**
	 * A boolean here, while PostPhotoWallRequest sends allowComment as a string.
	 */
	private boolean allowComment;
	private String placeId;
	private String channelId;
	private String channelType;
	/**
	 * Kept as the server's string, not parsed into a date.
	 */
	private String createDate;
	private String updateDate;
	private String ip;
	private String shareContent;
	private String id;
	private String imagePreviewUrl;
	private String theoneLink;
	private String imageThumbSmallUrl;
	private String imageThumbLargeUrl;
	private String type;
	/**
	 * lat and lon default to 0.0 when never set, which cannot be told apart from a real position
	 * at 0,0.
	 */
	private double lat;
	private double lon;
	/**
	 * An int that reads as 0 when never set.
	 */
	private int viewCount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserIdPost(String userIdPost) {
		this.userIdPost = userIdPost;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public void setContentGroup(String contentGroup) {
		this.contentGroup = contentGroup;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPrivacyId(String privacyId) {
		this.privacyId = privacyId;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setAllowComment(boolean allowComment) {
		this.allowComment = allowComment;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImagePreviewUrl() {
		return imagePreviewUrl;
	}

	public void setImagePreviewUrl(String imagePreviewUrl) {
		this.imagePreviewUrl = imagePreviewUrl;
	}

	public void setTheoneLink(String theoneLink) {
		this.theoneLink = theoneLink;
	}

	public void setImageThumbSmallUrl(String imageThumbSmallUrl) {
		this.imageThumbSmallUrl = imageThumbSmallUrl;
	}

	public void setImageThumbLargeUrl(String imageThumbLargeUrl) {
		this.imageThumbLargeUrl = imageThumbLargeUrl;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

}
