/*
 * Runs a one-to-one or group chat screen: it loads the room's stored messages from ConversationDB,
 * shows them through CoreChatAdapter in a pull-to-refresh list, and exchanges messages, history
 * requests and read receipts with the ChatHub singleton. Most changes follow the same path: rows
 * are written to the database, the room is queried again by mRefRoom, and prepareConversation
 * reorders and redisplays them according to a notify type. Alongside chat it hosts an inline music
 * player fed by an HTTP content lookup, a streaming TV player with inline and fullscreen layouts,
 * a queue that shows photo and PDF rows one at a time, and a particle effect triggered by keywords
 * in newly arrived messages. Subclasses must set the room and user fields before this class's
 * onCreate runs, and several callbacks post their view work through runOnUiThread.
 */
package com.vellelia.mylife.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.adapter.CoreChatAdapter;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.datamodels.MusicContentData;
import com.vellelia.mylife.datamodels.MusicLibraryData;
import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.fakedroid.FlakeView;
import com.vellelia.mylife.fragments.ChatBottomBarFragment;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.helper.ConversationComparator;
import com.vellelia.mylife.helper.ConversationDB;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.httpservices.MediaHttpService;
import com.vellelia.mylife.listener.OnChatListerner;
import com.vellelia.mylife.listener.OnDownloadStickerListener;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.listener.OnMultiUploadListener;
import com.vellelia.mylife.listener.OnPagerItemClickedListener;
import com.vellelia.mylife.listener.OnSocketInputListener;
import com.vellelia.mylife.utils.DownloadStickerUtil;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.StatusMessage;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASImageButton;
import com.vellelia.mylife.widgets.ASRelativeLayout;
import com.vellelia.mylife.widgets.ASTextView;
import com.alrovio.mobile.android.media.StreamingGenerator;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import net.zalralia.library.utils.ASLog;
import net.zalralia.library.utils.SharedPrefs;
import net.zalralia.library.videostreaming.ZalraliaVideoView;
import net.zalralia.library.videostreaming.SmartMediaController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener itself, so ChatHub, the adapter, the bottom bar fragment, the media
 * players, the streaming generator and the upload and sticker helpers all call back into this one
 * object.
 */
