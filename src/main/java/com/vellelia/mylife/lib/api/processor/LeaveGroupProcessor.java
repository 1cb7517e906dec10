/*
 * Asks the chat server to remove a user from a group. validateRequest needs both the group id and
 * the user id. transportData sends them in a GET with fixed method, channel and format values.
 * GroupParser.parseLeaveGroup, called through reflection, then turns the JSON text into a
 * LeaveGroupResponse.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.request.group.LeaveGroupRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.group.LeaveGroupResponse;

import java.io.IOException;
import java.lang.reflect.Method;

class LeaveGroupProcessor extends CommandProcessor {

    private static final String TAG = "LeaveGroupProcessor";
    private static final boolean LOCAL_DEBUG = true;
    private static final boolean LOGD = LOCAL_DEBUG;
    private static final boolean LOGW = LOCAL_DEBUG;

    @Override
    protected boolean validateRequest() {
        LeaveGroupRequest objRequest = (LeaveGroupRequest) getRequest();
        return (objRequest.getGroupId() != null) &&
                (objRequest.getUserId() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        String shortUrl = "http://sv.chat.app.example/pm2/";
        LeaveGroupRequest objRequest = (LeaveGroupRequest) getRequest();
        // Unlike the other processors here, no access token is sent; the call is named by the
        // method parameter leaveGroup.
        String fullUrl = shortUrl + convertParametersToString(
                "method", "leaveGroup",
                "channel", "android",
                "format", "json",
                "user_id", objRequest.getUserId(),
                "group_id", objRequest.getGroupId()
        );
        String jsonResponse = doHttpGet(fullUrl, null);
        Log.d(TAG, "> transportData # " + TAG + ": " + jsonResponse);

        Class<?> clsParser = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.GroupParser");
        Method methodParseCreateGroup = ReflectionHelper.getMethod(clsParser, "parseLeaveGroup", String.class);
        // Here the parser builds the whole response object itself, instead of returning a list to
        // be set on one.
        Object objResult = ReflectionHelper.invoke(methodParseCreateGroup, null, jsonResponse);
        LeaveGroupResponse objResponse = null;
        // Any other result, null included, is replaced by a fresh LeaveGroupResponse, so this
        // method never returns null.
        if ((objResult instanceof LeaveGroupResponse)) {
            objResponse = (LeaveGroupResponse) objResult;
        } else {
            Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            objResponse = new LeaveGroupResponse();
        }

        return objResponse;
    }

}
