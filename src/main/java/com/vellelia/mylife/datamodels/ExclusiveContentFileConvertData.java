package com.vellelia.mylife.datamodels;

import java.io.Serializable;

/**
 * One converted form (extension, size, url) of an exclusive content file.
 */
public class ExclusiveContentFileConvertData implements Serializable {

	String extension;
	/**
	 * The size is text as received; parse it before comparing.
	 */
	String size;
	String url;

	public ExclusiveContentFileConvertData(String extension, String size, String url) {
		this.extension = extension;
		this.size = size;
		this.url = url;
	}

	/**
	 * Only the url can be read back; extension and size have no getters.
	 */
	public String getUrl() {
		return url;
	}
}