public class BaseChatActivity extends FragmentActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, OnChatListerner,
		OnPagerItemClickedListener, OnSocketInputListener, StatusMessage,
		View.OnClickListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, StreamingGenerator.StreamingListener,
		Animation.AnimationListener, OnMultiUploadListener, OnDownloadStickerListener {

	/**
	 * Room identity; initValue copies these into ChatHub, and mRefRoom keys every database query,
	 * so they must hold their values before onCreate here runs.
	 */
	protected String mFriendId, mUserId, mRefRoom, mGroupId, mRoomName;
	protected boolean mIsGroup;

	protected boolean selectionIndexAlready;
	protected PullToRefreshListView mPullToRefreshListView;
	protected ASButton mBtsetting;
	protected ASRelativeLayout mRelativeNav;
	protected ChatBottomBarFragment mFragmentChat;
	/**
	 * Latest rows read for the room; most refreshes replace it with a new query result, and
	 * updateDisplayConversation notifies the adapter only while it is non-empty.
	 */
	private ArrayList<ConversationData> mConversationDataList;
	protected LinearLayout mLinearRoot;
	protected RelativeLayout mRootList;
	protected boolean mIsOfficial;

	private CoreChatAdapter mCoreChatAdapter;
	private RelativeLayout mLoadding;
	private ASTextView mTVTitleNav;
	private ConversationDB mConversationDB;
	protected FrameLayout mFrameAddFriend;
	private ASImageButton mImageBtAddFreiend;

	private RelativeLayout mRelativeMusicPlayer;
	private ImageView mCoverMusicPlayer;
	private ImageView mBtPlayMusicPlayer;
	private TextView mSongNameMusicPlayer;
	private ProgressBar mProgMusicPlayer;
	private TextView mTimeMusicPlayer;

	private RelativeLayout mRelativeTVPlayer;
	private ZalraliaVideoView mVideoPlayer;
	/**
	 * Id of the track last requested; onPlayMusic compares it to decide whether a tap turns the
	 * current track off.
	 */
	private String mMusicId;
	private MusicContentData mMusicContentData;
	private MediaPlayer mMediaPlayer;
	protected Animation mFadeSlideDown;
	protected Animation mFadeSlideUp;
	private SmartMediaController mMediaController;
	/**
	 * Id of the TV item being loaded or shown, null when no TV content is active; a repeat tap on
	 * the same id closes the player.
	 */
	private String mTVContentId;

	/**
	 * Set to false when a track is requested and back to true once buffering passes 20 percent or
	 * the music is stopped; exposed through isEnbleClickMusic.
	 */
	private boolean mEnableClickMusic;
	private FlakeView mFlakeView;
	private EffectTimer mEffectTimer;
	private RelativeLayout mRlParticleView;
	private Thread mUpdateThread;

	private AudioManager mAudio;
	private int mCurrentVolume;
	private boolean mIsSound;
	protected RelativeLayout mRevRootExclusive;

	/**
	 * Row count left by the last prepareConversation, used by history loads to keep the previously
	 * top row in place.
	 */
	private int mSizeConversation;

	/**
	 * Index of the queued row currently in progress; rows from this index on are marked with
	 * status 2 on upload failure or on destroy.
	 */
	private int mTempPhotoIndex;
	/**
	 * Photo or PDF rows queued by makeMultipleTempRow or makeTempRowForPDF; cleared whenever a new
	 * queue is built.
	 */
	private ArrayList<ConversationData> mTempconversationPhotos;
	private MediaPlayer mSentSound;

	/**
	 * When set through setIsNoti, the next type-0 refresh skips marking messages played and then
	 * clears the flag.
	 */
	protected boolean isNoti;
	/**
	 * Timestamp used, minus one, when asking ChatHub for messages newer than what is stored.
	 */
	private String mTimestampLatest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// AsyncTask.execute calls onPreExecute synchronously, so initLayout and initValue run
		// inside onCreate, while initMessage waits for onPostExecute on a later UI-thread turn
		// after the empty background step.
		new ShowViewTask().execute("");
	}

	private class ShowViewTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			initLayout();
			initValue();
		}

		@Override
		protected String doInBackground(String... params) {
			// No background work; the task only puts initMessage after the layout and value setup
			// have finished.
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			initMessage();
		}
	}

	protected void initLayout() {

		setContentView(R.layout.base_chat);

		mRelativeNav = (ASRelativeLayout) findViewById(R.id.rl_nav);
		mTVTitleNav = (ASTextView) findViewById(R.id.tv_nav_title);
		mBtsetting = (ASButton) findViewById(R.id.bt_setting);

		mRootList = (RelativeLayout) findViewById(R.id.root_list);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_chat_message);

		mFrameAddFriend = (FrameLayout) findViewById(R.id.frame_friend);
		mImageBtAddFreiend = (ASImageButton) findViewById(R.id.btn_add_friend);

		mRelativeMusicPlayer = (RelativeLayout) findViewById(R.id.rl_player);
		mCoverMusicPlayer = (ImageView) findViewById(R.id.iv_cover_player);
		mBtPlayMusicPlayer = (ImageView) findViewById(R.id.iv_button_player);
		mSongNameMusicPlayer = (TextView) findViewById(R.id.tv_songname_player);
		mTimeMusicPlayer = (TextView) findViewById(R.id.tv_time_player);
		mProgMusicPlayer = (ProgressBar) findViewById(R.id.progress_player);

		mRelativeTVPlayer = (RelativeLayout) findViewById(R.id.rl_tv);
		mVideoPlayer = (ZalraliaVideoView) findViewById(R.id.player_videoview_video);
		mRlParticleView = (RelativeLayout) findViewById(R.id.rl_particle_view);
		mLoadding = (RelativeLayout) findViewById(R.id.loading_dialog);
		mRevRootExclusive = (RelativeLayout) findViewById(R.id.rl_root_tv_exclusive);

		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();

		// commit() only schedules the transaction, so the removeAllViews below clears the
		// container's inflated children before the fragment's own view is attached.
		mFragmentChat = new ChatBottomBarFragment(false, false);
		ft.replace(R.id.root_chat_bottom_frag, mFragmentChat)
				.commit();
		mLinearRoot = (LinearLayout) findViewById(R.id.root_chat_bottom_frag);
		mLinearRoot.removeAllViews();

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mBtsetting.setOnClickListener(this);
		mFragmentChat.setOnMessageListener(this);
		mFragmentChat.setPageListennerClick(this);
		mPullToRefreshListView.setOnRefreshListener(this);

	}

	protected void initValue() {

		// To mark ChatHub
		ChatHub.getInstance().markRoom(mRefRoom);
		ChatHub.getInstance().markUserId(mUserId);
		ChatHub.getInstance().markFriendId(mFriendId);
		ChatHub.getInstance().markGroupId(mGroupId);
		ChatHub.getInstance().markIsGroup(mIsGroup);
		setRoomName(mRoomName);

		// end mark ChatHub

		mEnableClickMusic = true;
		// An 11-second countdown with 1-second ticks; only onFinish does work, removing the
		// particle view after an effect.
		mEffectTimer = new EffectTimer(11 * 1000, 1000);
		mConversationDataList = new ArrayList<ConversationData>();

		mConversationDB = new ConversationDB(this);

		mCoreChatAdapter = new CoreChatAdapter(this);
		// The adapter gets the screen width in pixels, read from the default display metrics.
		mCoreChatAdapter.setScreenWidth(getScreenWidth());
		mCoreChatAdapter.setOnChatListener(this);
		mCoreChatAdapter.setChatController(this);
		mPullToRefreshListView.setAdapter(mCoreChatAdapter);

		mBtsetting.setOnClickListener(this);
		mFragmentChat.setOnMessageListener(this);
		mFragmentChat.setPageListennerClick(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mImageBtAddFreiend.setOnClickListener(this);

		mRelativeNav.setOnClickListener(this);
		mVideoPlayer.setOnClickListener(this);
		mBtPlayMusicPlayer.setOnClickListener(this);

		mFadeSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		mFadeSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		mFadeSlideDown.setAnimationListener(this);
		mFadeSlideUp.setAnimationListener(this);

		mMediaController = new SmartMediaController(this);

		mMediaController.setUpVisible(false, false, false, true);
		mMediaController.setOnFullscreenListener(this);
		mMediaController.setOnPauseListtener(this);
		mVideoPlayer.setMediaController(mMediaController);
		// Starts in the inline video layout, which also locks the screen to portrait.
		playTVNormalScreen();

		// The sent and received tones play only if the setting_sound preference is true; it
		// defaults to true and is read once here.
		mIsSound = SharedPrefs.getPreferenceBoolean(BaseChatActivity.this,
				"setting_sound", true);

		mTempconversationPhotos = new ArrayList<ConversationData>();

		// A fling switches the list to normal transcript mode so incoming rows stop forcing it to
		// the bottom; onSwitchChatBar switches it back to always-scroll.
		mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mPullToRefreshListView.getRefreshableView()
							.setTranscriptMode(
									ListView.TRANSCRIPT_MODE_NORMAL);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});


	}

	protected void initMessage() {
		// getUnreadMessage also rewrites the room's rows in the database, so it runs before
		// anything else reads them.
		mConversationDataList = getUnreadMessage();
		mSizeConversation = mConversationDataList.size();
		if (mConversationDataList.size() > 0) {
			Collections.sort(mConversationDataList, new ConversationComparator());
			// Type 3 shows the list, marks unplayed rows played and scrolls to the first unread
			// one.
			prepareConversation(mConversationDataList, 3);
			mTimestampLatest = mConversationDataList.get(
					mConversationDataList.size() - 1).getTimestamp();
			mTimestampLatest = mConversationDataList.get(0)
					.getTimestamp();
			// The request carries the kept timestamp minus one, e.g. "1500" is sent as "1499"; a
			// non-numeric timestamp skips the request and only prints the stack trace.
			try {
				ChatHub.getInstance().sendReqLatest(mIsGroup, mUserId,
						mFriendId, mGroupId,
						(Long.parseLong(mTimestampLatest) - 1) + "");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			// With nothing stored, history is requested only if ChatHub reports a connection;
			// otherwise the list stays empty until a later notify.
			if (ChatHub.getInstance().isConnected()) {
				ChatHub.getInstance().sendReqHistory(mIsGroup, mUserId,
						mFriendId, mGroupId, "");
			}
		}
	}

	/**
	 * Trims the room's stored rows: it reads them, deletes them all, writes back a selection and
	 * returns a fresh query. The cap is 20 or the number of unplayed rows, whichever is larger,
	 * e.g. 25 unplayed rows give a cap of 25; every row with status 2 is written back regardless
	 * of the cap.
	 */
	private ArrayList<ConversationData> getUnreadMessage() {
		ArrayList<ConversationData> newConversation = new ArrayList<ConversationData>();
		ArrayList<ConversationData> conversation = new ArrayList<ConversationData>();
		conversation = mConversationDB.queryByRef(mRefRoom);
		// Deletion comes before the rewrite, so rows not chosen below no longer exist in the
		// database after this call.
		mConversationDB.deleteByRef(mRefRoom);
		if (conversation.size() > 0) {
			Collections.sort(conversation, new ConversationComparator());
			ArrayList<ConversationData> failConversation = new ArrayList<ConversationData>();
			ArrayList<ConversationData> temp = new ArrayList<ConversationData>();
			temp.addAll(conversation);
			int unreadMsgSize = 0;
			for (ConversationData c : conversation) {
				if (!c.isPlay())
					unreadMsgSize++;
				if (c.getMsgStatus() == 2) {
					failConversation.add(c);
				} else {
					temp.add(c);
				}
			}
			int showDefault = 20;
			if (unreadMsgSize > showDefault)
				showDefault = unreadMsgSize;
			// Takes the last showDefault entries of temp, walking from its end, or all of temp
			// when it holds no more than the cap.
			if (temp.size() > 0 && temp.size() > showDefault) {
				for (int i = temp.size() - 1; i >= temp.size() - showDefault; i--) {
					newConversation.add(temp.get(i));
				}
			} else {
				for (int i = temp.size() - 1; i >= 0; i--) {
					newConversation.add(temp.get(i));
				}
			}
			for (ConversationData c : failConversation) {
				newConversation.add(c);
			}
			for (ConversationData c : newConversation) {
				mConversationDB.updateConversation(c);
			}
		}
		// Queries again so callers get the rows as the database now holds them, not the in-memory
		// selection.
		return mConversationDB.queryByRef(mRefRoom);
	}

	public void setRoomName(String roomName) {
		mTVTitleNav.setText(roomName);
	}

	/**
	 * Width in pixels of the default display.
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The player button closes the music bar: the player is released and the bar slides up.
		case R.id.iv_button_player:
			stopMusic();
			slideUp(mRelativeMusicPlayer);

			updateDisplayConversation();

			break;
		// Pause on the video controller ends TV playback entirely and restores the inline layout.
		case R.id.pause_imagebutton_smart_media_controller:
			mTVContentId = null;
			playTVNormalScreen();
			mVideoPlayer.stop();
			mRelativeTVPlayer.setVisibility(View.GONE);

			updateDisplayConversation();
			break;
		// Fullscreen toggles between the inline layout and the fullscreen layout for the current
		// orientation.
		case R.id.fullscreen_imagebutton_smart_media_controller:
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				if (mVideoPlayer.isFullscreen()) {
					playTVNormalScreen();
				} else {
					playTVPortraitFullScreen();
				}

			} else {
				if (mVideoPlayer.isFullscreen()) {
					playTVNormalScreen();
				} else {
					playTVLandscapeFullScreen();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mVideoPlayer.setVideoURI("");

		// From each resume on, ChatHub and sticker download callbacks are routed to this screen.
		ChatHub.getInstance().setListerner(this);

		DownloadStickerUtil.getInstance().setListerner(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A track picked from the library is sent as a music message whose media field joins the
		// cover thumbnail and music id with "|||"; the same UUID is used for the local temp row
		// and the ChatHub send.
		if (requestCode == 3011 && resultCode == RESULT_OK) {
			MusicLibraryData musicLib = new MusicLibraryData();
			musicLib = (MusicLibraryData) data.getSerializableExtra("musiclib");
			String msgId = UUID.randomUUID().toString();
			makeTempRow("music", msgId, mFriendId,
					"", "music",
					musicLib.getThmCover() + "|||" + musicLib.getMusicId());
			ChatHub.getInstance().send(
					mIsGroup,
					msgId,
					mFriendId,
					mGroupId,
					"",
					"music",
					musicLib.getThmCover() + "|||" + musicLib.getMusicId());

			makeSoundVibrateIsSend(true);
		} else if (requestCode == 9001) {
			// Every path in all_path becomes a queued photo row; a result with no data throws
			// NullPointerException, which is caught and printed.
			try {
				String[] all_path = data.getStringArrayExtra("all_path");
				makeMultipleTempRow(all_path);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}else if(requestCode == 3014 && resultCode == RESULT_OK){
			// TV items use the same thumbnail|||id media format; unlike the music and text sends,
			// no sent tone plays here.
			TVContentData tvContent = new TVContentData(); 
			tvContent = (TVContentData) data.getSerializableExtra("tvlib");
			String msgId = UUID.randomUUID().toString();
			makeTempRow("tv", msgId, mFriendId,
					"", "tv",
					tvContent.getThumbnail() + "|||" + tvContent.getContentId());
			ChatHub.getInstance().send(
					mIsGroup,
					msgId,
					mFriendId,
					mGroupId,
					"",
					"tv",
					tvContent.getThumbnail() + "|||" + tvContent.getContentId());

		}else if (requestCode == 3021 && resultCode == RESULT_OK) {
			// A PDF pick only queues a local row; the size extra defaults to 0 and is passed on as
			// text.
			String pdfPath =data.getStringExtra("pdf_path");
			String pdfName =data.getStringExtra("pdf_name");
			String nameSize=String.valueOf(data.getLongExtra("pdf_size", 0));
			makeTempRowForPDF(pdfPath, pdfName,nameSize);

		}
	}

	@Override
	public void onBackPressed() {
		// Music is stopped even when the fragment consumes the back press.
		stopMusic();
		slideUp(mRelativeMusicPlayer);
		// The bottom bar fragment handles back first; the activity closes only if it returns
		// false.
		if (!mFragmentChat.onBackPressed()) {
			try {
				mVideoPlayer.removeAllViewsInLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopMusic();
		if (mVideoPlayer.isPlaying()) {
			mVideoPlayer.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// Queued rows not yet finished, from mTempPhotoIndex on, are saved with status 2, the same
		// status onUploadFail writes.
		for (int i = mTempPhotoIndex; i < mTempconversationPhotos.size(); i++) {
			ConversationData con = mTempconversationPhotos.get(i);
			con.setMsgStatus(2);
			mConversationDB.updateConversation(con);
		}
		if (mSentSound != null) {
			mSentSound.release();
			mSentSound = null;
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the video layout for the new orientation while keeping the current fullscreen
		// state.
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			if (mVideoPlayer.isFullscreen())
				playTVLandscapeFullScreen();
			else
				playTVNormalScreen();
		} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			if (mVideoPlayer.isFullscreen())
				playTVPortraitFullScreen();
			else
				playTVNormalScreen();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-to-refresh asks for history before the first row after sorting; with no stored rows
		// no request is sent.
		ArrayList<ConversationData> temp = mConversationDB.queryByRef(mRefRoom);
		Collections.sort(temp, new ConversationComparator());
		if (temp.size() > 0) {
			ChatHub.getInstance().sendReqHistory(mIsGroup, mUserId, mFriendId,
					mGroupId, temp.get(0).getTimestamp());
		}
	}

	@Override
	public void onPagerItemClicked(final String type, final String message) {
	}

	@Override
	public void onPlayMusic(final String type, final String musicID) {

		// Any TV playback is closed on the UI thread before music is handled.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mTVContentId = null;
				playTVNormalScreen();
				mVideoPlayer.stop();
				mRelativeTVPlayer.setVisibility(View.GONE);

				updateDisplayConversation();

			}
		});

		// A tap on the current track stops it; a tap on another track stops the current one and
		// fetches the new one; with no player the track is fetched directly. The loading view
		// stays up until buffering or a failed lookup hides it.
		if (mMediaPlayer != null) {
			if (mMusicId.equals(musicID)) {
				stopMusic();
				slideUp(mRelativeMusicPlayer);
			} else {
				stopMusic();
				slideUp(mRelativeMusicPlayer);
				mEnableClickMusic = false;
				mLoadding.setVisibility(View.VISIBLE);
				this.mMusicId = musicID;
				getMusicContent(this.mMusicId);
			}

		} else {
			mEnableClickMusic = false;
			mLoadding.setVisibility(View.VISIBLE);
			this.mMusicId = musicID;
			getMusicContent(this.mMusicId);
		}

		updateDisplayConversation();
	}

	@Override
	public void onPlayTv(String type, final String mediaId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				stopMusic();

			}
		});

		// Same toggle as music: the active TV id closes the player, and any other id stops the
		// current stream and requests a streaming link, whose result arrives in onStreamingSuccess
		// or onStreamingError.
		if (mTVContentId != null && mTVContentId.equals(mediaId)) {
			mTVContentId = null;
			playTVNormalScreen();
			mVideoPlayer.stop();
			mRelativeTVPlayer.setVisibility(View.GONE);

			updateDisplayConversation();

		} else {
			mVideoPlayer.stop();
			mRelativeTVPlayer.setVisibility(View.GONE);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mLoadding.setVisibility(View.VISIBLE);
					mTVContentId = mediaId;
				}
			});
			getLinkStreming(mediaId, "1836787", "18", "platform", "live", "tv");
		}

		updateDisplayConversation();
	}

	@Override
	public void onPlayPhoto(String type, String mediaUrl) {
		// Viewing a photo first closes any TV playback, then opens SaveMediaActivity with the
		// picture flag and URL.
		mTVContentId = null;
		playTVNormalScreen();
		mVideoPlayer.stop();
		mRelativeTVPlayer.setVisibility(View.GONE);
		Intent saveMedia = new Intent(BaseChatActivity.this,
				SaveMediaActivity.class);
		saveMedia.putExtra("picture", "picture");
		saveMedia.putExtra("url", mediaUrl);
		startActivity(saveMedia);
	}

	@Override
	public void onPlayVideo(String type, String mediaUrl) {
		Intent saveMedia = new Intent(BaseChatActivity.this,
				SaveMediaActivity.class);
		saveMedia.putExtra("video", "video");
		saveMedia.putExtra("url", mediaUrl);
		startActivity(saveMedia);
	}

	@Override
	public void onFreeCall() {

	}

	@Override
	public void onResetMedia() {

	}

	@Override
	public void onSwitchChatBar() {
		// Always-scroll makes the list follow new rows again after a fling switched it to normal
		// mode.
		mPullToRefreshListView.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	@Override
	public void onSendMessage(String type, String message) {

		// A message equal, after trimming, to the happy_birthday_th_br string is replaced by
		// happy_birthday_th before the row is made and sent.
		if (message.trim().equals(
				getString(R.string.happy_birthday_th_br).trim())) {
			message = getString(R.string.happy_birthday_th);
		}

		// A fresh UUID is shared by the local temp row and the ChatHub send.
		String msgId = UUID.randomUUID().toString();
		makeTempRow(type, msgId, mFriendId, message, "", "");
		ChatHub.getInstance().send(mIsGroup, msgId, mFriendId, mGroupId,
				message, "", "");
		makeSoundVibrateIsSend(true);

	}

	@Override
	public void onSendSticker(String type, String message) {
		// The last path segment without ".png" is wrapped in angle brackets, e.g.
		// "stickers/pack/smile.png" becomes "<smile>"; the full path is kept only as the local
		// row's media URL.
		String[] messageArr = message.split("/");
		String msg = "<"
				+ messageArr[messageArr.length - 1].trim().replace(".png", "")
				+ ">";
		String msgId = UUID.randomUUID().toString();
		makeTempRow(type, msgId, mFriendId, msg, type, message);
		ChatHub.getInstance().send(mIsGroup, msgId, mFriendId, mGroupId, msg,
				type, "");
		makeSoundVibrateIsSend(true);

	}

	@Override
	public void onSendMedia(String type, String message, String url) {
		// Photos go through the one-by-one queue; videos get a temp row and are sent straight away
		// with their URL; any other type does nothing.
		if (type.trim().equalsIgnoreCase("photo")) {
			String[] cameraPath = { url };
			makeMultipleTempRow(cameraPath);
		} else if (type.trim().equalsIgnoreCase("video")) {
			String msgId = UUID.randomUUID().toString();
			makeTempRow(type, msgId, mFriendId, message, type, url);
			ChatHub.getInstance().send(mIsGroup, msgId, mFriendId, mGroupId,
					message, type, url);
		}
	}

	@Override
	public void onUploadImageByUri(Uri uri) {

	}

	@Override
	public void onResendMessage(ConversationData conversationData) {

		// Resends with the row's own msgId and content; the local row itself is not changed here.
		ChatHub.getInstance().send(mIsGroup, conversationData.getMsgId(),
				mFriendId, mGroupId, conversationData.getMsg(),
				conversationData.getMediaType(), conversationData.getMediaUrl());
		makeSoundVibrateIsSend(true);
	}

	@Override
	public void onDeleteMessage(final ConversationData conversationData) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Deletes by the trimmed msgId, then reads the room again and redisplays it with
				// type 0.
				mConversationDB.deleteByMsgId(conversationData.getMsgId()
						.trim());
				mConversationDataList = mConversationDB
						.queryByRef(mRefRoom);
				prepareConversation(mConversationDataList, 0);
			}
		});
	}

	@Override
	public void onInputHistory() {
		ASLog.d("chathub", "notifyHistory");
		mConversationDataList.clear();
		mConversationDataList = mConversationDB.queryByRef(mRefRoom);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Type 1 is the history merge that keeps the previously top row in view.
				prepareConversation(mConversationDataList, 1);
			}
		});

	}

	@Override
	public void notifyDataChange() {
		mConversationDataList.clear();
		mConversationDataList = mConversationDB.queryByRef(mRefRoom);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Type 0 is the same ordinary refresh used after local sends and deletes.
				prepareConversation(mConversationDataList, 0);
			}
		});

	}

	@Override
	public void notifyDataChangeAtFirst() {
		mConversationDataList.clear();
		mConversationDataList = mConversationDB.queryByRef(mRefRoom);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Type 3 repeats the initial-load behaviour, including the first-unread marker and
				// scroll.
				prepareConversation(mConversationDataList, 3);
			}
		});

	}

	@Override
	public void notifyUpdateMsgLoss() {
		ASLog.d("chathub", "notifyUpdateMsgLoss");
		// Asks for everything newer than mTimestampLatest minus one; mTimestampLatest is only set
		// by initMessage when stored rows existed.
		ChatHub.getInstance().sendReqLatest(mIsGroup, mUserId, mFriendId,
				mGroupId, (Long.parseLong(mTimestampLatest) - 1) + "");
	}

	@Override
	public void notifyUpdateStatus() {
		ASLog.d("chathub", "notifyUpdateStatus");
		mConversationDataList.clear();
		mConversationDataList = mConversationDB.queryByRef(mRefRoom);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Type 2 only swaps the adapter list and notifies; nothing is scrolled, marked
				// played or marked read.
				prepareConversation(mConversationDataList, 2);
			}
		});
	}

	@Override
	public void onStreamingError(String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A failed stream lookup hides the loading view and the TV panel and shows a short
				// toast.
				mLoadding.setVisibility(View.GONE);
				slideUp(mRelativeTVPlayer);
				mRelativeTVPlayer.setVisibility(View.GONE);

			}
		});
		Toast.makeText(this, "Can't Play", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onStreamingSuccess(final String liveUrl) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The panel is made visible before the slide-down animation starts, then the video
				// view gets the live URL.
				mRelativeTVPlayer.setVisibility(View.VISIBLE);
				slideDown(mRelativeTVPlayer);
				mLoadding.setVisibility(View.GONE);
				mVideoPlayer.setVideoURI(liveUrl);

			}
		});

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Only notifies the list adapter; playback is started in onBufferingUpdate.
		updateDisplayConversation();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Any playback error releases the player and hides the music bar.
		stopMusic();
		slideUp(mRelativeMusicPlayer);
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Starts playback once more than 20 percent is buffered; the not-playing check keeps later
		// updates from starting it again or creating a second progress thread.
		if (percent > 20 && mp != null && !mp.isPlaying()) {
			mEnableClickMusic = true;
			mLoadding.setVisibility(View.GONE);
			mRelativeMusicPlayer.setVisibility(View.VISIBLE);
			slideDown(mRelativeMusicPlayer);
			mp.start();
			createMusicThread();
			mUpdateThread.start();

			updateDisplayConversation();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopMusic();
		slideUp(mRelativeMusicPlayer);
	}

	/**
	 * Plays the sent or received tone when sound is enabled; the previous tone player is released
	 * first so only one is held, and onDestroy releases the last one.
	 */
	private void makeSoundVibrateIsSend(boolean isSend) {

		if (mIsSound) {
			mAudio = (AudioManager) getSystemService(AUDIO_SERVICE);
			mCurrentVolume = mAudio
					.getStreamVolume(AudioManager.STREAM_RING);
			if (mSentSound != null) {
				mSentSound.release();
			}
			if (isSend) {
				mSentSound = MediaPlayer.create(this, R.raw.messagesent);
			} else {
				mSentSound = MediaPlayer.create(this, R.raw.messagereceived);
			}
			mSentSound.setVolume(mCurrentVolume, mCurrentVolume);
			mSentSound.start();
		}
	}

	/**
	 * Queues one photo row per path, each with a new UUID, the sender from the login config, the
	 * group or friend as receiver, status 0 and the path as media URL. Only the first row is shown
	 * now and onUploadFinish adds each next one; calling this again discards any queue in
	 * progress.
	 */
	private void makeMultipleTempRow(String[] all_path) {
		String actionType = "send_pm";
		if (mIsGroup) {
			actionType = "send_gm";
		}
		mTempconversationPhotos.clear();
		for (int i = 0; i < all_path.length; i++) {
			ConversationData tempRow = new ConversationData(UUID.randomUUID()
					.toString(), actionType, MainActivity.sLoginConfig
					.getUserId(), "", MainActivity.sLoginConfig.getName(),
					mIsGroup ? mGroupId : mFriendId, "", "", "", ""
							+ System.currentTimeMillis(),
					"S", "", "", "photo",
					all_path[i], "android",
					0,
					"U", mRefRoom, false, 0,false);
			mTempconversationPhotos.add(tempRow);
		}
		mTempPhotoIndex = 0;
		mConversationDataList = mConversationDB.queryByRef(mRefRoom);
		prepareConversationOnebyOne(mConversationDataList);

	}

	/**
	 * Builds a single queued row like the photo queue, but with media type pdf, the name in one
	 * text field and "name|size" as the message, e.g. "a.pdf|2048".
	 */
	private void makeTempRowForPDF(String path, String pdfName,
			String sizeString) {
		String actionType = "send_pm";
		if (mIsGroup) {
			actionType = "send_gm";
		}
		mTempconversationPhotos.clear();
		ConversationData tempRow = new ConversationData(UUID.randomUUID()
				.toString(), actionType, MainActivity.sLoginConfig.getUserId(),
				"", MainActivity.sLoginConfig.getName(), mIsGroup ? mGroupId
						: mFriendId, "", "", "", "" + System.currentTimeMillis(),
				"S", pdfName, pdfName+"|"
						+ sizeString, "pdf", path, "android",
				0, "U", mRefRoom, false, 0,false);
		mTempconversationPhotos.add(tempRow);
		mTempPhotoIndex = 0;
		mConversationDataList = mConversationDB.queryByRef(mRefRoom);
		prepareConversationOnebyOne(mConversationDataList);

	}

	/**
	 * Stores a local row with status 0 for an outgoing message and redisplays the room with type
	 * 0, so the row appears at once.
	 */
	private void makeTempRow(String type, String msgId, String friend_id,
			String message, String mediaType, String mediaUrl) {
		String actionType = "send_pm";
		if (mIsGroup) {
			actionType = "send_gm";
		}

		ConversationData tempRow = new ConversationData(msgId, actionType,
				MainActivity.sLoginConfig.getUserId(), "",
				MainActivity.sLoginConfig.getName(), "", "", "", "",
				"" + System.currentTimeMillis(),
				"S", "", message, mediaType,
				mediaUrl, "android", 0,
				"U", mRefRoom, false, 0,false);
		mConversationDB.updateConversation(tempRow);
		mConversationDataList = mConversationDB.queryByRef(mRefRoom);
		prepareConversation(mConversationDataList, 0);
	}

	/**
	 * Central redisplay step: the input is reordered by filterFailConversataion, then notifyType
	 * picks the behaviour. 1 merges history and restores the position, 0 is an ordinary update, 3
	 * is the initial load with first-unread marking and 2 only redraws; any other value only
	 * updates mSizeConversation.
	 */
	private void prepareConversation(
			ArrayList<ConversationData> conversationNew, int notifyType) {

		ASLog.d("chathub", "prepareConversation: " + conversationNew.size()
				+ "//" + notifyType);
		int oldSelectMsgIndex = -1;
		int newSelectMsgIndex = -1;
		// A new list is built here, so clearing mConversationDataList below does not empty the
		// input even when the caller passed that same list.
		ArrayList<ConversationData> conversation = filterFailConversataion(conversationNew);
		if (notifyType == 1) {
			mConversationDataList.clear();
			for (int i = conversation.size() - 1; i >= 0; i--) {
				mConversationDataList.add(0, conversation.get(i));
			}
			// Keeps the row that was on top before the load in view, e.g. 20 rows before and 35
			// now selects index 15.
			oldSelectMsgIndex = conversation.size() - mSizeConversation;
			mCoreChatAdapter.setListMessage(mConversationDataList);
			updateDisplayConversation();
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.getRefreshableView().setSelection(oldSelectMsgIndex);
			setPlayDBAll(conversation, false);
		} else if (notifyType == 0) {
			oldSelectMsgIndex = conversation.size() - 1;
			newSelectMsgIndex = oldSelectMsgIndex;
			mCoreChatAdapter.setListMessage(conversation);
			updateDisplayConversation();
			// Scrolls to the newest row only when the last visible position equals the row count;
			// otherwise the current scroll position is left alone.
			if (mPullToRefreshListView.getRefreshableView().getLastVisiblePosition() == conversation
					.size()) {
				mPullToRefreshListView.getRefreshableView().setSelection(newSelectMsgIndex);
			}
			prepareDectectSpecialWording(conversation);
			// A pending isNoti flag is consumed here in place of marking rows played; read
			// receipts are still sent.
			if (!isNoti) {
				setPlayDBAll(conversation, false);
			} else {
				isNoti = false;
			}
			setReadDBAll(conversation);
		} else if (notifyType == 3) {
			oldSelectMsgIndex = conversation.size() - 1;
			newSelectMsgIndex = oldSelectMsgIndex;
			mCoreChatAdapter.setListMessage(conversation);
			updateDisplayConversation();
			mPullToRefreshListView.getRefreshableView().setSelection(newSelectMsgIndex);
			prepareDectectSpecialWording(conversation);
			setPlayDBAll(conversation, true);
			setReadDBAll(conversation);
		} else if (notifyType == 2) {
			mCoreChatAdapter.setListMessage(conversation);
			updateDisplayConversation();
		}
		mSizeConversation = conversation.size();


	}

	/**
	 * Notifies the adapter on the UI thread, skipping it while mConversationDataList is empty.
	 */
	private void updateDisplayConversation() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mConversationDataList.size() > 0) {
					mCoreChatAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Adds only the first queued row to the adapter without reloading, then selects one past the
	 * last stored row, e.g. 10 stored rows select index 10.
	 */
	private void prepareConversationOnebyOne(
			ArrayList<ConversationData> conversationNew) {
		int oldSelectMsgIndex = -1;
		oldSelectMsgIndex = conversationNew.size() - 1;

		if (mTempconversationPhotos.size() > 0) {
			mCoreChatAdapter.addChatMessages(mTempconversationPhotos.get(0));
			updateDisplayConversation();
			int newSelectMsgIndex = -1;
			newSelectMsgIndex = oldSelectMsgIndex + 1;
			mPullToRefreshListView.getRefreshableView().setSelection(newSelectMsgIndex);
		}
	}

	/**
	 * Returns a new list with the same rows: rows with status 2 or 0 are moved after all others,
	 * and each group is sorted with ConversationComparator. For example statuses [3,0,3,2] give
	 * the two status-3 rows first, then the 0 and 2 rows in comparator order.
	 */
	private ArrayList<ConversationData> filterFailConversataion(
			ArrayList<ConversationData> c) {
		ArrayList<ConversationData> newC = new ArrayList<ConversationData>();
		ArrayList<ConversationData> failC = new ArrayList<ConversationData>();
		newC.addAll(c);
		for (ConversationData con : c) {
			if (con.getMsgStatus() == 2
					|| con.getMsgStatus() == 0) {
				failC.add(con);
				newC.remove(con);
			}

		}

		Collections.sort(newC, new ConversationComparator());
		Collections.sort(failC, new ConversationComparator());

		for (ConversationData con : failC) {
			newC.add(con);
		}
		return newC;
	}

	/**
	 * Sends one read receipt listing every row with status "U" not sent by mUserId,
	 * comma-separated with a trailing comma, e.g. "id1,id2,"; nothing is sent if none match.
	 */
	private void setReadDBAll(ArrayList<ConversationData> cons) {
		String msg = "";
		for (int i = 0; i < cons.size(); i++) {
			if (cons.get(i).getStatus().trim()
					.equalsIgnoreCase("U")
					&& !cons.get(i).getSenderId().equalsIgnoreCase(mUserId)) {
				msg += cons.get(i).getMsgId() + ",";
			}
		}
		if (msg.length() > 0) {
			ChatHub.getInstance().sendStatusRead(mIsGroup, msg, mUserId,
					mFriendId, mGroupId);
		}
	}

	/**
	 * Marks every unplayed row with msg status 3 as played and saves it. The first such row from
	 * another sender is the first unread; with isFirstSelection only it gets the first-unread
	 * flag, every other row has the flag cleared, and the list scrolls to it.
	 */
	private void setPlayDBAll(ArrayList<ConversationData> cons,
			boolean isFirstSelection) {
		int firstUnreadIndex = -1;
		for (int i = 0; i < cons.size(); i++) {
			if (!cons.get(i).isPlay()
					&& cons.get(i).getMsgStatus() == 3) {
				if (firstUnreadIndex == -1
						&& !cons.get(i)
								.getSenderId()
								.trim()
								.equalsIgnoreCase(
										MainActivity.sLoginConfig.getUserId())) {
					firstUnreadIndex = i;
					if (isFirstSelection) {
						cons.get(i).setFirstUnread(true);
						mConversationDB.forceUpdateIsFirstRead(cons.get(i));
					}

				} else {

					if (isFirstSelection) {
						cons.get(i).setFirstUnread(false);
						mConversationDB.forceUpdateIsFirstRead(cons.get(i));
					}
				}
				cons.get(i).setPlay(true);
				mConversationDB.updateConversation(cons.get(i));
			} else {
				if (isFirstSelection) {
					cons.get(i).setFirstUnread(false);
					mConversationDB.forceUpdateIsFirstRead(cons.get(i));
				}
			}
		}
		if (isFirstSelection && firstUnreadIndex != -1) {
			mPullToRefreshListView.getRefreshableView().setSelection(firstUnreadIndex);
		}
	}

	/**
	 * Looks only at the newest row with status 3, walking from the end; the effect plays only if
	 * that row has not been played yet, so older matches never trigger it.
	 */
	protected void prepareDectectSpecialWording(
			ArrayList<ConversationData> conversation) {

		int indexDetectWord = conversation.size() - 1;
		for (int i = indexDetectWord; i >= 0; i--) {
			if (conversation.get(i).getMsgStatus() == 3) {
				if (!conversation.get(i).isPlay()) {
					dectectSpecialWording(conversation.get(i).getMsg());
				}
				break;
			}
		}
	}

	/**
	 * Matches case-insensitively against two string arrays by index, and index i picks
	 * particleImageId[i], so particle_wording_another must be at least as long as
	 * particle_wording_match and neither may exceed the 16 images. Several keywords in one message
	 * give several images in one effect.
	 */
	private void dectectSpecialWording(String wording) {
		ArrayList<Integer> imageParticleIntId = new ArrayList<Integer>();
		String[] particleWordingArray = getResources().getStringArray(
				R.array.particle_wording_match);
		String[] particleWordingArrayAnother = getResources().getStringArray(
				R.array.particle_wording_another);
		int[] particleImageId = new int[] { R.drawable.miss_you,
				R.drawable.love_na, R.drawable.happy_birthday,
				R.drawable.chinese_new_year, R.drawable.valentine_day,
				R.drawable.tgif, R.drawable.cute, R.drawable.goodnight,
				R.drawable.morning, R.drawable.angry, R.drawable.fedfe,
				R.drawable.frungfring, R.drawable.ignore, R.drawable.lonely,
				R.drawable.pinkyfinger, R.drawable.welldone };

		for (int i = 0; i < particleWordingArray.length; i++) {
			if (wording.toLowerCase().contains(
					particleWordingArray[i].toLowerCase())
					|| wording.toLowerCase().contains(
							particleWordingArrayAnother[i].toLowerCase())) {
				imageParticleIntId.add(particleImageId[i]);
			}
		}

		if (imageParticleIntId != null && imageParticleIntId.size() > 0) {
			int[] imageParticleId = new int[imageParticleIntId.size()];
			for (int i = 0; i < imageParticleId.length; i++) {
				imageParticleId[i] = imageParticleIntId.get(i);
			}
			displayParticle(imageParticleId);
		}
	}

	/**
	 * Replaces any earlier effect's view with a new FlakeView built from the matched images and
	 * starts the timer that removes it.
	 */
	private void displayParticle(int[] imageParticleId) {
		mFlakeView = null;
		mRlParticleView.removeAllViews();
		mFlakeView = new FlakeView(this, imageParticleId);
		mRlParticleView.addView(mFlakeView);
		mEffectTimer.start();
	}

	public class EffectTimer extends CountDownTimer {

		public EffectTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Removes the view and clears its droids; mFlakeView stays referenced until the next
		 * effect replaces it.
		 */
		@Override
		public void onFinish() {
			mRlParticleView.removeView(mFlakeView);
			mFlakeView.clearMultipleDroid();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * True unless a track lookup or buffering is in progress.
	 */
	public boolean isEnbleClickMusic() {
		return mEnableClickMusic;
	}

	public boolean isMusicPlaying() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			return true;
		} else {
			return false;
		}
	}

	public String getCurrentMusicId() {
		return mMusicId;
	}

	// ================================================================================
	// Music Function
	// ================================================================================
	private void getMusicContent(final String musicId) {
		try {
			// Fetches track details; on success the JSON is copied into mMusicContentData, the bar
			// is filled with zero progress and the player is prepared. The album, artist, media
			// and media.files values are each read as strings and parsed again as JSON objects.
			MediaHttpService musicService = new MediaHttpService();
			musicService.setServiceResponseHandler(new OnHttpResponse() {

				@Override
				public void onFail(Throwable error, String content) {
					SendLog.sendError("getPostMusicContent", "throwable : "
							+ error + " , content : " + content);
					mLoadding.setVisibility(View.GONE);
				}

				@Override
				public void onComplete(String result) {
					mMusicContentData = new MusicContentData();
					try {
						JSONObject jObj = new JSONObject(result);
						mMusicContentData.setLifeStyle(jObj
								.getString("lifestyle"));
						mMusicContentData.setSongId(jObj
								.getString("id"));
						mMusicContentData.setSongName(jObj
								.getString("title"));
						mMusicContentData.setThmnail(jObj
								.getString("thumbnail"));

						JSONObject jObjAlbum = new JSONObject(jObj
								.getString("album"));
						mMusicContentData.setAlbumId(jObjAlbum
								.getString("id"));
						mMusicContentData.setAlbumName(jObjAlbum
								.getString("title"));

						JSONObject jObjArtist = new JSONObject(jObj
								.getString("artist"));
						mMusicContentData.setArtistId(jObjArtist
								.getString("id"));
						mMusicContentData.setArtistName(jObjArtist
								.getString("title"));

						JSONObject jObjMedia = new JSONObject(jObj
								.getString("media"));
						mMusicContentData.setMediaId(jObjMedia
								.getString("id"));

						JSONObject jObjFile = new JSONObject(jObjMedia
								.getString("files"));
						mMusicContentData.setFile(jObjFile
								.getString("file"));
						mMusicContentData.setDuration(jObjFile
								.getString("duration"));

						initMusicPlayer(mMusicContentData, 0, "00:00",

						0);

						playMusic(mMusicContentData.getFile());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			musicService.getContentMusic(musicId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the music bar; when called from updateProgressMusic, progress and max are in
	 * milliseconds.
	 */
	public void initMusicPlayer(MusicContentData musicData, int progress,
			String timePlayer, int duration) {
		mSongNameMusicPlayer.setText(musicData.getSongName());
		ImageHelper.loadImage(getApplicationContext(),
				musicData.getThmnail(), mCoverMusicPlayer);
		mProgMusicPlayer.setProgress(progress);
		mProgMusicPlayer.setMax(duration);
		mTimeMusicPlayer.setText(timePlayer);
	}

	private void playMusic(String path) {
		try {
			if (path != null && path.length() > 0) {

				// Spaces are escaped as %20 before the path is used as the data source.
				String s = path.replace(" ", "%20");
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(s);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				// prepare() blocks until the player is ready; playback itself waits for
				// onBufferingUpdate.
				mMediaPlayer.prepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The player is released whether it is playing, paused or still buffering, and its reference
	 * is dropped.
	 */
	private void stopMusic() {
		// The progress thread is interrupted first so it stops posting updates for a player about
		// to be released.
		if (mUpdateThread != null) {
			mUpdateThread.interrupt();
			mUpdateThread = null;
		}
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mEnableClickMusic = true;
		mRelativeMusicPlayer.setVisibility(View.GONE);
	}

	private void createMusicThread() {
		// Posts a progress update, then sleeps one second, until interrupted; an interrupt during
		// the sleep arrives as InterruptedException and ends the loop.
		mUpdateThread = new Thread() {
			@Override
			public void run() {
				super.run();
				while (!isInterrupted()) {
					try {
						updateProgressMusic();
						Thread.sleep(1000);
						if (Thread.interrupted()) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		};
	}

	private void updateProgressMusic() {
		if (mMediaPlayer != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread because stopMusic may have released the
					// player after this was posted.
					if (mMediaPlayer == null) {
						return;
					}
					// Shows the remaining time with a leading minus, e.g. duration 200000 ms at
					// position 75000 ms leaves 125000 ms, shown as "-02:05".
					String time = "-"
							+ convertToTime(mMediaPlayer.getDuration()
									- mMediaPlayer.getCurrentPosition());
					initMusicPlayer(mMusicContentData,
							mMediaPlayer.getCurrentPosition(), time,
							mMediaPlayer.getDuration());
				}
			});
		}
	}

	private void slideDown(View view) {
		view.startAnimation(mFadeSlideDown);
	}

	private void slideUp(View view) {
		view.startAnimation(mFadeSlideUp);
	}

	/**
	 * Formats milliseconds as mm:ss with two-digit padding, e.g. 125000 gives 125 s, so "02:05";
	 * minutes are not capped at 59, so 3725000 gives "62:05".
	 */
	private String convertToTime(int milisecond) {
		String result = "";
		int second = milisecond / 1000;
		int minute = second / 60;
		second = second % 60;
		String minTxt = String.valueOf(minute);
		String secTxt = String.valueOf(second);
		if (minute <= 9) {
			minTxt = "0" + minTxt;
		}
		if (second <= 9) {
			secTxt = "0" + secTxt;
		}
		result = minTxt + ":" + secTxt;
		return result;
	}

	/*
	 * Function TV
	 */
	public String getTvIdPlaying() {
		return mTVContentId;
	}

	public void getLinkStreming(String contentId, String productId,
			String projectId, String scope, String contentType, String lifeStyle) {

		String device = "";
		// only for getlinkvideo
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			StrictMode.enableDefaults();

		// The device name is http_android on API 11 and above and android below it.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			device = "http_android";
		} else {
			device = "android";
		}
		// The generator reports back through onStreamingSuccess or onStreamingError on this
		// activity.
		StreamingGenerator streamingService = new StreamingGenerator(this,
				this, "myLifeChat");
		streamingService.setDevice(device);
		streamingService.setSSOID("11");
		streamingService.start(contentId, productId, projectId, scope,
				contentType, lifeStyle);
	}

	// ================================================================================
	// TV Handler
	// ================================================================================
	private void playTVLandscapeFullScreen() {
		// Landscape fullscreen hides the nav bar and the bottom bar, stretches the video to its
		// parent and lets the system choose the orientation.
		getWindow()
				.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		mVideoPlayer.setFullscreenFlag(true);
		mMediaController.updateFullScreen();

		mLinearRoot.setVisibility(View.GONE);
		mRelativeNav.setVisibility(View.GONE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mVideoPlayer.setLayoutParams(layoutParams);
	}

	private void playTVPortraitFullScreen() {

		// Portrait fullscreen keeps the nav bar and bottom bar visible; only the video fills its
		// parent.
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		mVideoPlayer.setFullscreenFlag(true);
		mMediaController.updateFullScreen();

		mLinearRoot.setVisibility(View.VISIBLE);
		mRelativeNav.setVisibility(View.VISIBLE);

		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mVideoPlayer.setLayoutParams(layoutParams);
	}

	private void playTVNormalScreen() {
		// The inline layout locks portrait and sizes the video at screen width minus 150 by a
		// third of screen height, centered, e.g. 1080x1920 gives 930x640.
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mVideoPlayer.setFullscreenFlag(false);
		mMediaController.updateFullScreen();

		mLinearRoot.setVisibility(View.VISIBLE);
		mRelativeNav.setVisibility(View.VISIBLE);

		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getScreenWidth() - 150, getScreenHeight() / 3);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mVideoPlayer.setLayoutParams(params);
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onUploadFinish(int position) {
		// The position passed in is advanced by one for the selection; the next queued row is
		// saved, added to the adapter and shown. Once the last queued row is reached, nothing more
		// happens.
		position = position + 1;
		mTempPhotoIndex++;
		if (mTempPhotoIndex < mTempconversationPhotos.size()) {
			mConversationDB.updateConversation(mTempconversationPhotos
					.get(mTempPhotoIndex));
			mCoreChatAdapter.addChatMessages(mTempconversationPhotos
					.get(mTempPhotoIndex));
			mPullToRefreshListView.getRefreshableView().setSelection(position);
			mCoreChatAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onUploadFail(ConversationData conversationUploadFail) {
		// Every row from the current queue index on is marked status 2, then the room is
		// redisplayed.
		for (int i = mTempPhotoIndex; i < mTempconversationPhotos.size(); i++) {
			ConversationData con = mTempconversationPhotos.get(i);
			con.setMsgStatus(2);
			mConversationDB.updateConversation(con);
		}
		mConversationDataList = mConversationDB.queryByRef(mRefRoom);
		prepareConversation(mConversationDataList, 0);
	}

	@Override
	public void onUploadFailByOne(ConversationData conversationUploadFail,
			int position) {
		// Only this row is marked status 2; except for PDFs, the queue then moves on as if its
		// upload had finished.
		conversationUploadFail.setMsgStatus(2);
		mConversationDB.updateConversation(conversationUploadFail);
		mConversationDataList = mConversationDB.queryByRef(mRefRoom);
		prepareConversation(mConversationDataList, 0);
		if(!conversationUploadFail.getMediaType().equalsIgnoreCase("pdf"))
			onUploadFinish(position);

	}

	@Override
	public void onReUpload(ConversationData conversationReUpload) {
		// Status 0 places the row back among the rows that filterFailConversataion moves to the
		// end.
		conversationReUpload
				.setMsgStatus(0);
		mConversationDB.updateConversation(conversationReUpload);
		mConversationDataList = mConversationDB.queryByRef(mRefRoom);
		prepareConversation(mConversationDataList, 0);
	}

	@Override
	public void onDownloadProgress(String progress) {

	}

	@Override
	public void onDownloadFinish(String stickerId) {
		// A finished sticker download refreshes the fragment's sticker items.
		mFragmentChat.updateItemSticker();

	}

	@Override
	public void onDownloadFail(String error) {

	}

	public void setIsNoti() {
		isNoti = true;
	}

	@Override
	public void setModeForward(boolean isForward) {
		// Forward mode is mirrored in both the bottom bar and the adapter.
		mFragmentChat.showForwardLayout(isForward);
		mCoreChatAdapter.setForwardMode(isForward);
	}

	@Override
	public void selectOptionForward(boolean toForward) {
		// Either choice leaves forward mode; only a confirmation starts forwarding through the
		// adapter.
		if (toForward) {
			mCoreChatAdapter.setForwardMode(false);
			mCoreChatAdapter.startActForward();
		} else {
			mCoreChatAdapter.setForwardMode(false);
		}
	}

	@Override
	public void setForwardAmount(int amount) {
		mFragmentChat.showForwardAmount(amount);

	}

	@Override
	public void onOpenPDF(String type, String mediaUrl) {
		Intent intentSocial = new Intent(BaseChatActivity.this, SocialActivity.class);
		intentSocial.putExtra("title", "PDF");
		// Opens SocialActivity titled PDF with the media URL appended to an online document viewer
		// address as its url parameter.
		String loadingUrl ="http://docs.google.com/gview?embedded=true&url="+mediaUrl;
		intentSocial.putExtra("url",  loadingUrl);
		startActivity(intentSocial);

	}

}
