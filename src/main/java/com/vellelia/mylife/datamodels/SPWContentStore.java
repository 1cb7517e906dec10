package com.vellelia.mylife.datamodels;

/**
 * A content item of the Enjoy tab.
 */
public class SPWContentStore {

	/**
	 * Every field is a String, id included. id is the only field without a getter.
	 */
	String id;
	String image;
	String title;
	String description;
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

	public String getTitle() {
		return title;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
