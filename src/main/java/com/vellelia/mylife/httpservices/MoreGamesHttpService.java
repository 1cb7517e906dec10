package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

/**
 * Both calls send os=android with the API key and format=json.
 */
public class MoreGamesHttpService extends HTTPService {
	public static final String URL_GAMES = "http://api.service.example/games/";

	public void getMoreGames() {
		RequestObject req = new RequestObject(URL_GAMES + "list.json", "API: Get more games");
		req.setGetParams("apiKey", SharedInfo.API_KEY, "os", "android", "format", "json");
		send(req);
	}

	/** One game with its BrowserLink and downloadlink. */
	public void getDetail(String app_id) {
		RequestObject req = new RequestObject(URL_GAMES + "detail.json", "API: Get game detail");
		req.setGetParams("apiKey", SharedInfo.API_KEY, "app_id", app_id, "os", "android", "format", "json");
		send(req);
	}
}
