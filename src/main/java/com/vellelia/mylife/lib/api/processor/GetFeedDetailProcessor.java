/*
 * Fetches the detail of a single photo feed item. The photo id and access token are required.
 * transportData sends them with type "photo" as a GET query to the feed detail endpoint and
 * optionally appends nocache and timestamp. It then passes the reply to
 * PhotoWallParser.parseFeedData, called statically by reflection. The parsed FeedData goes into a
 * GetFeedDetailResponse, which is returned even when parsing yields null.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.photowall.FeedData;
import com.vellelia.mylife.lib.api.request.photowall.GetFeedDetailRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.photowall.GetFeedDetailResponse;

import java.io.IOException;
import java.lang.reflect.Method;

class GetFeedDetailProcessor extends CommandProcessor {

    private static final String TAG = "GetFeedDetailProcessor";
    private static final boolean LOGD = true;
    private static final boolean LOGW = true;
    private static final boolean LOCAL_DEBUG = true;

    @Override
    protected boolean validateRequest() {
        GetFeedDetailRequest request = (GetFeedDetailRequest)getRequest();
        // Both identifiers must be non-null; empty strings pass.
        return (request.getPhotoId() != null && request.getAccessToken() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        GetFeedDetailRequest request = (GetFeedDetailRequest)getRequest();

        // Access Web API
        String sUrl = ApiUrl.GET_FEED_DETAIL_URL;
        sUrl += convertParametersToString(
                "type", "photo",
                "id", request.getPhotoId(),
                "access_token", request.getAccessToken()
        );
        // nocache is appended whenever it is non-null, including an empty value.
        if (request.getNoCache() != null) {
            sUrl += "&nocache=" + request.getNoCache();
        }
        // The timestamp is appended only when it is non-blank after trimming: "" or "   " is
        // dropped, while "123" adds "&timestamp=123".
        if (request.getTimeStamp() != null && !request.getTimeStamp().trim().equals("")) {
            sUrl += "&timestamp=" + request.getTimeStamp();
        }
        String sFeedDetailResult = doHttpGet(sUrl, null);
        if (LOCAL_DEBUG) Log.d(TAG, "> transprortData # GetFeedDetailProcessor: " + sFeedDetailResult);

        // Default response object
        GetFeedDetailResponse response = new GetFeedDetailResponse();

        // Java Reflection - PhotoWallParser.parseFeedData(String getFeedDetailResult)
        String sClassName = "com.vellelia.mylife.lib.api.parser.PhotoWallParser";
        Class<?> photoWallParserClass = ReflectionHelper.getClassForName(sClassName);
        Method parseFeedDataMethod = ReflectionHelper.getMethod(photoWallParserClass,
                "parseFeedData", String.class);
        Object[] argValues = new Object[] {sFeedDetailResult};
        // The null target calls parseFeedData as a static method, and its return value is cast to
        // FeedData.
        FeedData feedData = (FeedData)ReflectionHelper.invoke(parseFeedDataMethod, null, argValues);
        // Only null reaches the else branch; the response is returned with null feed data, so
        // callers must check for it.
        if (feedData instanceof FeedData) {
            response.setFeedData(feedData);
        } else {
            if (LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            response.setFeedData(null);
        }

        return response;
    }

}
