/*
 * Fetches a page of contacts from the friends endpoint using the type, token, page and limit from
 * the request. validateRequest requires all four to be non-null. An optional no-cache value is
 * appended before the GET is sent. The JSON reply goes to FriendParser.parseFriendData by
 * reflection together with the new GetMyLifeContactResponse. An ArrayList result is stored as the
 * contact list; otherwise the list is set to null.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.request.friend.GetMyLifeContactRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.GetMyLifeContactResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

class GetMyLifeContactProcessor extends CommandProcessor {

    private static final String TAG = "GetMyLifeContactProcessor";
    private static final boolean LOCAL_DEBUG = true;
    private static final boolean LOGD = LOCAL_DEBUG;
    private static final boolean LOGW = LOCAL_DEBUG;

    @Override
    protected boolean validateRequest() {
        GetMyLifeContactRequest objRequest = (GetMyLifeContactRequest) getRequest();
        return (objRequest.getType() != null &&
                objRequest.getAccessToken() != null &&
                objRequest.getPage() != null &&
                objRequest.getLimit() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        GetMyLifeContactRequest objRequest = (GetMyLifeContactRequest) getRequest();

        String shortUrl = "http://api.app.example/friends/friend.json";
        String fullUrl = shortUrl + convertParametersToString(
                "type", objRequest.getType(),
                "access_token", objRequest.getAccessToken(),
                "page", objRequest.getPage(),
                "limit", objRequest.getLimit()
        );

        // No-cache is optional and not part of validation. It goes after the four fixed
        // parameters, and any non-null value is sent, even an empty one.
        if (objRequest.getNoCache() != null) {
            fullUrl += "&nocache=" + objRequest.getNoCache();
        }

        String jsonResponse = doHttpGet(fullUrl, null);
        Log.d(TAG, "> transportData # " + TAG + ": " + jsonResponse);

        GetMyLifeContactResponse objResponse = new GetMyLifeContactResponse();
        Class<?> clsParser = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.FriendParser");
        Method methodParseFeed = ReflectionHelper.getMethod(clsParser, "parseFriendData", String.class, Object.class);
        // This is the same parser call as for friend requests and suggestions, but the result is
        // stored with setMyLifeContactList rather than setFriendList.
        Object objResult = ReflectionHelper.invoke(methodParseFeed, null, jsonResponse, objResponse);
        // The cast is unchecked. An ArrayList holding something other than FriendData passes here
        // and only fails when an element is read as FriendData.
        if (objResult instanceof ArrayList<?>) {
            @SuppressWarnings("unchecked")
            ArrayList<FriendData> listData = (ArrayList<FriendData>) objResult;
            objResponse.setMyLifeContactList(listData);
        } else {
            Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            objResponse.setMyLifeContactList(null);
        }

        return objResponse;
    }

}
