package com.alrovio.mobile.android.callback;

/**
 * Answer of an asynchronous request (see UtilHttpConnection): the body with the key the caller
 * gave the request, or an error message.
 */
public interface ResponseCallback {
	public void rendercallback(String data, String connectionKey);
	public void errorcallback(String msg);
}
