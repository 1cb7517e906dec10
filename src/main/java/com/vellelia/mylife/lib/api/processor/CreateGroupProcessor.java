/*
 * Sends a create-group command to the chat web API and turns the server's reply into a
 * CreateGroupResponse. The CommandProcessor flow calls validateRequest to check the request before
 * transportData sends anything. transportData puts every text field into the query string and
 * sends only the photo as a file part. The JSON reply is parsed by GroupParser.parseCreateGroup,
 * which is called through reflection.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.request.group.CreateGroupRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.group.CreateGroupResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class CreateGroupProcessor extends CommandProcessor {

    private static final String TAG = "CreateGroupProcessor";
    private static final boolean LOGD = true;
    private static final boolean LOGW = true;
    private static final boolean LOCAL_DEBUG = true;

    @Override
    protected boolean validateRequest() {
        // Only the user id and group name are required. The friend list, mobile list, upload flag,
        // display name and photo are optional and are left out of the call when null.
        CreateGroupRequest request = (CreateGroupRequest)getRequest();
        return (request.getUserId() != null && request.getGroupName() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        CreateGroupRequest request = (CreateGroupRequest)getRequest();

        // Access Web API
        Map<String, String> reqParams = new HashMap<String, String>();
        // The photo is the only file part. reqParams stays empty, so every other value travels in
        // the URL instead of the POST body.
        Map<String, Object> fileParams = new HashMap<String, Object>();
        String sUrl = ApiUrl.API_CHAT;
        sUrl += convertParametersToString(
                "method", "createGroup",
                "user_id", request.getUserId(),
                "group_name", request.getGroupName(),
                "channel", "android",
                "format", "json"
        );
        if (request.getSenderDisplayName() != null) {
            // Callers (CreateGroupController, ChatFragment) pass the name already URL-encoded.
            sUrl += "&sender_displayname=" + request.getSenderDisplayName();
        }
        // String.valueOf uses the list's own toString form, so the server receives that text,
        // UTF-8 URL-encoded.
        if (request.getFriendList() != null) {
            sUrl += "&friend_list=" + URLEncoder.encode(String.valueOf(request.getFriendList()), "UTF-8");
        }
        if (request.getMobileList() != null) {
            sUrl += "&mobile_list=" + URLEncoder.encode(String.valueOf(request.getMobileList()), "UTF-8");
        }
        if (request.getUploadPhoto() != null) {
            sUrl += "&upload_photo=" + URLEncoder.encode(String.valueOf(request.getUploadPhoto()), "UTF-8");
        }
        if (request.getPhoto() != null) {
            fileParams.put("photo", request.getPhoto());
        }
        String sCreateGroupResult = doHttpPostFile(sUrl, reqParams, fileParams, null);
        if (LOCAL_DEBUG) Log.d(TAG, "> transportData # CreateGroupProcessor: " + sCreateGroupResult);

        // Java Reflection - GroupParser.parseCreateGroup(String createGroupResult)
        String sClassName = "com.vellelia.mylife.lib.api.parser.GroupParser";
        Class<?> groupParserClass = ReflectionHelper.getClassForName(sClassName);
        // parseCreateGroup is invoked with a null receiver below, so it must be a static method
        // taking one String.
        Method parseGetAddressBookMethod = ReflectionHelper.getMethod(groupParserClass,
                "parseCreateGroup", String.class);
        Object[] argValues = new Object[] {sCreateGroupResult};
        CreateGroupResponse response = (CreateGroupResponse)ReflectionHelper.invoke(parseGetAddressBookMethod, null, argValues);
        // A null result from invoke fails this instanceof check, so the caller always gets a
        // non-null response, empty when parsing produced nothing.
        if (!(response instanceof CreateGroupResponse)) {
            if (LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            response = new CreateGroupResponse();
        }

        return response;
    }

}
