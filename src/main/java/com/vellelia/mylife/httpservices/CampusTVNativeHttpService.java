/*
 * Builds one campus TV feed request for SharedInfo.API_CAMPUS_TV from the caller's token, apiKey,
 * group and paging values, logs the endpoint, and sends it.
 */
package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

import net.zalralia.library.utils.ASLog;

public class CampusTVNativeHttpService extends HTTPService {

	public void getTVFeed(String accessToken,String apiKey,
			String isParentGroup,String rootGroup,
			String rootGroupList,
			String start,String limit) {
		RequestObject req = new RequestObject(SharedInfo.API_CAMPUS_TV,"API: Get CAMPUS TV Feed");
		// start and limit arrive as strings, so the caller formats the paging numbers.
		req.setGetParams(
				 "is_parent_group", isParentGroup
				, "apiKey", apiKey
				, "access_token", accessToken
				, "root_group", rootGroup
				, "group_id_list", rootGroupList
				, "apiKey", apiKey
                , "start", start
                , "limit", limit
				);
		ASLog.d("tobi", "getCampusTvFeed : "+SharedInfo.API_CAMPUS_TV);
		this.send(req);
	}
}
