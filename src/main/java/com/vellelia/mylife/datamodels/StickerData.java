package com.vellelia.mylife.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sticker set of the sticker shop, as kept in TB_STICKER.
 */
public class StickerData implements Serializable {

	/**
	 * ThemeData extends this class, so any field added here becomes a theme field too.
	 * campus_groupId and groupId are separate, and neither is derived from the other.
	 */
	String campus_groupId;
	String nameTh;
	String nameEn;
	String groupId;
	String groupName;
	String productId;
	String productType;
	String name;
	String description;
	/**
	 * expiredDate, createdAt and updateAt are plain Strings holding whatever was stored, so parse
	 * them before comparing or ordering by time.
	 */
	String expiredDate;
	String status;
	/**
	 * exclusive, buy and status are kept as Strings, so any check against them compares text
	 * rather than booleans.
	 */
	String exclusive;
	String prefix;
	String os;
	String iconImage;
	String previewImage;
	String downloadUrl;
	String createdAt;
	String updateAt;
	String buy;
	String ssoID;
	/**
	 * Each entry is a price in one currency (StickerPriceData). The list is null until
	 * setPriceList is called.
	 */
	ArrayList<StickerPriceData> priceList;

	public String getCampus_groupId() {
		return campus_groupId;
	}

	public void setCampus_groupId(String campus_groupId) {
		this.campus_groupId = campus_groupId;
	}

	public String getNameTh() {
		return nameTh;
	}

	public void setNameTh(String nameTh) {
		this.nameTh = nameTh;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExclusive() {
		return exclusive;
	}

	public void setExclusive(String exclusive) {
		this.exclusive = exclusive;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public String getPreviewImage() {
		return previewImage;
	}

	public void setPreviewImage(String previewImage) {
		this.previewImage = previewImage;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}

	public String getBuy() {
		return buy;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public String getSsoID() {
		return ssoID;
	}

	public void setSsoID(String ssoID) {
		this.ssoID = ssoID;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's edits change this sticker's prices.
	 */
	public ArrayList<StickerPriceData> getPriceList() {
		return priceList;
	}

	public void setPriceList(ArrayList<StickerPriceData> priceList) {
		this.priceList = priceList;
	}
}
