/*
 * Publishes a photo post to the wall by POST. validateRequest checks eight fields for null.
 * transportData sends those, plus the category, sub-category and share values, in a form map with
 * the type fixed to photo. The JSON reply goes to PhotoWallParser.parsePostPhotoWall, found and
 * called by reflection, which is expected to return the finished PostPhotoWallResponse. Any other
 * result, null included, is swapped for an empty one.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.request.photowall.PostPhotoWallRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.photowall.PostPhotoWallResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

class PostPhotoWallProcessor extends CommandProcessor {

    private static final String TAG = "PostPhotoWallProcessor";
    private static final boolean LOCAL_DEBUG = true;
    private static final boolean LOGD = LOCAL_DEBUG;
    private static final boolean LOGW = LOCAL_DEBUG;

    @Override
    protected boolean validateRequest() {
        PostPhotoWallRequest objRequest = (PostPhotoWallRequest) getRequest();
        // Returns false as soon as any one of these eight values is null.
        return (objRequest.getUserId() != null && objRequest.getAccessToken() != null &&
                objRequest.getPrivacy() != null && objRequest.getClientIp() != null &&
                objRequest.getImageUrl() != null && objRequest.getApiKey() != null &&
                objRequest.getDescription() != null && objRequest.getAllowComment() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        PostPhotoWallRequest objRequest = (PostPhotoWallRequest) getRequest();
        // cate_id, sub_cate_id and share can be null here, because validateRequest does not check
        // them; how null values are handled is left to convertParametersToMap.
        Map<String, String> param = convertParametersToMap(
                "apiKey", objRequest.getApiKey(),
                "user_id", objRequest.getUserId(),
                "description", objRequest.getDescription(),
                "picture", objRequest.getImageUrl(),
                "tag", "ssfsd",
                "cate_id", objRequest.getCateId(),
                "sub_cate_id", objRequest.getSubCateId(),
                "share", objRequest.getShare(),
                "allow_comment", objRequest.getAllowComment(),
                "privacy", objRequest.getPrivacy(),
                "access_token", objRequest.getAccessToken(),
                "client_ip", objRequest.getClientIp(),
                "type", "photo"
        );

        String fullUrl = "http://api.app.example/post/post.json";
        // All values travel in the map passed to doHttpPost; the URL itself carries no query.
        String jsonResponse = doHttpPost(fullUrl, param, null);
        Log.d(TAG, "> transprortData # " + TAG + ": " + jsonResponse);

        Class<?> clsParser = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.PhotoWallParser");
        Method methodParseLogin = ReflectionHelper.getMethod(clsParser, "parsePostPhotoWall", String.class);
        // The null target suits a static parser method, and the raw JSON string is its only
        // argument.
        Object objResult = ReflectionHelper.invoke(methodParseLogin, null, jsonResponse);
        PostPhotoWallResponse objResponse = null;
        // A fallback response is created for any other result, so the caller never receives null
        // from this method.
        if ((objResult instanceof PostPhotoWallResponse)) {
            objResponse = (PostPhotoWallResponse) objResult;
        } else {
            Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            objResponse = new PostPhotoWallResponse();
        }

        return objResponse;

    }

}
