/*
 * Reports one user to the report service by POSTing form parameters and reading a single message
 * field back. The authorization is checked with the other values but is passed to doHttpPost
 * separately, not as a form field.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.request.friend.SendReportFriendRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.SendReportFriendResponse;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SendReportFriendProcessor extends CommandProcessor {
	private static final String TAG = "SendReportFriendProcessor";
	private static final boolean LOCAL_DEBUG = true;
	private static final boolean LOGD = LOCAL_DEBUG;
	
	/**
	 * True only when reason, reporter, reported user, authorization and app name are all non-null;
	 * empty strings still pass.
	 */
	@Override
	protected boolean validateRequest() {
		boolean valid = false;
		SendReportFriendRequest request = (SendReportFriendRequest)getRequest();
		valid = request.getReason() != null &&
				request.getReportBy() != null &&
				request.getReportOn() != null &&
				request.getAuthorization() != null &&
				request.getAppName() != null ;
		return valid;
	}

	@Override
	protected CommandResponse transportData() throws IOException {
		String requestUrl = "http://report.service.example/api/report";
		SendReportFriendRequest request = (SendReportFriendRequest)getRequest();
		Map<String,String> parameters = convertParametersToMap(
				"app",request.getAppName(),
				"report_by",request.getReportBy(),
				"report_on",request.getReportOn(),
				"reason",request.getReason()
				);
		
		
		String responseBody = this.doHttpPost( requestUrl , parameters , request.getAuthorization()) ;
		if(LOGD) Log.d(TAG,"> transportData # SendReortFriendProcessor: "+ responseBody); 
		SendReportFriendResponse response = new SendReportFriendResponse();
		try {
			// If the body is not a JSON object or has no string "message" key, the stack trace is
			// printed and the response is returned with no message set.
			JSONObject json = new JSONObject(responseBody);
			response.setMessage(json.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
