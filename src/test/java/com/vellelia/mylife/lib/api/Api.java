package com.vellelia.mylife.lib.api;

import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.lib.api.request.CommandRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;

/** Runs a request through MyLifeApiService as the app does and waits for its listener. */
final class Api implements MyLifeRequestListener, MyLifeRequestProgressListener {

	CommandResponse response;
	Exception error;
	/**
	 * Stays -1 until onStart runs; upload callers assert it rose above zero.
	 */
	long started = -1;

	/**
	 * Fails the test on a connection error. The cast to T is unchecked, so a wrong response type
	 * only fails where the caller uses the result.
	 */
	static <T extends CommandResponse> T call(CommandRequest request) {
		Api api = run(request, false);
		if (api.error != null) {
			throw new AssertionError("connection error", api.error);
		}
		@SuppressWarnings("unchecked")
		T response = (T) api.response;
		return response;
	}

	/** With progress=true the request gets the progress listener, as the upload callers set it. */
	static Api run(CommandRequest request, boolean progress) {
		Api api = new Api();
		if (progress) {
			// Api is both listener types, so the cast picks which one the request is given.
			request.setListener((MyLifeRequestProgressListener) api);
		} else {
			request.setListener((MyLifeRequestListener) api);
		}
		MyLifeApiService.execute(request);
		Screens.waitFor(() -> api.response != null || api.error != null);
		return api;
	}

	@Override
	public void onSuccess(CommandResponse response) {
		this.response = response;
	}

	@Override
	public void onConnectionError(Exception e) {
		error = e;
	}

	@Override
	public void onStart(long size) {
		started = size;
	}

	@Override
	public void onProgress(float progress) {
	}
}
