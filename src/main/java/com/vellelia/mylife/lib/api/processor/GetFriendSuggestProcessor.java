/*
 * Requests a page of suggested friends from the same friends endpoint used for requests and
 * contacts, and picks the list through the request's own type value. validateRequest returns false
 * if the token, page, limit or type is null. transportData builds the GET query, logs the raw JSON
 * and calls FriendParser.parseFriendData by reflection with the JSON and the new
 * GetFriendSuggestResponse. An ArrayList result is stored as the friend list; anything else stores
 * null.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.request.friend.GetFriendSuggestRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.GetFriendSuggestResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

class GetFriendSuggestProcessor extends CommandProcessor {

    private static final String TAG = "GetFriendSuggestProcessor";
    private static final boolean LOCAL_DEBUG = true;
    private static final boolean LOGD = LOCAL_DEBUG;
    private static final boolean LOGW = LOCAL_DEBUG;

    @Override
    protected boolean validateRequest() {
        GetFriendSuggestRequest objRequest = (GetFriendSuggestRequest) getRequest();
        return (objRequest.getAccessToken() != null &&
                objRequest.getPage() != null &&
                objRequest.getLimit() != null &&
                objRequest.getType() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        GetFriendSuggestRequest objRequest = (GetFriendSuggestRequest) getRequest();

        String shortUrl = "http://api.app.example/friends/friend.json";
        String fullUrl = shortUrl + convertParametersToString(
                "type", objRequest.getType(),
                "access_token", objRequest.getAccessToken(),
                "page", objRequest.getPage(),
                "limit", objRequest.getLimit()
        );
        String jsonResponse = doHttpGet(fullUrl, null);
        Log.d(TAG, "> transportData # " + TAG + ": " + jsonResponse);

        GetFriendSuggestResponse objResponse = new GetFriendSuggestResponse();
        Class<?> clsParser = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.FriendParser");
        Method methodParseFeed = ReflectionHelper.getMethod(clsParser, "parseFriendData", String.class, Object.class);
        // The target is null, as for a static parser method. The response goes in as the second
        // argument before the list is set on it.
        Object objResult = ReflectionHelper.invoke(methodParseFeed, null, jsonResponse, objResponse);
        // A null result, or a result of any type other than ArrayList, is logged as a warning and
        // leaves the friend list null, so callers must handle a null list.
        if (objResult instanceof ArrayList<?>) {
            @SuppressWarnings("unchecked")
            ArrayList<FriendData> listData = (ArrayList<FriendData>) objResult;
            objResponse.setFriendList(listData);
        } else {
            Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            objResponse.setFriendList(null);
        }

        return objResponse;
    }

}
