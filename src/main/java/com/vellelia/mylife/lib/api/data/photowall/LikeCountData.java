package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class LikeCountData implements Serializable {

	/**
	 * The count stays a string as given. Nothing parses or checks it.
	 */
	private String count;

	public LikeCountData(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}

}
