/*
 * Reads the friendship status between the current user and another user. It requires the access
 * token and the target user id. It sends them with type "status" as a GET query on the same friend
 * URL that AddFriendProcessor posts to. It then hands the reply to
 * FriendParser.parseCheckStateFriend, which it calls statically through reflection.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.request.friend.CheckStateFriendRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.CheckStateFriendResponse;

import java.io.IOException;
import java.lang.reflect.Method;

class CheckStateFriendProcessor extends CommandProcessor {

    private static final String TAG = "CheckStateFriendProcessor";
    private static final boolean LOGD = true;
    private static final boolean LOGW = true;
    private static final boolean LOCAL_DEBUG = true;

    @Override
    protected boolean validateRequest() {
        CheckStateFriendRequest request = (CheckStateFriendRequest)getRequest();
        // Both values must be non-null; no format check is made on the user id.
        return (request.getAccessToken() != null && request.getUserId() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        CheckStateFriendRequest request = (CheckStateFriendRequest)getRequest();

        // Access Web API
        String sUrl = ApiUrl.API_FRIEND;
        // type "status" selects the status query on the shared friend endpoint, while the
        // add-friend path sends its own type in a POST.
        sUrl += convertParametersToString(
                "type", "status",
                "user_id", request.getUserId(),
                "access_token", request.getAccessToken()
        );
        String sCheckStateResult = doHttpGet(sUrl, null);
        if (LOCAL_DEBUG) Log.d(TAG, "> transportData # CheckStateFriendProcessor : " + sCheckStateResult);

        // Java Reflection - FriendParser.parseCheckStateFriend(String checkStateResult)
        String sClassName = "com.vellelia.mylife.lib.api.parser.FriendParser";
        Class<?> friendParserClass = ReflectionHelper.getClassForName(sClassName);
        // Looks up parseCheckStateFriend(String), despite the variable name.
        Method parseGetAddressBookMethod = ReflectionHelper.getMethod(friendParserClass,
                "parseCheckStateFriend", String.class);
        Object[] argValues = new Object[] {sCheckStateResult};
        CheckStateFriendResponse response = (CheckStateFriendResponse)ReflectionHelper.invoke(parseGetAddressBookMethod, null, argValues);
        // A null parser result becomes an empty CheckStateFriendResponse, so the caller always
        // gets a response object.
        if (!(response instanceof CheckStateFriendResponse)) {
            if (LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            response = new CheckStateFriendResponse();
        }

        return response;
    }

}
