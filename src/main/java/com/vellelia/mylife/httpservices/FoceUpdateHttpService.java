package com.vellelia.mylife.httpservices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Uses its own AsyncHttpClient rather than HTTPService, so the request fields shared by the other
 * services are not added here.
 */
public class FoceUpdateHttpService {

	private AsyncHttpClient client;
	// loopj 1.4.4 holds a handler only weakly once its request is done, so the GC could drop the
	// reply before it is delivered; the last handler stays reachable here.
	private static AsyncHttpResponseHandler sPending;

	public FoceUpdateHttpService() {
		client = new AsyncHttpClient();
	}

	public void getFoceUpdate(String url, AsyncHttpResponseHandler responeHandler) {
		// addHeader is applied to the client, so the token header goes with every later request
		// made through this instance.
		client.addHeader("X-MELON-TOKEN", "YOUR_MELON_TOKEN");
		sPending = responeHandler;
		client.get(url, responeHandler);
	}

}
