/*
 * Runs an exclusive-content group chat: a video player with a title and description panel sits
 * above the chat, and a strip of member avatars can be shown over it. initLayout builds the
 * player, the member strip and the chat bottom bar. initValue then fills them from the launching
 * intent, so it needs the views from initLayout to exist first. The group id read from the intent
 * is shared by the member fetch, the join sent from initMessage and the leave sent from every
 * onStop. Fullscreen handling moves between three layouts, driven by the media controller buttons
 * and by orientation changes.
 */
package com.vellelia.mylife.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vellelia.mylife.datamodels.ExclusiveContentData;
import com.vellelia.mylife.datamodels.ExclusiveContentFileConvertData;
import com.vellelia.mylife.datamodels.ExclusiveContentFileData;
import com.vellelia.mylife.datamodels.MemberGroupData;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.fragments.ChatBottomBarFragment;
import com.vellelia.mylife.helper.ConversationDB;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.helper.UrlImageManagerDB;
import com.vellelia.mylife.httpservices.MylifeChatHttpService;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.request.group.LeaveGroupRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.group.LeaveGroupResponse;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.utils.UrlImageManager;
import com.vellelia.mylife.widgets.ASImageView;
import com.vellelia.mylife.widgets.ASRelativeLayout;
import com.vellelia.mylife.widgets.HorizontalListView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.utils.SharedPrefs;
import net.zalralia.library.videostreaming.ZalraliaVideoView;
import net.zalralia.library.videostreaming.SmartMediaController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group chat screen built on BaseChatActivity; fields such as mRevRootExclusive, mLinearRoot,
 * mRelativeNav and the fade animations are inherited from it.
 */
public class ChatEXActivity extends BaseChatActivity {

	/**
	 * Switched between normal and fullscreen layouts by the playTV methods.
	 */
	private ZalraliaVideoView mVideoPlayerEx;
	private ASRelativeLayout mRootBarInfo;
	private ASImageView mButtonPlay, mThumb;
	/**
	 * Filled from the "exclusive_info" extra; stays null when the intent lacks it.
	 */
	private ExclusiveContentData mItemChat;
	/**
	 * Holds the URL of the last convert entry of the first content file. Both the watch path and
	 * the play button pass it to the player.
	 */
	private String mUrlVideo;
	private TextView mTextDetail, mTitleInfo;
	private ASImageView mButtonInfo, mButtonCloseInfo;
	private ASRelativeLayout mRootDetail;
	/**
	 * From the "watch" extra; when true, playback starts at once and the preview frame is hidden.
	 */
	private boolean mIsWatch;
	private SmartMediaController mMediaControllerEx;
	private FrameLayout mframePreview;
	private RelativeLayout mRootVideo;

	private HorizontalListView mHorizontalGroupMember;

	private RelativeLayout mRelativeMemberList;
	/**
	 * Replaced on every parse; the adapter reads this field directly rather than a copy.
	 */
	private ArrayList<MemberGroupData> mMemberGroupDatas;
	private ImageView mIvTran;
	private MylifeChatHttpService mService;
	private GroupMemberAdapter mAdapter;

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("ChatEXActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The code reports interface 1 as cellular and interface 2 as wifi.
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(
				this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this,
				2);

		// A record is only sent when it exists and at least one byte moved in either direction.
		if (trMobile != null
				&& (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)) {
			SendLog.dataUsage("" + trMobile.recievedBytes, "" + trMobile.sentBytes,
					"cellular");
		}

		if (trWifi != null
				&& (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)) {
			SendLog.dataUsage("" + trWifi.recievedBytes,
					"" + trWifi.sentBytes, "wifi");
		}
		NetworkUtility.endTrafficStats();
		leavePublicGroup();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		// CHAT EXCLUSIVE
		View view = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.tv_player, null);
		mVideoPlayerEx = (ZalraliaVideoView) view
				.findViewById(R.id.player_videoview_video);
		mButtonPlay = (ASImageView) view
				.findViewById(R.id.iv_button_player_tv);
		mThumb = (ASImageView) view.findViewById(R.id.iv_tv_info_display);
		mRootBarInfo = (ASRelativeLayout) view.findViewById(R.id.ll_bar_info);
		mTextDetail = (TextView) view
				.findViewById(R.id.tv_exclusive_info_detail);
		mButtonInfo = (ASImageView) view.findViewById(R.id.iv_info);
		mButtonCloseInfo = (ASImageView) view.findViewById(R.id.iv_close);
		mTitleInfo = (TextView) view.findViewById(R.id.tv_title_info);
		mframePreview = (FrameLayout) view.findViewById(R.id.fl_preview_video);
		mRootVideo = (RelativeLayout) view.findViewById(R.id.rl_root_video);
		mRootDetail = (ASRelativeLayout) view.findViewById(R.id.root_detail);
		LayoutParams paramRootVideo = new LayoutParams(getScreenWidth(),
				getScreenHeight() / 3);
		LayoutParams paramRootDetail = new LayoutParams(getScreenWidth(),
				getScreenHeight() / 2);
		paramRootDetail.addRule(RelativeLayout.BELOW, R.id.ll_bar_info);
		mRootVideo.setLayoutParams(paramRootVideo);
		mRootDetail.setLayoutParams(paramRootDetail);
		// This activity is the click, fullscreen and pause listener for the player and its
		// controller; all of these events are routed through onClick.
		mButtonPlay.setOnClickListener(this);
		mRootBarInfo.setOnClickListener(this);
		mButtonCloseInfo.setOnClickListener(this);
		mMediaControllerEx = new SmartMediaController(this);
		mMediaControllerEx.setUpVisible(false, false, false, true);
		mMediaControllerEx.setOnFullscreenListener(this);
		mVideoPlayerEx.setMediaController(mMediaControllerEx);
		mVideoPlayerEx.setOnClickListener(this);
		mMediaControllerEx.setOnPauseListtener(this);

