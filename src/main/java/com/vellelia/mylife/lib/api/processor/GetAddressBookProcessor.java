/*
 * Fetches the user's stored contacts with a mobile filter and returns them as a list in a
 * GetAddressBookResponse. The user id, mobile number and device UID are required. transportData
 * builds a GET URL with those values plus filter=mobile, and optionally adds ts and nocache. It
 * passes the reply to FriendParser.parseGetAddressBook through reflection and stores the returned
 * list as it is, or null when the parser returns null.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.request.friend.GetAddressBookRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.GetAddressBookResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

class GetAddressBookProcessor extends CommandProcessor {

    private static final String TAG = "GetAddressBookProcessor";
    private static final boolean LOGD = true;
    private static final boolean LOGW = true;
    private static final boolean LOCAL_DEBUG = true;

    @Override
    protected boolean validateRequest() {
        GetAddressBookRequest requset = (GetAddressBookRequest)getRequest();
        // All three identifiers must be non-null; the timestamp and nocache values are optional
        // and are not checked here.
        return (requset.getUserId() != null && requset.getMobile() != null
                && requset.getDeviceUid() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        GetAddressBookRequest request = (GetAddressBookRequest)getRequest();

        // Access Web API
        String sUrl = ApiUrl.GET_ADDRESS_BOOK;
        // filter is always sent as "mobile"; the request has no field to change it.
        sUrl += convertParametersToString(
                "user_id", request.getUserId(),
                "mobile", request.getMobile(),
                "device_uid", request.getDeviceUid(),
                "filter", "mobile"
        );
        // Optional values are concatenated onto the URL with a leading '&' after the converted
        // parameters; for example, a timestamp of 42 adds "&ts=42" exactly as given.
        if (request.getTimestamp() != null) {
            sUrl += "&ts=" + request.getTimestamp();
        }
        if (request.getNoCache() != null) {
            sUrl += "&nocache=" + request.getNoCache();
        }
        String sGetAddressBookResult = doHttpGet(sUrl, null);
        // The third argument to Log.d is a null Throwable, so only the message is logged.
        if (LOCAL_DEBUG) Log.d(TAG, "> transprortData # GetAddressBookProcessor: " + sGetAddressBookResult, null);

        // Default response object
        GetAddressBookResponse response = new GetAddressBookResponse();

        // Java Reflection - FriendParser.parseGetAddressBook(String getAddressBookResult)
        String sClassName = "com.vellelia.mylife.lib.api.parser.FriendParser";
        Class<?> friendParserClass = ReflectionHelper.getClassForName(sClassName);
        Method parseGetAddressBookMethod = ReflectionHelper.getMethod(friendParserClass,
                "parseGetAddressBook", String.class);
        Object[] argValues = new Object[] {sGetAddressBookResult};
        // The parser's result is cast unchecked to ArrayList<ContactData>; only the list class is
        // checked at runtime, not the types of its elements.
        ArrayList<ContactData> contactList = (ArrayList<ContactData>)ReflectionHelper.invoke(parseGetAddressBookMethod, null, argValues);
        // Because of the cast, this is false only for null, and then the response holds a null
        // list rather than an empty one.
        if (contactList instanceof ArrayList<?>) {
            response.setContactList(contactList);
        } else {
            if (LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            response.setContactList(null);
        }

        return response;
    }

}
