package com.obveria.musicplayer.models;

/**
 * One row of a YouTube result list: the texts and thumbnail a CustomListAdapter row shows, and the
 * video it stands for.
 */
public class SongsItem {

	/**
	 * Every field stays null until its setter is called.
	 */
	private String title;
	private String channelTitle;
	/**
	 * duration and countView hold ready-made display text, not numbers.
	 */
	private String duration;
	private String thumbnailUrl;
	/**
	 * Only a setter is shown for videoId.
	 */
	private String videoId;
	private String countView;

	public SongsItem() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getCountView() {
		return countView;
	}

	public void setCountView(String countView) {
		this.countView = countView;
	}
}
