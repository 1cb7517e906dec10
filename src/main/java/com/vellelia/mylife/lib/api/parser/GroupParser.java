/*
 * Parses the JSON replies for leaving and creating a group into response objects. Both methods
 * catch any Exception, not only JSON errors, and then return null, so callers must check for null
 * rather than for an empty response.
 */
package com.vellelia.mylife.lib.api.parser;

import android.util.Log;

import com.vellelia.mylife.lib.api.response.group.CreateGroupResponse;
import com.vellelia.mylife.lib.api.response.group.LeaveGroupResponse;

import org.json.JSONObject;

class GroupParser {

    private static final String TAG = "GroupParser";
    private static final boolean LOGE = true;
    private static final boolean LOCAL_DEBUG = true;

    public static LeaveGroupResponse parseLeaveGroup(String jsonLeaveGroup) {
        LeaveGroupResponse leaveGroupResponse = null;
        try {
            leaveGroupResponse = new LeaveGroupResponse();
            JSONObject jsonObject = new JSONObject(jsonLeaveGroup);

            leaveGroupResponse.setDescription(jsonObject.getString("description"));
        } catch (Exception e) {
            if (LOGE) { Log.e(TAG, "> parseLeaveGroup # JSONException : " + e.toString()); };
            leaveGroupResponse = null;
        }
        return leaveGroupResponse;
    }

    public static CreateGroupResponse parseCreateGroup(String jsonCreateGroup) {
        CreateGroupResponse createGroupResponse = null;
        try {
            createGroupResponse = new CreateGroupResponse();
            JSONObject jsonObject = new JSONObject(jsonCreateGroup);

            // code is read as an int, so the success test below is a numeric comparison.
            createGroupResponse.setCode(jsonObject.getInt("code"));
            createGroupResponse.setDescription(jsonObject.getString("description"));
            // photo and group_id are read only when the code is 200. Other codes leave them unset,
            // while a 200 reply lacking either key makes the method return null.
            if(createGroupResponse.getCode() == 200){
                createGroupResponse.setPhoto(jsonObject.getString("photo"));
                createGroupResponse.setGroupId(jsonObject.getString("group_id"));
            }
        } catch (Exception e) {
            if (LOGE) { Log.e(TAG, "> parseCreateGroup # JSONException : " + e.toString()); System.out.print(e.toString());};
            createGroupResponse = null;
        }
        return createGroupResponse;
    }
}
