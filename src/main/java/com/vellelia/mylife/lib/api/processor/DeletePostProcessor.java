/*
 * Deletes a photo post and returns a DeletePostResponse that holds the parsed outcome. The access
 * token, API key, client IP and photo id must all be set. transportData sends them with type
 * "photo" to the delete endpoint through doHttpDelete. It then passes the reply to
 * PhotoWallParser.parseDeletePost, which it finds and calls statically by reflection. The response
 * is created first so that it can still be returned, with null data, when the parser yields
 * nothing.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.photowall.DeletePostData;
import com.vellelia.mylife.lib.api.request.photowall.DeletePostRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.photowall.DeletePostResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

class DeletePostProcessor extends CommandProcessor {

    private static final String TAG = "DeleteFeedProcessor";
    private static final boolean LOGD = true;
    private static final boolean LOGW = true;
    private static final boolean LOCAL_DEBUG = true;

    @Override
    protected boolean validateRequest() {
        DeletePostRequest request = (DeletePostRequest)getRequest();
        // All four fields are required; the client IP is sent to the server as client_ip.
        return (request.getAccessToken() != null && request.getApiKey() != null
                && request.getClientIp() != null && request.getPhotoId() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        DeletePostRequest request = (DeletePostRequest)getRequest();

        // Access Web API
        String sUrl = ApiUrl.DELETE_FEED_URL;
        Map<String, String> params = convertParametersToMap(
                "apiKey", request.getApiKey(),
                "access_token", request.getAccessToken(),
                "type", "photo",
                "id", request.getPhotoId(),
                "client_ip", request.getClientIp()
        );
        // The parameters go as a map to an HTTP DELETE call, rather than being appended to the URL
        // string as the GET processors do.
        String sDeleteFeedResult = doHttpDelete(sUrl, params, null);
        if (LOCAL_DEBUG) Log.d(TAG, "> transprortData # DeleteFeedProcessor: " + sDeleteFeedResult);

        // Default response object
        DeletePostResponse response = new DeletePostResponse();

        // Java Reflection - PhotoWallParser.parseDeletePost(String deleteResult)
        String sClassName = "com.vellelia.mylife.lib.api.parser.PhotoWallParser";
        Class<?> photoWallParserClass = ReflectionHelper.getClassForName(sClassName);
        Method parseDeletePostMethod = ReflectionHelper.getMethod(photoWallParserClass,
                "parseDeletePost", String.class);
        Object[] argValues = new Object[] {sDeleteFeedResult};
        DeletePostData deleteData = (DeletePostData)ReflectionHelper.invoke(parseDeletePostMethod, null, argValues);
        // Only a null parser result reaches the else branch; the response is still returned, with
        // its delete data left null.
        if (deleteData instanceof DeletePostData) {
            response.setDeleteData(deleteData);
        } else {
            if (LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            response.setDeleteData(null);
        }

        return response;
    }

}
