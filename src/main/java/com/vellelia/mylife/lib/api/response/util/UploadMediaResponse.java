package com.vellelia.mylife.lib.api.response.util;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * key is "photo", "video" or "audio"; url is the upload service's reply, the address of the stored file.
 */
public class UploadMediaResponse extends CommandResponse {

	/**
	 * Both fields stay null until set, and nothing here checks that url is a valid address.
	 */
	private String key;
	private String url;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
