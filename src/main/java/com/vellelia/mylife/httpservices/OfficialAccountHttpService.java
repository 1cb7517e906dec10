package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

public class OfficialAccountHttpService extends HTTPService {
	public static final String API_OFFICIAL_ACCOUNT = "http://api.service.example/campus/official_account.json";

	/** groupIdList holds each campus group id followed by "|". */
	public void getOfficialAccount(String access_token, String group_id_list) {
		RequestObject req = new RequestObject(API_OFFICIAL_ACCOUNT, "API: Get official accounts");
		// This uses the campus key, SharedInfo.API_KEY_CAMPUS, not the general API_KEY the other
		// services send.
		req.setGetParams("apiKey", SharedInfo.API_KEY_CAMPUS, "access_token", access_token,
				"group_id_list", group_id_list, "format", "json");
		send(req);
	}
}
