/*
 * Uploads a user's contact data to the contacts endpoint by POST. validateRequest requires the
 * user id, device uid, mobile number and contact to be non-null. transportData puts them in a form
 * map with the fixed filter mobile, adds an optional timestamp, and passes the reply to
 * FriendParser.parsePostAddressBook by reflection. That parser returns the response object itself;
 * anything else is replaced by an empty PostAddressBookResponse.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.request.friend.PostAddressBookRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.PostAddressBookResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

class PostAddressBookProcessor extends CommandProcessor {

    private static final String TAG = "PostAddressBookProcessor";
    private static final boolean LOCAL_DEBUG = true;
    private static final boolean LOGD = LOCAL_DEBUG;
    private static final boolean LOGW = LOCAL_DEBUG;

    @Override
    protected boolean validateRequest() {
        PostAddressBookRequest objRequest = (PostAddressBookRequest) getRequest();
        return (objRequest.getUserId() != null && objRequest.getDeviceUid() != null
                && objRequest.getMobileNumber() != null && objRequest.getContact() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        PostAddressBookRequest objRequest = (PostAddressBookRequest) getRequest();

        // The returned map must be modifiable, because the optional timestamp is put into it
        // afterwards.
        Map<String, String> param = convertParametersToMap(
                "user_id", objRequest.getUserId(),
                "mobile", objRequest.getMobileNumber(),
                "device_uid", objRequest.getDeviceUid(),
                "contact", objRequest.getContact(),
                "filter", "mobile"
        );
        // A blank timestamp such as three spaces is skipped; a non-blank one is sent as ts without
        // trimming.
        if (objRequest.getTimestamp() != null && !objRequest.getTimestamp().trim().equals("")) {
            param.put("ts", objRequest.getTimestamp());
        }

        String fullUrl = "http://api.app.example/contacts/add_contact.json";
        // The URL has no query string; all values go to doHttpPost in the map.
        String jsonResponse = doHttpPost(fullUrl, param, null);
        Log.d(TAG, "> transprortData # " + TAG + ": " + jsonResponse);

        Class<?> clsParser = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.FriendParser");
        Method methodParseCreateGroup = ReflectionHelper.getMethod(clsParser, "parsePostAddressBook", String.class);
        Object objResult = ReflectionHelper.invoke(methodParseCreateGroup, null, jsonResponse);
        PostAddressBookResponse objResponse = null;
        // A null or wrongly typed result is logged and replaced, so callers always get a non-null
        // response.
        if ((objResult instanceof PostAddressBookResponse)) {
            objResponse = (PostAddressBookResponse) objResult;
        } else {
            Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            objResponse = new PostAddressBookResponse();
        }

        return objResponse;
    }

}
