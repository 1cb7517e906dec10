/*
 * Fetches a group chat's history for one user with a GET to the chat endpoint, adding a timestamp
 * when one is given. The body is parsed by ChatParser.parseTriggerHistory, the same parser the
 * private-message history processor uses, and a null result becomes an empty
 * TriggerHistoryResponse.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.request.chat.TriggerGMHistoryRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.chat.TriggerHistoryResponse;

import java.io.IOException;
import java.lang.reflect.Method;

@SuppressWarnings("unused")
class TriggerGMHistoryProcessor extends CommandProcessor {
	private static final String TAG = "TriggerGMHistoryProcessor";
	private static final boolean LOCAL_DEBUG = true;
	private static final boolean LOGD = LOCAL_DEBUG;
	private static final boolean LOGW = LOCAL_DEBUG;

	/**
	 * Group id and user id must be non-null; the timestamp is optional.
	 */
	@Override
	protected boolean validateRequest() {
		boolean valid = false;
		TriggerGMHistoryRequest request = (TriggerGMHistoryRequest)getRequest();
		valid = request.getGroupId() != null && request.getUserId() != null ;
		return valid;
	}

	@Override
	protected CommandResponse transportData() throws IOException {
		String requestUrl = "http://chat.service.example/pm2/";
		TriggerGMHistoryRequest request = (TriggerGMHistoryRequest)getRequest();
		requestUrl+= convertParametersToString("method","get_history_gm","format","json",
				  "user_id", request.getUserId(),
				  "group_id", request.getGroupId());
		// The timestamp is added only when it has non-whitespace content, so null, "" and "   "
		// all leave it out; when added, it is sent exactly as given, without trimming.
		if(request.getTimeStamp()!=null && !request.getTimeStamp().trim().equals("") )
			requestUrl+="&timestamp="+request.getTimeStamp();
		String responseBody = this.doHttpGet( requestUrl ,null) ;
		if(LOGD) Log.d(TAG,"> transprortData # "+TAG+": "+ responseBody); 
		Class<?> clazz = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.ChatParser");
		Method method = ReflectionHelper.getMethod(clazz, "parseTriggerHistory", String.class);
		// parseTriggerHistory is invoked with a null target, so it runs as a static method; a null
		// result fails the check below and is replaced by an empty response.
		TriggerHistoryResponse response = (TriggerHistoryResponse)ReflectionHelper.invoke(method, null,responseBody);
		if(response instanceof TriggerHistoryResponse == false){
			if(LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
			response = new TriggerHistoryResponse();
		}
		return response;
	}

}
