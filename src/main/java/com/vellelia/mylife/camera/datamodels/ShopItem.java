package com.vellelia.mylife.camera.datamodels;

import java.io.Serializable;

/**
 * A sticker set ("S") or frame set ("F") of the camera shop.
 */
public class ShopItem implements Serializable {

	String title;
	String coverUrl;
	String previewUrl;
	/**
	 * Kept as the text the feed gives.
	 */
	String price;
	String fileUrl;
	/**
	 * "S" or "F"; when the feed leaves it out, it is the type that was requested.
	 */
	String type;
	/**
	 * Never read from the feed; false until set.
	 */
	boolean downloaded;

	public ShopItem(String title, String coverUrl, String previewUrl, String price,
			String fileUrl, String type) {
		this.title = title;
		this.coverUrl = coverUrl;
		this.previewUrl = previewUrl;
		this.price = price;
		this.fileUrl = fileUrl;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getType() {
		return type;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
}
