package com.vellelia.mylife.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.listener.OnChatListerner;
import com.alrovio.mobile.android.mylifelite.spw.R;

/**
 * What the photo, video and TV chat bubbles share: the bubble background by channel and the
 * long-press option menu, whose items each bubble handles in onClick.
 */
abstract class ChatBubbleView implements DialogInterface.OnClickListener {
	protected Context mContext;
	protected Activity mAct;
	protected OnChatListerner mOnChatListerner;
	protected CoreChatAdapter mCoreChatAdapter;
	/**
	 * The conversation of the last long-pressed bubble. The menu items act on it, and each long
	 * press replaces it.
	 */
	protected ConversationData seletedConversation;
	/**
	 * A string array resource id. Its item order must match the which indexes that the subclass
	 * handles in onClick.
	 */
	private int mOptionItems;

	ChatBubbleView(Context context, Activity act, CoreChatAdapter coreAdapter, int optionItems) {
		mContext = context;
		mAct = act;
		mCoreChatAdapter = coreAdapter;
		mOptionItems = optionItems;
	}

	public void setChatListener(OnChatListerner listener) {
		mOnChatListerner = listener;
	}

	void setBackgroundView(LinearLayout layout, String channel, boolean isSend) {
		// Only the "mobile" channel, in any case and ignoring surrounding spaces, gets green
		// bubbles; every other channel is blue. channel must not be null.
		if (channel.toString().trim().equalsIgnoreCase("mobile")) {
			if (isSend) {
				layout.setBackgroundResource(R.drawable.chat_bubble_green_right);
			} else {
				layout.setBackgroundResource(R.drawable.chat_bubble_green_left);
			}
		} else {
			if (isSend) {
				layout.setBackgroundResource(R.drawable.chat_bubble_blue_right);
			} else {
				layout.setBackgroundResource(R.drawable.chat_bubble_blue_left);
			}
		}
	}

	/**
	 * When long press is off, the tap action is removed as well; both are cleared because bubble
	 * layouts are reused.
	 */
	void setOnClickBubble(View view, View.OnClickListener onClick, boolean enableOnLong, ConversationData conversationData) {
		if (enableOnLong) {
			// The tap listener is set only together with the long press, so a disabled bubble
			// reacts to neither.
			view.setOnClickListener(onClick);
			setOnLongClickOption(view, conversationData);
		} else {
			view.setOnClickListener(null);
			view.setOnLongClickListener(null);
		}
	}

	void setOnLongClickOption(View view, final ConversationData conversationData) {
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				seletedConversation = conversationData;
				showLongClickDialog();
				return true;
			}
		});
	}

	private void showLongClickDialog() {
		// Built on the Activity rather than mContext, since a dialog needs an activity window.
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		builder.setTitle(mContext.getString(R.string.dialog_select_option))
		.setItems(mContext.getResources().getStringArray(mOptionItems), this)
		.create().show();
	}

	/**
	 * The media menu of the photo and video bubbles; isFile tells how the bookmark keeps the
	 * message.
	 */
	void onClickMediaOption(DialogInterface dialog, int which, boolean isFile) {
		// The indexes follow the order of media_long_click_dialog: forward, bookmark, cancel.
		switch (which) {
		case 0: //Forward message
			mCoreChatAdapter.setForwardMode(true, seletedConversation);
		break;

		case 1: //Add to bookmark
			mCoreChatAdapter.saveBookmark(seletedConversation, isFile);
		break;

		case 2: //Cancel
			dialog.dismiss();
		break;

		default:
			break;
		}
	}
}