		// The player goes into the exclusive root, which is made visible here.
		mRevRootExclusive.setVisibility(View.VISIBLE);
		mRevRootExclusive.addView(view);

		// Pull-to-refresh and the settings button are turned off for this screen.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mBtsetting.setVisibility(View.GONE);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		mFragmentChat = new ChatBottomBarFragment(false, true);
		// Puts the chat bottom bar into its container.
		ft.replace(R.id.root_chat_bottom_frag, mFragmentChat).commit();

		View viewMem = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.member_list, null);
		mRelativeMemberList = (RelativeLayout) viewMem
				.findViewById(R.id.rl_member_list);
		mHorizontalGroupMember = (HorizontalListView) viewMem
				.findViewById(R.id.grouplist_horizontal_listview);
		mIvTran = (ImageView) viewMem.findViewById(R.id.iv_tran);
		mIvTran.setOnClickListener(this);
		// The member strip is added after the player and starts out visible; the timer below hides
		// it.
		mRevRootExclusive.addView(mRelativeMemberList);
		
		// The timer is created inside a posted runnable so that it is built on the main thread. It
		// runs 2000 ms with 1000 ms ticks, and only onFinish acts, hiding the strip after about
		// two seconds.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new MyCountDownTimer(2000, 1000).start();
			}
		});

	}

	@Override
	protected void initValue() {

		if (getIntent().hasExtra("exclusive_info")) {
			mItemChat = (ExclusiveContentData) getIntent().getSerializableExtra(
					"exclusive_info");
			mIsWatch = getIntent().getExtras().getBoolean("watch");
			mUserId = MainActivity.sLoginConfig.getUserId();
			// Always a group chat: the friend id is empty, and both the group id and the reference
			// room come from the content's chat room.
			mFriendId = "";
			mGroupId = mItemChat.getChatRoom();
			mIsGroup = true;
			mRoomName = mItemChat.getTitle();
			mIsOfficial = getIntent().getBooleanExtra("official", false);
			mRefRoom = mItemChat.getChatRoom();

			// SET PREVIEW DETAIL
			mTitleInfo.setText(mItemChat.getTitle());
			mTextDetail.setText(mItemChat.getDescription());
			// Only the first content file is used; an empty list or a null first entry skips the
			// thumbnail and leaves mUrlVideo unset.
			if (mItemChat.getExclusiveContentFileList().size() > 0 && mItemChat.getExclusiveContentFileList().get(0) != null) {

				String[] thumbnail = mItemChat.getExclusiveContentFileList()
						.get(0).getThumbnail();
				// The thumbnail is loaded only when the array has at least one entry.
				if (thumbnail.length > 0)
					ImageHelper.loadImage(getApplicationContext(),
							thumbnail[0], mThumb);

				// The last entry of the first file's convert list is the one played; an empty
				// convert list leaves an empty video URL.
				int lastIndex = mItemChat.getExclusiveContentFileList().get(0)
						.getExclusiveContentFileConvertList().size() - 1;
				mUrlVideo = lastIndex < 0 ? "" : mItemChat.getExclusiveContentFileList().get(0)
						.getExclusiveContentFileConvertList().get(lastIndex)
						.getUrl();

				// START VIDEO
				if (mIsWatch) {
					// In watch mode the video is loaded right away and the preview frame is
					// removed. The detail panel is toggled and the close button hidden. Without
					// watch mode, only the info button is hidden.
					mVideoPlayerEx.setVideoURI(mUrlVideo);
					mframePreview.setVisibility(View.GONE);
					setShowDetail();
					mButtonCloseInfo.setVisibility(View.GONE);
				} else
					mButtonInfo.setVisibility(View.GONE);
			}
		}
		// delete old record
		ConversationDB db = new ConversationDB(this);
		// Runs with mRefRoom as set above; if the extra was missing, it is whatever value the
		// field already held.
		db.deleteByRef(mRefRoom);

		getMemberGroup();

		super.initValue();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8) {
			if (resultCode == 80) {
				setResult(80, data);
				finish();
			}
		} else {
			setResult(RESULT_OK);
		}
	}

	/**
	 * Shows the cached member list first if one exists, then asks the server. A reply whose "code"
	 * is "200" is parsed and replaces the cache. Any other code or a transport failure is only
	 * logged, so the cached list stays on screen.
	 */
	private void getMemberGroup() {
		mService = new MylifeChatHttpService();
		// The cache key is per group, for example "members_group_chat" followed by the group id
		// "g1".
		String lastStr = SharedPrefs.getPreferenceString(this, "members_group_chat" + mGroupId,"");
		if (lastStr.length() > 0) {
			parserMemberGroup(lastStr, true);
		}
		mService.setServiceResponseHandler(new OnHttpResponse() {
			@Override
			public void onComplete(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String code = json.getString("code");
					if (code.equalsIgnoreCase("200")) {
						parserMemberGroup(result, false);
					} else {
						SendLog.sendError("getMemberGroup", "statusCode : " + code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Throwable error, String content) {
				SendLog.sendError("getMemberGroup", "throwable : " + error + " , content : " + content);
			}
		});
		mService.groupMembers("", mGroupId, "0");
	}

	/**
	 * Caches the raw text before parsing, so even a reply that fails to parse is stored. The
	 * expected shape is {"members":{"item":[...]}}, where each item needs user_id, displayname,
	 * user_type, status and join_date. A missing key throws, stops the loop and skips the adapter
	 * update below.
	 */
	private void parserMemberGroup(String result, boolean isShow) {
		SharedPrefs.setPreference(this, "members_group_chat" + mGroupId, result);
		try {
			// "members" and "item" are read as strings and parsed again, which works whether the
			// server sends them as nested JSON or as JSON text.
			String strMembers = new JSONObject(result).getString("members");
			String item = new JSONObject(strMembers).getString("item");
			JSONArray jArray = new JSONArray(item);
			mMemberGroupDatas = new ArrayList<MemberGroupData>(
					jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jItem = jArray.getJSONObject(i);
				MemberGroupData memberGroupList = new MemberGroupData();
				memberGroupList.setUserId(jItem.getString("user_id"));
				memberGroupList.setDisplayName(jItem.getString("displayname"));
				memberGroupList.setUserType(jItem.getString("user_type"));
				memberGroupList.setStatus(jItem.getString("status"));
				memberGroupList.setJoinDate(jItem.getString("join_date"));
				mMemberGroupDatas.add(memberGroupList);
			}
			// A new adapter is made on every successful parse, which makes the strip show the new
			// list.
			mAdapter = new GroupMemberAdapter(this);
			mHorizontalGroupMember.setAdapter(mAdapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initMessage() {
		joinPublicGroup();
	}

	@Override
	public void onClick(View v) {

		// rl_nav shows or hides the member strip with the slide animations, and iv_tran follows
		// its visibility. Both iv_tran and a tapped avatar open GroupMembersActivity with request
		// code 8. The bar, info and close ids all toggle the detail panel.
		switch (v.getId()) {
		case R.id.rl_nav:
			if (mRelativeMemberList.getVisibility() == View.INVISIBLE) {
				mRelativeMemberList.startAnimation(mFadeSlideDown);
				mRelativeMemberList.setVisibility(View.VISIBLE);
				mIvTran.setVisibility(View.VISIBLE);
			} else {
				mRelativeMemberList.startAnimation(mFadeSlideUp);
				mRelativeMemberList.setVisibility(View.INVISIBLE);
				mIvTran.setVisibility(View.INVISIBLE);
			}
			break;
		
		case R.id.iv_tran:
			Intent intent = new Intent(this, GroupMembersActivity.class);
			intent.putExtra("groupId", mGroupId);
			startActivityForResult(intent, 8);
			break;
		
		case R.id.ll_bar_info:
			setShowDetail();
			break;

		case R.id.iv_info:
			setShowDetail();
			break;

		case R.id.iv_close:
			setShowDetail();
			break;

		case R.id.pause_imagebutton_smart_media_controller:
			// Pause first returns to the normal layout, then pauses playback.
			playTVNormalScreen();
			mVideoPlayerEx.pause();
			break;

		case R.id.fullscreen_imagebutton_smart_media_controller:
			// Both orientation branches do the same thing: if fullscreen, go back to normal;
			// otherwise go to landscape fullscreen.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mVideoPlayerEx.isFullscreen())
					playTVNormalScreen();
				else
					playTVLandscapeFullScreen();
			}

			else {
				if (mVideoPlayerEx.isFullscreen())
					playTVNormalScreen();
				else
					playTVLandscapeFullScreen();
			}
			break;

		case R.id.iv_button_player_tv:
			// Play loads the video and hides the preview frame while keeping its space (INVISIBLE,
			// not GONE).
			mVideoPlayerEx.setVideoURI(mUrlVideo);
			mframePreview.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			if (mVideoPlayerEx.isFullscreen())
				playTVLandscapeFullScreen();
			else
				playTVNormalScreen();
		} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			if (mVideoPlayerEx.isFullscreen())
				playTVPortraitFullScreen();
			else
				playTVNormalScreen();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		// Any exception from stopping or clearing the player is printed and ignored.
		try {
			mVideoPlayerEx.stop();
			mVideoPlayerEx.removeAllViewsInLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends a join for the current user and group. Both callbacks are empty, so the outcome is not
	 * checked.
	 */
	private void joinPublicGroup() {
		MylifeChatHttpService svChat = new MylifeChatHttpService();
		svChat.setServiceResponseHandler(new OnHttpResponse() {
			@Override
			public void onFail(Throwable error, String content) {
			}

			@Override
			public void onComplete(String result) {
			}
		});
		svChat.joinPublicGroup(MainActivity.sLoginConfig.getUserId(), mGroupId);
	}

	private void leavePublicGroup() {
		// Sends a leave for the current user and group. A response description of "ok" (any case)
		// sets result code 2009; any other description or a connection error shows a toast.
		LeaveGroupRequest request = new LeaveGroupRequest();
		request.setUserId(MainActivity.sLoginConfig.getUserId());
		request.setGroupId(mGroupId);

		// Kept so the toasts inside the listener get the activity as their context, since this
		// there refers to the listener.
		final ChatEXActivity activity = this;
		request.setListener(new MyLifeRequestListener() {
			@Override
			public void onSuccess(CommandResponse response) {
				LeaveGroupResponse res = (LeaveGroupResponse) response;
				if (res.getDescription().equalsIgnoreCase("ok")) {
					setResult(2009);
				} else {
					Toast.makeText(activity, "Send message fail.",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onConnectionError(Exception e) {
				SendLog.sendError("LeaveGroup", "throwable : " + e.getCause() + " , content : " + e.getMessage());
				Toast.makeText(activity, "Send message fail.",
						Toast.LENGTH_SHORT).show();
			}

		});

		MyLifeApiService.execute(request);

	}

	/*
	 * button click tv player
	 */
	private void setShowDetail() {
		// Flips the detail panel and keeps exactly one of the info and close buttons visible:
		// close while the panel is open, info while it is shut.
		if (mRootDetail.getVisibility() == View.VISIBLE) {
			mButtonCloseInfo.setVisibility(View.GONE);
			mButtonInfo.setVisibility(View.VISIBLE);
			mRootDetail.setVisibility(View.GONE);
		} else {
			mButtonCloseInfo.setVisibility(View.VISIBLE);
			mButtonInfo.setVisibility(View.GONE);
			mRootDetail.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void playTVLandscapeFullScreen() {
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		mVideoPlayerEx.setFullscreenFlag(true);
		mMediaControllerEx.updateFullScreen();
		mLinearRoot.setVisibility(View.GONE);
		mRelativeNav.setVisibility(View.GONE);
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		mVideoPlayerEx.setLayoutParams(layoutParams);
		mframePreview.setVisibility(View.GONE);

	}

	@SuppressWarnings("deprecation")
	private void playTVPortraitFullScreen() {
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		mVideoPlayerEx.setFullscreenFlag(true);
		mMediaControllerEx.updateFullScreen();
		mLinearRoot.setVisibility(View.GONE);
		mRelativeNav.setVisibility(View.GONE);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

		LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		mVideoPlayerEx.setLayoutParams(layoutParams);
		mframePreview.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	private void playTVNormalScreen() {
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mVideoPlayerEx.setFullscreenFlag(false);
		mMediaControllerEx.updateFullScreen();
		mLinearRoot.setVisibility(View.VISIBLE);
		mRelativeNav.setVisibility(View.VISIBLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mVideoPlayerEx.setLayoutParams(params);
		mframePreview.setVisibility(View.INVISIBLE);
	}

	// ------------------------Adapter----------------------------------------//
	class GroupMemberAdapter extends BaseAdapter {

		/**
		 * Avatar strip adapter over mMemberGroupDatas; it is created only after that list is set,
		 * so getCount has a list to read.
		 */
		Context context;
		LayoutInflater inflater;
		/**
		 * Shared by all rows; it holds whichever row was bound last.
		 */
		GroupMemberHolder holder;

		private UrlImageManagerDB mUrlImageManagerDB;

		public GroupMemberAdapter(Context ctx) {
			context = ctx;
			inflater = LayoutInflater.from(context);
			mUrlImageManagerDB = new UrlImageManagerDB(context);
		}

		@Override
		public int getCount() {
			return mMemberGroupDatas.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself, not the member object.
			return pos;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new GroupMemberHolder();
				convertView = inflater.inflate(R.layout.member_list_item, null);
				holder.ivDisplayImg = (ImageView) convertView
						.findViewById(R.id.display_img);
				convertView.setTag(holder);
			} else {
				holder = (GroupMemberHolder) convertView.getTag();
			}

			String imageUrlMember = SharedInfo.URL_PROFILE_PIC(mMemberGroupDatas.get(pos).getUserId());

			// The lookup key is the URL plus "&timestamp="; for example, URL U with stored value T
			// loads "U&timestamp=T".
			String timeStamp = mUrlImageManagerDB.queryTimeStamp(imageUrlMember
					+ "&timestamp=");

			ImageHelper.loadImage(getApplicationContext(), imageUrlMember
					+ "&timestamp=" + timeStamp, R.drawable.default_person,
					holder.ivDisplayImg);

			// Captured in a final local so the callback reloads this row's view, even after the
			// shared holder field has moved on to another row.
			final ImageView ivDisplayImg = holder.ivDisplayImg;
			UrlImageManager urlImage = new UrlImageManager(context);
			// When the picture has changed, onChange reloads it into the image view captured
			// for this row.
			urlImage.setMyLifeProfileListener(new UrlImageManager.MyLifeProfileListener() {

				@Override
				public void onUnChange() {
				}

				@Override
				public void onChange(String timeStamp) {
					ImageHelper
							.loadImage(getApplicationContext(), timeStamp,
									R.drawable.default_person,
									ivDisplayImg);
				}
			});

			// Compares the stored image against the current time in milliseconds.
			urlImage.checkUpdateImage(imageUrlMember + "&timestamp=",
					System.currentTimeMillis());
			holder.ivDisplayImg.setPadding(2, 2, 2, 2);
			// Tapping an avatar opens the full member list with request code 8, the same as
			// iv_tran.
			holder.ivDisplayImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent groupMembers = new Intent(context,GroupMembersActivity.class);
					groupMembers.putExtra("groupId",mGroupId);
					startActivityForResult(groupMembers,8);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches the avatar view of a row so recycled rows skip findViewById.
	 */
	class GroupMemberHolder {
		public ImageView ivDisplayImg;
	}

	/**
	 * Used only as a one-shot delay: onTick is empty, and onFinish slides the member strip up and
	 * hides it with its iv_tran overlay.
	 */
	public class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			
		  mRelativeMemberList.startAnimation(mFadeSlideUp);
		  mRelativeMemberList.setVisibility(View.INVISIBLE);
		  mIvTran.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}
}
