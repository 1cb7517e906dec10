/*
 * Runs a forward-message picker that switches between friend, group and chat modes and returns the
 * chosen contacts to the caller. initValue starts three empty contact lists and loads the group
 * list cached in SharedPrefs under group_contacts. parserGroupListData turns that JSON into
 * ItemGroupData and passes it to ForwardMsgView, and the view then opens in friend mode. The
 * choose button adds the view's temporary selection to one list, picked by find type, and returns
 * all three lists in a RESULT_OK Intent.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.datamodels.ItemGroupData;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.logdatausage.SharedPrefs;
import com.vellelia.mylife.views.ForwardMsgView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardMsgController extends ASCoreController {
	
	ForwardMsgView mView;
	private ArrayList<ContactData> listFriendMl;
	private ArrayList<ContactData> listFriendSMS;
	private ArrayList<ContactData> listFriends;
	/**
	 * Holds the groups parsed from the cached JSON; it is rebuilt on each parserGroupListData
	 * call.
	 */
	private ArrayList<ItemGroupData> groupList;

	public ForwardMsgController(ASCoreActivity act) {
		super(act);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.bt_close: 
				act.finish(); 
				break;
				
			case R.id.bt_choose: {
				// Type "friendmylife" fills listFriendMl, "tmv" fills listFriendSMS and "all"
				// fills listFriends. The lists start empty in initValue, so the result holds only
				// what was picked here.
				if (mView.getFindType().equals("friendmylife")) {
					listFriendMl.addAll(mView.getListTemp());
				} else if (mView.getFindType().equals("tmv")) {
					listFriendSMS.addAll(mView.getListTemp());
				} else if (mView.getFindType().equals("all")) {
					listFriends.addAll(mView.getListTemp());
				}
				
				Intent in = new Intent();
				in.putExtra("list_friend_ml", listFriendMl);
				in.putExtra("list_friend_sms", listFriendSMS);
				in.putExtra("list_friend", listFriends);
				act.setResult(Activity.RESULT_OK, in);
				act.finish();
			}
				break;
				
			// The three mode buttons only tell the view which list to show. This controller keeps
			// no mode state and changes no selection.
			case R.id.bt_forward_friends: {
				mView.setFriendMode();
			}
				break;
				
			case R.id.bt_forward_groups: {
				mView.setGroupMode();
			}
				break;
				
			case R.id.bt_forward_chats: {
				mView.setChatMode();
			}
				break;

		}
	}

	@Override
	protected void initView() {
		mView = new ForwardMsgView(this);
	}

	@Override
	protected void initValue() {
		listFriendMl = new ArrayList<ContactData>();
		listFriendSMS = new ArrayList<ContactData>();
		listFriends = new ArrayList<ContactData>();
		
		// get Group 
        String groupJsonString =  SharedPrefs.getPreferenceString(act, "group_contacts", "first");
        // When nothing is cached, the default "first" is not a JSON object, so parsing throws, the
        // stack trace prints and the view gets an empty group list.
        parserGroupListData(groupJsonString);
        
        // set default mode : friends
        mView.setFriendMode();
	}
	@Override
	public void cleanUp() {
	}
	
	public void onConfirmDialogResult(int  type, int result) {
		switch(type) {
			// A confirm dialog of type 15 closes the activity whatever its result; other types do
			// nothing.
			case 15:
				act.finish();
				break;
		}
	}
	
	public int getSizeFriendsML(){
		return (listFriendMl != null) ? listFriendMl.size():0;
		
	}
	public int getSizeFriendsSMS(){
		return (listFriendSMS != null) ? listFriendSMS.size():0;
		
	}
	
	/**
	 * Expects {"groups":{"item":[{...},...]}}. A missing groups or item key, or text that is not
	 * JSON, gives an empty list.
	 */
	protected void parserGroupListData(String response) {
		final String RESPONSE_TAG_GROUPS = "groups";
		final String RESPONSE_TAG_GROUP_ITEM = "item";
		
		final String ITEM_TAG_GROUP_ID = "group_id";
		final String ITEM_TAG_GROUP_CREATE = "group_create";
		final String ITEM_TAG_GROUP_NAME = "group_name";
		final String ITEM_TAG_DATETIME  =   "datetime";
		final String ITEM_TAG_DATE_MSG  =   "msg";
		final String ITEM_TAG_NUM_MEMBERS  =   "num_members";
		final String ITEM_TAG_OWNER_ID  =   "owner_id";
		final String ITEM_TAG_PHOTO  =   "photo";
		final String ITEM_TAG_SENDER  =   "sender";
		final String ITEM_TAG_STATUS   =   "status";
		
		ArrayList<ItemGroupData> listGroup = new ArrayList<ItemGroupData>();
		try {
			JSONObject jObj = new JSONObject(response);
			JSONArray arr = jObj.getJSONObject(RESPONSE_TAG_GROUPS).getJSONArray(RESPONSE_TAG_GROUP_ITEM);
			for (int i = 0; i < arr.length(); i++) {
				ItemGroupData itemGroup = new ItemGroupData();
				// A non-object entry throws out of the loop, but the groups added before it are
				// kept, because listGroup is copied after the catch.
				JSONObject obj = arr.getJSONObject(i);
				try {
					// Each field has its own try, so a missing key leaves only that field unset
					// and the item is still added.
					itemGroup.setGroup_id(obj.getString(ITEM_TAG_GROUP_ID));
				} catch (Exception e) {
				}
				try {
					itemGroup.setGroup_create(obj.getString(ITEM_TAG_GROUP_CREATE));
				} catch (Exception e) {}
				try {
					itemGroup.setGroup_name(obj.getString(ITEM_TAG_GROUP_NAME));
				} catch (Exception e) {}
				try {
					itemGroup.setDatetime(obj.getString(ITEM_TAG_DATETIME));
				} catch (Exception e) {}
				try {
					itemGroup.setMsg(obj.getString(ITEM_TAG_DATE_MSG));
				} catch (Exception e) {}
				try {
					itemGroup.setNum_members(obj.getString(ITEM_TAG_NUM_MEMBERS));
				} catch (Exception e) {}
				try {
					itemGroup.setOwner_id(obj.getString(ITEM_TAG_OWNER_ID));
				} catch (Exception e) {}
				try {
					itemGroup.setPhoto(obj.getString(ITEM_TAG_PHOTO));
				} catch (Exception e) {}
				try {
					itemGroup.setSender(obj.getString(ITEM_TAG_SENDER));
				} catch (Exception e) {	}
				try {
					itemGroup.setStatus(obj.getString(ITEM_TAG_STATUS));
				} catch (Exception e) {}
				
				// put in list
				listGroup.add(itemGroup);
			}
	 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs after both success and JSONException, so the view gets a fresh copy of whatever was
		// parsed, possibly empty.
		groupList = new ArrayList<ItemGroupData>(listGroup);
		mView.setListGroup(groupList);
 
	}

}
