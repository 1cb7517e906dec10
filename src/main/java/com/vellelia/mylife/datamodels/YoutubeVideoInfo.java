package com.vellelia.mylife.datamodels;

import java.io.Serializable;

/**
 * A video of a YouTube channel feed.
 */
public class YoutubeVideoInfo implements Serializable {

	String title;
	String content;
	String description;
	String thumbnail;
	/**
	 * content and videoUrl have no getters. key and the three text fields are all that can be read
	 * back.
	 */
	String key;
	String videoUrl;

	/**
	 * Every field is fixed here and there are no setters.
	 */
	public YoutubeVideoInfo(String title, String content, String description,
			String thumbnail, String key, String videoUrl) {
		this.title = title;
		this.content = content;
		this.description = description;
		this.thumbnail = thumbnail;
		this.key = key;
		this.videoUrl = videoUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getKey() {
		return key;
	}
}
