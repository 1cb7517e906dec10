/*
 * Likes or unlikes a photo by sending the same URL and parameters with POST to like or DELETE to
 * unlike, then parsing the body with PhotoWallParser through reflection. isLike is read twice,
 * first to pick the HTTP method and then to pick parseLike or parseUnlike, so it must return the
 * same value both times for the parser to match the call made.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.photowall.LikeInfoData;
import com.vellelia.mylife.lib.api.data.photowall.UnlikeInfoData;
import com.vellelia.mylife.lib.api.request.photowall.SetLikeRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.photowall.SetLikeResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

class SetLikeProcessor extends CommandProcessor {
	private static final String TAG = "SetLikeProcessor";
	private static final boolean LOCAL_DEBUG = true;
	private static final boolean LOGD = LOCAL_DEBUG; 
	private static final boolean LOGW = LOCAL_DEBUG;

	/**
	 * Only the access token and photo id are required; the like flag is a boolean and needs no
	 * check.
	 */
	@Override
	protected boolean validateRequest() {
		boolean valid = false;
		SetLikeRequest request = (SetLikeRequest)getRequest();
		valid = request.getAccessToken() != null && request.getPhotoId() != null;
		return valid;
	}

	@Override
	protected CommandResponse transportData() throws IOException {
		String response;
		String requestUrl = "http://api.service.example/like/like.json";
		SetLikeRequest request = (SetLikeRequest)getRequest();
		// The type is always "photo", so every call made here targets a photo.
		Map<String,String> parameters = convertParametersToMap(
				"access_token",request.getAccessToken(),
				"id",request.getPhotoId(),
				"type","photo"
				);
		if(request.isLike()){
			response = this.doHttpPost( requestUrl , parameters , null) ;
		}else{
			response = this.doHttpDelete( requestUrl , parameters , null) ;
		}
		if(LOGD) Log.d(TAG,"> transprortData # "+TAG+": "+ response); 
		SetLikeResponse likeResponse = new SetLikeResponse();
		Class<?> clazz = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.PhotoWallParser");
		if(request.isLike()){
			Method method = ReflectionHelper.getMethod(clazz, "parseLike", String.class);
			LikeInfoData data = (LikeInfoData)ReflectionHelper.invoke(method, null, response);
			// A null parser result is stored as null and logged, not thrown; only the field for
			// the chosen action is set, and the other is left as it was.
			if(data instanceof LikeInfoData){
				likeResponse.setLikeInfoData(data);
			}else{
				if(LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
				likeResponse.setLikeInfoData(null);
			}
		}else{
			Method method = ReflectionHelper.getMethod(clazz, "parseUnlike", String.class);
			UnlikeInfoData data = (UnlikeInfoData)ReflectionHelper.invoke(method, null, response);
			if(data instanceof UnlikeInfoData){
				likeResponse.setUnlikeInfoData(data);
			}else{
				if(LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
				likeResponse.setUnlikeInfoData(null);
			}
		}
		
		return likeResponse;
	}

}
