package com.vellelia.mylife.httpservices;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One request of a service: its URL, a label for the log, and its parameters. Parameters are given
 * as key, value, key, value, ...; a pair whose key or value is null is left out. Post parameters or
 * an attachment make it a POST (multipart with an attachment).
 */
public class RequestObject {

	final String url;
	final String label;
	final RequestParams params = new RequestParams();
	boolean post;
	boolean multipart;

	public RequestObject(String url, String label) {
		this.url = url;
		this.label = label;
	}

	public void setGetParams(String... keysAndValues) {
		put(keysAndValues);
	}

	public void setPostParams(String... keysAndValues) {
		post = true;
		put(keysAndValues);
	}

	public void attachFile(String field, File file) {
		// Both flags are set here, so an attachment turns even a request with only GET params into
		// a POST.
		post = multipart = true;
		try {
			params.put(field, file);
		} catch (FileNotFoundException e) {
			// A missing file is only logged, and the request still goes out without it.
			e.printStackTrace();
		}
	}

	public void attachStream(String field, InputStream in) {
		post = multipart = true;
		params.put(field, in);
	}

	private void put(String... keysAndValues) {
		// The loop stops at the last full pair, so an odd trailing key is dropped: five strings
		// give two pairs.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	@Override
	public String toString() {
		return label + " " + (post ? "POST " : "GET ") + url + " " + params;
	}
}
