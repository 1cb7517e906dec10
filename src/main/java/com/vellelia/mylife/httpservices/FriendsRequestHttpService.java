package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

public class FriendsRequestHttpService extends HTTPService {
	public static final String API_FRIEND = "http://api.social.example/friends/friend.json";

	/** Sends a friend request to a suggested user, as AddFriendRequest does with type "add". */
	public void addFriendsSuggest(String user_id, String access_token) {
		RequestObject req = new RequestObject(API_FRIEND, "API: Add suggested friend");
		// Setting post params makes send use POST. The params are given as name and value pairs.
		req.setPostParams("apiKey", SharedInfo.API_KEY, "type", "add", "user_id", user_id, "access_token", access_token);
		send(req);
	}
}
