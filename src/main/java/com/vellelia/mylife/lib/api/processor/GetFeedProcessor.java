/*
 * Fetches one page of the home photo wall for a user. validateRequest requires the access token,
 * user id and start index, and transportData builds a GET query from them and sends it. The JSON
 * text then goes to a parser class that is looked up by name at run time. The parsed list becomes
 * the feed list of a new GetFeedResponse, or null when the parser returns something other than a
 * list.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.photowall.FeedData;
import com.vellelia.mylife.lib.api.request.photowall.GetFeedRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.photowall.GetFeedResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

class GetFeedProcessor extends CommandProcessor {

    private static final String TAG = "GetFeedProcessor";
    private static final boolean LOCAL_DEBUG = true;
    private static final boolean LOGD = LOCAL_DEBUG;
    private static final boolean LOGW = LOCAL_DEBUG;

    @Override
    protected boolean validateRequest() {
        // Returns false when any of the three values the query needs is null; the content of the
        // values is not checked.
        GetFeedRequest objRequest = (GetFeedRequest) getRequest();
        return (objRequest.getAccessToken() != null && objRequest.getUserId() != null && objRequest.getStartIndex() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        GetFeedRequest objRequest = (GetFeedRequest) getRequest();

        String shortUrl = "http://api.app.example/wall/wall.json";
        // Type, reference type and page size are fixed, so each call sends limit 20 from the given
        // start index.
        String fullUrl = shortUrl + convertParametersToString(
                "access_token", objRequest.getAccessToken(),
                "user_id", objRequest.getUserId(),
                "type", "home",
                "ref_type", "photo",
                "limit", "20",
                "start", objRequest.getStartIndex()
        );

        // Added only when set, after the fixed parameters; an empty no-cache value is still sent.
        if (objRequest.getNoCache() != null) {
            fullUrl += "&nocache=" + objRequest.getNoCache();
        }

        //add timestamp when one is given
        if (objRequest.getTimeStamp() != null && !objRequest.getTimeStamp().trim().equals("")) {
            // A timestamp made only of spaces counts as absent, but a non-blank one is appended
            // without trimming.
            fullUrl += "&timestamp=" + objRequest.getTimeStamp();
        }

        String jsonResponse = doHttpGet(fullUrl, null);
        Log.d(TAG, "> transportData # " + TAG + ": " + jsonResponse);

        GetFeedResponse objResponse = new GetFeedResponse();
        // The parser is found by class name and called through reflection with a null target, as
        // for a static method that takes the raw JSON string.
        Class<?> clsParser = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.PhotoWallParser");
        Method methodParseFeed = ReflectionHelper.getMethod(clsParser, "parseFeed", String.class);
        Object objResult = ReflectionHelper.invoke(methodParseFeed, null, jsonResponse);
        // A null result or any non-list object goes to the else branch. The cast does not check
        // that the elements are FeedData, so a wrong element type would only fail where the list
        // is read.
        if (objResult instanceof List<?>) {
            @SuppressWarnings("unchecked")
            List<FeedData> listData = (List<FeedData>) objResult;
            objResponse.setFeedDataList(listData);
        } else {
            Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            objResponse.setFeedDataList(null);
        }

        return objResponse;
    }

}
