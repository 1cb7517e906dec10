package com.vellelia.mylife.httpservices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The SPW store of the Enjoy tab: banner adverts and pages of content. Like FoceUpdateHttpService
 * it hands the caller's loopj handler to its own client.
 */
public class SPWStoreHttpService {
	public static final String URL_STORE = "http://api.service.example/store/";

	/**
	 * This class has its own client, so these requests bypass HTTPService's send.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	/** Replies {"advertisements":[{id,image,name,url}]}. */
	public void getBanner(AsyncHttpResponseHandler responseHandler) {
		client.get(URL_STORE + "banner.json", new HeldResponseHandler(responseHandler));
	}

	/** Pages start at "1"; the reply's next_page is "-1" on the last page. */
	public void getContent(String page, AsyncHttpResponseHandler responseHandler) {
		// Only page goes as a parameter. No API key is sent to the store.
		client.get(URL_STORE + "content.json", new RequestParams("page", page), new HeldResponseHandler(responseHandler));
	}
}
