/*
 * Binds a list of chat messages to recycled list rows, drawing each row either as one of the
 * user's own messages or as a friend's message, with content handed to a per-media-type view
 * helper. getView stores the current row's ChatItemHolder in the shared holder field, and every
 * private helper it calls then reads that field, so those helpers only work while a row is being
 * bound. The adapter also keeps the forward-mode selection, tracks which photo and PDF uploads
 * have already started, offers resend or delete for failed sends, and forwards upload events and
 * bookmark saves to the activity and database helpers.
 */
package com.vellelia.mylife.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.activities.BaseChatActivity;
import com.vellelia.mylife.activities.ContactActionActivity;
import com.vellelia.mylife.activities.ForwardMsgActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.BookmarksData;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.helper.BookmarksHelper;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.helper.UrlImageManagerDB;
import com.vellelia.mylife.listener.OnChatListerner;
import com.vellelia.mylife.listener.OnMultiUploadListener;
import com.vellelia.mylife.utils.LoginUtil;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.utils.StatusMessage;
import com.vellelia.mylife.utils.UrlImageManager;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * List adapter that implements StatusMessage and shares one holder field across its helper
 * methods.
 */
public class CoreChatAdapter extends BaseAdapter implements StatusMessage {
	/**
	 * Backing list; after setListMessage it is the caller's own list object, so changes made by
	 * either side show up in the other.
	 */
	private ArrayList<ConversationData> mChatMessageDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	private Activity mAct;
	/**
	 * Holder of the row currently being bound; each getView call overwrites it before the helpers
	 * use it.
	 */
	private ChatItemHolder holder = null;
	/**
	 * Thumbnail cache map, passed to both the photo and PDF view helpers so they work on the same
	 * map.
	 */
	private HashMap<String, Bitmap> mHashMapThumbnail;
	private BookmarksHelper mBookmarksHelper;
	private boolean isForwardMode;
	private ChatPhotoView mChatPhotoView;
	private ChatPDFView mChatPDFView;
	private ChatEmoticonTextView mChatmoticonTextView;
	private ChatStickerView mChatStickerView;
	private ChatVideoView mChatVideoView;
	private ChatMusicView mChatMusicView;
	private ChatTvView mChatTvView;
	/**
	 * Messages picked in forward mode, compared by trimmed message id without regard to case.
	 */
	private ArrayList<ConversationData> mListCheckeds;
	/**
	 * Message ids whose upload progress has already been started; it stops a second upload from
	 * starting when the same row is bound again.
	 */
	private ArrayList<String> mappingProgressList;
	private PullToRefreshListView mPullListView;

	/**
	 * The inflater and the media view helpers get the application context, while dialogs and
	 * activity launches use the activity. The activity is also registered as the upload listener,
	 * which getView and setForwardMode call without a null check.
	 */
	public CoreChatAdapter(BaseChatActivity act) {
		this.mContext = act.getApplicationContext();
		this.mAct = act;
		this.mInflater = LayoutInflater.from(mContext);
		mHashMapThumbnail = new HashMap<String, Bitmap>();
		mBookmarksHelper = new BookmarksHelper(act);
		mChatmoticonTextView = new ChatEmoticonTextView(mContext, mAct, this);
		mChatStickerView = new ChatStickerView(mContext);
		mChatPhotoView = new ChatPhotoView(mContext, mHashMapThumbnail, mAct, this);
		mChatPDFView = new ChatPDFView(mContext, mHashMapThumbnail, mAct, this);
		mChatVideoView = new ChatVideoView(mContext, mAct, this);
		mChatMusicView = new ChatMusicView(mContext, mAct, this);
		mChatTvView = new ChatTvView(mContext, mAct, this);
		mChatMessageDatas = new ArrayList<ConversationData>();
		mappingProgressList = new ArrayList<String>();
		setOnMultiUploadListener(act);
		mListCheckeds = new ArrayList<ConversationData>();
	}

	/**
	 * Linear scan that is true once any entry's trimmed id matches con2's trimmed id, ignoring
	 * case; an empty list gives false.
	 */
	public boolean checkEqualIdByConversations(ArrayList<ConversationData> cons1, ConversationData con2) {
		boolean found = false;
		for (int i = 0; i < cons1.size(); i++) {
			if (cons1.get(i).getMsgId().trim().equalsIgnoreCase(con2.getMsgId().trim())) {
				found = true;
				break;
			}
		}
		return found;
	}

