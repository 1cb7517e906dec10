/*
 * Plays a now-playing list of YouTube entries through one static MediaPlayer, resolving each
 * entry's stream link with MuzeYouTubeCaching and drawing video on either a SurfaceView or a
 * TextureView as DISPLAY_VIEW_TYPE selects. onCreate inflates the layout, finds views, shows the
 * loading dialog and either creates a player or reloads saved state. onResume applies the
 * orientation layout and, once per instance, wires listeners, dialogs and volume control and
 * starts playback. Playback flows play(int) → playYouTubeSteamingContent → reset, setDataSource,
 * prepareAsync → a prepared callback that starts the player and the 100 ms progress loop. The
 * static mp, currentSongIndex and mp_state, plus the lists and index in MuzeSongsManager, are
 * shared by next/previous, completion, shuffle and the drag-sort queue dialog, which all move the
 * index and must keep it on the playing entry; a sleep-timer dialog, a volume bar synced with
 * MuzeVolumeController and a one-second clock thread run alongside.
 */
package com.obveria.musicplayer.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.obveria.custom.receiver.ScreenReceiver;
import com.obveria.custom.widget.OnSwipeTouchListener;
import com.obveria.custom.widget.VerticalSeekBar;
import com.obveria.musicplayer.controller.MuzeVolumeController;
import com.obveria.musicplayer.utils.MuzeUtilities;
import com.obveria.sdk.youtube.models.MuzeYouTubeContent;
import com.obveria.sdk.youtube.operations.MuzeYouTubeCaching;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class MuzeMediaPlayerActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
		SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener, MediaController.MediaPlayerControl,
		MuzeVolumeController.VolumeChangeListener, TextureView.SurfaceTextureListener {

	/**
	 * Used only as the notification id in notificationSetting, so a later notification from this
	 * player updates the earlier one instead of adding another.
	 */
	private static int classID = 16668;
	private static final String TAG = "MuzeMediaPlayerActivity";
	/**
	 * Index into the link list returned by MuzeYouTubeCaching.getYouTubeDownloadLink;
	 * getYouTubeRTSPUrl reads the entry at this position, so a value past the end of that list
	 * makes playback setup throw IndexOutOfBoundsException.
	 */
	private static int YOUTUBE_VIDEO_RESOLUTION = 0;
	/**
	 * Chooses the video surface: 0 uses surfaceViewer, with this activity as
	 * SurfaceHolder.Callback and as the OnPreparedListener set in setMediaPlayerListener; 1 uses
	 * mTextureView, whose onSurfaceTextureAvailable installs its own prepared listener. Any other
	 * value leaves both video fields unset.
	 */
	private static int DISPLAY_VIEW_TYPE = 0;
	/**
	 * When true, onStart sends a screen view through SendLog and starts NetworkUtility traffic
	 * stats; when false neither call runs.
	 */
	private static boolean ENABLE_ANALYTIC_MODE = false;

	// Loading Dialog Style
	private static int LOADING_DIALOG_STYLE = 0;

	/**
	 * True selects the single muze_player_view_hybrid layout, which holds both portrait and
	 * landscape controls and switches them by visibility in the dynamicSetContentViewTo methods;
	 * false selects one layout per orientation and the matching findViewInUI method.
	 */
	private static boolean FALG_SINGLE_HYBRID_UI_LAYOUT = true;
	/**
	 * Static, so it carries over to later instances; it becomes true only when onCreate receives a
	 * saved bundle. While true, the prepared callbacks seek to currentDurationPlay after starting,
	 * and onResume skips initMediaPlayer and defaultPlay. next, previous, onCompletion and queue
	 * selection clear it so a newly chosen song starts from zero.
	 */
	private static boolean isRestoreState = false;
	private static String selectedContentPath = "";

	/**
	 * Values read from the "player_state" extra in onNewIntent: 100 releases and recreates the
	 * player before replaying the current index, 200 resumes the existing player, 300 restarts
	 * from index 0. -1 is the default when the extra is missing and falls to the branch that does
	 * nothing.
	 */
	public static final int REQ_PLAY_BY_SONG_INDEX = 100;
	public static final int REQ_PLAY_UNKNOWN_STATE = -1;
	public static final int REQ_PLAY_RESUME = 200;
	public static final int REQ_PLAY_AT_FIRST = 300;

	/**
	 * Static index into MuzeSongsManager.songsListNowPlayer for the entry being played; it
	 * outlives the activity instance, so a recreated screen continues the same song. The queue
	 * button, shuffle and the queue dialog copy it to and from MuzeSongsManager.currentSongIndex.
	 */
	public static int currentSongIndex = 0;
	public static final int MEDIAPLAYER_STATE_UNKNOWN = -1;
	public static final int MEDIAPLAYER_STATE_PLAY = 1;
	public static final int MEDIAPLAYER_STATE_PAUSE = 2;
	public static final int MEDIAPLAYER_STATE_STOP = 3;
	public static final int MEDIAPLAYER_STATE_RESET = 4;
	public static final int MEDIAPLAYER_STATE_RELEASE = 5;
	/**
	 * Last state recorded by start() and pause() or reloaded from the bundle; on restore, onResume
	 * uses PLAY or PAUSE to pick the play button image. The play/pause toggles that call mp
	 * directly leave it unchanged.
	 */
	public static int mp_state;

	/**
	 * Codes for setPopupIconPlayer; each selects the transient icon shown in imPopupPlayer before
	 * its fade-out animation.
	 */
	public static final int POPUP_PLAYER_PLAY = 1;
	public static final int POPUP_PLAYER_PAUSE = 2;
	public static final int POPUP_PLAYER_NEXT = 3;
	public static final int POPUP_PLAYER_PREVIOUS = 4;
	public static final int POPUP_PLAYER_SHUFFLE_ON = 5;
	public static final int POPUP_PLAYER_SHUFFLE_OFF = 6;
	public static final int POPUP_PLAYER_VOL_INCREASE = 7;
	public static final int POPUP_PLAYER_VOL_DECREASE = 8;

	/**
	 * Stream link resolved for the current entry by playYouTubeSteamingContent; saved to and
	 * reloaded from the instance bundle under "currentSourceURL".
	 */
	public static String currentSourceURL = null;
	public static final int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	/**
	 * Repeat modes held in isRepeat. The repeat button cycles NONE → ALL → ONE → NONE, and
	 * onCompletion reads the mode to choose the next index.
	 */
	private static final int PLAYER_REPEAT_NONE = -100;
	private static final int PLAYER_REPEAT_ONE = 100;
	private static final int PLAYER_REPEAT_ALL = 200;

	/**
	 * These equal Configuration.ORIENTATION_PORTRAIT (1) and ORIENTATION_LANDSCAPE (2), which is
	 * why onConfigurationChanged can store newConfig.orientation straight into mOrientation.
	 */
	private static final int PLAYER_PORTRAIT = 1;
	private static final int PLAYER_LANDSCAPE = 2;

	/**
	 * Last request code read by onNewIntent from the "player_state" extra.
	 */
	private int PLAYER_STATE;

	// Screen View
	private RelativeLayout rlHeader;
	private LinearLayout llBackgroundOverlay;
	private ProgressBar progressBar;
	private RelativeLayout rlScreenBG;
	private RelativeLayout all_rlPlayerControl;
	private RelativeLayout rlVolumeSeekBar;
	private RelativeLayout portrait_rlVolumeBarPanel;
	private LinearLayout rlSeekLand;
	private LinearLayout rlPlaybackMenu;
	private LinearLayout rlPlaybackMenu_land;
	private ImageView btnBack;
	private ImageView btnZoom;
	private ImageView btnPlay;
	private ImageView btnPlay_land;
	private ImageView btnNext;
	private ImageView btnNext_land;
	private ImageView btnPrevious;
	private ImageView btnPrevious_land;
	private ImageView btnRepeat;
	private ImageView imPopupPlayer;
	private ImageView vwTimer;
	private LinearLayout llTopRightDateTimeClock;
	private ImageView btnQueue;
	private ImageView btnShuffle;
	private RelativeLayout rlContentInfo;
	private TextView txtCurrentDate;
	private TextView txtCurrentTime;
	private TextView txtContentTitle;
	private TextView txtContentSubTitle1;
	private TextView txtContentSubTitle2;
	private ImageView imCoverView;

	private RelativeLayout rlPopupCounter;
	private TextView tvPopupCounterTitle;
	private TextView tvPopupCounterCount;

	/**
	 * Only one of surfaceViewer and mTextureView is looked up, depending on DISPLAY_VIEW_TYPE.
	 */
	private SurfaceView surfaceViewer;
	private TextureView mTextureView;
	/**
	 * Video dimensions in pixels, copied from mp by calculateVideoSize; updateTextureViewSize
	 * compares them with the TextureView's size to build its scale matrix.
	 */
	private float mVideoWidth;
	private float mVideoHeight;

	private SurfaceHolder surfaceHolder;
	private RelativeLayout rlFooterLand;
	private VerticalSeekBar verVolumeSeekBar;
	private ImageView btnHideQueue;
	private ImageView btnEditQueue;

	private LinearLayout llTimeWatchingTitle;
	private TextView tvCounterClock;
	private TextView tvSetupTimer;
	private TextView tvCancelTimer;
	private TextView tvQueueTitle;
	private SeekBar sbVolControl;
	private ImageView imVolControl;
	private TextView tvVolumeVal;

	private SeekBar sbMusicProgress;
	private TextView txtMusicCurrentDurationLabel;
	private TextView txtMusicRemainingDurationLabel;
	private SeekBar sbMusicProgress_land;
	private TextView txtMusicCurrentDurationLabel_land;
	private TextView txtMusicRemainingDurationLabel_land;

	/**
	 * Drag-sort list inside dlQueueManager; its adapter is rebuilt over lvQueue each time the
	 * dialog opens or edit mode toggles.
	 */
	private DragSortListView dslvQueue;
	private ArrayAdapter<String> adapterQueue;
	/**
	 * Titles of songsListNowPlayer in list order. The drop and remove listeners change this list
	 * through adapterQueue and change songsListNowPlayer separately, at the same positions, so the
	 * two stay aligned.
	 */
	private ArrayList<String> lvQueue;

	/**
	 * Both dialogs are built once per instance by initPlayerViewAndParameter and reused through
	 * show() and hide().
	 */
	private Dialog dlTimerWheels;
	private Dialog dlQueueManager;

	// Media Player
	public static MediaPlayer mp;
	private AudioManager audioManager;

	private MuzeUtilities utils;
	private int iHour;
	private int iMin;

	/**
	 * Sleep timer length in milliseconds when started, e.g. 1 h 30 min gives 5,400,000; each
	 * onTick then overwrites it with whole seconds remaining.
	 */
	private long lTimeset;

	/**
	 * Running sleep countdown, replaced on each start; cancelled by the stop button, in onFinish,
	 * and in onDestroy when finishing.
	 */
	private CountDownTimer cdt;

	private int mOrientation = PLAYER_PORTRAIT;

	/**
	 * Set when a drag on the volume bar starts and cleared by the next onProgressChanged, so only
	 * that first change after touch-down sets the player and stream volume; later moves during the
	 * drag go through MuzeVolumeController only.
	 */
	private boolean isTouchToChange = false;
	boolean volumeSeekBarBeingAdjusted = false;

	private int isRepeat = PLAYER_REPEAT_NONE;
	private boolean isShuffle = false;
	/**
	 * Playback position in milliseconds loaded from the bundle; the prepared callbacks seek to it
	 * while isRestoreState is true.
	 */
	private long currentDurationPlay = 0;
	private boolean isZoomMode = false;
	/**
	 * Whether the landscape overlay controls are hidden; a single tap on the landscape video flips
	 * it through showLandscapeLayoutView and hiddenLandscapeLayoutView.
	 */
	private boolean isHideMenu = false;
	/**
	 * Null until initPlayerViewAndParameter creates it; onResume treats null as "this instance is
	 * not set up yet", and onDestroy sets it back to null when finishing.
	 */
	private Handler mSongProgressHandler = null;

	private String fontPath = "fonts/MyriadWebPro.ttf";

	ProgressDialog progressDialog;

	/**
	 * Formats used by getCurrentDatetime for the clock labels: day, short month name and two-digit
	 * year for the date, and 24-hour hours and minutes for the time.
	 */
	private final SimpleDateFormat sdfWatchDate = new SimpleDateFormat("dd MMM yy");
	private final SimpleDateFormat sdfWatchTime = new SimpleDateFormat("HH:mm");
	/**
	 * Runs CountDownRunner; a new thread starts in initMediaPlayer, or on a portrait restore in
	 * onResume, and onDestroy interrupts it.
	 */
	Thread clockThread = null;
	/**
	 * True while a sleep countdown runs; the setup button then acts as "Stop timer".
	 */
	private boolean isWatching = false;
	/**
	 * Edit mode of the queue dialog: true gives rows with a drag handle and remove control plus
	 * drop and remove listeners, false gives tap-to-play rows.
	 */
	private boolean isQueueEdit = false;

	// Queue working variable
	public int dragStartMode = DragSortController.ON_DRAG;
	/**
	 * Settings handed to DragSortController in setQueueListViewListener; dragEnabled is also
	 * rewritten there to match the current mode.
	 */
	public boolean removeEnabled = true;
	public int removeMode = DragSortController.CLICK_REMOVE;
	public boolean sortEnabled = false;
	public boolean dragEnabled = true;

	private DragSortController mController;

	/**
	 * Shared by every popup and view animation; each use loads a fresh Animation into it, so after
	 * another popup starts this field no longer refers to the earlier animation.
	 */
	Animation anim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: orientation first because the non-hybrid layout choice depends on it,
		// views before the loading dialog because dialog style 1 toggles rlScreenBG and
		// progressBar, and the restore state last.
		mOrientation = getCurrentOrientation();

		setupContentView();

		findView();
		setShowLoadingDialog(true);
		manageRestoreState(savedInstanceState);

	}

	/**
	 * In hybrid mode one layout serves both orientations; otherwise the layout follows
	 * mOrientation, which must already be set.
	 */
	private void setupContentView() {
		if (FALG_SINGLE_HYBRID_UI_LAYOUT) {
			setContentView(R.layout.muze_player_view_hybrid);
		} else {
			if (mOrientation == PLAYER_LANDSCAPE) {
				setContentView(R.layout.muze_player_view_land);
			} else if (mOrientation == PLAYER_PORTRAIT) {
				setContentView(R.layout.muze_player_view);
			}
		}
	}

	private void manageRestoreState(Bundle savedInstanceState)
	{
		// A fresh start creates a new player and takes the play list (MuzeSongsManager.setPlayList)
		// as its own now-playing list. A restore keeps the existing static player and only
		// reloads the song index, position, source, repeat mode, shuffle and player state.
		if (savedInstanceState == null) {
			Log.d(TAG, "onCreate new called");
			isRestoreState = false;
			mp = new MediaPlayer();
			// Because this is a new list, shuffles, queue moves and removals on the now-playing
			// list leave MuzeSongsManager.songsList in its original order; on restore no copy is
			// made and the existing now-playing list is kept.
			MuzeSongsManager.songsListNowPlayer = new ArrayList<MuzeYouTubeContent>(MuzeSongsManager.songsList);
		} else {
			Log.d(TAG, "onCreate restore state called");
			isRestoreState = true;
			currentSongIndex = savedInstanceState.getInt("currentSongIndex");
			currentDurationPlay = savedInstanceState.getLong("currentDurationPlay");
			currentSourceURL = savedInstanceState.getString("currentSourceURL");
			isRepeat = savedInstanceState.getInt("repeatType");
			isShuffle = savedInstanceState.getBoolean("isShuffle");
			mp_state = savedInstanceState.getInt("mediaPlayerState");
		}
	}



	@Override
	protected void onResume() {
		Log.i(TAG, "onResume Called");
		super.onResume();

		// wasScreenOn being false here means the screen was off before this resume; the only
		// effect is a console message.
		if (!ScreenReceiver.wasScreenOn) {
			System.out.println("SCREEN TURNED ON");
		}

		mOrientation = getCurrentOrientation();
		// setUIPlayerView below calls mp.isPlaying, so a player must exist even when the static
		// one was released by a finishing onDestroy.
		if (mp == null) {
			mp = new MediaPlayer();
		}
		// Runs on every resume so the visible control set and the video touch handling match the
		// current orientation, even when the one-time setup below is skipped.
		setUIPlayerView();

		// Setup runs once per activity instance. A fresh start initialises everything and plays
		// from index 0. A restore initialises the views and listeners, reattaches the volume
		// controller and updates the play button.
		if (mSongProgressHandler == null)
		{
			if (!isRestoreState) {
				initPlayerViewAndParameter();
				initMediaPlayer();
				defaultPlay();
			} else {
				initPlayerViewAndParameter();


				// Add Volume Control
				MuzeVolumeController.sharedVolumeControl().configure(this, mp);
				// The static player survived recreation; after pointing the shared volume
				// controller at it, this new instance registers as its listener and restarts
				// monitoring, since the previous instance removed itself in onDestroy.
				MuzeVolumeController.sharedVolumeControl().addVolumeChangeListener(this);
				MuzeVolumeController.sharedVolumeControl().startVolumeMonitor();

				if (mOrientation == PLAYER_PORTRAIT) {
					if (mp_state == MEDIAPLAYER_STATE_PAUSE) {
						btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_pause_button);
					} else if (mp_state == MEDIAPLAYER_STATE_PLAY) {
						btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_play_button);
					}

					// The previous instance interrupted its clock thread in onDestroy, so a fresh
					// one is started to drive this instance's date and time labels.
					clockThread = null;
					Runnable runnable = new CountDownRunner();
					clockThread = new Thread(runnable);
					clockThread.start();

					anim = AnimationUtils.loadAnimation(this, com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_in);
					txtCurrentDate.setVisibility(View.VISIBLE);
					txtCurrentDate.startAnimation(anim);
					txtCurrentTime.setVisibility(View.VISIBLE);
					txtCurrentTime.startAnimation(anim);
					// The same Animation object is reused for vwTimer, with a 3000 ms start offset
					// set after the date and time labels were started with it.
					anim.setStartOffset(3000);
					vwTimer.setVisibility(View.VISIBLE);
					vwTimer.startAnimation(anim);

				} else if (mOrientation == PLAYER_LANDSCAPE) {
					if (mp_state == MEDIAPLAYER_STATE_PAUSE) {
						btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_pause);
					} else if (mp_state == MEDIAPLAYER_STATE_PLAY) {
						btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_play);
					}
				}
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent Called");
		super.onNewIntent(intent);
		setIntent(intent);
		// -1 is the fallback when the intent carries no "player_state"; it matches no case and
		// nothing happens.
		PLAYER_STATE = intent.getIntExtra("player_state", -1);
		switch (PLAYER_STATE) {
		case REQ_PLAY_BY_SONG_INDEX:

			// With no player, only a new one is created and nothing plays. With a player, it is
			// released and replaced, the volume controller is pointed at the replacement, and
			// currentSongIndex is played on it; listeners are attached later by
			// playYouTubeSteamingContent.
			if (mp == null) {
				mp = new MediaPlayer();
			} else {
				if (mp != null) {
					mp.release();
					mp = null;
					mp = new MediaPlayer();
					MuzeVolumeController.sharedVolumeControl().configure(this, mp);

					play(currentSongIndex);
				}
			}

			break;
		case REQ_PLAY_RESUME:

			// Starts the existing player directly, leaving mp_state and the play icons as they
			// were.
			mp.start();
			break;

		case REQ_PLAY_AT_FIRST:
			// Restarts the list from its first entry, creating a player first if none exists.
			currentSongIndex = 0;

			if (mp == null) {
				mp = new MediaPlayer();
			}

			play(currentSongIndex);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState called");
		// Keys here must match those read in manageRestoreState; the position is read live from mp
		// so a recreated instance can seek back to it once its player is prepared.
		outState.putInt("currentSongIndex", currentSongIndex);
		outState.putLong("currentDurationPlay", mp.getCurrentPosition());
		outState.putString("currentSourceURL", currentSourceURL);
		outState.putInt("currentOrientation", mOrientation);
		outState.putInt("mediaPlayerState", mp_state);
		outState.putInt("repeatType", isRepeat);
		outState.putBoolean("isShuffle", isShuffle);
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d(TAG, "onRestoreInstanceState called");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged called");
		super.onConfigurationChanged(newConfig);
		// Runs instead of recreation when the activity handles configuration changes itself; the
		// control layout is re-applied for the new orientation without touching playback.
		mOrientation = newConfig.orientation;
		setUIPlayerView();
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart called");
		super.onStart();
		if (ENABLE_ANALYTIC_MODE) {
			SendLog.sendView("MuzeMusicPLayerView");
			NetworkUtility.startTrafficStats(this);
		}
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop called");
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause called");
		if (ScreenReceiver.wasScreenOn) {
			Log.d(TAG, "onPause: Screen TURN OFF called");
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult called");
		super.onActivityResult(requestCode, resultCode, data);

		// 100 is the result code the launched activity returns together with a "songIndex" extra;
		// that index becomes current and plays at once. Other result codes are ignored.
		if (resultCode == 100) {
			currentSongIndex = data.getExtras().getInt("songIndex");
			// play selected song
			play(currentSongIndex);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled;
		// Back finishes the activity directly, so onDestroy sees isFinishing true and releases the
		// player instead of keeping it for a recreated instance.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "onKeyDown - KeyBack called");
			finish();
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy called");
		super.onDestroy();
		// Done in both branches so the shared controller stops calling back into this destroyed
		// instance; a recreated instance registers itself again in onResume.
		MuzeVolumeController.sharedVolumeControl().removeVolumeChangeListener(this);

		if (clockThread != null) {
			clockThread.interrupt();
		}

		// Finishing stops the progress loop and the sleep countdown and releases the static
		// player; a destroy caused by a configuration change keeps all of them so the next
		// instance continues with the running player.
		if (isFinishing()) {
			Log.d(TAG, "onDestroy - Finish called");
			mSongProgressHandler.removeCallbacks(mUpdateTimeTask);
			mSongProgressHandler = null;

			if (cdt != null) {
				cdt.cancel();
			}

			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
		} else {
			Log.d(TAG, "onDestroy - Orientation Change called");
		}

	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed called");
		super.onBackPressed();
	}

	private void findView() {
		if (FALG_SINGLE_HYBRID_UI_LAYOUT) {
			findAllUIView();
		} else {
			if (mOrientation == PLAYER_PORTRAIT) {
				findViewInUIPortrait();
			} else if (mOrientation == PLAYER_LANDSCAPE) {
				findViewInUILandscape();
			}

		}

	}

	/**
	 * Hybrid mode needs both the portrait and the landscape controls, since
	 * dynamicSetContentViewToPortrait and dynamicSetContentViewToLandscape show one set and hide
	 * the other in the same layout.
	 */
	private void findAllUIView() {
		// header
		rlHeader = (RelativeLayout) findViewById(R.id.rl_header);

		rlScreenBG = (RelativeLayout) findViewById(R.id.muze_player_loading_dialog_bg);
		progressBar = (ProgressBar) findViewById(R.id.muze_player_progressBar);
		llBackgroundOverlay = (LinearLayout) findViewById(R.id.ll_backgroundFrame);

		// Footer Part1
		all_rlPlayerControl = (RelativeLayout) findViewById(R.id.rl_footerPanel);
		rlPlaybackMenu = (LinearLayout) findViewById(R.id.playerControllerView);
		btnPlay = (ImageView) findViewById(R.id.muze_btn_playback);
		btnNext = (ImageView) findViewById(R.id.muze_btn_next);
		btnPrevious = (ImageView) findViewById(R.id.muze_btn_previous);
		btnShuffle = (ImageView) findViewById(R.id.muze_btn_shuffle);
		btnRepeat = (ImageView) findViewById(R.id.muze_btn_repeat);

		rlPlaybackMenu_land = (LinearLayout) findViewById(R.id.playerControllerView_Land);
		btnPlay_land = (ImageView) findViewById(R.id.muze_btn_playback_land);
		btnNext_land = (ImageView) findViewById(R.id.muze_btn_next_land);
		btnPrevious_land = (ImageView) findViewById(R.id.muze_btn_previous_land);

		// Header Control
		btnBack = (ImageView) findViewById(R.id.btn_goBack);
		btnQueue = (ImageView) findViewById(R.id.btn_goToQueue);
		btnZoom = (ImageView) findViewById(R.id.btn_zoom);

		// Top Right Datetime clock
		llTopRightDateTimeClock = (LinearLayout) findViewById(R.id.muze_player_ll_datetimeclock);
		vwTimer = (ImageView) findViewById(R.id.btn_clock);
		txtCurrentDate = (TextView) findViewById(R.id.muze_player_txtDate);
		txtCurrentTime = (TextView) findViewById(R.id.muze_player_txtTime);
		// Each call creates a separate Typeface from the same asset path.
		txtCurrentDate.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));
		txtCurrentTime.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));

		// Content Info
		rlContentInfo = (RelativeLayout) findViewById(R.id.rl_muze_content_info);
		txtContentTitle = (TextView) findViewById(R.id.muze_player_txtTitle);
		txtContentSubTitle1 = (TextView) findViewById(R.id.muze_player_txtSubTitle1);
		txtContentSubTitle2 = (TextView) findViewById(R.id.muze_player_txtSubTitle2);
		txtContentTitle.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));
		txtContentSubTitle1.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));
		txtContentSubTitle2.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));

		// Progress Seekbar
		sbMusicProgress = (SeekBar) findViewById(R.id.muze_seekBar);
		sbMusicProgress.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
		if (currentapiVersion <= 14) {
		}
		txtMusicCurrentDurationLabel = (TextView) findViewById(R.id.muze_seekbar_current_value);
		txtMusicRemainingDurationLabel = (TextView) findViewById(R.id.muze_seekbar_finish_value);

		// Landscape seekbar
		rlSeekLand = (LinearLayout) findViewById(R.id.ll_muze_seekbar_land);
		sbMusicProgress_land = (SeekBar) findViewById(R.id.muze_seekBar_land);
		sbMusicProgress_land.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
		if (currentapiVersion <= 14) {
		}
		txtMusicCurrentDurationLabel_land = (TextView) findViewById(R.id.muze_seekbar_current_value_land);
		txtMusicRemainingDurationLabel_land = (TextView) findViewById(R.id.muze_seekbar_finish_value_land);

		// Screen View
		imCoverView = (ImageView) findViewById(R.id.vw_PlayerAudioView);

		// Registering the callback makes surfaceCreated attach the player to this surface; the
		// push-buffer type matters only on old platforms and is ignored on newer ones.
		if (DISPLAY_VIEW_TYPE == 0) {
			surfaceViewer = (SurfaceView) findViewById(R.id.vw_PlayerVideoView);
			surfaceHolder = surfaceViewer.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} else if (DISPLAY_VIEW_TYPE == 1) {
			mTextureView = (TextureView) findViewById(R.id.vw_PlayerView);
			// With a TextureView, onSurfaceTextureAvailable hands its surface to mp and installs
			// the prepared listener used on this path.
			mTextureView.setSurfaceTextureListener(this);

		}

		imPopupPlayer = (ImageView) findViewById(R.id.muze_player_popup_image);

		// Volume Panel
		verVolumeSeekBar = (VerticalSeekBar) findViewById(R.id.muze_verticalVolumeSeekBar);
		rlVolumeSeekBar = (RelativeLayout) findViewById(R.id.muze_rl_vol_seekbar_ver);

		// Volume in UI Part 2
		portrait_rlVolumeBarPanel = (RelativeLayout) findViewById(R.id.rl_muze_player_voloume_panel);
		sbVolControl = (SeekBar) findViewById(R.id.muze_player_volume_bar);
		imVolControl = (ImageView) findViewById(R.id.btn_muze_player_volume_icon);
		tvVolumeVal = (TextView) findViewById(R.id.txt_muze_player_volume_value);
	}

	/**
	 * Lookup for the non-hybrid portrait layout; it finds only portrait controls, so the landscape
	 * fields stay unset in that mode.
	 */
	private void findViewInUIPortrait() {
		rlScreenBG = (RelativeLayout) findViewById(R.id.muze_player_loading_dialog_bg);
		progressBar = (ProgressBar) findViewById(R.id.muze_player_progressBar);

		btnPlay = (ImageView) findViewById(R.id.muze_btn_playback);
		btnNext = (ImageView) findViewById(R.id.muze_btn_next);
		btnPrevious = (ImageView) findViewById(R.id.muze_btn_previous);
		btnShuffle = (ImageView) findViewById(R.id.muze_btn_shuffle);
		btnRepeat = (ImageView) findViewById(R.id.muze_btn_repeat);

		btnBack = (ImageView) findViewById(R.id.btn_goBack);
		vwTimer = (ImageView) findViewById(R.id.btn_clock);

		txtCurrentDate = (TextView) findViewById(R.id.muze_player_txtDate);
		txtCurrentTime = (TextView) findViewById(R.id.muze_player_txtTime);
		txtContentTitle = (TextView) findViewById(R.id.muze_player_txtTitle);
		txtContentSubTitle1 = (TextView) findViewById(R.id.muze_player_txtSubTitle1);
		txtContentSubTitle2 = (TextView) findViewById(R.id.muze_player_txtSubTitle2);
		txtCurrentDate.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));
		txtCurrentTime.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));

		txtContentTitle.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));
		txtContentSubTitle1.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));
		txtContentSubTitle2.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));

		sbMusicProgress = (SeekBar) findViewById(R.id.muze_seekBar);
		sbMusicProgress.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
		if (currentapiVersion <= 14) {
		}
		txtMusicCurrentDurationLabel = (TextView) findViewById(R.id.muze_seekbar_current_value);
		txtMusicRemainingDurationLabel = (TextView) findViewById(R.id.muze_seekbar_finish_value);

		imCoverView = (ImageView) findViewById(R.id.vw_PlayerAudioView);

		if (DISPLAY_VIEW_TYPE == 0) {
			surfaceViewer = (SurfaceView) findViewById(R.id.vw_PlayerVideoView);
			surfaceHolder = surfaceViewer.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} else if (DISPLAY_VIEW_TYPE == 1) {
			mTextureView = (TextureView) findViewById(R.id.vw_PlayerView);
			mTextureView.setSurfaceTextureListener(this);

		}

		imPopupPlayer = (ImageView) findViewById(R.id.muze_player_popup_image);
		btnQueue = (ImageView) findViewById(R.id.btn_goToQueue);

		rlPlaybackMenu = (LinearLayout) findViewById(R.id.footer);

		// Volume Panel
		verVolumeSeekBar = (VerticalSeekBar) findViewById(R.id.muze_verticalVolumeSeekBar);
		rlVolumeSeekBar = (RelativeLayout) findViewById(R.id.muze_rl_vol_seekbar_ver);
	}

	/**
	 * Lookup for the non-hybrid landscape layout; its loading background is muze_player_bg, and
	 * the footer id is cast to RelativeLayout here but to LinearLayout in the portrait lookup.
	 */
	private void findViewInUILandscape() {
		// Header
		rlScreenBG = (RelativeLayout) findViewById(R.id.muze_player_bg);
		progressBar = (ProgressBar) findViewById(R.id.muze_player_progressBar);
		btnZoom = (ImageView) findViewById(R.id.btn_zoom);

		btnPlay = (ImageView) findViewById(R.id.muze_btn_playback);
		btnNext = (ImageView) findViewById(R.id.muze_btn_next);
		btnPrevious = (ImageView) findViewById(R.id.muze_btn_previous);
		btnBack = (ImageView) findViewById(R.id.btn_goBack);
		vwTimer = (ImageView) findViewById(R.id.btn_clock);

		txtContentTitle = (TextView) findViewById(R.id.muze_player_txtTitle);
		txtContentSubTitle1 = (TextView) findViewById(R.id.muze_player_txtSubTitle1);
		txtContentSubTitle2 = (TextView) findViewById(R.id.muze_player_txtSubTitle2);

		txtContentTitle.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));
		txtContentSubTitle1.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));
		txtContentSubTitle2.setTypeface(Typeface.createFromAsset(this.getAssets(), fontPath));

		sbMusicProgress = (SeekBar) findViewById(R.id.muze_seekBar);
		sbMusicProgress.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
		if (currentapiVersion <= 14) {
		}

		txtMusicCurrentDurationLabel = (TextView) findViewById(R.id.muze_seekbar_current_value);
		txtMusicRemainingDurationLabel = (TextView) findViewById(R.id.muze_seekbar_finish_value);

		imCoverView = (ImageView) findViewById(R.id.vw_PlayerAudioView);

		if (DISPLAY_VIEW_TYPE == 0) {
			surfaceViewer = (SurfaceView) findViewById(R.id.vw_PlayerVideoView);
			surfaceHolder = surfaceViewer.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} else if (DISPLAY_VIEW_TYPE == 1) {
			mTextureView = (TextureView) findViewById(R.id.vw_PlayerView);
			mTextureView.setSurfaceTextureListener(this);

		}
		imPopupPlayer = (ImageView) findViewById(R.id.muze_player_popup_image);
		btnQueue = (ImageView) findViewById(R.id.btn_goToQueue);

		// Footer part 1
		all_rlPlayerControl = (RelativeLayout) findViewById(R.id.muze_player_audio_control);
		rlFooterLand = (RelativeLayout) findViewById(R.id.footer);
		rlSeekLand = (LinearLayout) findViewById(R.id.muze_player_seek_control);
		rlContentInfo = (RelativeLayout) findViewById(R.id.muze_player_content_info);

		// Volume Panel
		verVolumeSeekBar = (VerticalSeekBar) findViewById(R.id.muze_verticalVolumeSeekBar);
		rlVolumeSeekBar = (RelativeLayout) findViewById(R.id.muze_rl_vol_seekbar_ver);
	}

	/**
	 * In hybrid mode the orientation decides which control set is visible and the video touch
	 * handling is rebound; in the other mode only the layout resource is swapped.
	 */
	private void setUIPlayerView() {

		if (FALG_SINGLE_HYBRID_UI_LAYOUT) {
			if (mOrientation == PLAYER_LANDSCAPE) {
				dynamicSetContentViewToLandscape();
			} else if (mOrientation == PLAYER_PORTRAIT) {
				dynamicSetContentViewToPortrait();
			}

			setupScreenViewTouching();
		} else {
			if (mOrientation == PLAYER_LANDSCAPE) {
				setContentView(R.layout.muze_player_view_land);
			} else if (mOrientation == PLAYER_PORTRAIT) {
				setContentView(R.layout.muze_player_view);
			}
		}

	}

	private void dynamicSetContentViewToPortrait() {
		// Hides the landscape-only widgets and the cover image before showing the portrait header,
		// footer, clock, content info and volume panel.
		imCoverView.setVisibility(View.INVISIBLE);
		rlPlaybackMenu_land.setVisibility(View.INVISIBLE);
		rlSeekLand.setVisibility(View.INVISIBLE);

		rlHeader.setVisibility(View.VISIBLE);
		all_rlPlayerControl.setVisibility(View.VISIBLE);
		llTopRightDateTimeClock.setVisibility(View.VISIBLE);
		rlContentInfo.setVisibility(View.VISIBLE);
		rlPlaybackMenu.setVisibility(View.VISIBLE);
		llBackgroundOverlay.setVisibility(View.VISIBLE);
		llTopRightDateTimeClock.setVisibility(View.VISIBLE);
		portrait_rlVolumeBarPanel.setVisibility(View.VISIBLE);

		// The button shows the action a tap will take: pause while playing, play while stopped or
		// paused.
		if (mp.isPlaying()) {
			btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_pause_button);
		} else {
			btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_play_button);
		}

		all_rlPlayerControl.setBackgroundColor(Color.BLACK);

		// Raises the content info with a 100 dp bottom margin, e.g. 300 px at a display density of
		// 3.0.
		RelativeLayout.LayoutParams head_params = (RelativeLayout.LayoutParams) rlContentInfo.getLayoutParams();
		head_params.setMargins(0, 0, 0, convertDpToPixel(100));
		rlContentInfo.setLayoutParams(head_params);

	}

	private void dynamicSetContentViewToLandscape() {
		imCoverView.setVisibility(View.INVISIBLE);
		llTopRightDateTimeClock.setVisibility(View.INVISIBLE);
		rlPlaybackMenu.setVisibility(View.INVISIBLE);

		rlPlaybackMenu_land.setVisibility(View.VISIBLE);
		rlSeekLand.setVisibility(View.VISIBLE);
		if (mp.isPlaying()) {
			btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_pause);
		} else {
			btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_play);
		}
		// The landscape footer is transparent over the video, unlike the black portrait footer;
		// the overlay's weight sum becomes 0.9 and the content info margin 50 dp, half the
		// portrait value.
		all_rlPlayerControl.setBackgroundColor(Color.TRANSPARENT);

		// ---- Content Info ----
		llBackgroundOverlay.setWeightSum((float) 0.9);
		RelativeLayout.LayoutParams head_params = (RelativeLayout.LayoutParams) rlContentInfo.getLayoutParams();
		head_params.setMargins(0, 0, 0, convertDpToPixel(50));
		rlContentInfo.setLayoutParams(head_params);
	}

	/**
	 * Picks the view the video draws on and replaces its touch listener with one suited to the
	 * current orientation; called from setEventListener and again from setUIPlayerView each time
	 * the orientation layout is applied.
	 */
	private void setupScreenViewTouching() {
		View videoScreenView = null;

		if (DISPLAY_VIEW_TYPE == 0) {
			videoScreenView = surfaceViewer;
		} else if (DISPLAY_VIEW_TYPE == 1) {
			videoScreenView = mTextureView;
		}

		if (mOrientation == PLAYER_PORTRAIT) {
			// Portrait gestures: swipe right goes to next, swipe left to previous, and a single
			// tap toggles pause and play behind a fading popup icon; up and down swipes do
			// nothing.
			videoScreenView.setOnTouchListener(null);
			videoScreenView.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
				public void onSwipeRight() {
					next();
				}

				public void onSwipeLeft() {
					previous();
				}

				public void onSwipeUp() {

				}

				public void onSwipeDown() {

				}

				public void onSingleTap() {
					if (mp.isPlaying()) {
						setPopupIconPlayer(POPUP_PLAYER_PAUSE, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {

								// The player is paused when the fade-out begins, not when it ends,
								// so the pause coincides with the popup appearing.
								if (mOrientation == PLAYER_PORTRAIT) {
									btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_play_button);
								} else if (mOrientation == PLAYER_LANDSCAPE) {
									btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_play);
								}
								mp.pause();

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
						// The running animation keeps drawing the icon while it fades even though
						// the view is set invisible right after, and the view stays hidden once
						// the fade is over.
						imPopupPlayer.startAnimation(anim);
						imPopupPlayer.setVisibility(View.INVISIBLE);

					} else {
						setPopupIconPlayer(POPUP_PLAYER_PLAY, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {
								if (mp != null) {

									if (mOrientation == PLAYER_PORTRAIT) {
										btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_pause_button);
									} else if (mOrientation == PLAYER_LANDSCAPE) {
										btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_pause);
									}
									// Resuming also restarts the progress loop, which stops by
									// itself whenever mp is not playing.
									mp.start();
									updateProgressBar();
								}

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
						imPopupPlayer.startAnimation(anim);
						imPopupPlayer.setVisibility(View.INVISIBLE);
					}
				}
			});

		} else if (mOrientation == PLAYER_LANDSCAPE) {
			// Landscape: a single tap hides or shows the overlay controls; swipes do nothing.
			videoScreenView.setOnTouchListener(null);
			videoScreenView.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
				public void onSingleTap() {

					if (isHideMenu) {
						showLandscapeLayoutView();

					} else {
						hiddenLandscapeLayoutView();
					}
				}

				public void onSwipeRight() {

				}

				public void onSwipeLeft() {

				}
			});
		}

	}

	/**
	 * Shows every overlay group that hiddenLandscapeLayoutView hides and clears isHideMenu so the
	 * next tap hides them again.
	 */
	private void showLandscapeLayoutView() {
		isHideMenu = false;
		rlHeader.setVisibility(View.VISIBLE);
		all_rlPlayerControl.setVisibility(View.VISIBLE);
		rlPlaybackMenu_land.setVisibility(View.VISIBLE);
		rlContentInfo.setVisibility(View.VISIBLE);
		llBackgroundOverlay.setVisibility(View.VISIBLE);
		portrait_rlVolumeBarPanel.setVisibility(View.VISIBLE);
	}

	private void hiddenLandscapeLayoutView() {
		isHideMenu = true;
		rlHeader.setVisibility(View.INVISIBLE);
		all_rlPlayerControl.setVisibility(View.INVISIBLE);
		rlPlaybackMenu_land.setVisibility(View.INVISIBLE);
		rlContentInfo.setVisibility(View.INVISIBLE);
		llBackgroundOverlay.setVisibility(View.INVISIBLE);
		portrait_rlVolumeBarPanel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Dialogs and the volume bar are built before the listeners that open them, and utils and
	 * mSongProgressHandler must both exist before updateProgressBar, whose task runs 100 ms later
	 * and uses them.
	 */
	private void initPlayerViewAndParameter() {
		setQueueManager();
		setVolumeControlBar();
		setEventListener();

		utils = new MuzeUtilities();

		sbMusicProgress.setProgress(sbMusicProgress.getProgress());
		// Progress is kept as a 0–100 percentage, which onStopTrackingTouch converts back to
		// milliseconds and which matches the percent passed to onBufferingUpdate.
		sbMusicProgress.setMax(100);

		sbMusicProgress_land.setProgress(sbMusicProgress_land.getProgress());
		sbMusicProgress_land.setMax(100);

		mSongProgressHandler = new Handler();

		updateProgressBar();

		setSleepingTimer();

		// Turns the screen on when this window becomes visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(128);

	}

	private void setEventListener() {
		if (FALG_SINGLE_HYBRID_UI_LAYOUT) {
			setupUIAllListener();
		} else {
			if (mOrientation == PLAYER_PORTRAIT) {
				setupUIPortraitListener();
			} else if (mOrientation == PLAYER_LANDSCAPE) {
				setupUILandscapeListener();
			}
		}

		setupScreenViewTouching();
	}

	/**
	 * Binds both control sets because both exist in the hybrid layout. btnQueue and btnBack are
	 * bound twice with identical handlers; a view keeps only its latest click listener, so the
	 * later bindings are the ones in effect.
	 */
	private void setupUIAllListener() {

		sbMusicProgress.setOnSeekBarChangeListener(this);
		sbMusicProgress_land.setOnSeekBarChangeListener(this);

		btnPlay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The toggle acts only once play(int) has set a YouTube path; the pause or start
				// runs in onAnimationStart of the popup fade, and the icon updated is chosen from
				// mOrientation rather than from which button was tapped.
				if (isYouTubeSteamingContent(selectedContentPath)) {
					if (mp.isPlaying()) {
						setPopupIconPlayer(POPUP_PLAYER_PAUSE, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {

								if (mOrientation == PLAYER_PORTRAIT) {
									btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_play_button);
								} else if (mOrientation == PLAYER_LANDSCAPE) {
									btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_play);
								}
								mp.pause();

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
						imPopupPlayer.startAnimation(anim);
						imPopupPlayer.setVisibility(View.INVISIBLE);
					} else {
						setPopupIconPlayer(POPUP_PLAYER_PLAY, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {
								if (mp != null) {

									if (mOrientation == PLAYER_PORTRAIT) {
										btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_pause_button);
									} else if (mOrientation == PLAYER_LANDSCAPE) {
										btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_pause);
									}

									mp.start();
									updateProgressBar();
								}

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
						imPopupPlayer.startAnimation(anim);
						imPopupPlayer.setVisibility(View.INVISIBLE);
					}
				}

			}

		});

		btnPlay_land.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (isYouTubeSteamingContent(selectedContentPath)) {
					if (mp.isPlaying()) {
						setPopupIconPlayer(POPUP_PLAYER_PAUSE, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {

								if (mOrientation == PLAYER_PORTRAIT) {
									btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_play_button);
								} else if (mOrientation == PLAYER_LANDSCAPE) {
									btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_play);
								}
								mp.pause();

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
						imPopupPlayer.startAnimation(anim);
						imPopupPlayer.setVisibility(View.INVISIBLE);
					} else {
						setPopupIconPlayer(POPUP_PLAYER_PLAY, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {
								if (mp != null) {

									if (mOrientation == PLAYER_PORTRAIT) {
										btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_pause_button);
									} else if (mOrientation == PLAYER_LANDSCAPE) {
										btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_pause);
									}
									mp.start();
									updateProgressBar();
								}

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
						imPopupPlayer.startAnimation(anim);
						imPopupPlayer.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		// Rebuilds the title list from songsListNowPlayer on every open, resets the dialog to
		// non-edit mode and writes the index back to MuzeSongsManager. The header reads e.g.
		// "Enjoy 3 of 10 musics" when currentSongIndex is 2 in a list of 10.
		btnQueue.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ArrayList<String> songsListData = new ArrayList<String>();
				for (int i = 0; i < MuzeSongsManager.songsListNowPlayer.size(); i++) {
					songsListData.add(MuzeSongsManager.songsListNowPlayer.get(i).getTitle());
				}

				lvQueue = songsListData;
				isQueueEdit = false;
				setQueueManagerLayout();
				setQueueListViewListener();
				tvQueueTitle.setText("Enjoy " + (currentSongIndex + 1) + " of " + MuzeSongsManager.songsListNowPlayer.size() + " musics");
				dlQueueManager.show();
				MuzeSongsManager.currentSongIndex = currentSongIndex;
			}

		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				MuzeMediaPlayerActivity.this.onBackPressed();
			}

		});

		// Below API 16 both branches only set the full-screen window flag; from API 16, entering
		// zoom hides the action bar and leaving zoom changes nothing but isZoomMode.
		btnZoom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isZoomMode) {
					isZoomMode = false;
					if (Build.VERSION.SDK_INT < 16) {
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}

				} else {
					isZoomMode = true;
					if (Build.VERSION.SDK_INT < 16) {
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					} else {
						ActionBar actionbar = MuzeMediaPlayerActivity.this.getActionBar();
						actionbar.hide();
					}

				}

			}

		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				next();

			}
		});

		btnNext_land.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				next();

			}
		});

		btnPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				previous();

			}
		});

		btnPrevious_land.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				previous();

			}
		});

		btnRepeat.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Cycle order NONE → ALL → ONE → NONE, with a distinct button image for each mode.
				if (isRepeat == PLAYER_REPEAT_NONE) {
					isRepeat = PLAYER_REPEAT_ALL;
					btnRepeat.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_repeat_button_on);
				} else if (isRepeat == PLAYER_REPEAT_ALL) {
					isRepeat = PLAYER_REPEAT_ONE;
					btnRepeat.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_repeat_button_on_1);
				} else if (isRepeat == PLAYER_REPEAT_ONE) {
					isRepeat = PLAYER_REPEAT_NONE;
					btnRepeat.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_repeat_button);
				}

			}
		});

		btnShuffle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Syncs the manager's index first so shufflePlaylistFixedOneToFirst works from the
				// song now playing; after each call the activity takes back whatever index
				// MuzeSongsManager.currentSongIndex then holds.
				MuzeSongsManager.currentSongIndex = currentSongIndex;

				if (isShuffle) {
					isShuffle = false;
					btnShuffle.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_shuffle_button);

					// Normal Sequence Playing Mode
					setPopupIconPlayer(POPUP_PLAYER_SHUFFLE_OFF, 0);
					imPopupPlayer.setVisibility(View.VISIBLE);

					anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);

					imPopupPlayer.startAnimation(anim);
					imPopupPlayer.setVisibility(View.INVISIBLE);

					// Turning shuffle off passes the snapshot taken when shuffle was turned on,
					// with false as the first argument, and the returned list becomes the
					// now-playing list right away.
					MuzeSongsManager.songsListNowPlayer = MuzeSongsManager.shufflePlaylistFixedOneToFirst(false,
							MuzeSongsManager.songsListBeforeShuffled);
					currentSongIndex = MuzeSongsManager.currentSongIndex;
				} else {
					isShuffle = true;
					btnShuffle.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_shuffle_button_on);
					setPopupIconPlayer(POPUP_PLAYER_SHUFFLE_ON, 0);
					imPopupPlayer.setVisibility(View.VISIBLE);

					anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
					anim.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation animation) {

							// The snapshot is taken when the popup fade starts, so
							// songsListBeforeShuffled holds the order just before shuffling and
							// can be handed back when shuffle is turned off.
							MuzeSongsManager.songsListBeforeShuffled= new ArrayList<MuzeYouTubeContent>(MuzeSongsManager.songsListNowPlayer);

							MuzeSongsManager.songsListNowPlayer = MuzeSongsManager.shufflePlaylistFixedOneToFirst(true,
									MuzeSongsManager.songsListNowPlayer);
							currentSongIndex = MuzeSongsManager.currentSongIndex;

						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
						}
					});

					imPopupPlayer.startAnimation(anim);
					imPopupPlayer.setVisibility(View.INVISIBLE);
				}

			}

		});

		btnQueue.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ArrayList<String> songsListData = new ArrayList<String>();
				for (int i = 0; i < MuzeSongsManager.songsListNowPlayer.size(); i++) {
					songsListData.add(MuzeSongsManager.songsListNowPlayer.get(i).getTitle());
				}

				lvQueue = songsListData;
				isQueueEdit = false;
				setQueueManagerLayout();
				setQueueListViewListener();
				tvQueueTitle.setText("Enjoy " + (currentSongIndex + 1) + " of " + MuzeSongsManager.songsListNowPlayer.size() + " musics");
				dlQueueManager.show();
				MuzeSongsManager.currentSongIndex = currentSongIndex;
			}

		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				MuzeMediaPlayerActivity.this.onBackPressed();
			}

		});

		vwTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the sleep timer dialog built by setSleepingTimer.
				dlTimerWheels.show();
			}
		});

	}

	/**
	 * Listener set for the non-hybrid portrait layout; it has no zoom or landscape buttons, though
	 * it still registers on sbMusicProgress_land.
	 */
	private void setupUIPortraitListener() {
		sbMusicProgress.setOnSeekBarChangeListener(this);
		sbMusicProgress_land.setOnSeekBarChangeListener(this);

		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (isYouTubeSteamingContent(selectedContentPath)) {
					if (mp.isPlaying()) {
						setPopupIconPlayer(POPUP_PLAYER_PAUSE, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {

								if (mOrientation == PLAYER_PORTRAIT) {
									btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_play_button);
								} else if (mOrientation == PLAYER_LANDSCAPE) {
									btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_play);
								}
								mp.pause();

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
						imPopupPlayer.startAnimation(anim);
						imPopupPlayer.setVisibility(View.INVISIBLE);

					} else {
						setPopupIconPlayer(POPUP_PLAYER_PLAY, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {
								if (mp != null) {

									if (mOrientation == PLAYER_PORTRAIT) {
										btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_pause_button);
									} else if (mOrientation == PLAYER_LANDSCAPE) {
										btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_pause);
									}
									mp.start();
									updateProgressBar();
								}

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
						imPopupPlayer.startAnimation(anim);
						imPopupPlayer.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				next();

			}
		});

		btnPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				previous();

			}
		});

		btnRepeat.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (isRepeat == PLAYER_REPEAT_NONE) {
					isRepeat = PLAYER_REPEAT_ALL;
					btnRepeat.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_repeat_button_on);
				} else if (isRepeat == PLAYER_REPEAT_ALL) {
					isRepeat = PLAYER_REPEAT_ONE;
					btnRepeat.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_repeat_button_on_1);
				} else if (isRepeat == PLAYER_REPEAT_ONE) {
					isRepeat = PLAYER_REPEAT_NONE;
					btnRepeat.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_repeat_button);
				}

			}
		});

		btnShuffle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				MuzeSongsManager.currentSongIndex = currentSongIndex;

				if (isShuffle) {
					isShuffle = false;
					btnShuffle.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_shuffle_button);

					// Normal Sequence Playing Mode
					setPopupIconPlayer(POPUP_PLAYER_SHUFFLE_OFF, 0);
					imPopupPlayer.setVisibility(View.VISIBLE);

					anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);

					imPopupPlayer.startAnimation(anim);
					imPopupPlayer.setVisibility(View.INVISIBLE);

					MuzeSongsManager.songsListNowPlayer = MuzeSongsManager.shufflePlaylistFixedOneToFirst(false,
							MuzeSongsManager.songsListBeforeShuffled);
					currentSongIndex = MuzeSongsManager.currentSongIndex;
				} else {
					isShuffle = true;
					btnShuffle.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_shuffle_button_on);
					setPopupIconPlayer(POPUP_PLAYER_SHUFFLE_ON, 0);
					imPopupPlayer.setVisibility(View.VISIBLE);

					anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
					anim.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation animation) {

							MuzeSongsManager.songsListBeforeShuffled= new ArrayList<MuzeYouTubeContent>(MuzeSongsManager.songsListNowPlayer);

							MuzeSongsManager.songsListNowPlayer = MuzeSongsManager.shufflePlaylistFixedOneToFirst(true,
									MuzeSongsManager.songsListNowPlayer);
							currentSongIndex = MuzeSongsManager.currentSongIndex;

						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
						}
					});

					imPopupPlayer.startAnimation(anim);
					imPopupPlayer.setVisibility(View.INVISIBLE);
				}
			}
		});

		btnQueue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ArrayList<String> songsListData = new ArrayList<String>();
				for (int i = 0; i < MuzeSongsManager.songsListNowPlayer.size(); i++) {
					songsListData.add(MuzeSongsManager.songsListNowPlayer.get(i).getTitle());
				}

				lvQueue = songsListData;
				isQueueEdit = false;
				setQueueManagerLayout();
				setQueueListViewListener();
				tvQueueTitle.setText("Enjoy " + (currentSongIndex + 1) + " of " + MuzeSongsManager.songsListNowPlayer.size() + " musics");
				dlQueueManager.show();
				MuzeSongsManager.currentSongIndex = currentSongIndex;
			}

		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				MuzeMediaPlayerActivity.this.onBackPressed();
			}

		});

		vwTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlTimerWheels.show();
			}
		});

	}

	/**
	 * Listener set for the non-hybrid landscape layout; unlike the hybrid set, zoom here hides the
	 * action bar from API 16 in both directions.
	 */
	private void setupUILandscapeListener() {
		sbMusicProgress_land.setOnSeekBarChangeListener(this);

		btnPlay_land.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (isYouTubeSteamingContent(selectedContentPath)) {
					if (mp.isPlaying()) {
						setPopupIconPlayer(POPUP_PLAYER_PAUSE, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {

								if (mOrientation == PLAYER_PORTRAIT) {
									btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_play_button);
								} else if (mOrientation == PLAYER_LANDSCAPE) {
									btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_play);
								}
								mp.pause();

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
						imPopupPlayer.startAnimation(anim);
						imPopupPlayer.setVisibility(View.INVISIBLE);
					} else {
						setPopupIconPlayer(POPUP_PLAYER_PLAY, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {
								if (mp != null) {

									if (mOrientation == PLAYER_PORTRAIT) {
										btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_pause_button);
									} else if (mOrientation == PLAYER_LANDSCAPE) {
										btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_pause);
									}
									mp.start();
									updateProgressBar();
								}

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
						imPopupPlayer.startAnimation(anim);
						imPopupPlayer.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		btnNext_land.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				next();
			}
		});

		btnPrevious_land.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				previous();
			}
		});

		btnQueue.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ArrayList<String> songsListData = new ArrayList<String>();
				for (int i = 0; i < MuzeSongsManager.songsListNowPlayer.size(); i++) {
					songsListData.add(MuzeSongsManager.songsListNowPlayer.get(i).getTitle());
				}

				lvQueue = songsListData;
				isQueueEdit = false;
				setQueueManagerLayout();
				setQueueListViewListener();
				tvQueueTitle.setText("Enjoy " + (currentSongIndex + 1) + " of " + MuzeSongsManager.songsListNowPlayer.size() + " musics");
				dlQueueManager.show();
				MuzeSongsManager.currentSongIndex = currentSongIndex;
			}

		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				MuzeMediaPlayerActivity.this.onBackPressed();
			}

		});

		btnZoom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isZoomMode) {
					isZoomMode = false;
					if (Build.VERSION.SDK_INT < 16) {
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					} else {
						ActionBar actionbar = MuzeMediaPlayerActivity.this.getActionBar();

						actionbar.hide();
					}

				} else {
					isZoomMode = true;
					if (Build.VERSION.SDK_INT < 16) {
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					} else {
						ActionBar actionbar = MuzeMediaPlayerActivity.this.getActionBar();
						actionbar.hide();
					}

				}

			}

		});

	}

	/**
	 * Attaches this activity to the player's callbacks. The prepared listener is set here only for
	 * the SurfaceView path because the TextureView path sets its own in onSurfaceTextureAvailable;
	 * both play methods call this after setDataSource.
	 */
	private void setMediaPlayerListener() {
		mp.setOnErrorListener(this);
		mp.setOnInfoListener(this);

		if (DISPLAY_VIEW_TYPE == 0) {
			mp.setOnPreparedListener(this);
		}

		mp.setOnSeekCompleteListener(this);
		mp.setOnVideoSizeChangedListener(this);
		mp.setOnBufferingUpdateListener(this);
		mp.setOnCompletionListener(this);

	}

	/**
	 * start and pause implement MediaController.MediaPlayerControl and record mp_state; pause
	 * records it only when the player was actually playing.
	 */
	public void start() {
		mp_state = MEDIAPLAYER_STATE_PLAY;
		mp.start();
	}

	public void pause() {
		if (mp.isPlaying()) {
			mp_state = MEDIAPLAYER_STATE_PAUSE;
			mp.pause();
		}
	}

	public int getDuration() {
		return mp.getDuration();
	}

	public int getCurrentPosition() {
		return mp.getCurrentPosition();
	}

	public void seekTo(int pos) {
		mp.seekTo(pos);
	}

	public boolean isPlaying() {
		return mp.isPlaying();
	}

	/**
	 * Returns a constant 0 rather than the buffered share; buffering is shown on the seek bars
	 * through onBufferingUpdate instead.
	 */
	public int getBufferPercentage() {
		return 0;
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	public int getAudioSessionId() {
		return mp.getAudioSessionId();
	}

	/**
	 * Update timer on seekbar
	 */
	public void updateProgressBar() {
		// Each call posts one more run of mUpdateTimeTask; the seek bar callbacks remove pending
		// runs before reposting so only one chain continues.
		mSongProgressHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Refreshes the time labels and seek bars while playing, rescheduling itself every 100 ms
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		// Stops rescheduling as soon as mp is null or not playing, so any code that resumes
		// playback must call updateProgressBar again. Example: with total 200,000 ms at 50,000 ms,
		// the current label gets the timer string for 50,000 and the remaining label "-" plus the
		// one for 150,000.
		public void run() {
			if (mp != null && mp.isPlaying()) {
				long totalDuration = mp.getDuration();
				long currentDuration = mp.getCurrentPosition();

				// finalSec holds milliseconds, not seconds, and is what milliSecondsToTimer
				// receives.
				long finalSec = totalDuration - currentDuration;

				txtMusicCurrentDurationLabel.setText("" + MuzeUtilities.milliSecondsToTimer(currentDuration));
				txtMusicCurrentDurationLabel_land.setText("" + MuzeUtilities.milliSecondsToTimer(currentDuration));
				txtMusicRemainingDurationLabel.setText("-" + MuzeUtilities.milliSecondsToTimer(finalSec));
				txtMusicRemainingDurationLabel_land.setText("-" + MuzeUtilities.milliSecondsToTimer(finalSec));

				// Updating progress bar
				int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));

				sbMusicProgress.setProgress(progress);
				sbMusicProgress_land.setProgress(progress);

				mSongProgressHandler.postDelayed(this, 100);

			}

		}
	};

	/**
	 * Clears both bars and labels before a new song prepares; the remaining label uses the list
	 * entry's stored duration because the player has no duration yet. currentSongIndex must lie
	 * within songsListNowPlayer.
	 */
	public void resetProgressBar() {
		Log.d(TAG, "MediaPlayer: resetProgressBar called");
		sbMusicProgress.setProgress(0);
		sbMusicProgress.setSecondaryProgress(0);
		sbMusicProgress.setMax(100);
		sbMusicProgress_land.setProgress(0);
		sbMusicProgress_land.setSecondaryProgress(0);
		sbMusicProgress_land.setMax(100);

		txtMusicCurrentDurationLabel.setText("0:00");
		txtMusicCurrentDurationLabel_land.setText("0:00");
		txtMusicRemainingDurationLabel.setText("-" + MuzeSongsManager.songsListNowPlayer.get(currentSongIndex).getDuration());
		txtMusicRemainingDurationLabel_land.setText("-" + MuzeSongsManager.songsListNowPlayer.get(currentSongIndex).getDuration());

	}

	/**
	 * When user starts moving the progress handler
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the updater so it does not move the thumb while the user drags it.
		mSongProgressHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user stops moving the progress hanlder
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		mSongProgressHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		// Converts the 0–100 thumb position into milliseconds of the player's duration, seeks
		// there and restarts the updater.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

		// forward or backward to certain seconds
		mp.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
	}

	/**
	 * Seeking happens only when the drag ends, so intermediate changes are ignored.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(TAG, "MediaPlayer: onVideoSizeChanged called: " + width + "|" + height);
		// Only the TextureView path reacts: it rereads the video size and rescales the view at its
		// current width and height.
		if (DISPLAY_VIEW_TYPE == 0) {
		} else if (DISPLAY_VIEW_TYPE == 1) {
			this.calculateVideoSize();
			updateTextureViewSize(mTextureView.getWidth(), mTextureView.getHeight());

		}

	}

	/**
	 * Called once a second from CountDownRunner's background thread; the labels are set on the UI
	 * thread through runOnUiThread, and any exception while formatting or setting the text is
	 * dropped.
	 */
	public void getCurrentDatetime() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					txtCurrentTime.setText(sdfWatchTime.format(new Date()));
					txtCurrentDate.setText(sdfWatchDate.format(new Date()));
				} catch (Exception ex) {
				}
			}
		});
	}

	/**
	 * The dialog first gets a full-size empty root, a top gravity, a translucent black background
	 * (alpha 186 of 255) and a full-screen size; its content is then replaced by the queue layout
	 * whose views are looked up here.
	 */
	private void setQueueManager() {
		Log.d(TAG, "setQueueManager called");
		RelativeLayout root = new RelativeLayout(this.getApplicationContext());
		root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

		dlQueueManager = new Dialog(this, R.style.Muze_QueueManagerDialog);

		dlQueueManager.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dlQueueManager.setContentView(root);

		dlQueueManager.getWindow().setGravity(Gravity.TOP);
		dlQueueManager.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(186, 0, 0, 0)));
		dlQueueManager.getWindow().setLayout(-1, -1);

		dlQueueManager.setContentView(com.alrovio.mobile.android.mylifelite.spw.R.layout.muze_player_queue);
		tvQueueTitle = (TextView) dlQueueManager.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_tv_queue_title);

		btnHideQueue = (ImageView) dlQueueManager.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_btn_queue_hide);
		btnEditQueue = (ImageView) dlQueueManager.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_btn_queue_edit);

		dslvQueue = (DragSortListView) dlQueueManager.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_player_list);

		btnHideQueue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hiding resets the edit button image, but isQueueEdit keeps its value until the
				// queue button resets it on the next open.
				btnEditQueue.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_edit_fullscreen_button_text);
				dlQueueManager.hide();
			}
		});

		btnEditQueue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each toggle rebuilds the adapter with the matching row layout and replaces the
				// list listeners, so only one mode's handlers are attached at a time.
				if (isQueueEdit) {
					isQueueEdit = false;
					setQueueManagerLayout();
					setQueueListViewListener();
					btnEditQueue.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_edit_fullscreen_button_text);
				} else {
					isQueueEdit = true;
					setQueueManagerLayout();
					setQueueListViewListener();
					btnEditQueue.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_edit_fullscreen_button_text_highlight);
				}

			}
		});
	}

	/**
	 * A new MuzeQueueAdapter wraps lvQueue on each call; since ArrayAdapter edits the list it was
	 * given, remove and insert on the adapter also change lvQueue.
	 */
	private void setQueueManagerLayout() {
		if (isQueueEdit) {
			adapterQueue = new MuzeQueueAdapter(lvQueue, com.alrovio.mobile.android.mylifelite.spw.R.layout.muze_queue_songlist_item_remove);
		} else {
			adapterQueue = new MuzeQueueAdapter(lvQueue, com.alrovio.mobile.android.mylifelite.spw.R.layout.muze_queue_songlist_item);
		}

		dslvQueue.setAdapter(adapterQueue);
	}

	/**
	 * Edit mode attaches a DragSortController with the drag handle and click-remove ids plus drop
	 * and remove listeners, and clears item clicks; play mode clears those listeners, turns
	 * dragging off and handles item taps instead.
	 */
	private void setQueueListViewListener() {
		if (isQueueEdit) {

			dragEnabled = true;
			mController = new DragSortController(dslvQueue, com.alrovio.mobile.android.mylifelite.spw.R.id.muze_queue_drag_handle, dragStartMode,
					removeMode, com.alrovio.mobile.android.mylifelite.spw.R.id.muze_queue_click_remove);
			mController.setRemoveEnabled(true);
			mController.setSortEnabled(true);
			mController.setDragInitMode(dragStartMode);
			mController.setRemoveMode(removeMode);

			dslvQueue.setFloatViewManager(mController);
			dslvQueue.setOnTouchListener(mController);
			dslvQueue.setOnItemClickListener(null);
			dslvQueue.setDragEnabled(dragEnabled);

			dslvQueue.setDropListener(new DragSortListView.DropListener() {
				public void drop(int from, int to) {

					// Moves the entry in the now-playing list, then adjusts the playing index,
					// then mirrors the move in the adapter.
					if (isQueueEdit && from != to) {

						MuzeYouTubeContent bufContent = MuzeSongsManager.songsListNowPlayer.get(from);
						MuzeSongsManager.songsListNowPlayer.remove(from);
						MuzeSongsManager.songsListNowPlayer.add(to, bufContent);

						// Worked cases with index 2: dragging 0 to 4 gives 1 because the playing
						// song moved up one; dragging 2 to 5 gives 5. With index 3, dragging 5 to
						// 1 gives 4.
						int songIndex = MuzeMediaPlayerActivity.currentSongIndex;

						// Keep the index pointing at the song that is playing
						if (songIndex == from) {
							songIndex = to;
						} else if (from < songIndex && songIndex <= to) {
							songIndex--;
						} else if (from >= songIndex && songIndex > to) {
							songIndex++;
						} else if (from > songIndex && songIndex >= to) {
							songIndex++;
						}

						MuzeMediaPlayerActivity.currentSongIndex = songIndex;
						MuzeSongsManager.currentSongIndex = MuzeMediaPlayerActivity.currentSongIndex;

						String item = adapterQueue.getItem(from);
						adapterQueue.remove(item);
						adapterQueue.insert(item, to);
						adapterQueue.notifyDataSetChanged();

					}
				}
			});

			dslvQueue.setRemoveListener(new DragSortListView.RemoveListener() {
				public void remove(int which) {

					// The playing entry cannot be removed; removing an earlier entry shifts the
					// index down, e.g. index 4 and removing 1 gives 3, while removing a later one
					// leaves it unchanged.
					if (which != currentSongIndex) {

						adapterQueue.remove(adapterQueue.getItem(which));
						MuzeSongsManager.songsListNowPlayer.remove(which);

						if (which < currentSongIndex) {
							currentSongIndex--;
							MuzeSongsManager.currentSongIndex = currentSongIndex;
						}

					} else {
						Toast.makeText(getApplicationContext(), "Sorry, Cannot remove now playing music.", Toast.LENGTH_SHORT).show();
					}

				}
			});

		} else {

			dragEnabled = false;
			mController = new DragSortController(dslvQueue);
			mController.setRemoveEnabled(false);
			mController.setSortEnabled(false);
			mController.setDragInitMode(dragStartMode);
			mController.setRemoveMode(removeMode);

			dslvQueue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Tapping the playing entry only closes the dialog. Another entry shows a play
					// popup; as the fade starts it shows loading, pauses, switches the index,
					// closes the dialog and resets the bars, and play runs when the fade ends.
					if (currentSongIndex == position) {
						isRestoreState = false;
						dlQueueManager.hide();
					} else {
						final int pos = position;

						setPopupIconPlayer(POPUP_PLAYER_PLAY, 0);
						imPopupPlayer.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {
								setShowLoadingDialog(true);
								isRestoreState = false;

								mp.pause();

								if (currentSongIndex != pos) {
									currentSongIndex = pos;
								}
								dlQueueManager.hide();

								resetProgressBar();

							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
								imPopupPlayer.setVisibility(View.INVISIBLE);
								play(currentSongIndex);

							}
						});
						// The fade starts immediately; here the popup turns invisible only in
						// onAnimationEnd, unlike the other popups.
						imPopupPlayer.setAnimation(anim);
						imPopupPlayer.startAnimation(anim);

					}
				}
			});

			dslvQueue.setDragEnabled(dragEnabled);
			dslvQueue.setDropListener(null);
			dslvQueue.setRemoveListener(null);
		}

	}

	/**
	 * The seek bar runs 0–100 while the music stream has its own step count; e.g. 6 of 15 steps
	 * gives a scale of 6.67 and progress 40.
	 */
	private void setVolumeControlBar() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		int curVolume = 0;

		int maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float scaleVolume = (float) 100.0 / maxStreamVolume;
		sbVolControl.setMax(100);
		sbVolControl.setProgress((int) (curVolume * scaleVolume));
		sbVolControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar arg0) {
				imVolControl.setVisibility(View.VISIBLE);
				tvVolumeVal.setVisibility(View.GONE);
			}

			public void onStartTrackingTouch(SeekBar arg0) {
				isTouchToChange = true;
				volumeSeekBarBeingAdjusted = true;
				imVolControl.setVisibility(View.GONE);
				tvVolumeVal.setVisibility(View.VISIBLE);

			}

			public void onProgressChanged(SeekBar seekBar, int curVolume, boolean fromUser) {
				if (fromUser) {
					// User drags set MuzeVolumeController to a 0–1 fraction, e.g. 40 becomes 0.4,
					// and show the percent label.
					MuzeVolumeController.sharedVolumeControl().setVolume((float) ((float) curVolume / 100.0));
					tvVolumeVal.setText(Integer.toString(curVolume) + "%");
				}

				if (isTouchToChange) {
					isTouchToChange = false;

					// Only the first change after touch-down sets a log-shaped player volume and a
					// stream step: 90 gives 1 − ln 10 / ln 100 = 0.5, 50 gives about 0.15, and
					// with 15 steps a value of 40 maps back to stream step 6.
					float volume = 1 - (float) (Math.log(100 - curVolume) / Math.log(100));
					mp.setVolume(volume, volume);

					float scaleVolume = (float) 100.0 / maxStreamVolume;
					int streamVolume = (int) (curVolume / scaleVolume);

					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
					tvVolumeVal.setText(Integer.toString(curVolume) + "%");
				}

			}
		});
	}

	/**
	 * Steps the music stream up by one and moves the bar, only when the current step is above 0
	 * and below the maximum; the change runs as the popup fade starts.
	 */
	public void volumeIncrease() {
		setPopupIconPlayer(POPUP_PLAYER_VOL_INCREASE, 0);
		imPopupPlayer.setVisibility(View.VISIBLE);
		anim = AnimationUtils.loadAnimation(this, com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

				if (curVolume > 0 && curVolume < maxVolume) {
					curVolume = curVolume + 1;
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
					sbVolControl.setProgress(curVolume);

					isTouchToChange = false;
				}
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
			}
		});
		imPopupPlayer.startAnimation(anim);
		imPopupPlayer.setVisibility(View.INVISIBLE);
	}

	/**
	 * Steps the music stream down by one under the same bounds check as volumeIncrease, again as
	 * the popup fade starts.
	 */
	public void volumeDecrease() {
		setPopupIconPlayer(POPUP_PLAYER_VOL_DECREASE, 0);
		imPopupPlayer.setVisibility(View.VISIBLE);
		anim = AnimationUtils.loadAnimation(this, com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

				if (curVolume > 0 && curVolume < maxVolume) {
					curVolume = curVolume - 1;
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
					sbVolControl.setProgress(curVolume);

					isTouchToChange = false;
				}
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
			}
		});
		imPopupPlayer.startAnimation(anim);
		imPopupPlayer.setVisibility(View.INVISIBLE);
	}

	@Override
	public void volumeChanged(float volume) {

		if (!volumeSeekBarBeingAdjusted) {

		}

		// Callback from MuzeVolumeController with a 0–1 volume, shown on the bar as a percentage,
		// e.g. 0.35 becomes 35.
		sbVolControl.setProgress((int) (volume * 100));
	}

	// Timer clock setting
	private void setSleepingTimer() {

		// Builds the timer dialog once per instance: an hour wheel 0–23, a cyclic minute wheel
		// 00–59 and one button that starts or stops a CountDownTimer. The popup counter views are
		// looked up in the activity layout, not in the dialog.
		RelativeLayout root = new RelativeLayout(this.getApplicationContext());
		root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

		dlTimerWheels = new Dialog(this);

		dlTimerWheels.setContentView(root);
		dlTimerWheels.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
		dlTimerWheels.getWindow().setLayout(-1, -1);
		dlTimerWheels.setTitle("Sleeping Timer");

		dlTimerWheels.setContentView(com.alrovio.mobile.android.mylifelite.spw.R.layout.muze_sleeptimer_time_layout);

		tvCancelTimer = (TextView) dlTimerWheels.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_sleeptimer_cancel);
		tvSetupTimer = (TextView) dlTimerWheels.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_sleeptimer_setup);
		tvCounterClock = (TextView) dlTimerWheels.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_tv_sleeptimer_counter);

		llTimeWatchingTitle = (LinearLayout) dlTimerWheels.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_sleeptimer_subtitle);

		final WheelView wvHours = (WheelView) (dlTimerWheels.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_sleeptimer_hour));
		final WheelView wvMins = (WheelView) (dlTimerWheels.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_sleeptimer_mins));

		rlPopupCounter = (RelativeLayout) findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_rl_popup_timer);
		tvPopupCounterTitle = (TextView) findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_popup_timer_title);
		tvPopupCounterCount = (TextView) findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_popup_timer_count);

		wvHours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		wvMins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		wvMins.setCyclic(true);

		// Setting listener

		tvCounterClock.setVisibility(8);
		iHour = 0;
		iMin = 0;

		tvCancelTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlTimerWheels.hide();
			}
		});

		tvSetupTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Three cases: while running, the button stops and resets; with 0 h 0 min it only
				// closes the dialog; otherwise it starts a countdown of h·3,600,000 + m·60,000 ms,
				// e.g. 2 h 5 min gives 7,500,000, ticking every 1000 ms.
				if (isWatching) {
					lTimeset = 0;
					tvCounterClock.setVisibility(8);
					wvHours.setVisibility(0);
					wvMins.setVisibility(0);
					llTimeWatchingTitle.setVisibility(0);
					tvSetupTimer.setText("Start timer");
					if (cdt != null)
						cdt.cancel();
					isWatching = false;
					dlTimerWheels.hide();
				} else if (iHour == 0 && iMin == 0) {
					dlTimerWheels.hide();
					popupSleepTimer(false);
					isWatching = false;
				} else {
					lTimeset = (iHour * 3600000) + (iMin * 60000);
					tvCounterClock.setVisibility(0);
					wvHours.setVisibility(8);
					wvMins.setVisibility(8);
					llTimeWatchingTitle.setVisibility(4);
					tvSetupTimer.setText("Stop timer");
					cdt = new CountDownTimer(lTimeset, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							// Converts the remaining milliseconds to whole seconds, e.g. 7,499,000
							// becomes 7499, for the elapsed-time formatter.
							lTimeset = (int) millisUntilFinished / 1000;
							String timeset = MuzeUtilities.getElapsedTimeHoursMinutesSecondsString(lTimeset);
							tvCounterClock.setText(timeset);
						}

						@Override
						public void onFinish() {
							// At zero, a playing song is paused behind a pause popup, the wheels
							// and the "Start timer" label come back, and the dialog closes.
							isWatching = false;
							lTimeset = 0;
							tvCounterClock.setText("00 : 00 : 00");

							if (mp.isPlaying()) {
								setPopupIconPlayer(POPUP_PLAYER_PAUSE, 0);
								imPopupPlayer.setVisibility(View.VISIBLE);
								anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
								anim.setAnimationListener(new Animation.AnimationListener() {

									public void onAnimationStart(Animation animation) {
										mp.pause();
										btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_play_button);
										btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_play);
									}

									public void onAnimationRepeat(Animation animation) {
									}

									public void onAnimationEnd(Animation animation) {
									}
								});
								imPopupPlayer.startAnimation(anim);
								imPopupPlayer.setVisibility(View.INVISIBLE);

							}

							tvCounterClock.setVisibility(8);
							wvHours.setVisibility(0);
							wvMins.setVisibility(0);
							llTimeWatchingTitle.setVisibility(0);
							tvSetupTimer.setText("Start timer");

							if (cdt != null)
								cdt.cancel();

							dlTimerWheels.hide();

						}
					}.start();
					dlTimerWheels.hide();
					popupSleepTimer(true);
					isWatching = true;

				}

			}
		});

		addChangingListener(wvMins, "min");
		addChangingListener(wvHours, "hour");

		// Reads both wheels on every change so iHour and iMin follow the visible selection; the
		// scroll listener below repeats this when scrolling ends.
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				iHour = wvHours.getCurrentItem();
				iMin = wvMins.getCurrentItem();
			}
		};
		wvHours.addChangingListener(wheelListener);
		wvMins.addChangingListener(wheelListener);

		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping an item scrolls its wheel to that item with animation.
				wheel.setCurrentItem(itemIndex, true);
			}
		};

		wvHours.addClickingListener(click);
		wvMins.addClickingListener(click);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				iHour = wvHours.getCurrentItem();
				iMin = wvMins.getCurrentItem();
			}
		};

		wvHours.addScrollingListener(scrollListener);
		wvMins.addScrollingListener(scrollListener);
	}



	/**
	 * Only true does anything: the banner slides in showing the chosen time, e.g. iHour 1 and iMin
	 * 5 as "01 : 05", then receives a slide-out animation and is hidden when the slide-in ends.
	 */
	void popupSleepTimer(boolean isShow) {
		if (isShow) {
			anim = AnimationUtils.loadAnimation(this, com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_slide_left_in);
			anim.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
					tvPopupCounterTitle.setText("Timer Start");
					tvPopupCounterCount.setText(String.format("%02d", iHour) + " : " + String.format("%02d", iMin));
					rlPopupCounter.setVisibility(View.VISIBLE);

				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					rlPopupCounter.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_slide_right_out));
					anim.setStartOffset(4000);
					rlPopupCounter.setVisibility(View.INVISIBLE);
				}
			});
			rlPopupCounter.startAnimation(anim);
		}

	}

	private void addChangingListener(WheelView wheel, final String label) {
		Log.d(TAG, "WheelView: addChangingListener called");
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		Log.d(TAG, "SurfaceView: surfaceCreated called");
		// The SurfaceView path attaches the player to the surface as soon as it exists; mp must
		// already be set, which onCreate provides on a fresh start and the surviving static player
		// on a restore.
		mp.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		Log.d(TAG, "SurfaceView: surfaceChanged called: " + width + "|" + height);
		// Each size change refetches the holder into surfaceHolder.
		updatePanel();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		Log.d(TAG, "SurfaceView: surfaceDestroyed called");
	}

	public void updatePanel() {
		try {
			surfaceHolder = surfaceViewer.getHolder();

		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Scales the TextureView content around its centre. Video 1920×1080 in a 1280×720 view gives
	 * 1.5 on both axes; 640×360 in 1280×720 gives 2 on both; 1280×720 in a 1080×1920 view takes
	 * the last branch and scales x by (1920/720)/(1080/1280) ≈ 3.16. Video sizes must be non-zero
	 * before dividing.
	 */
	private void updateTextureViewSize(final int viewWidth, final int viewHeight) {

		float scaleX = 1.0f;
		float scaleY = 1.0f;

		if (mVideoWidth > viewWidth && mVideoHeight > viewHeight) {
			scaleX = mVideoWidth / viewWidth;
			scaleY = mVideoHeight / viewHeight;
		} else if (mVideoWidth < viewWidth && mVideoHeight < viewHeight) {
			scaleY = viewWidth / mVideoWidth;
			scaleX = viewHeight / mVideoHeight;
		} else if (viewWidth > mVideoWidth) {
			scaleY = (viewWidth / mVideoWidth) / (viewHeight / mVideoHeight);
		} else if (viewHeight > mVideoHeight) {
			scaleX = (viewHeight / mVideoHeight) / (viewWidth / mVideoWidth);
		}

		// Calculate pivot
		int pivotPointX = viewWidth / 2;
		int pivotPointY = viewHeight / 2;

		Matrix matrix = new Matrix();
		matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);

		mTextureView.setTransform(matrix);
		mTextureView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

		Log.d(TAG, "TextureView: onSurfaceTextureAvailable called");
		// Wraps the SurfaceTexture in a Surface for the player and installs this path's prepared
		// listener, which starts playback, seeks back on restore, swaps the cover image for the
		// video, sets the pause icon and restarts the progress loop.
		Surface surface = new Surface(surfaceTexture);
		try {
			mp.setSurface(surface);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mediaPlayer) {
					Log.d(TAG, "MediaPlayer: TextureView: onPrepared called");
					setShowLoadingDialog(false);
					mediaPlayer.start();
					if (isRestoreState) {
						mp.seekTo((int) currentDurationPlay);
					}

					anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
					imCoverView.startAnimation(anim);
					imCoverView.setVisibility(View.INVISIBLE);

					anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_in);
					anim.setStartTime(2000);
					mTextureView.setVisibility(View.VISIBLE);
					mTextureView.startAnimation(anim);

					if (mOrientation == PLAYER_PORTRAIT) {
						btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_pause_button);
					} else if (mOrientation == PLAYER_LANDSCAPE) {
						btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_pause);
					}

					updateProgressBar();
				}
			});
		} catch (IllegalArgumentException e) {
			Log.d(TAG, e.getMessage());
		} catch (SecurityException e) {
			Log.d(TAG, e.getMessage());
		} catch (IllegalStateException e) {
			Log.d(TAG, e.getMessage());
		}

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

		Log.d(TAG, "TextureView: onSurfaceTextureDestroyed called");
		// Returning false leaves releasing the SurfaceTexture to the app rather than to the
		// TextureView.
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

		Log.d(TAG, "TextureView: onSurfaceTextureSizeChanged called: " + width + "|" + height);
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	/**
	 * Reads the video size the player reports into the float fields used by updateTextureViewSize.
	 */
	private void calculateVideoSize() {
		try {
			mVideoHeight = mp.getVideoHeight();
			mVideoWidth = mp.getVideoWidth();
		} catch (NumberFormatException e) {
			Log.d(TAG, e.getMessage());
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		Log.d(TAG, "MediaPlayer: onError called");
		Toast.makeText(this.getApplicationContext(), "2131427512. " + what + ". " + extra, Toast.LENGTH_LONG);

		// Server-died and unknown errors reset the player; because the method returns false,
		// MediaPlayer then calls onCompletion, so an error is handled like the end of a song and
		// the repeat rules pick what plays next.
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Log.i("MUZE", "MuzeMediaPlayerActivity:Media Error,Server Died! " + extra);
			mp.reset();
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Log.i("MUZE", "MuzeMediaPlayerActivity:Media Error, Unsopported Format! " + extra);
			mp.reset();
		}

		if (currentapiVersion <= 14 && extra == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {

			Log.i("MUZE", "MuzeMediaPlayerActivity:Media Error, Not valid for progresive playback! ");
		}

		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		Log.d(TAG, "MediaPlayer :onInfo called");
		// Each info code is only logged, and returning false leaves every event to the player's
		// default handling.
		if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
			Log.i("MUZE", "MuzeMediaPlayerActivity:Media info,Media info bad interleaveing " + extra);
		} else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
			Log.i("MUZE", "MuzeMediaPlayerActivity:Media info,Media info metadata update " + extra);
		} else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {

			Log.i("MUZE", "MuzeMediaPlayerActivity:Media info,Media info not_seekable " + extra);
		} else if (what == MediaPlayer.MEDIA_INFO_UNKNOWN) {

			Log.i("MUZE", "MuzeMediaPlayerActivity:Media info,Media info unknown " + extra);
		} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {

			Log.i("MUZE", "MuzeMediaPlayerActivity:Media info,Media info video track lagging " + extra);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {

			Log.i("MUZE", "MuzeMediaPlayerActivity:Media info,Media info buffer start " + extra);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {

			Log.i("MUZE", "MuzeMediaPlayerActivity:Media info,Media info buffer end " + extra);
		} else if (currentapiVersion <= 14) {
		}

		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The player's 0–100 percent goes straight into the secondary progress because both bars
		// have a maximum of 100.
		sbMusicProgress.setSecondaryProgress(percent);
		sbMusicProgress_land.setSecondaryProgress(percent);
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {

		Log.d(TAG, "MediaPlayer :onCompletion called");
		// Shows loading and clears both bars, then chooses the next index: ONE replays it, ALL
		// advances and wraps from the last entry to 0, and no repeat advances only while an entry
		// follows, e.g. at index 4 of 5 nothing more is played.
		setShowLoadingDialog(true);
		isRestoreState = false;
		sbMusicProgress.setProgress(0);
		sbMusicProgress.setSecondaryProgress(0);
		sbMusicProgress_land.setProgress(0);
		sbMusicProgress_land.setSecondaryProgress(0);

		tvQueueTitle.setText("Enjoy " + (currentSongIndex + 1) + " of " + MuzeSongsManager.songsListNowPlayer.size() + " musics");

		if (isRepeat == PLAYER_REPEAT_ONE) {
			play(currentSongIndex);

		} else if (isRepeat == PLAYER_REPEAT_ALL) {
			if (currentSongIndex < (MuzeSongsManager.songsListNowPlayer.size() - 1)) {
				currentSongIndex = currentSongIndex + 1;
				play(currentSongIndex);
			} else {
				currentSongIndex = 0;
				play(currentSongIndex);
			}

		} else {
			if (currentSongIndex < (MuzeSongsManager.songsListNowPlayer.size() - 1)) {
				currentSongIndex = currentSongIndex + 1;
				play(currentSongIndex);
			}

		}

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.d(TAG, "MediaPlayer: onSeekComplete called");

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "MediaPlayer: onPrepared & SurfaceView called");

		// SurfaceView path: hides the loading dialog, starts, seeks back on restore, fades the
		// cover image out and the video in, and restarts the progress loop.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (currentapiVersion <= 14) {
		}

		setShowLoadingDialog(false);
		mp.start();

		if (isRestoreState) {
			mp.seekTo((int) currentDurationPlay);
		}

		anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
		imCoverView.startAnimation(anim);
		imCoverView.setVisibility(View.INVISIBLE);

		anim = AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_in);
		anim.setStartTime(2000);
		surfaceViewer.setVisibility(View.VISIBLE);
		surfaceViewer.startAnimation(anim);

		updateProgressBar();
	}

	/**
	 * Starts the clock thread, sets index 0 and hooks the shared volume controller to the current
	 * player with this activity as listener; runs only on a fresh start, just before defaultPlay.
	 */
	private void initMediaPlayer() {
		Log.d("Muze", "MuzeMediaPlayerActivity:MediaPlayer Intial related info!");

		clockThread = null;
		Runnable runnable = new CountDownRunner();
		clockThread = new Thread(runnable);
		clockThread.start();

		if (mOrientation == PLAYER_PORTRAIT) {
			anim = AnimationUtils.loadAnimation(this, com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_in);
			txtCurrentDate.setVisibility(View.VISIBLE);
			txtCurrentTime.setVisibility(View.VISIBLE);
		} else if (mOrientation == PLAYER_LANDSCAPE) {

		}

		utils = new MuzeUtilities();
		currentSongIndex = 0;

		// Add Volume Control
		MuzeVolumeController.sharedVolumeControl().configure(this, mp);
		MuzeVolumeController.sharedVolumeControl().addVolumeChangeListener(this);
		MuzeVolumeController.sharedVolumeControl().startVolumeMonitor();

	}

	private void defaultPlay() {
		play(currentSongIndex);
	}

	/**
	 * Builds the youtube path from the entry's video id; only paths that pass
	 * isYouTubeSteamingContent are played.
	 */
	public void play(int songIndex) {
		Log.d(TAG, "MediaPlayer: play called: currentSongIndex=" + currentSongIndex);
		selectedContentPath = "youtube://" + MuzeSongsManager.songsListNowPlayer.get(songIndex).getVideoID();

		if (isYouTubeSteamingContent(selectedContentPath)) {
			playYouTubeSteamingContent(songIndex);

		}

	}

	/**
	 * Same prepare sequence as playYouTubeSteamingContent but for a link given by the caller;
	 * errors are printed and the player stays unprepared.
	 */
	public void play(String rtspURL) {
		Log.d(TAG, "MediaPlayer: play called: RTSP URL=" + rtspURL);
		try {

			setShowLoadingDialog(true);

			introMediaPlayerComponent();

			if (mp.isPlaying()) {
				mp.pause();
				mp.stop();
			}

			mp.reset();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(rtspURL);
			setMediaPlayerListener();
			mp.prepareAsync();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * introMediaPlayerComponent reads currentSongIndex, so callers pass that same index, as each
	 * call in this class does. The steps keep MediaPlayer's order: reset returns it to idle, which
	 * setDataSource needs, and prepareAsync returns at once so a prepared callback starts playback
	 * later.
	 */
	public void playYouTubeSteamingContent(int songIndex) {
		try {
			btnPlay.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_pause_button);
			btnPlay_land.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_landscape_pause);

			setShowLoadingDialog(true);

			introMediaPlayerComponent();

			if (mp.isPlaying()) {
				mp.pause();
				mp.stop();
			}

			// An empty link list or a bad index throws IndexOutOfBoundsException here, which the
			// catch below handles.
			currentSourceURL = getYouTubeRTSPUrl(MuzeSongsManager.songsListNowPlayer.get(songIndex).getVideoID()).toString();

			mp.reset();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(currentSourceURL);
			setMediaPlayerListener();
			mp.prepareAsync();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The index moves as the popup fade starts, wrapping from the last entry to 0, e.g. index 4 of
	 * 5 becomes 0; play runs when the fade ends.
	 */
	public void next() {

		Log.d(TAG, "MediaPlayer: next called");
		setPopupIconPlayer(POPUP_PLAYER_NEXT, 0);
		imPopupPlayer.setVisibility(View.VISIBLE);
		anim = AnimationUtils.loadAnimation(this, com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				setShowLoadingDialog(true);
				isRestoreState = false;
				mp.pause();

				if (currentSongIndex < MuzeSongsManager.songsListNowPlayer.size() - 1) {
					currentSongIndex++;
				} else {
					currentSongIndex = 0;
				}

				resetProgressBar();

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				play(currentSongIndex);
			}
		});
		imPopupPlayer.startAnimation(anim);
		imPopupPlayer.setVisibility(View.INVISIBLE);

	}

	/**
	 * Steps back one entry, wrapping from 0 to the last, e.g. 0 in a list of 5 becomes 4; play
	 * again runs when the fade ends.
	 */
	public void previous() {
		Log.d(TAG, "MediaPlayer: previous called");
		isRestoreState = false;
		setPopupIconPlayer(POPUP_PLAYER_PREVIOUS, 0);
		imPopupPlayer.setVisibility(View.VISIBLE);
		anim = AnimationUtils.loadAnimation(this, com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				setShowLoadingDialog(true);
				isRestoreState = false;
				mp.pause();

				if (currentSongIndex > 0) {
					currentSongIndex--;
				} else {
					currentSongIndex = MuzeSongsManager.songsListNowPlayer.size() - 1;
				}

				resetProgressBar();

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				play(currentSongIndex);
			}
		});
		imPopupPlayer.startAnimation(anim);
		imPopupPlayer.setVisibility(View.INVISIBLE);

	}

	/**
	 * Loads the entry's high-resolution thumbnail into the cover view through AQuery and fills the
	 * title, "N mins" and "N views" labels, then starts one animation object on all three labels,
	 * changing its offset from 500 to 1000 ms between starts.
	 */
	private void introMediaPlayerComponent() {
		Log.d(TAG, "introMediaPlayerComponent called");
		if (imCoverView != null) {
			AQuery aq = new AQuery(imCoverView);

			aq.id(imCoverView).image(MuzeSongsManager.songsListNowPlayer.get(currentSongIndex).getThumbnailUrl_High(), true, true, 0, 0, new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView imView, Bitmap bm, AjaxStatus status) {
					imView.setImageBitmap(bm);
				}
			});
		}

		MuzeYouTubeContent mContent = MuzeSongsManager.songsListNowPlayer.get(currentSongIndex);

		txtContentTitle.setText(mContent.getTitle());
		txtContentSubTitle1.setText(mContent.getDuration() + " mins");
		txtContentSubTitle2.setText(mContent.getViewCount() + " views");

		anim = AnimationUtils.loadAnimation(this, com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_right_in);
		anim.setStartOffset(500);
		txtContentTitle.setVisibility(View.VISIBLE);
		txtContentTitle.startAnimation(anim);
		anim.setStartOffset(1000);
		txtContentSubTitle1.setVisibility(View.VISIBLE);
		txtContentSubTitle1.startAnimation(anim);
		txtContentSubTitle2.setVisibility(View.VISIBLE);
		txtContentSubTitle2.startAnimation(anim);

		anim = AnimationUtils.loadAnimation(this, com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_fade_in);
		imCoverView.startAnimation(anim);

	}

	// Show notification bar
	private void notificationSetting(int songIndex) {
		// Posts a notification carrying the entry's title whose tap opens this activity through a
		// task stack built from its declared parents; the fixed id means a later call updates the
		// same notification.
		int mNotificationId = classID;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(com.alrovio.mobile.android.mylifelite.spw.R.drawable.icon_playing)
				.setContentTitle("MyLife - Enjoy Music").setContentText(MuzeSongsManager.songsListNowPlayer.get(songIndex).getTitle());

		Intent resultIntent = new Intent(this, MuzeMediaPlayerActivity.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

		stackBuilder.addParentStack(MuzeMediaPlayerActivity.class);

		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(mNotificationId, mBuilder.build());
	}

	public Uri getYouTubeRTSPUrl(String videoId) {
		ArrayList<String> rtnResultVideoDownloadLink = new ArrayList<String>();
		rtnResultVideoDownloadLink = MuzeYouTubeCaching.getYouTubeDownloadLink(videoId);

		// This picks the link at position YOUTUBE_VIDEO_RESOLUTION, which is the first one (index
		// 0) as the field is set. An empty link list throws IndexOutOfBoundsException, which
		// playYouTubeSteamingContent catches.
		String videoUrl = rtnResultVideoDownloadLink.get(YOUTUBE_VIDEO_RESOLUTION);
		Uri cachingUrl = Uri.parse(videoUrl);

		return cachingUrl;
	}

	private boolean isYouTubeSteamingContent(String strPath) {
		return strPath.startsWith("youtube://") && (strPath.length() == 21);
	}

	/**
	 * Unknown codes leave the current image in place.
	 */
	public void setPopupIconPlayer(int popupType, int delay) {
		switch (popupType) {
		case POPUP_PLAYER_PLAY:
			imPopupPlayer.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_play_pop_up);
			break;

		case POPUP_PLAYER_PAUSE:
			imPopupPlayer.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_pause_pop_up);
			break;
		case POPUP_PLAYER_NEXT:
			imPopupPlayer.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_next_pop_up);
			break;
		case POPUP_PLAYER_PREVIOUS:
			imPopupPlayer.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_prev_pop_up);
			break;

		case POPUP_PLAYER_SHUFFLE_ON:
			imPopupPlayer.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_shuffle_on_pop_up);
			break;

		case POPUP_PLAYER_SHUFFLE_OFF:
			imPopupPlayer.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_shuffle_off_pop_up);
			break;

		case POPUP_PLAYER_VOL_INCREASE:
			imPopupPlayer.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_volume_drag_up_icon);
			break;

		case POPUP_PLAYER_VOL_DECREASE:
			imPopupPlayer.setImageResource(com.alrovio.mobile.android.mylifelite.spw.R.drawable.muze_volume_drag_down_icon);
			break;

		default:
			break;
		}

	}

	/**
	 * Maps rotations 0 and 180 to portrait and 90 and 270 to landscape, storing the result in
	 * mOrientation as well as returning it.
	 */
	public int getCurrentOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		
		switch (rotation) {
		case Surface.ROTATION_0:
			mOrientation = PLAYER_PORTRAIT;
			break;
		case Surface.ROTATION_90:
			mOrientation = PLAYER_LANDSCAPE;
			break;
		case Surface.ROTATION_180:
			mOrientation = PLAYER_PORTRAIT;
			break;
		case Surface.ROTATION_270:
			mOrientation = PLAYER_LANDSCAPE;
			break;
		default:
			mOrientation = PLAYER_PORTRAIT;
		}
		return mOrientation;
	}

	/**
	 * Does nothing once finishing. Style 0 creates one cancelable ProgressDialog lazily and shows
	 * or dismisses it as needed; style 1 toggles the overlay background and progress bar in the
	 * layout instead.
	 */
	public void setShowLoadingDialog(boolean bool) {
		if (!MuzeMediaPlayerActivity.this.isFinishing()) {
			switch (LOADING_DIALOG_STYLE) {
			case 0:
				if (progressDialog == null) {
					// ProgressDialog.show displays the dialog as it is created, so a first call
					// with false creates it and then dismisses it.
					progressDialog = ProgressDialog.show(MuzeMediaPlayerActivity.this, "", "Loading, Please wait...");
					progressDialog.setCancelable(true);
				}

				if (bool) {
					Log.d(TAG, "setShowLoading show called");

					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				} else {
					Log.d(TAG, "setShowLoading hide called");

					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				break;

			case 1:
				if (bool) {
					Log.d(TAG, "setShowLoading show called");
					rlScreenBG.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
				} else {
					Log.d(TAG, "setShowLoading hide called");
					rlScreenBG.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), com.alrovio.mobile.android.mylifelite.spw.R.anim.muze_zoom_in));
					rlScreenBG.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Refreshes the clock labels once a second until interrupted; InterruptedException clears the
	 * thread's interrupt flag, so it is set again to end the loop, and any other exception is
	 * ignored.
	 */
	class CountDownRunner implements Runnable {

		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					getCurrentDatetime();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Rows come from the layout passed in, with the title in muze_queue_songTitle; the entry at
	 * currentSongIndex is drawn green and the rest white.
	 */
	private class MuzeQueueAdapter extends ArrayAdapter<String> {
		public MuzeQueueAdapter(List<String> str, int rView) {
			super(MuzeMediaPlayerActivity.this.getApplicationContext(), rView, com.alrovio.mobile.android.mylifelite.spw.R.id.muze_queue_songTitle, str);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			TextView tv = (TextView) v.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.muze_queue_songTitle);

			if (position == currentSongIndex) {
				tv.setTextColor(Color.GREEN);
			} else {
				tv.setTextColor(Color.WHITE);
			}
			return v;
		}
	}

	/**
	 * Converts dp to pixels for the current density and truncates the result, e.g. 50 dp at
	 * density 1.5 gives 75 px.
	 */
	public int convertDpToPixel(float dpValue) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getApplicationContext().getResources().getDisplayMetrics());
		return px;
	}

}
