package com.vellelia.mylife.lib.api.request.util;

import com.vellelia.mylife.lib.api.request.CommandRequest;

import java.io.File;
import java.io.InputStream;

/**
 * A photo is sent from a file or a stream; a video or audio clip from a file.
 */
public class UploadMediaRequest extends CommandRequest {

	public enum MediaType { MediaTypePhoto, MediaTypeVideo, MediaTypeAudio }

	private String shortUrl;
	private String userId;
	private String msgId;
	private String userIdAudio;
	private MediaType mediaType;
	/**
	 * Both sources can be held at once and this class picks neither. The class comment says which
	 * one each media type uses.
	 */
	private File file;
	private InputStream inputStream;

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUserIdAudio() {
		return userIdAudio;
	}

	public void setUserIdAudio(String userIdAudio) {
		this.userIdAudio = userIdAudio;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * 0 photo, 1 video, 2 audio.
	 */
	public void setMediaType(int mediaType) {
		// This indexes MediaType's declaration order, so reordering the enum changes the mapping.
		// A value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		this.mediaType = MediaType.values()[mediaType];
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
}
