package com.alrovio.mobile.android.mylifelite.spw;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A shadow of loopj's client (robolectric.properties registers it) that keeps every request the app sends, so that
 * Screens.waitForReplies can wait until each one has been answered.
 */
@Implements(value = AsyncHttpClient.class, isInAndroidSdk = false)
public class SentRequests {

	/**
	 * Static and shared by every client; requests are added on app threads and read on the test
	 * thread, so every use locks the list.
	 */
	private static final List<RequestHandle> SENT = new ArrayList<RequestHandle>();

	@RealObject
	private AsyncHttpClient client;

	@Implementation
	protected RequestHandle sendRequest(DefaultHttpClient http, HttpContext context, HttpUriRequest request,
			String contentType, ResponseHandlerInterface handler, Context androidContext) {
		// @Direct runs loopj's own sendRequest, so the request still goes out; its handle is kept
		// afterwards.
		RequestHandle sent = reflector(Client.class, client).sendRequest(http, context, request, contentType, handler,
				androidContext);
		synchronized (SENT) {
			SENT.add(sent);
		}
		return sent;
	}

	/** True when every request sent has run to its end: its reply has been posted to the thread that handles it. */
	static boolean allAnswered() {
		synchronized (SENT) {
			// Finished handles are dropped, so the list holds only requests still running; with
			// none sent it is empty and this is true.
			SENT.removeIf(RequestHandle::isFinished);
			return SENT.isEmpty();
		}
	}

	@ForType(AsyncHttpClient.class)
	interface Client {
		@Direct
		RequestHandle sendRequest(DefaultHttpClient http, HttpContext context, HttpUriRequest request, String contentType,
				ResponseHandlerInterface handler, Context androidContext);
	}
}
