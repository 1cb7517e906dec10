package com.vellelia.mylife.lib.api.request.friend;

import com.vellelia.mylife.lib.api.request.CommandRequest;

/**
 * All values are kept as strings and page and limit are not parsed or checked.
 * GetFriendSuggestRequest inherits every field added here.
 */
public class GetFriendRequestRequest extends CommandRequest {

	private String accessToken;
	private String page;
	private String limit;
	private String type;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
