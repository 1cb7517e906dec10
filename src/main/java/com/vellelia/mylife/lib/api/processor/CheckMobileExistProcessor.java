/*
 * Asks a proxy endpoint whether a mobile number is known and returns the parsed
 * CheckMobileExistResponse. Only the mobile number is required. transportData appends the method
 * name and the number to the URL as query parameters and sends a GET. It then passes the reply
 * text to FriendParser.parseCheckMobileExist, which it calls statically through reflection.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.request.friend.CheckMobileExistRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.CheckMobileExistResponse;

import java.io.IOException;
import java.lang.reflect.Method;

class CheckMobileExistProcessor extends CommandProcessor {

    private static final String TAG = "CheckMobileExistProcessor";
    private static final boolean LOGD = true;
    private static final boolean LOGW = true;
    private static final boolean LOCAL_DEBUG = true;

    @Override
    protected boolean validateRequest() {
        CheckMobileExistRequest requset = (CheckMobileExistRequest)getRequest();
        // Only null is rejected, so an empty mobile string is still sent.
        return (requset.getMobile() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        CheckMobileExistRequest request = (CheckMobileExistRequest)getRequest();

        // Access Web API
        String sUrl = ApiUrl.CHECK_MOBILE_EXIST;
        // The server operation is chosen by the method parameter rather than by the URL path.
        sUrl += convertParametersToString(
                "method", "checkMobileExist",
                "mobile", request.getMobile()
        );
        String sCheckMobileExistResult = doHttpGet(sUrl, null);
        // Logs the full request URL, including the mobile number, rather than the reply.
        if (LOCAL_DEBUG) Log.d(TAG, "> transportData # CheckMobileExistProcessor: " + sUrl);

        // Java Reflection - FriendParser.parseCheckMobileExist(String checkMobileExistResult)
        String sClassName = "com.vellelia.mylife.lib.api.parser.FriendParser";
        Class<?> friendParserClass = ReflectionHelper.getClassForName(sClassName);
        // Despite the variable name, the method looked up is parseCheckMobileExist, which takes a
        // single String.
        Method parseGetAddressBookMethod = ReflectionHelper.getMethod(friendParserClass,
                "parseCheckMobileExist", String.class);
        Object[] argValues = new Object[] {sCheckMobileExistResult};
        CheckMobileExistResponse response = (CheckMobileExistResponse)ReflectionHelper.invoke(parseGetAddressBookMethod, null, argValues);
        // Reached only when the parser returned null, because a non-null object of another type
        // would already have failed the cast; an empty response is returned in its place.
        if (!(response instanceof CheckMobileExistResponse)) {
            if (LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            response = new CheckMobileExistResponse();
        }

        return response;
    }

}
