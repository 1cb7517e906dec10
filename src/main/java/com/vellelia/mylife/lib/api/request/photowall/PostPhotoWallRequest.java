package com.vellelia.mylife.lib.api.request.photowall;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * One new photo-wall post. Every field, flags such as allowComment and share and ids such as
 * cateId included, is a string. True/false or numeric forms are whatever the caller writes, and
 * nothing here converts or checks them.
 */
public class PostPhotoWallRequest extends CommandRequest {

	private String userId;
	private String accessToken;
	private String privacy;
	private String clientIp;
	private String imageUrl;
	private String apiKey;
	private String description;
	/**
	 * A string here, while PostPhotoWallResponse holds allowComment as a boolean.
	 */
	private String allowComment;
	private String cateId;
	private String subCateId;
	private String share;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAllowComment() {
		return allowComment;
	}

	public void setAllowComment(String allowComment) {
		this.allowComment = allowComment;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getSubCateId() {
		return subCateId;
	}

	public void setSubCateId(String subCateId) {
		this.subCateId = subCateId;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

}
