/*
 * Loads a page of pending friend requests. validateRequest needs the token, page, limit and type
 * to be non-null. transportData sends a GET with those values plus a timestamp from ApiSettings,
 * then passes the JSON text and the new response object to FriendParser.parseFriendData through
 * reflection. An ArrayList result becomes the friend list; any other result leaves the list null.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.ApiSettings;
import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.request.friend.GetFriendRequestRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.GetFriendRequestResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

class GetFriendRequestProcessor extends CommandProcessor {

    private static final String TAG = "GetFriendRequestProcessor";
    private static final boolean LOCAL_DEBUG = true;
    private static final boolean LOGD = LOCAL_DEBUG;
    private static final boolean LOGW = LOCAL_DEBUG;

    @Override
    protected boolean validateRequest() {
        GetFriendRequestRequest objRequest = (GetFriendRequestRequest) getRequest();
        // The query below sends the fixed type request rather than this value, so only its
        // presence matters here.
        return (objRequest.getAccessToken() != null &&
                objRequest.getPage() != null &&
                objRequest.getLimit() != null &&
                objRequest.getType() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        GetFriendRequestRequest objRequest = (GetFriendRequestRequest) getRequest();

        String shortUrl = "http://api.app.example/friends/friend.json";
        String fullUrl = shortUrl + convertParametersToString(
                "type","request",
                "access_token", objRequest.getAccessToken(),
                "page", objRequest.getPage(),
                "limit", objRequest.getLimit(),
                "timestamp", ApiSettings.getTimestamp()
        );
        String jsonResponse = doHttpGet(fullUrl, null);
        Log.d(TAG, "> transportData # " + TAG + ": " + jsonResponse);

        GetFriendRequestResponse objResponse = new GetFriendRequestResponse();
        Class<?> clsParser = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.FriendParser");
        Method methodParseFeed = ReflectionHelper.getMethod(clsParser, "parseFriendData", String.class, Object.class);
        // The response object is passed as the second argument before setFriendList is called on
        // it.
        Object objResult = ReflectionHelper.invoke(methodParseFeed, null, jsonResponse, objResponse);
        // Only an ArrayList is accepted; another List type or null ends in the else branch. The
        // elements are not checked to be FriendData.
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
