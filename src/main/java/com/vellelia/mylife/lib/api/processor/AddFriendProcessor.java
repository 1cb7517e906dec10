/*
 * Sends a friend action to the friend endpoint as a form POST and returns the parsed
 * AddFriendResponse. validateRequest requires the access token, API key, type and user id.
 * transportData posts those fields, then passes the reply together with the request's type to
 * FriendParser.parseAddFriend, which it finds by reflection and calls statically. Unlike the
 * comment processors, the parser builds the response object itself.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.request.friend.AddFriendRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.AddFriendResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

class AddFriendProcessor extends CommandProcessor {

    private static final String TAG = "AddFriendProcessor";
    private static final boolean LOGD = true;
    private static final boolean LOGW = true;
    private static final boolean LOCAL_DEBUG = true;

    @Override
    protected boolean validateRequest() {
        AddFriendRequest request = (AddFriendRequest)getRequest();
        // All four fields must be non-null; the type is sent unchanged, so its allowed values are
        // whatever the server accepts.
        return (request.getAccessToken() != null && request.getApiKey() != null
                && request.getType() != null && request.getUserId() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        AddFriendRequest request = (AddFriendRequest)getRequest();

        // Access Web API
        String sUrl = ApiUrl.API_FRIEND;
        Map<String,String> params = convertParametersToMap(
                "apiKey", request.getApiKey(),
                "type", request.getType(),
                "user_id", request.getUserId(),
                "access_token", request.getAccessToken()
        );
        String sAddFriendResult = doHttpPost(sUrl, params, null);
        if (LOCAL_DEBUG) Log.d(TAG, "> transprortData # AddFriendProcessor: " + sAddFriendResult);

        // Java Reflection - FriendParser.parseAddFriend(String addFriendResult, String type)
        String sClassName = "com.vellelia.mylife.lib.api.parser.FriendParser";
        Class<?> friendParserClass = ReflectionHelper.getClassForName(sClassName);
        Method parseAddFriendMethod = ReflectionHelper.getMethod(friendParserClass,
                "parseAddFriend", String.class, String.class);
        // The request type goes to the parser as the second argument, matching the two-String
        // signature looked up above.
        Object[] argValues = new Object[] {sAddFriendResult, request.getType()};
        AddFriendResponse response = (AddFriendResponse)ReflectionHelper.invoke(parseAddFriendMethod, null, argValues);
        // Past the cast, this is true only for a null parser result, which is replaced by an empty
        // AddFriendResponse so the caller never receives null.
        if (!(response instanceof AddFriendResponse)) {
            if (LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            response = new AddFriendResponse();
        }

        return response;
    }

}
