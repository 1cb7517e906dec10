package com.vellelia.mylife.datamodels;

/**
 * A song shared in a chat.
 */
public class MusicContentData {

	/**
	 * Most fields only have setters. Only the song name, thumbnail and file can be read back.
	 */
	String lifeStyle;
	String songId;
	String songName;
	/**
	 * thmnail is spelled as it stands, and its getter and setter use the same spelling.
	 */
	String thmnail;
	String albumId;
	String albumName;
	String artistId;
	String artistName;
	String mediaId;
	String file;
	/**
	 * duration is kept as text, so convert it before using it as a number.
	 */
	String duration;

	public void setLifeStyle(String lifeStyle) {
		this.lifeStyle = lifeStyle;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getThmnail() {
		return thmnail;
	}

	public void setThmnail(String thmnail) {
		this.thmnail = thmnail;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
