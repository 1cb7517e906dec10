package com.vellelia.mylife.httpservices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The More tab's menu, {"menus":[{"name":...}]}. Like FoceUpdateHttpService it hands the caller's
 * loopj handler to its own client.
 */
public class MenuMoreHttpService {
	public static final String URL_MENU = "http://api.service.example/menu/more.json";

	/**
	 * This class has its own client, so requests here do not go through HTTPService's send.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	public void getMenu(AsyncHttpResponseHandler responseHandler) {
		client.get(URL_MENU, new HeldResponseHandler(responseHandler));
	}
}
