/*
 * Posts a comment on a photo and returns the parsed result inside an AddCommentResponse.
 * validateRequest requires the access token, photo id and message. transportData sends those
 * fields as a form POST to the comment endpoint. It then passes the raw reply text to
 * PhotoWallParser.parseCommentData, which it looks up by name through ReflectionHelper and calls
 * as a static method.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.photowall.CommentInfoData;
import com.vellelia.mylife.lib.api.request.photowall.AddCommentRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.photowall.AddCommentResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

class AddCommentProcessor extends CommandProcessor {

    private static final String TAG = "AddCommentProcessor";
    private static final boolean LOGD = true;
    private static final boolean LOGW = true;
    private static final boolean LOCAL_DEBUG = true;

    @Override
    protected boolean validateRequest() {
        AddCommentRequest request = (AddCommentRequest)getRequest();
        // True only when all three fields are non-null; an empty string still passes, because only
        // null is checked.
        return (request.getAccessToken() != null && request.getPhotoId() != null && request.getMessage() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        AddCommentRequest request = (AddCommentRequest)getRequest();

        // Access Web API
        String sUrl = ApiUrl.COMMENT_URL;
        // The type is fixed to "photo", so this processor only ever comments on photos.
        Map<String,String> reqParams = convertParametersToMap(
                "type", "photo",
                "access_token", request.getAccessToken(),
                "id", request.getPhotoId(),
                "message", request.getMessage());
        // nocache is optional and goes into the map only when the request sets it.
        if (request.getNoCache() != null) {
            reqParams.put("nocache", request.getNoCache());
        }
        String sAddCommentResult = doHttpPost(sUrl, reqParams, null);
        if (LOCAL_DEBUG) Log.d(TAG, "> transprortData # AddCommentProcessor: " + sAddCommentResult);

        // Default response object
        AddCommentResponse response = new AddCommentResponse();

        // Java Reflection - PhotoWallParser.parseCommentData(String commentResult)
        String sClassName = "com.vellelia.mylife.lib.api.parser.PhotoWallParser";
        Class<?> photoWallParserClass = ReflectionHelper.getClassForName(sClassName);
        Method parseCommentDataMethod = ReflectionHelper.getMethod(photoWallParserClass,
                "parseCommentData", String.class);
        Object[] argValues = new Object[] {sAddCommentResult};
        // The null target passed to invoke calls parseCommentData as a static method, with the raw
        // reply as its one argument.
        CommentInfoData commentData = (CommentInfoData)ReflectionHelper.invoke(parseCommentDataMethod, null, argValues);
        // The cast above has already succeeded, so this check is false only when the parser
        // returned null; the response then carries a null comment instead of the call failing.
        if (commentData instanceof CommentInfoData) {
            response.setCommentData(commentData);
        } else {
            if (LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            response.setCommentData(null);
        }

        // Always returns the response created above, never null, even when parsing produced
        // nothing.
        return response;
    }

}
