package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class SharesInfoData implements Serializable {

	/**
	 * The share count stays the string given, and nothing parses it.
	 */
	private String count;

	public SharesInfoData(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}

}
