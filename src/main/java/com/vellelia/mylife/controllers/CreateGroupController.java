/*
 * Runs the screen for creating a new chat group or editing an existing one, where the launching
 * intent's "mode" extra picks the path. initValue builds the HTTP service, the two member lists
 * and the group data holder, and in edit mode fetches the group's details, which jsonParser splits
 * into app-user and mobile members. The two member lists are shared by the friend picker,
 * deleteFriend and the save calls, and removeIdList collects ids dropped during editing. Creation
 * and leaving use request objects run by MyLifeApiService, while update, detail and message
 * deletion all go through the one MylifeChatHttpService instance, whose response handler each call
 * replaces.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vellelia.mylife.activities.FindFriendActivity;
import com.vellelia.mylife.activities.ImagePickerActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.SaveMediaActivity;
import com.vellelia.mylife.datamodels.GroupInfoData;
import com.vellelia.mylife.datamodels.GroupInfoItemData;
import com.vellelia.mylife.httpservices.MylifeChatHttpService;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.data.friend.PhoneData;
import com.vellelia.mylife.lib.api.request.group.CreateGroupRequest;
import com.vellelia.mylife.lib.api.request.group.LeaveGroupRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.group.CreateGroupResponse;
import com.vellelia.mylife.lib.api.response.group.LeaveGroupResponse;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.ContactUtils;
import com.vellelia.mylife.utils.SavingMedia;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.views.CreateGroupView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupController extends ASCoreController implements TextWatcher{
    CreateGroupView mView;
    /**
     * Uri of the chosen group photo; set when the picker is launched, replaced by the picker's
     * result, and cleared after a successful save.
     */
    private Uri sPhotoPathCreateGroup;
    /**
     * Id of the member to remove next; deleteFriend reads it, so setFriendIdForDelete must run
     * first.
     */
    private String mFriendId;
    private String mode;
    private String mGroupId;
    /**
     * Members who are app users, matched by friend id.
     */
    private ArrayList<ContactData> listFriendMl;
    /**
     * Members added by mobile number, matched by getMobileIsTMV.
     */
    private ArrayList<ContactData> listFriendSMS;
    MylifeChatHttpService service;
    private GroupInfoData groupInfo;
    private ContactUtils contactUtil;
    private FriendData profileData;
    /**
     * Comma-terminated ids removed while editing, e.g. "u1,u2,", sent with the update so the
     * server can drop them.
     */
    private String removeIdList = "";

    public CreateGroupController(ASCoreActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mView = new CreateGroupView(this);
    }

    @Override
    protected void initValue() {
        service = new MylifeChatHttpService();
        contactUtil = new ContactUtils(act, MainActivity.sLoginConfig.getUserId());
        groupInfo = new GroupInfoData();
        listFriendMl = new ArrayList<ContactData>();
        listFriendSMS = new ArrayList<ContactData>();

        // The backup profile is read a second time to assign it, and only when the first read
        // returned something.
        if (contactUtil.readBackupProfile() != null){
            profileData = contactUtil.readBackupProfile();
        }

        final Bundle bundle = act.getIntent().getExtras();
        if (bundle != null) {
            mGroupId = bundle.getString("group_id");
            mode = bundle.getString("mode");
        }

        // Edit mode loads the current group asynchronously; the view is filled in later by
        // jsonParser.
        if (mode.trim().equals("edit")){
            getDidplayDetail();
            mView.setTitle("Edit Group");
        }else {
            mView.setTitle("Create Group");
            mView.hideButtonClearAndLeave();
        }
    }

    @Override
    public void cleanUp() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both add buttons open the same picker with the current lists under request code
            // 3007, differing only in the search type; onActivityResult takes the edited lists
            // back.
            case R.id.bt_add_ml_friends:
                Intent inf = new Intent(act, FindFriendActivity.class);
                inf.putExtra("typeSearch", "friendmylife");
                inf.putExtra("list_friend_ml", listFriendMl);
                inf.putExtra("list_friend_sms", listFriendSMS);
                act.startActivityForResult(inf, 3007);
                break;
            case R.id.bt_add_ml_friends_tmv:
                Intent inTmv = new Intent(act, FindFriendActivity.class);
                inTmv.putExtra("typeSearch", "tmv");
                inTmv.putExtra("list_friend_ml", listFriendMl);
                inTmv.putExtra("list_friend_sms", listFriendSMS);
                act.startActivityForResult(inTmv, 3007);
                break;
            case R.id.bt_save:
                // The same save button either updates or creates, depending on the mode read in
                // initValue.
                if (mode.trim().equals("edit")) {
                    postUpdateGroup();
                } else {
                    postCreateGroup();
                }
                break;
            case R.id.iv_group_chat_display_picture:
                // A newly picked local photo is shown in preference to the group's stored photo
                // URL; with neither, the tap does nothing.
                if (sPhotoPathCreateGroup != null){
                    Intent in = new Intent(act, SaveMediaActivity.class);
                    in.putExtra("picture", "picture");
                    in.putExtra("path", sPhotoPathCreateGroup.getPath());
                    act.startActivity(in);
                }else if (groupInfo.getPhoto() != null && groupInfo.getPhoto().length() > 0){
                    Intent saveMedia = new Intent(act, SaveMediaActivity.class);
                    saveMedia.putExtra("picture", "picture");
                    saveMedia.putExtra("url", groupInfo.getPhoto());
                    act.startActivity(saveMedia);
                }
                break;
            case R.id.bt_edit_image:
                showCameraOrGalleryDialog();
                break;
            case R.id.bt_clear_history:
                // The two confirm dialogs carry different ids, 1012 for clearing history and 1011
                // for leaving, so their answers can be told apart.
                act.showConfirmDialog(act.getString(R.string.dialog_appname),
                        act.getString(R.string.msg_clearhistory), "OK",
                        "Cancel", null, 1012, false);
                break;
            case R.id.bt_leave_group:
                act.showConfirmDialog(
                        act.getString(R.string.app_name),
                        act.getString(R.string.msg_leavegroup), "OK",
                        "Cancel", null, 1011, true);
                break;
        }
    }

    private void showCameraOrGalleryDialog(){
        // The temp Uri is stored before the picker starts, so if the picker is cancelled the field
        // still points at a file that may not exist; the save methods check existence before
        // uploading.
        Uri uri = SavingMedia.getOutputMediaFileUri(1);
        sPhotoPathCreateGroup = SavingMedia.getTempUri();
        ImagePickerActivity.startImagePicker(
                uri,
                sPhotoPathCreateGroup,
                768,
                768,
                act,
                1,
                true, true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the image picker started in showCameraOrGalleryDialog; its returned
        // Uri replaces the temp one.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            sPhotoPathCreateGroup = data.getData();
            String path = data.getData().getPath();
            setGroupPhoto(path);
        } else if (requestCode == 3007 && resultCode == Activity.RESULT_OK){
            // The picker's lists replace the local ones entirely, so removals made inside the
            // picker take effect too.
            listFriendMl = (ArrayList<ContactData>) data.getSerializableExtra("list_friend_ml");
            listFriendSMS = (ArrayList<ContactData>) data.getSerializableExtra("list_friend_sms");
            mView.setFriendsAmount("" + (listFriendMl.size() + listFriendSMS.size()));
            mView.setLayout(listFriendMl, listFriendSMS);
            mView.setAmountFriend(listFriendMl.size(), listFriendSMS.size());
        }
    }

    public void setGroupPhoto(String path) {
        mView.setGroupPhoto(path);
    }

    public void setFriendIdForDelete(String friend){
        this.mFriendId = friend;
    }

    /**
     * Drops the member whose id was stored by setFriendIdForDelete from each list, then redraws
     * the count and layout.
     */
    public void deleteFriend(){
        int sizeFriendMyLife = listFriendMl.size();
        int sizeFriendSMS = listFriendSMS.size();

        // The loop breaks right after removing, so the size captured before the removal is never
        // used as a bound again; only the first match in each list is removed.
        for (int i=0; i<sizeFriendMyLife; i++){
            if (mFriendId.equals(listFriendMl.get(i).getFriendId())){
                listFriendMl.remove(i);
                // The removed id is recorded for postUpdateGroup; if it matches an entry in both
                // lists it is appended twice.
                removeIdList += mFriendId + ",";
                break;
            }
        }

        for (int i=0; i<sizeFriendSMS; i++){
            if (mFriendId.equals(listFriendSMS.get(i).getMobileIsTMV())){
                listFriendSMS.remove(i);
                removeIdList += mFriendId + ",";
                break;
            }
        }

        mView.setFriendsAmount("" + (listFriendMl.size() + listFriendSMS.size()));
        mView.setLayout(listFriendMl, listFriendSMS);
    }

    /**
     * Validates the name, joins the member ids and submits a create request; on success the
     * activity finishes with RESULT_OK.
     */
    private void postCreateGroup(){
        File imgFile = null;
        String uploadPhoto = "0";
        if (sPhotoPathCreateGroup != null){
            imgFile = new File(sPhotoPathCreateGroup.getPath());
            uploadPhoto = "1";
            // A photo path whose file was never written, for example after a cancelled picker,
            // falls back to no upload.
            if (!imgFile.exists()){
                imgFile = null;
                uploadPhoto = "0";
            }
        }

        // An empty group name stops the request and only shows an error dialog.
        if (mView.getGroupName().length() < 1){
            act.showConfirmDialog(
                    act.getString(R.string.app_name),
                    act.getString(R.string.msg_err_inputgroupname), "OK", "", "", 0,
                    true);
        }else {
            int sizeFriendsMl = listFriendMl.size();
            int sizeFriendsSMS = listFriendSMS.size();
            String friendList = "";
            String mobileList = "";

            // Each id gets a trailing comma, so ids "a" and "b" become "a,b,"; an empty list gives
            // "".
            for (int i=0; i<sizeFriendsMl; i++){
                friendList += listFriendMl.get(i).getFriendId() + ",";
            }

            for (int i=0; i<sizeFriendsSMS; i++){
                mobileList += listFriendSMS.get(i).getMobileIsTMV() + ",";
            }

            CreateGroupRequest request = new CreateGroupRequest();
            request.setUserId(MainActivity.sLoginConfig.getUserId());
            try {
                // The display name is sent URL-encoded as UTF-8; if the encoding call throws, the
                // sender name is left unset and the request still goes out.
                request.setSenderDisplayName(URLEncoder.encode(MainActivity.sLoginConfig.getName(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            request.setGroupName(mView.getGroupName());
            request.setPhoto(imgFile);
            request.setFriendList(friendList);
            request.setMobileList(mobileList);
            request.setUploadPhoto(uploadPhoto);
            request.setListener(new MyLifeRequestListener() {

                @Override
                public void onSuccess(CommandResponse res) {
                    CreateGroupResponse response = (CreateGroupResponse) res;
                    // The stored photo is forgotten so a later save does not upload it again.
                    clearPathPicture();
                    act.dismissProgressDialog();
                    act.setResult(Activity.RESULT_OK);
                    act.finish();
                }

                @Override
                public void onConnectionError(Exception e) {
                    act.dismissProgressDialog();
                }
            });

            // The progress dialog opens before the request runs, and both listener callbacks close
            // it.
            act.showProgressDialog(null,
                    act.getString(R.string.saving_create_group), false);

            MyLifeApiService.execute(request);
        }

    }

    /**
     * Sends the edited name, optional photo, current members and removed ids, and finishes with
     * the new title on success; there is no empty-name check on this path.
     */
    private void postUpdateGroup(){
        File imgFile = null;
        if (sPhotoPathCreateGroup != null){
            imgFile = new File(sPhotoPathCreateGroup.getPath());
            if (!imgFile.exists()){
                imgFile = null;
            }
        }

        int sizeFriendsMl = listFriendMl.size();
        int sizeFriendsSMS = listFriendSMS.size();
        String friendList = "";
        String mobileList = "";

        // Unlike the create path, no comma follows the last id, so "a" and "b" become "a,b".
        for (int i=0; i<sizeFriendsMl; i++){
            if (i == sizeFriendsMl-1){
                friendList += listFriendMl.get(i).getFriendId();
            }else {
                friendList += listFriendMl.get(i).getFriendId() + ",";
            }
        }

        for (int i=0; i<sizeFriendsSMS; i++){
            if (i == sizeFriendsSMS-1){
                mobileList += listFriendSMS.get(i).getMobileIsTMV();
            }else {
                mobileList += listFriendSMS.get(i).getMobileIsTMV() + ",";
            }
        }

        // Setting the handler replaces the one installed earlier by getDidplayDetail on the same
        // service object.
        service.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onFail(Throwable throwable, String sContent) {
                // A failure is only logged here.
                SendLog.sendError("postUpdateGroup" , "throwable : " + throwable + " , content : " + sContent);
            }

            @Override
            public void onComplete(String result) {
                act.dismissProgressDialog();
                try {
                    String code = new JSONObject(result).getString("code");
                    if (!code.equalsIgnoreCase("200")) {
                        SendLog.sendError("postUpdateGroup" , "statusCode : " + code);
                        Toast.makeText(act, "Update group fail.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(act, "Update group fail.", Toast.LENGTH_SHORT).show();
                    return;
                }
                clearPathPicture();
                // The cached "getgroupchat" preference is reset after a successful update.
                SharedPrefs.setPreference(act, "getgroupchat", "");
                Intent intent = new Intent();
                // The caller receives the title as name plus member count, e.g. "Trip (3)" for two
                // app users and one mobile member, using the counts taken when the save started.
                intent.putExtra("update_title",mView.getGroupName()+ " ("+(sizeFriendsMl+sizeFriendsSMS)+")");
                act.setResult(Activity.RESULT_OK, intent);
                act.finish();

            }
        });

        act.showProgressDialog(null, act.getString(R.string.loading), false);
        service.updateGroup(  MainActivity.sLoginConfig.getUserId(),
                MainActivity.sLoginConfig.getName(),
                ""  ,
                groupInfo.getGroupId(),
                mView.getGroupName(),
                "",
                imgFile,
                friendList,
                mobileList,
                removeIdList);

    }

    /**
     * Requests the group's details for mGroupId and hands a response with code "200" to
     * jsonParser; other codes and failures are only logged.
     */
    private void getDidplayDetail(){
        service.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onFail(Throwable throwable, String sContent) {
                SendLog.sendError("getDidplayDetail" , "throwable : " + throwable + " , content : " + sContent);
            }

            @Override
            public void onComplete(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("code");

                    if (code.equalsIgnoreCase("200")) {
                        jsonParser(result);
                    }else{
                        SendLog.sendError("getDidplayDetail" , "statusCode : "+code);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

        service.groupInfo(MainActivity.sLoginConfig.getUserId(), mGroupId);
    }

    /**
     * Fills groupInfo from the detail JSON, turns its members into the two contact lists, then
     * fills the view.
     */
    private void jsonParser(String result){
        ArrayList<GroupInfoItemData> arrayMembers = new ArrayList<GroupInfoItemData>();

        try {
            JSONObject jObj = new JSONObject(result);
            groupInfo.setCode(jObj.getString("code"));
            groupInfo.setDescription(jObj.getString("description"));
            groupInfo.setGroupId(jObj.getString("group_id"));
            groupInfo.setGroupName(jObj.getString("group_name"));
            groupInfo.setPhoto(jObj.getString("photo"));
            groupInfo.setOwnerId(jObj.getString("owner_id"));
            groupInfo.setNumMembers(jObj.getString("num_members"));
            groupInfo.setGroupCreate(jObj.getString("group_create"));
            groupInfo.setPermission(jObj.getString("permission"));
            groupInfo.setMethod(jObj.getString("method"));
            groupInfo.setExecuteTime(jObj.getString("execute_time"));
            groupInfo.setMembers(jObj.getString("members"));

            // "members" holds a JSON object as a string, and its "item" field holds the member
            // array as a string, so each level is parsed again.
            String strMembers = jObj.getString("members");
            JSONObject jOMembers = new JSONObject(strMembers);
            String item = jOMembers.getString("item");

            JSONArray jArray = new JSONArray(item);
            for (int i=0; i<jArray.length(); i++){
                JSONObject jItem = jArray.getJSONObject(i);
                GroupInfoItemData groupInfoItem = new GroupInfoItemData();
                groupInfoItem.setUserId(jItem.getString("user_id"));
                groupInfoItem.setDisplayName(jItem.getString("displayname"));
                groupInfoItem.setUserType(jItem.getString("user_type"));
                groupInfoItem.setStatus(jItem.getString("status"));
                groupInfoItem.setJoinDate(jItem.getString("join_date"));

                arrayMembers.add(groupInfoItem);
            }

            groupInfo.setArrayMembers(arrayMembers);

        }catch (JSONException e){
            e.printStackTrace();
        }

        // The lists are appended to, not cleared, so running the parser twice would duplicate
        // members.
        addContractsFriendMyLife(groupInfo);
        addContractsFriendSMS(groupInfo);
        setGroupName(groupInfo.getGroupName());
        mView.setCoverGroup(groupInfo.getPhoto());
        mView.setLayout(listFriendMl, listFriendSMS);
        mView.setFriendsAmount("" + (listFriendMl.size() + listFriendSMS.size()));
        mView.setAmountFriend(listFriendMl.size(), listFriendSMS.size());
    }

    private void addContractsFriendMyLife(GroupInfoData groupInfo){
        int size = groupInfo.getArrayMembers().size();
        for (int i=0; i<size; i++){
            // Only members of user type "SSO" become app-user contacts, keyed by their user id.
            if (groupInfo.getArrayMembers().get(i).getUserType().equals("SSO")){
                ContactData contactsData = new ContactData("", "", "", "", "", "", "",
                        "", "", "", "", "", "", null, null, null,
                        groupInfo.getArrayMembers().get(i).getDisplayName(), groupInfo.getArrayMembers().get(i).getUserId(), "");
                Log.d("friend", "addContractsFriendMyLife : " + contactsData.toString());
                listFriendMl.add(contactsData);
            }
        }
    }

    private void addContractsFriendSMS(GroupInfoData groupInfo){
        int size = groupInfo.getArrayMembers().size();
        // All mobile contacts built here share this one phone list, so by the end it holds an
        // entry for every "MOBILE" member.
        ArrayList<PhoneData> arrayPhone = new ArrayList<PhoneData>();
        for (int i=0; i<size; i++){
            // Members of type "MOBILE" become SMS contacts whose user id is used as the phone
            // number.
            if (groupInfo.getArrayMembers().get(i).getUserType().equals("MOBILE")){
                PhoneData phone = new PhoneData("", groupInfo.getArrayMembers().get(i).getUserId(), "",
                        groupInfo.getArrayMembers().get(i).getDisplayName(), "", "", "move", "");
                arrayPhone.add(phone);
                ContactData contactsData = new ContactData("", "", "", "", "", "", "",
                        "", "", "", "", "", "", null, null, arrayPhone,
                        groupInfo.getArrayMembers().get(i).getDisplayName(), groupInfo.getArrayMembers().get(i).getUserId(), "");
                Log.d("friend", "addContractsFriendSMS : " + contactsData.toString());
                listFriendSMS.add(contactsData);
            }
        }
    }

    /**
     * Asks the server to remove the current user from the group; a description of "ok" in any case
     * finishes the activity with result 2009.
     */
    public void postLeaveGroup(){
        LeaveGroupRequest request = new LeaveGroupRequest();

        request.setUserId(MainActivity.sLoginConfig.getUserId());
        request.setGroupId(mGroupId);
        request.setListener(new MyLifeRequestListener() {

            @Override
            public void onSuccess(CommandResponse response) {
                LeaveGroupResponse res = (LeaveGroupResponse) response;
                if (res.getDescription().equalsIgnoreCase("ok")) {
                    act.setResult(2009);
                    act.finish();
                } else {
                    Toast.makeText(act, "Send message fail.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onConnectionError(Exception e) {
                SendLog.sendError("LeaveGroup", "throwable : " + e.getCause() + " , content : " + e.getMessage());
                Toast.makeText(act, "Send message fail.", Toast.LENGTH_SHORT).show();
            }

        });

        MyLifeApiService.execute(request);
    }

    /**
     * Deletes the group's messages; on code "200" it clears the preference keyed by the group id
     * and finishes with result 2010.
     */
    public void postDeleteMsgGroup(){

        act.showProgressDialog(null, act.getString(R.string.loading), false);

        service.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onFail(Throwable throwable, String sContent) {
                act.dismissProgressDialog();
                SendLog.sendError("DeleteMsgGroup", "throwable : " + throwable + " , content : " + sContent);
                Toast.makeText(act, "Delete message fail.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(String result) {
                act.dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("code").toString();
                    // Any other code only closes the progress dialog, leaving the screen open.
                    if (code.equals("200")) {
                        SharedPrefs.setPreference(act, mGroupId, "");
                        act.setResult(2010);
                        act.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        service.deleteGroupMsg(MainActivity.sLoginConfig.getUserId(), mGroupId);
    }

    private void setGroupName(String groupName) {
        mView.getEditTextGroupName().setText(groupName);
    }

    private void clearPathPicture(){
        sPhotoPathCreateGroup = null;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Feeds the current length of the name field to the view's character counter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mView.setGroupNameAmount(s.length());
    }
}
