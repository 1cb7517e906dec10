/*
 * Stands in for a real command: validation always succeeds, and transportData returns a new, empty
 * TestResponse without any network call.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.request.TestRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.TestResponse;

import java.io.IOException;

class TestProcessor extends CommandProcessor {
	private static final String TAG = "TestProcessor";
	private static final boolean LOCAL_DEBUG = true;
	private static final boolean LOGD = LOCAL_DEBUG;
	
	@Override
	protected boolean validateRequest() {
		boolean valid = true;
		if(LOGD) Log.d(TAG,"> validateRequest");
		TestRequest request = (TestRequest)getRequest();
		// bypasses the actual server
		return valid;
	}

	@Override
	protected CommandResponse transportData() throws IOException {
		if(LOGD) Log.d(TAG,"> trasportData");
		// bypasses the actual server
		TestResponse response = new TestResponse();
		return response;
	}

}
