/*
 * Lets the user pick contacts for one search type and returns three contact lists to the calling
 * activity. initValue reads the lists and the search type from the launching Intent and hands them
 * to FindFriendView. The choose button adds the view's temporary selection to the list that
 * matches the view's find type, then sends all three lists back in a RESULT_OK Intent.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.views.FindFriendView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

public class FindFriendController extends ASCoreController {

	FindFriendView mView;

	/**
	 * These lists are replaced in initValue by whatever the launching Intent carries under
	 * list_friend_ml, list_friend_sms and list_friend.
	 */
	private ArrayList<ContactData> listFriendMl;
	private ArrayList<ContactData> listFriendSMS;
	private ArrayList<ContactData> listFriends;
	private String findType;

	public FindFriendController(ASCoreActivity act) {
		super(act);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_close: {
			act.finish();
		}
			break;
		case R.id.bt_choose: {
			// Only one list grows: "friendmylife" adds to listFriendMl, "tmv" to listFriendSMS and
			// "all" to listFriends. Any other type adds nothing, but the lists are still returned.
			if (mView.getFindType().equals("friendmylife")) {
				listFriendMl.addAll(mView.getListTemp());
			} else if (mView.getFindType().equals("tmv")) {
				listFriendSMS.addAll(mView.getListTemp());
			} else if (mView.getFindType().equals("all")) {
				listFriends.addAll(mView.getListTemp());
			}
			
			// The extra keys match the ones initValue reads, so each list comes back under the key
			// it arrived with.
			Intent in = new Intent();
			in.putExtra("list_friend_ml", listFriendMl);
			in.putExtra("list_friend_sms", listFriendSMS);
			in.putExtra("list_friend", listFriends);
			act.setResult(Activity.RESULT_OK, in);
			act.finish();
		}
		    break;
		}

	}

	@Override
	protected void initView() {
		mView = new FindFriendView(this);

	}

	@Override
	protected void initValue() {
		listFriendMl = new ArrayList<ContactData>();
		listFriendSMS = new ArrayList<ContactData>();
		listFriends = new ArrayList<ContactData>();
		
		Intent in = act.getIntent();
		findType = in.getExtras().getString("typeSearch");
		// These casts replace the empty lists made above. A missing extra leaves the field null,
		// which the size getters report as 0.
		listFriendMl = (ArrayList<ContactData>) in.getSerializableExtra("list_friend_ml");
		listFriendSMS = (ArrayList<ContactData>) in.getSerializableExtra("list_friend_sms");
		listFriends = (ArrayList<ContactData>) in.getSerializableExtra("list_friend");
		
		// listFriends is not passed to the view; it is only added to and returned.
		mView.setLayout(listFriendMl, listFriendSMS, findType);

	}

	@Override
	public void cleanUp() {

	}
	public int getSizeFriendsML(){
		return (listFriendMl != null) ? listFriendMl.size():0;
		
	}
	public int getSizeFriendsSMS(){
		return (listFriendSMS != null) ? listFriendSMS.size():0;
		
	}
}
