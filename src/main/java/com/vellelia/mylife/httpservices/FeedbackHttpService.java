/*
 * Sends one request to SharedInfo.API_FEEDBACK with the feedback topic and comment plus device,
 * app, network, user and location details, each passed through as a string.
 */
package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

public class FeedbackHttpService extends HTTPService {
	public void feedback(String topic,String comment,String device,String os,String os_version,
			String appname,String displayname,String version,String cn,String network,
			String user_id,String account,String lat,String lng,String format) {
		RequestObject req = new RequestObject(SharedInfo.API_FEEDBACK,"API: feedback");
		// Parameters are set as post params. lng is sent under the key "long", and format is
		// whatever the caller passes.
		req.setPostParams(	"topic",			topic
						,	"comment",			comment
						,	"device",			device	
						,	"os",				os
						,	"os_version",		os_version
						,	"appname",			appname
						,	"displayname",		displayname
						,	"version",			version
						,	"cn",				cn
						,	"network",			network
						,	"user_id",			user_id
						,	"account",			account
						,	"lat",				lat
						,	"long",				lng
						,	"format",			format
				);
		this.send(req);
	}
}
