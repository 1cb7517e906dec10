/*
 * Uploads a user's photo, video or audio as a multipart HTTP POST and wraps the raw reply in an
 * UploadMediaResponse. validateRequest checks the request fields, then transportData builds form
 * fields and file parts from the media type, posts them, and returns the reply. Both methods cast
 * the inherited request to UploadMediaRequest.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.request.util.UploadMediaRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.util.UploadMediaResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class UploadMediaProcessor extends CommandProcessor {
	private static final String TAG = "UploadMediaProcessor";
	private static final boolean LOCAL_DEBUG = true;
	/**
	 * LOGD copies LOCAL_DEBUG, so the response is always logged at debug level after each post.
	 */
	private static final boolean LOGD = LOCAL_DEBUG;
	
	@Override
	protected boolean validateRequest() {
		boolean valid = false;
		UploadMediaRequest request = (UploadMediaRequest)getRequest();
		// Needs a short URL, a user id, a media type and a file or stream; audio also needs
		// getUserIdAudio, while other types skip that check.
		valid = request.getShortUrl()!=null && 
				request.getUserId() != null && 
				request.getMediaType() != null && 
				(request.getFile() != null || request.getInputStream()!=null) &&
				(request.getMediaType() == UploadMediaRequest.MediaType.MediaTypeAudio && request.getUserIdAudio()!=null || 
				request.getMediaType() != UploadMediaRequest.MediaType.MediaTypeAudio);
		return valid;
	}

	@Override
	protected CommandResponse transportData() throws IOException {
		String response;
		String requestUrl = "http://upload.service.example/uploads/rest/";
		UploadMediaRequest request = (UploadMediaRequest)getRequest();
		Map<String,String> parameters = convertParametersToMap(
				"short_url",request.getShortUrl(), 
				"user_id",request.getUserId(), 
				"msg_id",request.getMsgId() 
				);
		Map<String,Object> fileParameters = new HashMap<String,Object>();
		String key="";
		// Photo sends the file if set, else the stream; video and audio add a "method" field
		// naming the save action.
		switch (request.getMediaType()) {
		case MediaTypePhoto:
			if(request.getFile() != null){
				fileParameters.put("picture", request.getFile());
			}else{
				fileParameters.put("picture",request.getInputStream());
			}
			key="photo";
			break;
		case MediaTypeVideo:
			fileParameters.put("vdo", request.getFile());
			parameters.put("method","save_vdo");
			key="video";
			break;
		case MediaTypeAudio:
			fileParameters.put("audio", request.getFile());
			parameters.put("userid",request.getUserIdAudio());
			parameters.put("method","save_audio");
			parameters.put("media_type","audio");
			key="audio";
			break;
		// Any other type leaves key empty and sends no file part.
		default:
			break;
		}
		response = this.doHttpPostFile(requestUrl ,parameters, fileParameters,null ) ;
		if(LOGD) Log.d(TAG,"> transprortData # "+TAG+": "+ response); 
		UploadMediaResponse mediaResponse = new UploadMediaResponse();
		mediaResponse.setKey(key);
		// The whole reply body becomes the URL as-is, without parsing.
		mediaResponse.setUrl(response);
		return mediaResponse;
	}

}
