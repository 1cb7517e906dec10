package com.vellelia.mylife.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelia.mylife.datamodels.ConversationData;
import com.alrovio.mobile.android.mylifelite.spw.R;

/**
 * Builds a video chat bubble, which opens the video on tap and offers forward and bookmark on
 * long press. The video is already uploaded when its message is sent, so the URL is remote.
 */
public class ChatVideoView extends ChatBubbleView {

	public ChatVideoView(Context context, Activity act, CoreChatAdapter coreAdapter) {
		super(context, act, coreAdapter, R.array.media_long_click_dialog);
	}

	public void setVideo(LinearLayout layout, final String mediaUrl, int width, boolean isSend, final ConversationData conversationData, boolean enableOnLong) {
		// Unlike the photo and TV bubbles, the channel is read from the conversation itself.
		setBackgroundView(layout, conversationData.getChannel(), isSend);
		// The icon keeps its own size, with no width-based square as in the photo bubble.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageView imageViewVideo = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.chat_imageview, null);
		imageViewVideo.setLayoutParams(params);
		imageViewVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageViewVideo.setImageResource(R.drawable.ic_video);
		layout.removeAllViews();
		layout.addView(imageViewVideo);

		setOnClickBubble(imageViewVideo, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap hands the remote URL to the listener, which plays it.
				mOnChatListerner.onPlayVideo("video", mediaUrl);
			}
		}, enableOnLong, conversationData);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The bookmark keeps the message as a file, "name|size".
		onClickMediaOption(dialog, which, true);
	}
}
