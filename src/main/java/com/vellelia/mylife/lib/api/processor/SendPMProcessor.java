/*
 * Sends a private chat message or media item with a GET to the chat endpoint and turns the body
 * into a SendPMResponse. transportData appends the common query parameters, then the ones for the
 * request's chat type, performs the GET, and passes the raw body to ChatParser.parseSendPM, which
 * it looks up by reflection.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.request.chat.SendPMRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.chat.SendPMResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

class SendPMProcessor extends CommandProcessor {
	private static final String TAG = "SendPMProcessor";
	/**
	 * LOGD and LOGW copy this constant, so setting it to false turns off every debug and warning
	 * log in the class.
	 */
	private static final boolean LOCAL_DEBUG = true;
	private static final boolean LOGD = LOCAL_DEBUG;
	private static final boolean LOGW = LOCAL_DEBUG;
	
	/**
	 * Returns true only when user id, friend id, sender display name and chat type are all
	 * non-null; message and media fields are not checked, since which ones apply depends on the
	 * chat type.
	 */
	@Override
	protected boolean validateRequest() {
		boolean valid = false;
		SendPMRequest request = (SendPMRequest)getRequest();
		valid = request.getUserId() != null &&
				request.getFriendId() != null &&
				request.getSenderDisplayName() != null &&
				request.getChatType() != null ;
		
		return valid;
	}

	@Override
	protected CommandResponse transportData() throws IOException {
		String requestUrl = "http://chat.service.example/pm2/";
		SendPMRequest request = (SendPMRequest)getRequest();
		requestUrl+= convertParametersToString("user_id",request.getUserId(),
												"friend_id",request.getFriendId(),
												"sender_displayname",request.getSenderDisplayName(),
												"method" ,"send_pm",
												"format","json",
												"channel","android",
												"send_type","send");
		// Switching on a null chat type would throw NullPointerException. Each media case adds
		// media_type and media_url, and adds media_surl only when it is non-null; an unlisted type
		// adds nothing.
		switch (request.getChatType()) {
		case ChatTypeMessage:
			// Text is URL-encoded as UTF-8, so "hi there" is sent as msg=hi+there.
			requestUrl+="&msg="+URLEncoder.encode(request.getMsg(),"UTF-8");
			break;
		case ChatTypeSticker:
			requestUrl+="&media_type="+request.getMediaType();
			requestUrl+="&msg="+request.getMsg();
			break;
		case ChatTypeMusic:
			requestUrl+="&media_type="+request.getMediaType();
			requestUrl+="&media_url="+request.getMediaUrl();
			if(request.getMediaSurl()!=null)requestUrl+="&media_surl="+request.getMediaSurl();
			break;
		case ChatTypeTV:
			requestUrl+="&media_type="+request.getMediaType();
			requestUrl+="&media_url="+request.getMediaUrl();
			if(request.getMediaSurl()!=null)requestUrl+="&media_surl="+request.getMediaSurl();
			break;
		case ChatTypeVideo:
			requestUrl+="&media_type="+request.getMediaType();
			requestUrl+="&media_url="+request.getMediaUrl();
			if(request.getMediaSurl()!=null)requestUrl+="&media_surl="+request.getMediaSurl();
			break;
		case ChatTypePhoto:
			requestUrl+="&media_type="+request.getMediaType();
			requestUrl+="&media_url="+request.getMediaUrl();
			if(request.getMediaSurl()!=null)requestUrl+="&media_surl="+request.getMediaSurl();
			break;
		default:
			break;
		}
		String responseBody = this.doHttpGet( requestUrl ,null) ;
		if(LOGD) Log.d(TAG,"> transprortData # "+TAG+": "+ responseBody); 
		Class<?> clazz = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.ChatParser");
		Method method = ReflectionHelper.getMethod(clazz, "parseSendPM", String.class);
		SendPMResponse response = (SendPMResponse)ReflectionHelper.invoke(method, null, responseBody);
		// A null parser result fails this test and is replaced by an empty SendPMResponse, so this
		// method does not return null.
		if(response instanceof SendPMResponse == false){
			if(LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
			response = new SendPMResponse();
		}
		return response;
	}

}
