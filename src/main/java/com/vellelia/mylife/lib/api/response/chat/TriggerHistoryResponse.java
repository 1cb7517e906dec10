package com.vellelia.mylife.lib.api.response.chat;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * Only code and historyCount have getters; the other fields are set but cannot be read through
 * this class.
 */
public class TriggerHistoryResponse extends CommandResponse {

	private String code;
	private String description;
	private String actionType;
	/**
	 * An int, unlike the string timestamps, so a count never set reads as 0.
	 */
	private int historyCount;
	private String minTimeStamp;
	private String maxTimeStamp;
	private String ref;
	private String logPrefix;
	private String method;
	private String executeTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public int getHistoryCount() {
		return historyCount;
	}

	public void setHistoryCount(int historyCount) {
		this.historyCount = historyCount;
	}

	public void setMinTimeStamp(String minTimeStamp) {
		this.minTimeStamp = minTimeStamp;
	}

	public void setMaxTimeStamp(String maxTimeStamp) {
		this.maxTimeStamp = maxTimeStamp;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void setLogPrefix(String logPrefix) {
		this.logPrefix = logPrefix;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

}
