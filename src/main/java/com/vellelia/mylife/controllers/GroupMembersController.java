/*
 * Shows the members of one group chat, taken from a JSON string cached in SharedPrefs. initValue
 * takes the group id from the launching Intent and reads the cache stored under members_group_chat
 * plus that id. memberListParser turns that string into MemberGroupData items and passes them to
 * GroupMembersView, with the member count as the title. No network call is made here.
 */
package com.vellelia.mylife.controllers;

import android.os.Bundle;
import android.view.View;

import com.vellelia.mylife.datamodels.MemberGroupData;
import com.vellelia.mylife.views.GroupMembersView;

import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersController extends ASCoreController {

    GroupMembersView mView;

    private String groupId;
    private ArrayList<MemberGroupData> memberGroupDataList;

    public GroupMembersController(ASCoreActivity act) {
        super(act);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        mView = new GroupMembersView(this);
    }

    @Override
    protected void initValue() {
        Bundle bundle = act.getIntent().getExtras();
        if (bundle != null) {
            // groupId completes the preference key, so it chooses which group's cached members are
            // read.
            groupId = bundle.getString("groupId");
        } else {
            act.finish();
        }
        String onCachedMemberGroup = SharedPrefs.getPreferenceString(act, "members_group_chat" + groupId, "");
        memberListParser(onCachedMemberGroup);
    }

    @Override
    public void cleanUp() {

    }

    /**
     * Expects {"members":{"item":[{user_id, displayname, user_type, status, join_date},...]}}.
     * Every field is required, so one missing key in any member stops the parse and the view is
     * not updated.
     */
    private void memberListParser(String result) {
        final String RESPONSE_TAG_DATA = "members";
        final String RESPONSE_TAG_ITEM = "item";
        final String RESPONSE_TAG_USER_ID = "user_id";
        final String RESPONSE_TAG_DISPLAY_NAME = "displayname";
        final String RESPONSE_TAG_USER_TYPE = "user_type";
        final String RESPONSE_TAG_STATUS = "status";
        final String RESPONSE_TAG_JOIN_DATE = "join_date";

        // Writes the input back under the same key before parsing, so the cache keeps the string
        // even if it fails to parse.
        SharedPrefs.setPreference(act, "members_group_chat" + groupId, result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            // members and item are read as strings and parsed again. This works whether they are
            // stored as nested JSON or as JSON text.
            String members = jsonObject.getString(RESPONSE_TAG_DATA);
            String item = new JSONObject(members).getString(RESPONSE_TAG_ITEM);
            JSONArray jArray = new JSONArray(item);
            // Sized to the number of items and replaced on each parse.
            memberGroupDataList = new ArrayList<MemberGroupData>(jArray.length());

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jItem = jArray.getJSONObject(i);
                MemberGroupData memberGroupList = new MemberGroupData();
                memberGroupList.setUserId(jItem.getString(RESPONSE_TAG_USER_ID));
                memberGroupList.setDisplayName(jItem.getString(RESPONSE_TAG_DISPLAY_NAME));
                memberGroupList.setUserType(jItem.getString(RESPONSE_TAG_USER_TYPE));
                memberGroupList.setStatus(jItem.getString(RESPONSE_TAG_STATUS));
                memberGroupList.setJoinDate(jItem.getString(RESPONSE_TAG_JOIN_DATE));
                memberGroupDataList.add(memberGroupList);
            }

            mView.setMemberList(memberGroupDataList);
            // The title receives the parsed count; three items give 3.
            mView.setTitle(memberGroupDataList.size());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
