/*
 * Plain data holder for a report about a friend. It has five string fields, and each getter and
 * setter returns or stores the value exactly as given, with no checks, so any field stays null
 * until it is set.
 */
package com.vellelia.mylife.lib.api.request.friend;

import com.vellelia.mylife.lib.api.request.CommandRequest;

public class SendReportFriendRequest extends CommandRequest{

	private String appName;
	private String reportBy;
	private String reportOn;
	private String reason;
	/**
	 * Kept beside the report fields and set and read the same way as they are.
	 */
	private String authorization;
	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getReportBy() {
		return reportBy;
	}
	public void setReportBy(String reportBy) {
		this.reportBy = reportBy;
	}
	public String getReportOn() {
		return reportOn;
	}
	public void setReportOn(String reportOn) {
		this.reportOn = reportOn;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getAuthorization() {
		return authorization;
	}
	public void setAuthorization(String authorization){
		this.authorization = authorization;
	}
	
	
	
}
