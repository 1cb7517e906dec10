package com.vellelia.mylife.datamodels;

import java.io.Serializable;

/**
 * A song of the music library.
 */
public class MusicLibraryData implements Serializable {

	/**
	 * Serializable so it can be passed in an Intent or Bundle, which means new fields must be
	 * serializable too.
	 */
	String musicId;
	String songName;
	String thmCover;
	String artistName;
	String url;
	/**
	 * duration is a String, so parse it before any time arithmetic.
	 */
	String duration;

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getThmCover() {
		return thmCover;
	}

	public void setThmCover(String thmCover) {
		this.thmCover = thmCover;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
