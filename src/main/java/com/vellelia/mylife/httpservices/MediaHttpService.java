package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

/**
 * Music calls under URL_MUSIC; each sends SharedInfo.API_KEY and format=json as GET parameters.
 */
public class MediaHttpService extends HTTPService {
	public static final String URL_MUSIC = "http://api.service.example/music/";

	/** The music shelf: contents.entry[0].contents[0].item[]. */
	public void getShelfMusic() {
		RequestObject req = new RequestObject(URL_MUSIC + "shelf.json", "API: Get music shelf");
		req.setGetParams("apiKey", SharedInfo.API_KEY, "format", "json");
		send(req);
	}

	public void getContentMusic(String music_id) {
		RequestObject req = new RequestObject(URL_MUSIC + "content.json", "API: Get music content");
		req.setGetParams("apiKey", SharedInfo.API_KEY, "id", music_id, "format", "json");
		send(req);
	}
}
