package com.vellelia.mylife.httpservices;

public class FriendHttpService extends HTTPService {

	/** url is the full address with its query, e.g. SharedInfo.URL_GET_PROFILE_BY_USERID + "?user_id=" + id. */
	public void getFriend(String url) {
		// A plain GET. No post params are set, so send goes through sendGet.
		send(new RequestObject(url, "API: Get friend profile"));
	}
}
