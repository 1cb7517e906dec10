package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class PicturesInfoData implements Serializable {

	private String thumbnail;
	private String fullSize;

	/**
	 * Neither value is checked or defaulted, so either may be null.
	 */
	public PicturesInfoData(String thumbnail, String fullSize) {
		this.thumbnail = thumbnail;
		this.fullSize = fullSize;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getFullSize() {
		return fullSize;
	}

}
