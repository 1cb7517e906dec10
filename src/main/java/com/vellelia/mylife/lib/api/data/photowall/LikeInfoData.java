package com.vellelia.mylife.lib.api.data.photowall;

import java.io.Serializable;

public class LikeInfoData implements Serializable {

	private String id;
	private String userId;
	private String refType;
	private String refId;
	private String status;

	/**
	 * All five fields are fixed at construction and stored unchecked. status is kept as the string
	 * given.
	 */
	public LikeInfoData(String id, String userId, String refType, String refId, String status) {
		this.id = id;
		this.userId = userId;
		this.refType = refType;
		this.refId = refId;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getRefType() {
		return refType;
	}

	public String getRefId() {
		return refId;
	}

	public String getStatus() {
		return status;
	}

}
