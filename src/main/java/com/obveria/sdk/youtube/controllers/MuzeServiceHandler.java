package com.obveria.sdk.youtube.controllers;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Makes one HTTP request for the YouTube operations and returns the response body as text.
 * It blocks, so it must be called off the UI thread.
 */
public class MuzeServiceHandler {

	/**
	 * Any method value other than POST is sent as GET.
	 */
	public final static int GET = 1;
	public final static int POST = 2;

	public MuzeServiceHandler() {
	}

	/**
	 * @param url    address without a query string
	 * @param method GET (the parameters go URL-encoded into the query string) or POST (they go as
	 *               a form body)
	 * @param params request parameters, may be null
	 * @return the response body, or null when the request failed
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		String response = null;
		try {
			// A new client is made for each call.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;

			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				}
				httpResponse = httpClient.execute(httpPost);
			} else {
				if (params != null) {
					// The query is joined with "?", which is why url must not already have one.
					url += "?" + URLEncodedUtils.format(params, "utf-8");
				}
				httpResponse = httpClient.execute(new HttpGet(url));
			}

			// The body is returned whatever the status code, so an error page comes back as text
			// too.
			HttpEntity httpEntity = httpResponse.getEntity();
			response = EntityUtils.toString(httpEntity, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
}
