package com.vellelia.mylife.activities;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.vellelia.mylife.datamodels.ItemGroupData;
import com.vellelia.mylife.fragments.ChatBottomBarFragment;
import com.vellelia.mylife.helper.ConversationDB;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;
import com.alrovio.mobile.android.mylifelite.spw.R;

/**
 * Group chat room. The "itemgroup" extra (ItemGroupData) names the group and "user_id" the user.
 * The settings button opens the group's edit screen, whose results (left the group, history
 * cleared, new title) are applied here.
 */
public class ChatGMActivity extends BaseChatActivity {

	/**
	 * The result codes must match the ones the edit screen sets, or the results are ignored.
	 */
	private static final int REQUEST_EDIT_GROUP = 3004;
	private static final int RESULT_LEAVEGROUP = 2009;
	private static final int RESULT_CLEARHISTORY = 2010;

	private ItemGroupData mItemGroup;

	@Override
	protected void onStart() {
		super.onStart();
		// The traffic statistics cover the time from onStart to onStop.
		SendLog.sendView("ChatGMActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NetworkUtility.logTrafficStats(this);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		mFrameAddFriend.setVisibility(View.GONE);

		// The group bar has no free call button.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		mFragmentChat = new ChatBottomBarFragment(true, false);
		ft.replace(R.id.root_chat_bottom_frag, mFragmentChat).commit();
	}

	@Override
	protected void initValue() {
		// The "itemgroup" extra must be present, because getGroup_id is called on it below.
		mItemGroup = (ItemGroupData) getIntent().getSerializableExtra("itemgroup");
		mUserId = getIntent().getStringExtra("user_id");
		// A group room has no single friend.
		mFriendId = "";
		mGroupId = mItemGroup.getGroup_id();
		mIsGroup = true;
		// A group room is stored under its group id.
		mRefRoom = mGroupId;
		// The title is the name and the member count, e.g. "Team (3)", as the edit screen sends
		// it back; a group made just now has no count yet.
		mRoomName = mItemGroup.getGroup_name();
		if (mItemGroup.getNum_members() != null
				&& mItemGroup.getNum_members().length() > 0) {
			mRoomName += " (" + mItemGroup.getNum_members() + ")";
		}

		// The room fields must be set before the superclass initialises, since it reads them.
		super.initValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_setting:
			Intent intent = new Intent(this, CreateGroupActivity.class);
			intent.putExtra("group_id", mGroupId);
			intent.putExtra("mode", "edit");
			startActivityForResult(intent, REQUEST_EDIT_GROUP);
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass sees every result first, so its own requests keep working.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT_GROUP) {
			if (resultCode == RESULT_LEAVEGROUP) {
				// The user left the group: the room closes and the caller is told.
				setResult(RESULT_LEAVEGROUP);
				finish();
			} else if (resultCode == RESULT_CLEARHISTORY) {
				// The stored rows go and the room opens again, empty. It is started afresh rather
				// than recreated, as the bottom bar fragment cannot be restored from saved state.
				new ConversationDB(this).deleteByRef(mRefRoom);
				finish();
				// The same Intent, with its extras, opens the room again.
				startActivity(getIntent());
			} else if (resultCode == RESULT_OK && data != null
					&& data.hasExtra("update_title")) {
				// The returned title replaces the whole name, member count included.
				mRoomName = data.getStringExtra("update_title");
				setRoomName(mRoomName);
			}
		}
	}
}
