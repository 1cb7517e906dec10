package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class DeletePostData implements Serializable {

	private String type;
	private String id;

	/**
	 * Both values are stored as given, and nothing changes after construction.
	 */
	public DeletePostData(String type, String id) {
		this.type = type;
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

}
