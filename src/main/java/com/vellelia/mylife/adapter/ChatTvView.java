package com.vellelia.mylife.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellelia.mylife.activities.BaseChatActivity;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.helper.ImageHelper;
import com.alrovio.mobile.android.mylifelite.spw.R;

/**
 * Builds a TV channel chat bubble and its forward-only long-press menu.
 */
public class ChatTvView extends ChatBubbleView {
	/**
	 * Must be set before setTv, because the play icon asks it which channel is playing.
	 */
	private BaseChatActivity mBaseChatActivity;

	public ChatTvView(Context context, Activity act, CoreChatAdapter coreAdapter) {
		// Its items are forward and cancel, matching the indexes in onClick.
		super(context, act, coreAdapter, R.array.forward_long_click_dialog);
	}

	public void setChatController(BaseChatActivity baseChatActivity) {
		mBaseChatActivity = baseChatActivity;
	}

	public void setTv(LinearLayout layout, final String mediaUrl, final String mediaType, String channel, int width, boolean isSend, final ConversationData conversationData, boolean enableOnLong) {
		setBackgroundView(layout, channel, isSend);
		View view = LayoutInflater.from(mContext).inflate(R.layout.chat_music_tv, null);
		ImageView imageViewTv = (ImageView) view.findViewById(R.id.imageViewBackground);
		ImageView imageViewPlayTv = (ImageView) view.findViewById(R.id.imageViewPlayPause);

		// The thumbnail is a square one third of the given width, e.g. 900 gives 300x300.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 3, width / 3);
		imageViewTv.setLayoutParams(params);

		// An empty media URL leaves the default thumbnail and play button untouched.
		if (mediaUrl.length() > 0) {
			// The thumbnail comes from the part before the comma. For example, "a.jpg,42" gives
			// "a.jpg".
			ImageHelper.loadImage(mContext, getBackgroundTv(mediaUrl), imageViewTv);
			setBackgroundButtonPlay(imageViewPlayTv, getIdTv(mediaUrl));
		}
		layout.removeAllViews();
		layout.addView(view);

		setOnClickBubble(imageViewTv, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the thumbnail plays the same channel as the play button.
				mOnChatListerner.onPlayTv(mediaType, getIdTv(mediaUrl));
			}
		}, enableOnLong, conversationData);
		// The play button always plays, even when the thumbnail's tap and long press are turned
		// off.
		setOnClickPlayTv(imageViewPlayTv, mediaType, getIdTv(mediaUrl), conversationData);
	}

	private void setBackgroundButtonPlay(ImageView imageView, String idTv) {
		// Shows the stop icon only for the channel currently playing, so other bubbles keep the
		// play icon.
		if (idTv.equals(mBaseChatActivity.getTvIdPlaying())) {
			imageView.setImageResource(R.drawable.bt_music_stop);
		} else {
			imageView.setImageResource(R.drawable.bt_music_play);
		}
	}

	/**
	 * The media URL has the form "imageUrl,contentId"; with no comma both parts come back empty.
	 */
	private String getBackgroundTv(String mediaUrl) {
		return mediaUrl.indexOf(",") != -1 ? mediaUrl.substring(0, mediaUrl.indexOf(","))
				: "";
	}

	private String getIdTv(String mediaUrl) {
		// Everything after the first comma is the id, e.g. "a.jpg,42" gives "42".
		return mediaUrl.indexOf(",") != -1 ? mediaUrl.substring(
				mediaUrl.indexOf(",") + 1, mediaUrl.length()) : "";
	}

	private void setOnClickPlayTv(final ImageView imageView, final String mediaType, final String idTv, final ConversationData conversationData) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnChatListerner.onPlayTv(mediaType, idTv);
			}
		});
		// The play button always gets its own long-press menu, whatever mode the thumbnail is in.
		setOnLongClickOption(imageView, conversationData);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: // Forward message
			mCoreChatAdapter.setForwardMode(true, seletedConversation);
			break;
		case 1: // Cancel
			dialog.dismiss();
			break;

		default:
			break;
		}
	}
}
