package com.vellelia.mylife.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.listener.OnChatListerner;
import com.alrovio.mobile.android.mylifelite.spw.R;

/**
 * Builds a video chat bubble, which opens the video on tap and offers forward and bookmark on
 * long press. The video is already uploaded when its message is sent, so the URL is remote.
 */
public class ChatVideoView implements DialogInterface.OnClickListener {
	private Context mContext;
	private Activity mAct;
	private OnChatListerner mOnChatListerner;
	private CoreChatAdapter mCoreChatAdapter;
	private ConversationData seletedConversation;

	public ChatVideoView(Context context, Activity act, CoreChatAdapter coreAdapter) {
		mContext = context;
		mAct = act;
		mCoreChatAdapter = coreAdapter;
	}

	public void setChatListener(OnChatListerner listener) {
		mOnChatListerner = listener;
	}

	public void setVideo(LinearLayout layout, final String mediaUrl, int width, boolean isSend, final ConversationData conversationData, boolean enableOnLong) {
		setBackgroundView(layout, conversationData.getChannel(), isSend);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageView imageViewVideo = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.chat_imageview, null);
		imageViewVideo.setLayoutParams(params);
		imageViewVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageViewVideo.setImageResource(R.drawable.ic_video);
		layout.removeAllViews();
		layout.addView(imageViewVideo);

		// When long press is off, the tap-to-play action is removed as well.
		if (enableOnLong) {
			imageViewVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnChatListerner.onPlayVideo("video", mediaUrl);
				}
			});

			imageViewVideo.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					seletedConversation = conversationData;
					showLongClickDialog();
					return true;
				}
			});
		} else {
			imageViewVideo.setOnClickListener(null);
			imageViewVideo.setOnLongClickListener(null);
		}
	}

	private void setBackgroundView(LinearLayout layout, String channel, boolean isSend) {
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

	private void showLongClickDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		builder.setTitle(mContext.getString(R.string.dialog_select_option))
		.setItems(mContext.getResources().getStringArray(R.array.media_long_click_dialog), this)
		.create().show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: //Forward message
			mCoreChatAdapter.setForwardMode(true, seletedConversation);
		break;

		case 1: //Add to bookmark; the message holds the file as "name|size"
			mCoreChatAdapter.saveBookmark(seletedConversation, true);
		break;

		case 2: //Cancel
			dialog.dismiss();
		break;

		default:
			break;
		}
	}
}
