package com.vellelia.mylife.lib.api.response.chat;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * Only code, description and pmId can be read back. executeTime, method and logPrefix have setters
 * only, so they are filled but never read through this class.
 */
public class SendPMResponse extends CommandResponse {

	private String code;
	private String description;
	private String executeTime;
	private String method;
	private String logPrefix;
	private String pmId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setLogPrefix(String logPrefix) {
		this.logPrefix = logPrefix;
	}

	public String getPmId() {
		return pmId;
	}

	public void setPmId(String pmId) {
		this.pmId = pmId;
	}

}