	public void removeConversationListByMsgId(ArrayList<ConversationData> conver, String msgId) {
		for (int i = 0; i < conver.size(); i++) {
			if (conver.get(i).getMsgId().equalsIgnoreCase(msgId)) {
				conver.remove(i);
			}
		}
	}

	/**
	 * Turning forward mode on clears earlier picks and preselects the given message, so the
	 * listener's count starts at 1. Turning it off keeps the selection and does not refresh the
	 * list.
	 */
	public void setForwardMode(boolean isForward, ConversationData seletedConversation) {
		isForwardMode = isForward;
		if (isForwardMode) {
			mListCheckeds.clear();
			mListCheckeds.add(seletedConversation);
			mOnMultiUploadListener.setForwardAmount(mListCheckeds.size());
			notifyDataSetChanged();
		}
	}

	public void setForwardMode(boolean isForward) {
		isForwardMode = isForward;
		notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored and the current list is kept. This method does not call
	 * notifyDataSetChanged itself.
	 */
	public void setListMessage(ArrayList<ConversationData> chatMessageDatas) {
		if (chatMessageDatas != null) {
			mChatMessageDatas = chatMessageDatas;
		}
	}

	/**
	 * This method used for adding new item to chat
	 * 
	 * @param chatMessages
	 * @param isHistory
	 *          true to insert at the top of the list
	 */
	public boolean addChatMessages(ConversationData chatMessages, boolean isHistory) {
		// Inserting at index 0 moves every existing item down by one position. The method always
		// returns true and leaves the refresh to the caller.
		if (isHistory) {
			mChatMessageDatas.add(0, chatMessages);
		} else {
			mChatMessageDatas.add(chatMessages);
		}
		return true;
	}

	public void addChatMessages(ConversationData chatMessages) {
		mChatMessageDatas.add(chatMessages);
	}

	public void setOnMultiUploadListener(OnMultiUploadListener listener) {
		mOnMultiUploadListener = listener;
	}

	private int mScreenWidth;

	public void setScreenWidth(int screenWidth) {
		this.mScreenWidth = screenWidth;
	}

	private BaseChatActivity mBaseChatActivity;

	public void setChatController(BaseChatActivity baseChatActivity) {
		this.mBaseChatActivity = baseChatActivity;
	}

	private OnChatListerner mChatListerner;
	private OnMultiUploadListener mOnMultiUploadListener;

	public void setOnChatListener(OnChatListerner listener) {
		mChatListerner = listener;
	}

	@Override
	public int getCount() {
		// A null list is counted as empty, so the list view shows no rows.
		return mChatMessageDatas != null ? mChatMessageDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null on an empty list. A position outside the list still throws from
		// ArrayList.get.
		return getCount() != 0 ? mChatMessageDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views of one inflated row, cached through setTag so a recycled row skips findViewById.
	 */
	public static class ChatItemHolder {
		public RelativeLayout rootFr;
		public RelativeLayout rootMe;
		public TextView tvTimeFr;
		public TextView tvTimeMe;
		public ImageView imgFriend;
		public TextView disPlayFr;
		public LinearLayout rootTextMe;
		public LinearLayout rootTextFr;
		public LinearLayout chatLayoutMe;
		public LinearLayout chatLayoutFr;
		public View view;
		public String msgId;
		public TextView tvSystem;
		public RelativeLayout rlRoot;
		public LinearLayout rootTimeMe;
		public TextView tvStatusMe;
		public TextView tvStatusFr;
		public ProgressBar pgPercent;
		public ImageView ivMsgFail;
		public ImageView ivFirstUnread;
		public ImageView imgPreviewPicture;
		public ImageView ivDisplaySize;
		public ImageView ivForwardSelect;
		public ImageView closeButton;
	}

	public ChatItemHolder getHolder(String msgId) {
		return holder;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and caches the views only for a new row; a recycled row reuses the holder saved
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_pm_list_item, null);
			holder = new ChatItemHolder();
			holder.view = convertView;
			holder.rlRoot = (RelativeLayout) convertView.findViewById(R.id.ll_root);
			holder.rootFr = (RelativeLayout) convertView.findViewById(R.id.root_friend);
			holder.rootMe = (RelativeLayout) convertView.findViewById(R.id.root_me);
			holder.tvTimeFr = (TextView) convertView.findViewById(R.id.tv_time_friend);
			holder.tvTimeMe = (TextView) convertView.findViewById(R.id.tv_time_me);
			holder.tvSystem = (TextView) convertView.findViewById(R.id.tv_system);
			holder.disPlayFr = (TextView) convertView.findViewById(R.id.tv_display_name);
			holder.rootTextMe = (LinearLayout) convertView.findViewById(R.id.root_text_me);
			holder.rootTimeMe = (LinearLayout) convertView.findViewById(R.id.root_time_me);
			holder.rootTextFr = (LinearLayout) convertView.findViewById(R.id.root_text_friend);
			holder.imgFriend = (ImageView) convertView.findViewById(R.id.iv_display_friend);
			holder.tvStatusMe = (TextView) convertView.findViewById(R.id.tv_status_me);
			holder.tvStatusFr = (TextView) convertView.findViewById(R.id.tv_status_fr);
			holder.ivMsgFail = (ImageView) convertView.findViewById(R.id.iv_msg_fail);
			holder.closeButton = (ImageView) convertView.findViewById(R.id.iv_close_img);
			holder.pgPercent = (ProgressBar) convertView.findViewById(R.id.pg_loading);
			holder.chatLayoutMe = (LinearLayout) convertView.findViewById(R.id.chat_layout_me);
			holder.ivFirstUnread = (ImageView) convertView.findViewById(R.id.tv_unread);
			holder.ivDisplaySize = (ImageView) convertView.findViewById(R.id.iv_display_size);
			holder.chatLayoutFr = (LinearLayout) convertView.findViewById(R.id.chat_layout_fr);
			holder.ivForwardSelect = (ImageView) convertView.findViewById(R.id.iv_forward_select);

			convertView.setTag(holder);
		} else {
			holder = (ChatItemHolder) convertView.getTag();
		}

		// A recycled row keeps the visibility left by its last message, so the date header,
		// progress bar and close button are hidden here and then shown again only where the
		// helpers need them.
		holder.tvSystem.setVisibility(View.GONE);
		holder.pgPercent.setVisibility(View.GONE);
		holder.closeButton.setVisibility(View.GONE);
		holder.pgPercent.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

		final ConversationData conversationData = mChatMessageDatas.get(position);
		holder.msgId = conversationData.getMsgId();
		// Type "S" draws the row as the user's own message and "R" as a friend's. Any other type
		// leaves the content from the last bind in place.
		if (conversationData.getType().equalsIgnoreCase("S")) {
			setViewSender(conversationData, position);
		} else if (conversationData.getType().equalsIgnoreCase("R")) {
			setViewReceive(conversationData);
		}
		// The first row compares its own day with the current time, so a date header appears only
		// when it is not from today. Any other row compares its day with the previous row's day.
		if (mChatMessageDatas.size() == 1 || position == 0) {
			showTimeSystem(conversationData, System.currentTimeMillis() + "");
		} else {
			showTimeSystem(mChatMessageDatas.get(position - 1), mChatMessageDatas.get(position).getTimestamp());
		}
		if (conversationData.isFirstUnread()) {
			holder.ivFirstUnread.setVisibility(View.VISIBLE);
		} else {
			holder.ivFirstUnread.setVisibility(View.GONE);
		}

		String userId, friendDisplayName, friendId;
		// Picks which side of the message is the friend: if the logged-in user sent it, the friend
		// is the receiver, otherwise the sender.
		if (MainActivity.sLoginConfig.getUserId().trim()
				.equalsIgnoreCase(conversationData.getSenderId())) {
			userId = conversationData.getSenderId();
			friendDisplayName = conversationData.getSenderDisplayname();
			friendId = conversationData.getReceiverId();
			friendDisplayName = conversationData.getReceiverDisplayname();
		} else {
			userId = conversationData.getReceiverId();
			friendDisplayName = conversationData.getReceiverDisplayname();
			friendId = conversationData.getSenderId();
			friendDisplayName = conversationData.getSenderDisplayname();
		}
		// Final copies so the click listener below can capture them.
		final String friendIdCopy = friendId;
		final String friendDisplayNameCopy = friendDisplayName;
		final String userIdCopy = userId;
		// The avatar opens the contact screen only when the action type contains "gm"; otherwise
		// the listener is cleared so a recycled row does not keep an older one.
		if (conversationData.getActionType().trim().contains("gm")) {
			holder.imgFriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent contactActionIntent = new Intent(mContext, ContactActionActivity.class);
					contactActionIntent.putExtra("display_image", SharedInfo.URL_AVATAR(friendIdCopy));
					contactActionIntent.putExtra("display_name", friendDisplayNameCopy);
					contactActionIntent.putExtra("status", "");
					contactActionIntent.putExtra("is_tmv", false);
					contactActionIntent.putExtra("is_mylife", true);
					contactActionIntent.putExtra("ssoid", userIdCopy);
					contactActionIntent.putExtra("mobile", "");
					contactActionIntent.putExtra("friend_id", friendIdCopy);
					contactActionIntent.putExtra("user_id", MainActivity.sLoginConfig.getUserId());
					contactActionIntent.putExtra("msisdn", LoginUtil.getLoginPhoneNumber(mContext));
					// The user type is "MOBILE" when the login user name is all digits and "SSO"
					// otherwise.
					if (isMsisdn()) {
						contactActionIntent.putExtra("user_type", "MOBILE");
					} else {
						contactActionIntent.putExtra("user_type", "SSO");
					}
					mAct.startActivityForResult(contactActionIntent, 1010);
					mAct.overridePendingTransition(R.anim.fade_in, 0);
				}
			});
		} else {
			holder.imgFriend.setOnClickListener(null);
		}

		if (isForwardMode) {
			// Stickers cannot be picked for forwarding. Tapping any other row adds or removes it
			// from the selection, reports the new count and redraws so the check icons update.
			if (!conversationData.getMediaType().equals("sticker")) {
				holder.ivForwardSelect.setVisibility(View.VISIBLE);
				holder.rlRoot.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkEqualIdByConversations(mListCheckeds, conversationData)) {
							removeConversationListByMsgId(mListCheckeds, conversationData.getMsgId());
						} else {
							mListCheckeds.add(conversationData);
						}
						mOnMultiUploadListener.setForwardAmount(mListCheckeds.size());
						notifyDataSetChanged();
					}
				});
			} else {
				holder.ivForwardSelect.setVisibility(View.GONE);
				holder.rlRoot.setOnClickListener(null);
			}
			// Every bind tells the listener the current mode again.
			mOnMultiUploadListener.setModeForward(true);
		} else {
			holder.ivForwardSelect.setVisibility(View.GONE);
			mOnMultiUploadListener.setModeForward(false);
			holder.rlRoot.setOnClickListener(null);
		}
		// The check icon is set from selection membership in every mode, so a recycled row never
		// shows another message's state.
		if (checkEqualIdByConversations(mListCheckeds, conversationData)) {
			holder.ivForwardSelect.setImageResource(R.drawable.selector_msg_selected);
		} else {
			holder.ivForwardSelect.setImageResource(R.drawable.selector_msg_unselect);
		}
		return convertView;
	}

	/**
	 * True when the login user name parses as a long, such as "12345"; "abc" throws and gives
	 * false.
	 */
	private boolean isMsisdn() {
		boolean result = false;
		try {
			Long.parseLong(MainActivity.sLoginConfig.getUserName());
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Both values go through Long.parseLong, so timestamps must be numeric millisecond strings. No
	 * header is shown when both fall on the same formatted day.
	 */
	private void showTimeSystem(ConversationData oldConversationData, String timestamp) {
		String oldTime = convertTimestampToDateFormat(Long.parseLong(oldConversationData
				.getTimestamp()));
		String newTime = convertTimestampToDateFormat(Long.parseLong(timestamp));

		if (oldTime.equalsIgnoreCase(newTime)) {
			holder.tvSystem.setVisibility(View.GONE);
		} else {
			holder.tvSystem.setVisibility(View.VISIBLE);
			// When the row is compared with itself (the first row, or a list of one) its own date
			// is shown; otherwise the later message's date, which is this row's, is shown.
			if (mChatMessageDatas.size() == 1 || oldConversationData.getMsgId().equals(holder.msgId)) {
				holder.tvSystem.setText(oldTime);
			} else {
				holder.tvSystem.setText(newTime);
			}
		}
	}

	/**
	 * Formats epoch milliseconds as a day label with pattern "EEE, MMM dd" in English, using the
	 * device's default time zone. Two times on one calendar day give the same string.
	 */
	private String convertTimestampToDateFormat(Long time) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(time);
		String date = DateFormat.format("EEE, MMM dd", cal).toString();
		return date;
	}

	/**
	 * Reduces a "yyyy-MM-dd HH:mm:ss" value to "HH:mm", so a value whose time part is 14:05:30
	 * gives "14:05". If parsing fails, the input comes back unchanged.
	 */
	private String convertDateTimeToTimeMessages(String time) {
		String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";
		String NEW_FORMAT = "HH:mm";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
			Date d = sdf.parse(time);
			sdf.applyPattern(NEW_FORMAT);
			time = sdf.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Clearing rootTextMe removes the content views of the last bind before a media helper adds
	 * new ones.
	 */
	private void initViewSender() {
		holder.rootFr.setVisibility(View.VISIBLE);
		hideReceiveAll();
		holder.rootMe.setVisibility(View.VISIBLE);
		holder.tvTimeMe.setVisibility(View.VISIBLE);
		holder.rootTextMe.removeAllViews();
	}

	private void hideReceiveAll() {
		holder.disPlayFr.setVisibility(View.GONE);
		holder.imgFriend.setVisibility(View.GONE);
		holder.chatLayoutFr.setVisibility(View.GONE);
	}

	private void showReceiveAll() {
		holder.disPlayFr.setVisibility(View.VISIBLE);
		holder.imgFriend.setVisibility(View.VISIBLE);
		holder.chatLayoutFr.setVisibility(View.VISIBLE);
	}

	/**
	 * Status "R" shows a read label: "Read by " plus the read count when the action type contains
	 * "gm", else plain "Read". Other statuses use INVISIBLE rather than GONE, so the space stays.
	 */
	private void setStatusRead(ConversationData conversationData) {
		if (conversationData.getStatus().trim().equalsIgnoreCase("R")) {
			holder.tvStatusMe.setVisibility(View.VISIBLE);
			if (conversationData.getActionType().trim().contains("gm")) {
				holder.tvStatusMe.setText("Read by " + conversationData.getReadAmount());
			} else {
				holder.tvStatusMe.setText("Read");
			}

		} else {
			holder.tvStatusMe.setVisibility(View.INVISIBLE);
		}
	}

	private void setViewSender(ConversationData conversationData, int position) {
		initViewSender();
		// Empty, "text" and "message" media types are all drawn as emoticon text. Content taps are
		// passed as enabled only outside forward mode.
		if (conversationData.getMediaType().equals("text") || conversationData.getMediaType().equals("")
				|| conversationData.getMediaType().equals("message")) {
			mChatmoticonTextView.setEmoTextMessages(holder.rootTextMe, conversationData.getMsg(),
					conversationData.getChannel(), true, conversationData, !isForwardMode);
		} else if (conversationData.getMediaType().equals("sticker")) {
			mChatStickerView.setSticker(holder.rootTextMe, conversationData.getMediaUrl(), mScreenWidth);
		} else if (conversationData.getMediaType().equals("photo")) {
			mChatPhotoView.setChatListener(mChatListerner);
			mChatPhotoView
					.setPhoto(holder.rootTextMe, conversationData.getMediaUrl(), conversationData.getMsgId(),
							conversationData.getChannel(), mScreenWidth, true, conversationData,
							!isForwardMode);
			// Upload state: 0 means not started, so it is marked 1 and progress starts once per
			// id. 1 means in progress, so the indicator is attached to this row again.
			if (conversationData.getMsgStatus() == 0) {
				if (!mappingProgressList.contains(conversationData.getMsgId())) {
					mappingProgressList.add(conversationData.getMsgId());
					conversationData.setMsgStatus(1);
					mChatPhotoView.setLoadingProgress(this, conversationData, holder.pgPercent,
							holder.closeButton, position, mPullListView);
				}
			} else if (conversationData.getMsgStatus() == 1) {
				mChatPhotoView.resumeLoading(holder.pgPercent, holder.closeButton);
			}

		} else if (conversationData.getMediaType().equals("pdf")) {
			mChatPDFView.setChatListener(mChatListerner);
			mChatPDFView.setPDF(holder.rootTextMe, conversationData.getMediaUrl(),
					conversationData.getMsgId(), conversationData.getChannel(), mScreenWidth, true,
					conversationData, !isForwardMode);
			if (conversationData.getMsgStatus() == 0) {
				if (!mappingProgressList.contains(conversationData.getMsgId())) {
					mappingProgressList.add(conversationData.getMsgId());
					conversationData.setMsgStatus(1);
					mChatPDFView.setLoadingProgress(this, conversationData, holder.pgPercent,
							holder.closeButton, position, mPullListView);
				}
			} else if (conversationData.getMsgStatus() == 1) {
				mChatPhotoView.resumeLoading(holder.pgPercent, holder.closeButton);
			}
		} else if (conversationData.getMediaType().equals("video")) {
			mChatVideoView.setVideo(holder.rootTextMe, conversationData.getMediaUrl(), mScreenWidth,
					true, conversationData, !isForwardMode);
			mChatVideoView.setChatListener(mChatListerner);
		} else if (conversationData.getMediaType().equals("music")) {
			mChatMusicView.setChatListener(mChatListerner);
			mChatMusicView.setChatController(mBaseChatActivity);
			// The media URL has each "|||" replaced by "," before it is passed on.
			mChatMusicView.setMusic(holder.rootTextMe,
					conversationData.getMediaUrl().replace("|||", ","), conversationData.getMediaType(),
					conversationData.getChannel(), mScreenWidth, true, conversationData, !isForwardMode);

		} else if (conversationData.getMediaType().equals("tv")) {
			mChatTvView.setChatListener(mChatListerner);
			mChatTvView.setChatController(mBaseChatActivity);
			mChatTvView.setTv(holder.rootTextMe,
					conversationData.getMediaUrl().replace("|||", ","), conversationData.getMediaType(),
					conversationData.getChannel(), mScreenWidth, true, conversationData, !isForwardMode);

		}
		setTimeSender(conversationData);
		setStatusRead(conversationData);
		setResendMessages(conversationData);
	}

	/**
	 * Shows the short time only when the datetime is not blank; a blank value hides the time text.
	 */
	private void setTimeSender(ConversationData conversationData) {
		holder.rootTimeMe.setVisibility(View.VISIBLE);
		if (conversationData.getDatetime().trim().length() != 0) {
			holder.tvTimeMe.setText(convertDateTimeToTimeMessages(conversationData.getDatetime()));
			holder.tvTimeMe.setOnClickListener(null);
			holder.tvTimeMe.setVisibility(View.VISIBLE);
		} else {
			holder.tvTimeMe.setVisibility(View.GONE);
		}
	}

	/**
	 * Only status 2 shows the failure icon and adds the resend menu to it; the icon is hidden for
	 * other statuses.
	 */
	private void setResendMessages(ConversationData conversationData) {
		// status 2: sending failed
		if (conversationData.getMsgStatus() == 2) {
			holder.ivMsgFail.setVisibility(View.VISIBLE);
			setOnClickResendMessage(conversationData);
		} else {
			holder.ivMsgFail.setVisibility(View.GONE);
		}
	}

	private void setOnClickResendMessage(final ConversationData conversationData) {
		holder.ivMsgFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] items = { "Resend", "Delete" };
				AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
				builder.setTitle(null).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is Resend and item 1 is Delete. A resend without an active
						// network only shows a toast.
						if (which == 0) {
							ConnectivityManager cm = (ConnectivityManager) mBaseChatActivity
									.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo ni = cm.getActiveNetworkInfo();
							if (ni == null) {
								mBaseChatActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mBaseChatActivity, "No internet", Toast.LENGTH_LONG).show();
									}
								});
							} else {

								if (conversationData.getMediaType().equals("photo")
										|| conversationData.getMediaType().equals("pdf")) {
									// A photo or PDF whose URL already contains "http" is resent
									// through the chat listener; otherwise it goes back through
									// onReUpload.
									if (conversationData.getMediaUrl() != null
											&& conversationData.getMediaUrl().contains("http")) {
										// Resend from server.
										mChatListerner.onResendMessage(conversationData);
									} else {
										onReUpload(conversationData);

									}
								} else {
									// Resend from server.
									mChatListerner.onResendMessage(conversationData);
								}
							}
						} else if (which == 1) {
							mChatListerner.onDeleteMessage(conversationData);
						}
					}
				});
				builder.create();
				builder.show();
			}
		});
	}

	/**
	 * Hides the sender side of the row and clears rootTextFr so the content of a recycled row is
	 * not left behind.
	 */
	private void initViewReceive() {
		holder.rootFr.setVisibility(View.VISIBLE);
		holder.rootTimeMe.setVisibility(View.GONE);
		holder.rootMe.setVisibility(View.GONE);
		holder.rootTextFr.removeAllViews();
		holder.imgFriend.setVisibility(View.VISIBLE);
		holder.tvTimeFr.setVisibility(View.VISIBLE);
		holder.disPlayFr.setVisibility(View.VISIBLE);
		showReceiveAll();
	}

	private void setViewReceive(ConversationData conversationData) {
		initViewReceive();
		// Received rows always get a time label, even when the datetime is blank; unlike the sent
		// side there is no blank check.
		holder.tvTimeFr.setText(convertDateTimeToTimeMessages(conversationData.getDatetime()));
		if (conversationData.getMediaType().equals("text") || conversationData.getMediaType().equals("")
				|| conversationData.getMediaType().equals("message")) {
			mChatmoticonTextView.setEmoTextMessages(holder.rootTextFr, conversationData.getMsg(),
					conversationData.getChannel(), false, conversationData, !isForwardMode);
		} else if (conversationData.getMediaType().equals("sticker")) {
			mChatStickerView.setSticker(holder.rootTextFr, conversationData.getMediaUrl(), mScreenWidth);
		} else if (conversationData.getMediaType().equals("photo")) {
			mChatPhotoView.setChatListener(mChatListerner);
			mChatPhotoView.setPhoto(holder.rootTextFr, conversationData.getMediaUrl(),
					conversationData.getMsgId(), conversationData.getChannel(), mScreenWidth, false,
					conversationData, !isForwardMode);

		} else if (conversationData.getMediaType().equals("video")) {
			mChatVideoView.setVideo(holder.rootTextFr, conversationData.getMediaUrl(), mScreenWidth,
					false, conversationData, !isForwardMode);
			mChatVideoView.setChatListener(mChatListerner);
		} else if (conversationData.getMediaType().equals("music")) {
			mChatMusicView.setChatListener(mChatListerner);
			mChatMusicView.setChatController(mBaseChatActivity);
			mChatMusicView.setMusic(holder.rootTextFr,
					conversationData.getMediaUrl().replace("|||", ","), conversationData.getMediaType(),
					conversationData.getChannel(), mScreenWidth, false, conversationData, !isForwardMode);

		} else if (conversationData.getMediaType().equals("pdf")) {
			mChatPDFView.setChatListener(mChatListerner);
			mChatPDFView.setPDF(holder.rootTextFr, conversationData.getMediaUrl(),
					conversationData.getMsgId(), conversationData.getChannel(), mScreenWidth, false,
					conversationData, !isForwardMode);

		} else if (conversationData.getMediaType().equals("tv")) {
			mChatTvView.setChatListener(mChatListerner);
			mChatTvView.setChatController(mBaseChatActivity);
			mChatTvView.setTv(holder.rootTextFr,
					conversationData.getMediaUrl().replace("|||", ","), conversationData.getMediaType(),
					conversationData.getChannel(), mScreenWidth, false, conversationData, !isForwardMode);

		}

		loadImageFriend(conversationData.getSenderId());

		holder.disPlayFr.setText(conversationData.getSenderDisplayname());
	}

	/**
	 * Loads the sender's avatar with the stored timestamp added to the URL, so a new timestamp
	 * gives a new URL. It then asks UrlImageManager to check for a newer picture.
	 */
	private void loadImageFriend(final String receiverId) {
		holder.imgFriend.setMaxWidth(40);
		final String imgDisplayUrl = SharedInfo.URL_AVATAR(receiverId) + "&timestamp=";

		try {

			Log.d("profileurl", SharedInfo.URL_PROFILE_PIC(receiverId));
			final UrlImageManagerDB mUrlImageManagerDB = new UrlImageManagerDB(mContext);
			String timeStamp = mUrlImageManagerDB.queryTimeStamp(SharedInfo
					.URL_PROFILE_PIC(receiverId) + "&timestamp=");
			ImageHelper.loadImage(mContext, imgDisplayUrl + timeStamp, R.drawable.default_person,
					holder.imgFriend);
			// The ImageView is captured now because the holder field will point to another row by
			// the time the callback runs.
			final ImageView mImageView = holder.imgFriend;
			UrlImageManager urlImage = new UrlImageManager(mContext);
			urlImage.setMyLifeProfileListener(new UrlImageManager.MyLifeProfileListener() {

				@Override
				public void onChange(String url) {

					ImageHelper.loadImage(mContext, url, R.drawable.default_person, mImageView);
				}

				@Override
				public void onUnChange() {
				}
			});
			urlImage.checkUpdateImage(SharedInfo.URL_PROFILE_PIC(receiverId) + "&timestamp=",
					System.currentTimeMillis());

		} catch (Exception e) {

		}
	}

	/**
	 * Marks every message with a matching trimmed id (ignoring case) as status 1 and redraws, so
	 * those rows take the resume branch rather than starting a new upload.
	 */
	public void updateProgressById(String msgId) {
		for (int i = 0; i < mChatMessageDatas.size(); i++) {
			if (msgId.trim().equalsIgnoreCase(mChatMessageDatas.get(i).getMsgId().trim())) {
				mChatMessageDatas.get(i).setMsgStatus(1);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The upload callbacks below are ignored when no listener is set.
	 */
	public void onUploadFinish(int position) {
		if (mOnMultiUploadListener != null) {
			mOnMultiUploadListener.onUploadFinish(position);
		}
	}

	public void onUploadFail(ConversationData conversationUploadFail) {
		if (mOnMultiUploadListener != null) {
			mOnMultiUploadListener.onUploadFail(conversationUploadFail);
		}
	}

	public void onUploadFailByOne(ConversationData conversationUploadFail, int mPosition) {
		if (mOnMultiUploadListener != null) {
			mOnMultiUploadListener.onUploadFailByOne(conversationUploadFail, mPosition);
		}
	}

	public void onReUpload(ConversationData con) {
		// Dropping the id lets the progress tracking start again the next time the message is
		// bound with status 0.
		mappingProgressList.remove(con.getMsgId());
		mOnMultiUploadListener.onReUpload(con);
	}

	/**
	 * Sends the current forward selection to the forward screen with request code 15; the
	 * selection is not cleared here.
	 */
	public void startActForward() {
		Intent forwardIntent = new Intent(mAct, ForwardMsgActivity.class);
		forwardIntent.putExtra("list_checked", mListCheckeds);
		mAct.startActivityForResult(forwardIntent, 15);
	}

	public void saveBookmark(ConversationData conversationData, boolean isFile) {
		BookmarksData bookmarksData = new BookmarksData();
		bookmarksData.setBookmarkId(conversationData.getMsgId());
		bookmarksData.setUserId(MainActivity.sLoginConfig.getUserId());
		bookmarksData.setRoomId(conversationData.getRef());
		bookmarksData.setChatTime(conversationData.getDatetime());
		bookmarksData.setCreatedAt(Long.toString(System.currentTimeMillis()));
		bookmarksData.setUpdatedAt("");
		bookmarksData.setTag("");
		// Both branches set downloaded to 0. File bookmarks store a fixed placeholder path.
		if (!isFile) {
			bookmarksData.setDownloaded(0);
			bookmarksData.setFileName("");
			bookmarksData.setFilePath("");
			bookmarksData.setFileSize("");
		} else {
			bookmarksData.setDownloaded(0);
			bookmarksData.setFilePath("Path");
			if (!conversationData.getMsg().equals("")) {
				// A file message is split on a literal pipe as "name|size", so "report.pdf|120KB"
				// gives name "report.pdf" and size "120KB". A message without a pipe throws on
				// splitMsg[1].
				String[] splitMsg = conversationData.getMsg().split("\\|");
				bookmarksData.setFileName(splitMsg[0]);
				bookmarksData.setFileSize(splitMsg[1]);
			} else {
				bookmarksData.setFileName("Unknown File Name");
				bookmarksData.setFileSize("0");
			}
		}
		bookmarksData.setSenderId(conversationData.getSenderId());
		bookmarksData.setSenderDisplayName(conversationData.getSenderDisplayname());
		bookmarksData.setType(conversationData.getMediaType());
		// The message field is set only for text, photo, video and PDF types; other types leave it
		// unset.
		if (conversationData.getMediaType().equals("text")) {
			bookmarksData.setMessage(conversationData.getMsg());
		} else if (conversationData.getMediaType().equals("photo")) {
			bookmarksData.setMessage(conversationData.getMediaUrl());
		} else if (conversationData.getMediaType().equals("video")) {
			bookmarksData.setMessage(conversationData.getMediaUrl());
		} else if (conversationData.getMediaType().equals("pdf")) {
			bookmarksData.setMessage(conversationData.getMediaUrl());
		}
		mBookmarksHelper.insert(bookmarksData);
	}

}
