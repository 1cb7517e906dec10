package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

public class PhotoWallHttpService extends HTTPService {
	public static final String URL_SOCIAL_CONNECTION = "http://api.social.example/social/connection.json";

	/** The social networks (facebook, twitter) the user has connected, for sharing a post. */
	public void getSocial(String user_id) {
		RequestObject req = new RequestObject(URL_SOCIAL_CONNECTION, "API: Get social connections");
		// The action is chosen by the method parameter, getAllConnection, on the one
		// connection.json address.
		req.setGetParams("apiKey", SharedInfo.API_KEY, "method", "getAllConnection", "user_id", user_id, "format", "json");
		send(req);
	}
}
