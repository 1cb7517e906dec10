package com.vellelia.mylife.httpservices;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.URI;

/**
 * Every loopj request is sent with its handler wrapped in this. loopj 1.4.4 holds a handler strongly
 * only while its request runs on the worker; the replies it posts to the sending thread reach the
 * handler only through a WeakReference, so the GC could drop a reply before it is delivered. This
 * keeps the handler until its finish message has been handled on that thread, then drops it.
 */
public class HeldResponseHandler implements ResponseHandlerInterface {

	/**
	 * Taken on the thread that builds this, which is the one that sends the request and receives
	 * loopj's replies.
	 */
	private final Looper mLooper = Looper.myLooper();
	private ResponseHandlerInterface mHandler;

	/**
	 * Wraps one request's handler and is not reusable, because the handler is dropped after the
	 * finish message.
	 */
	public HeldResponseHandler(ResponseHandlerInterface handler) {
		mHandler = handler;
	}

	@Override
	public void sendFinishMessage() {
		// The finish message is queued first, so the release below runs after it on the same
		// looper.
		mHandler.sendFinishMessage();
		if (mLooper == null) {
			// Without a looper loopj delivers on the worker, so the reply has already been handled.
			mHandler = null;
			return;
		}
		// Queued behind the handler's own messages on the same looper, this keeps the handler
		// reachable until they have been handled.
		new Handler(mLooper).post(new Runnable() {
			public void run() {
				// Once released, any further call on this wrapper would throw
				// NullPointerException, so nothing may reach it after finish.
				mHandler = null;
			}
		});
	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		mHandler.sendResponseMessage(response);
	}

	@Override
	public void sendStartMessage() {
		mHandler.sendStartMessage();
	}

	@Override
	public void sendProgressMessage(int bytesWritten, int bytesTotal) {
		mHandler.sendProgressMessage(bytesWritten, bytesTotal);
	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
		mHandler.sendSuccessMessage(statusCode, headers, responseBody);
	}

	@Override
	public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		mHandler.sendFailureMessage(statusCode, headers, responseBody, error);
	}

	@Override
	public void sendRetryMessage() {
		mHandler.sendRetryMessage();
	}

	@Override
	public URI getRequestURI() {
		return mHandler.getRequestURI();
	}

	@Override
	public Header[] getRequestHeaders() {
		return mHandler.getRequestHeaders();
	}

	@Override
	public void setRequestURI(URI requestURI) {
		mHandler.setRequestURI(requestURI);
	}

	@Override
	public void setRequestHeaders(Header[] requestHeaders) {
		mHandler.setRequestHeaders(requestHeaders);
	}

	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {
		mHandler.setUseSynchronousMode(useSynchronousMode);
	}
}
