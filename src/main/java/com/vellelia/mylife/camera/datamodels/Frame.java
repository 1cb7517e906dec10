package com.vellelia.mylife.camera.datamodels;

/**
 * A photo frame: the full image and its thumbnail.
 */
public class Frame {

	/**
	 * Empty for the "no frame" entry, whose thumbPath "none" names no file either.
	 */
	String imagePath;
	String thumbPath;

	public Frame(String imagePath, String thumbPath) {
		this.imagePath = imagePath;
		this.thumbPath = thumbPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getThumbPath() {
		return thumbPath;
	}
}
