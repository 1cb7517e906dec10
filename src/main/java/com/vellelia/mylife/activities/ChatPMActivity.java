package com.vellelia.mylife.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.datamodels.ItemChatData;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.zalralia.library.utils.SharedPrefs;

/**
 * Private chat room with one friend. The "item" extra (ItemChatData) names the friend; "official"
 * marks an official account.
 */
public class ChatPMActivity extends BaseChatActivity {

	private ItemChatData mItemChat;

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("ChatPMActivity");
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
		// A private room has no room settings and no add-friend bar.
		mBtsetting.setVisibility(View.GONE);
		mFrameAddFriend.setVisibility(View.GONE);
	}

	@Override
	protected void initValue() {
		mItemChat = (ItemChatData) getIntent().getSerializableExtra("item");
		// Without the extra, the room is not treated as official.
		mIsOfficial = getIntent().getBooleanExtra("official", false);
		// The user id comes from the login config, not from the extras.
		mUserId = MainActivity.sLoginConfig.getUserId();
		mFriendId = mItemChat.getFriend_id();
		mGroupId = "";
		mIsGroup = false;
		mRoomName = mItemChat.getDisplayname();
		// The room is stored as "lowerId,higherId", the ref ChatHub gives the same pair.
		if (Integer.parseInt(mUserId) > Integer.parseInt(mFriendId)) {
			mRefRoom = mFriendId + "," + mUserId;
		} else {
			mRefRoom = mUserId + "," + mFriendId;
		}

		// The room fields must be set before the superclass initialises, since it reads them.
		super.initValue();
	}

	/**
	 * The call itself is not placed here: with free calling switched on, a notice of the call is
	 * sent to the friend as a chat message; otherwise the user is offered the mobile settings
	 * where free calling is switched on.
	 */
	@Override
	public void onFreeCall() {
		if (SharedPrefs.getPreferenceBoolean(this, "free_call_status_is_on", false)) {
			// A single Date is used so that the date and the time in the message agree.
			Date now = new Date();
			String msg = MainActivity.sLoginConfig.getName() + " "
					+ getString(R.string.call_to) + " " + mRoomName + " "
					+ getString(R.string.when) + " "
					+ new SimpleDateFormat("dd-MM-yyyy").format(now) + " "
					+ getString(R.string.time) + " "
					+ new SimpleDateFormat("HH:mm").format(now);
			// The notice goes as an ordinary "message", like typed text.
			onSendMessage("message", msg);
		} else {
			// The positive button, labelled cancel, only closes the dialog. The negative button
			// opens the mobile settings.
			new AlertDialog.Builder(this)
					.setTitle(net.londatiga.android.R.string.app_name)
					.setMessage("Please activate \"Free Call & SMS Setting\" to get extra benefit.")
					.setPositiveButton(R.string.cancel, null)
					.setNegativeButton("Go to activate", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(ChatPMActivity.this,
									MobileSettingActivity.class));
						}
					}).create().show();
		}
	}
}
