package com.vellelia.mylife.httpservices;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.vellelia.mylife.listener.OnHttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the services. Each request is answered through the handler that was set when it was
 * sent, so one instance can have several requests in flight with different handlers. Callbacks
 * arrive on the main thread.
 */
public class HTTPService {

	private final AsyncHttpClient mClient = new AsyncHttpClient();
	private final List<RequestHandle> mRequests = new ArrayList<RequestHandle>();
	/**
	 * Read at send time. Each request keeps the handler that was current when it was sent.
	 */
	private OnHttpResponse mResponseHandler;

	public void setServiceResponseHandler(OnHttpResponse handler) {
		mResponseHandler = handler;
	}

	/** GET, or POST when the request has post parameters or an attachment. */
	protected void send(RequestObject req) {
		if (req.post) {
			// The handler is captured in Reply now, so a later setServiceResponseHandler never
			// redirects requests already in flight.
			mRequests.add(mClient.post(req.url, req.params, new HeldResponseHandler(new Reply(req, mResponseHandler))));
		} else {
			sendGet(req);
		}
	}

	protected void sendGet(RequestObject req) {
		mRequests.add(mClient.get(req.url, req.params, new HeldResponseHandler(new Reply(req, mResponseHandler))));
	}

	public void cancelRequests() {
		for (RequestHandle request : mRequests) {
			request.cancel(true);
		}
		// Finished requests also stay in this list until this runs.
		mRequests.clear();
	}

	/** Hands loopj's callbacks, made on its worker thread, to one request's handler on the main thread. */
	private static class Reply extends AsyncHttpResponseHandler {
		private final Handler mMain = new Handler(Looper.getMainLooper());
		private final RequestObject mRequest;
		private final OnHttpResponse mHandler;
		private boolean mUploadStarted, mUploadDone;

		Reply(RequestObject request, OnHttpResponse handler) {
			mRequest = request;
			mHandler = handler;
			// In synchronous mode loopj calls these methods on its worker thread. Each one posts
			// to the main thread itself.
			setUseSynchronousMode(true);
		}

		@Override
		public void onProgress(final int bytesWritten, final int totalSize) {
			// Only an upload reports progress; the reply's own download progress is not passed on.
			if (!mRequest.multipart || mUploadDone || totalSize <= 0) {
				return;
			}
			// onStart is sent once, with the first upload progress, and before that progress
			// value.
			final boolean first = !mUploadStarted;
			mUploadStarted = true;
			// Once progress reaches totalSize, later reports are ignored. For example, 512 of 2048
			// bytes gives 0.25, and 2048 of 2048 ends it.
			mUploadDone = bytesWritten >= totalSize;
			mMain.post(new Runnable() {
				public void run() {
					if (first) {
						mHandler.onStart(totalSize);
					}
					// loopj 1.4.4 counts a multipart body a little short, so the fraction is capped at 1.
					mHandler.onProgress(Math.min(1f, bytesWritten / (float) totalSize));
				}
			});
		}

		@Override
		public void onSuccess(int statusCode, final String content) {
			// Only the body is passed on, as text. The status code is dropped.
			mMain.post(new Runnable() {
				public void run() {
					mHandler.onComplete(content);
				}
			});
		}

		@Override
		public void onFailure(final Throwable error, final String content) {
			mMain.post(new Runnable() {
				public void run() {
					mHandler.onFail(error, content);
				}
			});
		}
	}
}
