package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class UnlikeInfoData implements Serializable {

	private String userId;

	/**
	 * Holds only the user id, stored as given.
	 */
	public UnlikeInfoData(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

}
