/*
 * Builds chat bubbles that show a text message with emoticons, and handles the long-press menu for
 * them. setEmoTextMessages replaces the layout's children with a freshly inflated EmoticonTextView
 * sized from the stored font preference, picks a bubble background from channel and direction, and
 * wires touch and long-press listeners. A long press takes link handling off the view, opens a
 * dialog whose item clicks come back to onClick, and records the message text, conversation and
 * view in fields. onClick then copies, forwards or bookmarks and puts LinkMovementMethod back.
 * These fields are overwritten on each long press, so the menu acts on the most recently pressed
 * message.
 */
package com.vellelia.mylife.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.widgets.EmoticonTextView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.utils.SharedPrefs;

public class ChatEmoticonTextView implements DialogInterface.OnClickListener {
	private Context mContext;
	private Activity mAct;
	private CoreChatAdapter mCoreChatAdapter;
	private int mChatTextSize;
	private String mText;
	private EmoticonTextView mEmoTextView;
	private ConversationData seletedConversation;
	private int mAdjustSize;
	
	public ChatEmoticonTextView(Context context, Activity act, CoreChatAdapter coreChatAdapter) {
		mContext = context;
		mAct = act;
		mCoreChatAdapter = coreChatAdapter;
		
		// Font level read from the "font_size" preference, 1 when unset: 0 scales to 75%, 2 to
		// 150%, 3 doubles, and any other value keeps the dimension. Example with a 20 px
		// dimension: level 0 gives round(15.0) = 15, level 2 gives 30, level 3 gives 40.
		mAdjustSize = SharedPrefs.getPreferenceInt(mContext, "font_size", 1);
		mChatTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_chat);
		if (mAdjustSize == 0) {
			mChatTextSize = (int) Math.round((mChatTextSize * 0.75));
		} else if (mAdjustSize == 2) {
			mChatTextSize = (int) Math.round((mChatTextSize * 1.5));
		} else if (mAdjustSize == 3) {
			mChatTextSize = Math.round((mChatTextSize * 2));
		} 
	}
	
	public void setEmoTextMessages(LinearLayout layout, String message, String channel, boolean isSend, ConversationData conversationData, boolean enableOnLong) {
		// Clearing first means a reused layout ends up holding only this message's view.
		layout.removeAllViews();
		EmoticonTextView emoTextView = (EmoticonTextView) LayoutInflater.from(mAct).inflate(R.layout.chat_emo_text_message, null);
		// The raw message is kept in the tag so the long-press handler can read it back for
		// copying, instead of the rendered text.
		emoTextView.setTag(message);
		// Pixel units, because mChatTextSize is already a pixel size from getDimensionPixelSize.
		emoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mChatTextSize);
		emoTextView.setEmoText(message);
		
		MovementMethod m = emoTextView.getMovementMethod();
	    // LinkMovementMethod is installed only when links are clickable and it is not already set,
	    // so links in the message respond to taps.
	    if ((m == null || !(m instanceof LinkMovementMethod)) && emoTextView.getLinksClickable()) {
	    	emoTextView.setMovementMethod(LinkMovementMethod.getInstance());
	    }
		setOnTouchTextMessage(emoTextView);
		if (enableOnLong) {
			setOnLongClickTextMessage(emoTextView, conversationData);
		} else {
			// Cleared explicitly so a reused view does not keep a long-press handler from an
			// earlier bind.
			emoTextView.setOnLongClickListener(null);
		}
		// A trimmed, case-insensitive "mobile" channel gets green bubbles and every other channel
		// gets blue; isSend picks the right-hand variant.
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
		layout.addView(emoTextView);
	}
	
	/**
	 * Mirrors the touch state onto the parent bubble so its background shows as pressed. The cast
	 * needs the view to sit in a LinearLayout, which setEmoTextMessages ensures. Returning false
	 * leaves the event to the text view's own link and long-press handling.
	 */
	private void setOnTouchTextMessage(EmoticonTextView emoTextView) {
		emoTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LinearLayout llParent = (LinearLayout) v.getParent();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					llParent.setPressed(true);
					break;
				
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					llParent.setPressed(false);
					break;
				}
				return false;
			}
		});
	}
	
	private void setOnLongClickTextMessage(final EmoticonTextView emoTextView, final ConversationData conversationData) {
		emoTextView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// v.getTag() holds the message set in setEmoTextMessages.
				if (v instanceof TextView) {
					String text = v.getTag().toString();
					// Link handling stays off while the dialog is open. Every onClick branch and
					// the cancel listener put LinkMovementMethod back.
					emoTextView.setMovementMethod(null);
					showLongClickTextDialog(text);
					seletedConversation = conversationData;
					mEmoTextView = emoTextView;
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}
	
	private void showLongClickTextDialog(String text) {
		mText = text;
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		builder.setTitle(mContext.getString(R.string.dialog_select_option))
		.setItems(mContext.getResources().getStringArray(R.array.text_long_click_dialog_bookmark), this).setCancelable(true);
		// Covers dismissal by back or an outside touch, where no item is chosen and onClick is not
		// called, so links still get restored.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {				
			@Override
			public void onCancel(DialogInterface dialog) {
				mEmoTextView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item indices follow the order of the text_long_click_dialog_bookmark array: 0 copy, 1
		// forward, 2 bookmark, 3 cancel.
		switch (which) {
		case 0: //copy message
			ClipboardManager clipboard = (ClipboardManager) mContext .getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("chat_text", mText);
			clipboard.setPrimaryClip(clip);
			mEmoTextView.setMovementMethod(LinkMovementMethod.getInstance());
		break;
		
		case 1: //Forward message
			mCoreChatAdapter.setForwardMode(true, seletedConversation);
			mEmoTextView.setMovementMethod(LinkMovementMethod.getInstance());
		break;
		
		case 2: //Add to bookmark
			mCoreChatAdapter.saveBookmark(seletedConversation, false);
			mEmoTextView.setMovementMethod(LinkMovementMethod.getInstance());
		break;
		case 3: //Cancel
			dialog.dismiss();
			mEmoTextView.setMovementMethod(LinkMovementMethod.getInstance());
		break;
		
		default:
			mEmoTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		}
	}
}
