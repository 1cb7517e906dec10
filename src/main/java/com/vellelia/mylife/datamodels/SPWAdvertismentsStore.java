package com.vellelia.mylife.datamodels;

/**
 * A banner of the Enjoy tab.
 */
public class SPWAdvertismentsStore {

	/**
	 * Only image and url have getters. id and name can be written but never read back.
	 */
	String id;
	String image;
	String name;
	String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
