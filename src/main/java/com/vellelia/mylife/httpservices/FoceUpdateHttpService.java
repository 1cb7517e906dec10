/*
 * Issues a GET to a caller-given URL with loopj's AsyncHttpClient, adding a fixed X-MELON-TOKEN
 * header and wrapping the caller's handler in HeldResponseHandler.
 */
package com.vellelia.mylife.httpservices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class FoceUpdateHttpService {

	private AsyncHttpClient client;

	public FoceUpdateHttpService() {
		client = new AsyncHttpClient();
	}

	public void getFoceUpdate(String url, AsyncHttpResponseHandler responeHandler) {
		// The header is set on this instance's client, so it also goes with any later request made
		// through the same instance.
		client.addHeader("X-MELON-TOKEN", "YOUR_MELON_TOKEN");
		client.get(url, new HeldResponseHandler(responeHandler));
	}

}
