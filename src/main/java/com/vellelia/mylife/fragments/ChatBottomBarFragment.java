/*
 * Runs the chat screen's bottom input bar. It holds a text field with a send button, a paged
 * emoticon, particle and sticker panel in a ViewPager, a grid of extra features that launches
 * photo, video, music, TV, PDF and call actions, and an upload progress panel. A single
 * keyboardState value, written only by setKeyboardState, decides which of the three panels is
 * visible and whether the soft keyboard is open. Panel content is built into the shared viewsList
 * by initEmoticon, initParticleView or initSticker, served by MyPagerAdapter, and mirrored by the
 * dot row through initDot and showActiveDot. Photos go straight to the chat listener, while videos
 * are read into memory and sent to a CDN, whose callbacks drive the progress panel and finally
 * pass the media URL to OnChatListerner.
 */
package com.vellelia.mylife.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelia.mylife.activities.BaseChatActivity;
import com.vellelia.mylife.activities.ImagePickerActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.MusicLibraryActivity;
import com.vellelia.mylife.activities.PDFBrowseFileActivity;
import com.vellelia.mylife.activities.StickerActivity;
import com.vellelia.mylife.activities.TVLibraryActivity;
import com.vellelia.mylife.activities.VideoPickerActivity;
import com.vellelia.mylife.datamodels.StickerData;
import com.vellelia.mylife.helper.StickerDB;
import com.vellelia.mylife.httpservices.CDNHttpService;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestProgressListener;
import com.vellelia.mylife.lib.api.request.util.UploadMediaRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.util.UploadMediaResponse;
import com.vellelia.mylife.listener.OnChatListerner;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.listener.OnPagerItemClickedListener;
import com.vellelia.mylife.parsers.ChatParser;
import com.vellelia.mylife.utils.FileUtils;
import com.vellelia.mylife.utils.ImageScaler;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SavingMedia;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.utils.WriterReadFile;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.zalralia.library.utils.ASLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a BaseChatActivity host and an OnChatListerner set through setOnMessageListener before the
 * user taps the bar, because most click paths call that listener without a null check.
 */
public class ChatBottomBarFragment extends Fragment implements
		OnClickListener, ProjectDirectory {

	/**
	 * Host activity, assigned in onAttach and again in onCreate. It is the Context for every view
	 * built here and launches some pickers, whose results then go to the activity rather than to
	 * this fragment.
	 */
	private BaseChatActivity fragAct;
	public static final String TAG = "ChatBottomBarFragment";
	private ASButton btnAdd, btnSend, btnEmoStick;
	private ImageButton btnBottomEmo, btnBottomShop, btBottomParticle,
			btnBottomStick;
	private View view;
	/**
	 * Page count from the last initEmoticon run. initParticleView and initSticker use local counts
	 * and leave this field as it was.
	 */
	private int totalPage = 0;
	/**
	 * Screen width divided by perRow, computed once in onCreate; for example, 1080 px over 7 icons
	 * gives 154 px.
	 */
	private int column_w = 0;
	private float density = 1;
	/**
	 * Icons per emoticon row. onCreate and the emoticon callers set it to screenWidth / sizeIcon,
	 * and each initEmoticon call subtracts one, so it must be reset before every initEmoticon call
	 * or the rows shrink each time.
	 */
	private float perRow = 8;
	private String[] particleWordingArray;
	/**
	 * Starts at 50 and is turned into pixels in onCreate, for example 150 at density 3.
	 */
	private int sizeIcon = 50;
	/**
	 * Folder name under SharedInfo.PATH_STICKER that the bottom sticker tab opens.
	 */
	private String idDefaultSticker = "1";
	private LayoutInflater inflater;
	/**
	 * Pages for the ViewPager. The three init methods rebuild it in place, and MyPagerAdapter and
	 * initDot read it.
	 */
	private ArrayList<View> viewsList;
	/**
	 * Largest video size passed to the video picker: 128 × 1024 × 1024 = 134,217,728 bytes.
	 */
	protected long MAX_VIDEO_SIZE = 128 * 1024 * 1024;
	/**
	 * True from an upload's onStart until success or cancel. While it is true, KEYBOARD_EXTRA
	 * shows the progress panel instead of the feature grid.
	 */
	private boolean isUploading = false;
	/**
	 * In showDialogButtonClick, index 0 opens the camera picker and index 1 the gallery.
	 */
	final CharSequence[] choiceList = { "Camera", "Gallery" };
	/**
	 * Preselected item for the single-choice dialog; -1 leaves no item checked.
	 */
	int selected = -1;
	/**
	 * Request id from the last image upload, used by the cancel/retry button.
	 */
	private long idRequest;
	private MyLifeApiService myLifeApiService;
	private MyPagerAdapter myPagerAdapter;
	private ImageView ivFreeCall;
	private TextView tvFreecall;
	private RelativeLayout rootAll, rootEmo, rootExtraFeature;
	private LinearLayout rootDot, rootGallery, llForwardLayout, chatLine;
	private OnPagerItemClickedListener pagerItemlistener;
	private OnChatListerner onSendMessageListener;
	private ImageView imgPreviewPicture;
	private ProgressBar pgPercent;
	private Button btnCancelRetry;
	private RelativeLayout rootUploadProgress;
	private LinearLayout llPhoto, llVideo, llMusic, llChatPdfBrowse, llCall,
			llTV;
	private ASButton btForward, btForwardCancel;
	private EditText edtChat;
	private int screenWidth, screenHeight;
	/**
	 * Request codes for pickers started through this fragment, so their results return to this
	 * fragment's onActivityResult.
	 */
	private static final int RC_SELECT_PICTURE = 100, RC_SELECT_VIDEO = 101;
	/**
	 * Which bottom panel is open: none, soft keyboard, emoticon pager, extra features, or upload
	 * progress.
	 */
	private static final int KEYBOARD_HIDE = 0, KEYBOARD_TEXT = 1,
			KEYBOARD_EMO = 2, KEYBOARD_EXTRA = 3, KEYBOARD_PROGRESS = 4;

	/**
	 * Current and previous panel state. Only setKeyboardState writes them, and only for one of the
	 * five known values.
	 */
	private int keyboardState = KEYBOARD_HIDE, prevKeyboardState = KEYBOARD_HIDE;

	private ViewPager viewPager;

	private boolean mIsGroup, mIsExlusive;

	/**
	 * Leaves both flags false. Android uses a no-argument constructor when it re-creates a
	 * fragment, so flags passed to the other constructor are not restored then.
	 */
	public ChatBottomBarFragment() {
	}

	/**
	 * mIsGroup hides the call action and mIsExlusive hides the add button, both applied in
	 * findViewID.
	 */
	public ChatBottomBarFragment(boolean isGroup, boolean isExcluisve) {
		this.mIsGroup = isGroup;
		this.mIsExlusive = isExcluisve;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a BaseChatActivity; any other activity makes this cast throw
		// ClassCastException.
		fragAct = (BaseChatActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, because the page builders called from onCreateView
		// fill it.
		viewsList = new ArrayList<View>();

		// Get Window Manager
		DisplayMetrics dm = new DisplayMetrics();
		// Width and height are raw pixels of the default display and size the icon grid and the
		// media previews.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// get lenght screen
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// get Density
		density = getResources().getDisplayMetrics().density;

		// calculate sizeIcon with density of device
		sizeIcon = (int) (sizeIcon * density);

		// cal row per page
		perRow = (screenWidth / sizeIcon);

		column_w = (int) (screenWidth / perRow);

		fragAct = (BaseChatActivity) getActivity();

		// Labels for the particle buttons, one button per string.
		this.particleWordingArray = getResources().getStringArray(
				R.array.particle_wording);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chat_bottom, container, false);

		// Kept so that updateItemSticker can inflate sticker tab icons later.
		this.inflater = inflater;
		// Must run before anything below, because it fills every view field this method uses.
		findViewID();
		// Touching the text field reports the switch and moves to the text keyboard state.
		// Returning false lets the EditText still handle the touch itself, placing the caret and
		// taking focus.
		edtChat.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onSendMessageListener.onSwitchChatBar();
				setKeyboardState(KEYBOARD_TEXT);
				return false;
			}
		});
		// Only page selection matters here; it keeps the highlighted dot on the page shown.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				showActiveDot(position);
			}
		});

		// Builds the tab strip and emoticon pages first. The particle pages built next replace
		// them in viewsList, so the pager opens on particles with the particle tab selected.
		updateItemSticker();
		initParticleView(particleWordingArray);
		// Runs after viewsList is filled, because it adds one dot per page.
		initDot();
		showActiveDot(0);
		setActiveBackground(btBottomParticle);
		edtChat.requestFocus();

		// The adapter is created only now, so the updateItemSticker call above saw a null
		// myPagerAdapter.
		myPagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(myPagerAdapter);
		myPagerAdapter.notifyDataSetChanged();
		return view;
	}

	public void findViewID() {
		rootAll = (RelativeLayout) view.findViewById(R.id.root_all);

		rootDot = (LinearLayout) view.findViewById(R.id.root_dot);
		rootExtraFeature = (RelativeLayout) view
				.findViewById(R.id.root_extra_feature);

		// Removes any dots that come with the layout, before initDot adds one per page.
		rootDot.removeAllViews();
		rootAll.setDrawingCacheEnabled(true);
		rootEmo = (RelativeLayout) view.findViewById(R.id.root_emo);
		rootEmo.setVisibility(View.GONE);

		rootGallery = (LinearLayout) view.findViewById(R.id.mygallery);
		btnAdd = (ASButton) view.findViewById(R.id.bt_add);
		btnSend = (ASButton) view.findViewById(R.id.bt_send);
		btnEmoStick = (ASButton) view.findViewById(R.id.bt_emo);
		btBottomParticle = (ImageButton) view
				.findViewById(R.id.bt_bottom_particle);
		btnBottomShop = (ImageButton) view.findViewById(R.id.bt_bottom_shop);
		btnBottomEmo = (ImageButton) view.findViewById(R.id.bt_bottom_emo);
		btnBottomStick = (ImageButton) view.findViewById(R.id.bt_bottom_sticker);

		imgPreviewPicture = (ImageView) view.findViewById(R.id.img_preview);
		pgPercent = (ProgressBar) view.findViewById(R.id.pg_loading);

		btnCancelRetry = (Button) view.findViewById(R.id.btn_cancel_retry);

		rootUploadProgress = (RelativeLayout) view
				.findViewById(R.id.root_upload_progress);

		llPhoto = (LinearLayout) view.findViewById(R.id.ll_chat_photo);
		llVideo = (LinearLayout) view.findViewById(R.id.ll_chat_video);
		llMusic = (LinearLayout) view.findViewById(R.id.ll_chat_music);
		llChatPdfBrowse = (LinearLayout) view.findViewById(R.id.ll_chat_pdf_browse);
		llCall = (LinearLayout) view.findViewById(R.id.ll_chat_call);
		llTV = (LinearLayout) view.findViewById(R.id.ll_chat_tv);

		ivFreeCall = (ImageView) view.findViewById(R.id.iv_chat_call);
		tvFreecall = (TextView) view.findViewById(R.id.tv_chat_call);

		edtChat = (EditText) view.findViewById(R.id.edt_chat);
		viewPager = (ViewPager) view.findViewById(R.id.pager);

		chatLine = (LinearLayout) view.findViewById(R.id.chat_line);
		llForwardLayout = (LinearLayout) view
				.findViewById(R.id.ll_forward_layout);
		btForward = (ASButton) view.findViewById(R.id.bt_forward_seleted);
		btForwardCancel = (ASButton) view.findViewById(R.id.bt_forward_cancel);
		// This fragment is the click listener for every button wired here, and onClick dispatches
		// on view id.
		btForward.setOnClickListener(this);
		btForwardCancel.setOnClickListener(this);

		btnAdd.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnEmoStick.setOnClickListener(this);
		btnBottomShop.setOnClickListener(this);
		btnBottomEmo.setOnClickListener(this);
		btnBottomStick.setOnClickListener(this);

		llPhoto.setOnClickListener(this);
		llVideo.setOnClickListener(this);
		llMusic.setOnClickListener(this);
		llChatPdfBrowse.setOnClickListener(this);
		llCall.setOnClickListener(this);
		llTV.setOnClickListener(this);

		btnCancelRetry.setOnClickListener(this);
		btBottomParticle.setOnClickListener(this);

		LinearLayout rootEmoTop = (LinearLayout) view
				.findViewById(R.id.root_emo_top);
		LinearLayout llStickerItems = (LinearLayout) view
				.findViewById(R.id.ll_sticker_items);
		LinearLayout llTabbarChatroom = (LinearLayout) view
				.findViewById(R.id.ll_tabbar_chatroom);

		// Apply theme
		if (SharedInfo.THEME_APPLIED == 0) {
			rootEmoTop.setBackgroundResource(R.drawable.sticker_bg);
			llStickerItems.setBackgroundResource(R.drawable.chat_sticker_item_bg);
			llTabbarChatroom.setBackgroundResource(R.drawable.bg_tabbar_chatroom);
			btnSend.setBackgroundResource(R.drawable.bt_chat_send);
			btBottomParticle.setBackgroundResource(R.drawable.bt_tab_sticker);
		} else if (SharedInfo.THEME_APPLIED == 2) {
			rootEmoTop.setBackgroundResource(R.drawable.sticker_bg_tu2);
			llStickerItems
					.setBackgroundResource(R.drawable.chat_sticker_item_bg_tu2);
			llTabbarChatroom
					.setBackgroundResource(R.drawable.bg_tabbar_chatroom_tu2);
			btnSend.setBackgroundResource(R.drawable.bt_chat_send_tu2);
			btBottomParticle
					.setBackgroundResource(R.drawable.bt_tab_sticker_tu2);
		} else {
			rootEmoTop.setBackgroundResource(R.drawable.sticker_bg);
			llStickerItems.setBackgroundResource(R.drawable.chat_sticker_item_bg);
			llTabbarChatroom.setBackgroundResource(R.drawable.bg_tabbar_chatroom);
			btnSend.setBackgroundResource(R.drawable.bt_chat_send);
			btBottomParticle.setBackgroundResource(R.drawable.bt_tab_sticker);
		}

		// The particle tab is always shown and enabled, whatever the theme.
		btBottomParticle.setVisibility(View.VISIBLE);
		btBottomParticle.setEnabled(true);
		// Enabled/Disable Freecall Feature
		if (mIsGroup) {
			ivFreeCall.setVisibility(View.GONE);
			tvFreecall.setVisibility(View.GONE);
			llCall.setVisibility(View.INVISIBLE);
			llCall.setEnabled(false);
		} else {

			if (SharedInfo.VOIP_ENABLE) {
				ivFreeCall.setVisibility(View.VISIBLE);
				tvFreecall.setVisibility(View.VISIBLE);
				llCall.setEnabled(true);
			} else {
				ivFreeCall.setVisibility(View.GONE);
				tvFreecall.setVisibility(View.GONE);
				llCall.setVisibility(View.INVISIBLE);
				llCall.setEnabled(false);
			}
		}

		// in case exclusive hide add button
		if (mIsExlusive) {
			btnAdd.setVisibility(View.GONE);
		}

		// in case hidden music button
		if (SharedInfo.EXTRA_CHAT_MUSIC_HIDDEN) {
			llMusic.setEnabled(false);
			llMusic.setVisibility(View.INVISIBLE);
		}

		// in case hidden TV button
		if (SharedInfo.EXTRA_CHAT_TV_HIDDEN) {
			llTV.setEnabled(false);
			llTV.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Swaps the input line for the forward bar. From the text state, hideKeyboards moves to
	 * KEYBOARD_HIDE and closes the keyboard. From any other state the panels are only hidden, and
	 * keyboardState keeps its value.
	 */
	public void showForwardLayout(boolean isShow) {
		if (isShow) {
			chatLine.setVisibility(View.GONE);
			llForwardLayout.setVisibility(View.VISIBLE);
			if (getKeyboardState() == KEYBOARD_TEXT) {
				hideKeyboards();
			} else {
				rootEmo.setVisibility(View.GONE);
				rootExtraFeature.setVisibility(View.GONE);
				rootUploadProgress.setVisibility(View.GONE);
			}
		} else {
			chatLine.setVisibility(View.VISIBLE);
			llForwardLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * With 3 messages selected the label reads FORWARD (3).
	 */
	public void showForwardAmount(int amount) {
		btForward.setText("FORWARD (" + amount + ")");
	}

	/**
	 * Resets every dot to inactive, then marks the one at position. position must be a valid child
	 * index of rootDot, which holds one dot per page.
	 */
	public void showActiveDot(int position) {
		for (int i = 0; i < rootDot.getChildCount(); i++) {
			((ImageView) rootDot.getChildAt(i))
					.setImageResource(R.drawable.dot_inact);
		}
		((ImageView) rootDot.getChildAt(position))
				.setImageResource(R.drawable.dot_act);
	}

	/**
	 * Adds one dot per page in viewsList, so it must run after the pages are built. Each dot's
	 * index is stored as a string tag, and the margins of 5 are raw pixels.
	 */
	public void initDot() {

		rootDot.removeAllViews();
		for (int i = 0; i < viewsList.size(); i++) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);

			ImageView img = new ImageView(fragAct);
			img.setImageResource(R.drawable.dot_inact);
			img.setTag("" + i);
			img.setLayoutParams(params);
			rootDot.addView(img);
		}

	}

	/**
	 * Listener for taps on emoticon and sticker items. Item taps and particle taps do nothing
	 * while it is null.
	 */
	public void setPageListennerClick(OnPagerItemClickedListener listener) {
		pagerItemlistener = listener;
	}

	/**
	 * Receives send, media, call and forward events from every path in this fragment.
	 */
	public void setOnMessageListener(OnChatListerner listener) {
		this.onSendMessageListener = listener;
	}

	/**
	 * Lays emoticon assets out in pages of three rows. With perRow 7 on entry it drops to 6,
	 * giving 18 per page, so 40 emoticons fill ceil(40 / 18.0) = 3 pages, and the last page has 4
	 * real icons and 14 hidden placeholders.
	 */
	public void initEmoticon() {

		String[] emoArr = getActivity().getResources().getStringArray(
				R.array.emotion);
		viewsList.clear();

		// Callers undo this decrement by resetting perRow before the next call.
		perRow = perRow - 1;
		int commonPerPage = (int) (perRow * 3);
		// Float division lets the ceiling count a partial last page; integer division would drop
		// it.
		double totalPage_d = Math.ceil(emoArr.length / ((float) commonPerPage));
		totalPage = (int) totalPage_d;
		int index = 0;
		for (int i = 0; i < totalPage; i++) {

			// init page
			LinearLayout rootView = new LinearLayout(fragAct);
			viewsList.add(rootView);
			LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rootParams.gravity = Gravity.CENTER_VERTICAL;
			rootView.setOrientation(LinearLayout.VERTICAL);
			for (int k = 0; k < 3; k++) {

				LinearLayout root_row = new LinearLayout(fragAct);
				root_row.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				params.gravity = Gravity.CENTER_VERTICAL;
				root_row.setLayoutParams(params);
				rootView.addView(root_row);
				// j is compared with the float perRow, which holds a whole number here, so each
				// row gets exactly perRow slots.
				for (int j = 0; j < perRow; j++) {
					ImageView img = new ImageView(fragAct);
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT, 1);
					float density = getResources().getDisplayMetrics().density;

					// The margins of 20 are raw pixels, while the minimum width of 40 is scaled by
					// density.
					imgParams.setMargins(20, 20, 20, 20);

					img.setLayoutParams(imgParams);
					img.setMinimumWidth((int) (40 * density));

					if (index < emoArr.length) {
						img.setImageBitmap(FileUtils.getBitmapFromAsset(
								fragAct, "big/" + emoArr[index]));
						img.setTag(emoArr[index]);
						img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String tag = (String) v.getTag();
								// A tap appends the name without .png, in parentheses and followed
								// by a space, and moves the caret to the end; for example,
								// smile.png adds "(smile) ". Nothing is inserted while
								// pagerItemlistener is null.
								if (pagerItemlistener != null) {
									pagerItemlistener.onPagerItemClicked(
											"emoticon", tag);
									edtChat.setText(edtChat.getText()
											.toString()
											+ "("
											+ tag.replace(".png", "")
											+ ") ");
									edtChat.setSelection(edtChat.getText()
											.length());
								}
							}
						});
						root_row.addView(img);
					} else {
						// invisible placeholder keeps the row layout even
						img.setImageBitmap(FileUtils.getBitmapFromAsset(
								fragAct, "big/" + emoArr[0]));
						// The tag -1 and the disabled state keep the placeholder out of any tap
						// handling.
						img.setTag("-1");
						img.setVisibility(View.INVISIBLE);
						img.setEnabled(false);
						root_row.addView(img);
					}
					// index also advances for placeholders, so it counts slots rather than icons.
					index++;
				}

			}

		}

	}

	/**
	 * Closes the soft keyboard attached to edtChat's window.
	 */
	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) fragAct
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtChat.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Focus comes first so the keyboard attaches to edtChat. SHOW_IMPLICIT marks the request as
	 * not coming from an explicit user action.
	 */
	public void showSoftKeyboard() {
		edtChat.requestFocus();
		InputMethodManager imm = (InputMethodManager) fragAct
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtChat, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * State before the last change. For example, after an upload succeeds it is KEYBOARD_TEXT
	 * while the current state is KEYBOARD_HIDE.
	 */
	public int getPrevKeyboardState() {
		return prevKeyboardState;
	}

	public int getKeyboardState() {
		return keyboardState;
	}

	public void hideKeyboards() {
		setKeyboardState(KEYBOARD_HIDE);
	}

	/**
	 * Closes all three panels, then for each state sets the add and emoticon button images, opens
	 * or closes the soft keyboard and shows at most one panel. An unknown value returns early with
	 * the panels closed and keyboardState unchanged.
	 */
	private void setKeyboardState(int stateType) {
		rootEmo.setVisibility(View.GONE);
		rootExtraFeature.setVisibility(View.GONE);
		rootUploadProgress.setVisibility(View.GONE);
		switch (stateType) {
		case KEYBOARD_HIDE:
			btnAdd.clearBackgroudState();
			btnAdd.setBackground(fragAct, "bt_chat_plus_inactive", 0);
			btnAdd.updateView();

			btnEmoStick.clearBackgroudState();
			btnEmoStick.setBackground(fragAct, "bt_chat_emo_inactive", 0);
			btnEmoStick.updateView();

			hideSoftKeyboard();
			break;
		case KEYBOARD_TEXT:
			btnAdd.clearBackgroudState();
			btnAdd.setBackground(fragAct, "bt_chat_plus_inactive", 0);
			btnAdd.updateView();

			btnEmoStick.clearBackgroudState();
			btnEmoStick.setBackground(fragAct, "bt_chat_emo_inactive", 0);
			btnEmoStick.updateView();
			showSoftKeyboard();
			break;
		case KEYBOARD_EMO:
			btnAdd.clearBackgroudState();
			btnAdd.setBackground(fragAct, "bt_chat_plus_inactive", 0);
			btnAdd.updateView();

			btnEmoStick.clearBackgroudState();
			btnEmoStick.setBackground(fragAct, "bt_chat_keyboard_active", 0);
			btnEmoStick.updateView();
			hideSoftKeyboard();

			rootEmo.setVisibility(View.VISIBLE);
			break;
		case KEYBOARD_EXTRA:
			btnAdd.clearBackgroudState();
			btnAdd.setBackground(fragAct, "bt_chat_keyboard_active", 0);
			btnAdd.updateView();

			btnEmoStick.clearBackgroudState();
			btnEmoStick.setBackground(fragAct, "bt_chat_emo_inactive", 0);
			btnEmoStick.updateView();
			hideSoftKeyboard();
			// During an upload the add button reopens the progress panel instead of the feature
			// grid.
			if (!isUploading) {
				rootUploadProgress.setVisibility(View.GONE);
				rootExtraFeature.setVisibility(View.VISIBLE);
			} else {
				rootUploadProgress.setVisibility(View.VISIBLE);
				rootExtraFeature.setVisibility(View.GONE);
			}
			break;
		case KEYBOARD_PROGRESS:
			btnAdd.clearBackgroudState();
			btnAdd.setBackground(fragAct, "bt_chat_plus_inactive", 0);
			btnAdd.updateView();
			btnEmoStick.clearBackgroudState();
			btnEmoStick.setBackground(fragAct, "bt_chat_keyboard_active", 0);
			btnEmoStick.updateView();
			hideSoftKeyboard();

			rootUploadProgress.setVisibility(View.VISIBLE);
			break;
		default:
			return;
		}

		// Stored only after a recognised state, so both fields always hold one of the five values.
		prevKeyboardState = keyboardState;
		keyboardState = stateType;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Add toggles the feature grid: from the grid it goes back to text, and from none, text or
		// emoticons it opens the grid. In KEYBOARD_PROGRESS the state stays, but onSwitchChatBar
		// is still called.
		case R.id.bt_add:
			if (getKeyboardState() == KEYBOARD_EXTRA)
				setKeyboardState(KEYBOARD_TEXT);
			else if (getKeyboardState() == KEYBOARD_HIDE
					|| getKeyboardState() == KEYBOARD_TEXT
					|| getKeyboardState() == KEYBOARD_EMO)
				setKeyboardState(KEYBOARD_EXTRA);

			onSendMessageListener.onSwitchChatBar();
			break;

		case R.id.bt_emo:

			// The emoticon button opens the emoticon panel from the grid, text or hidden states
			// and goes back to text from emoticons. KEYBOARD_PROGRESS is left as it is.
			if (getKeyboardState() == KEYBOARD_EXTRA
					|| getKeyboardState() == KEYBOARD_TEXT
					|| getKeyboardState() == KEYBOARD_HIDE)
				setKeyboardState(KEYBOARD_EMO);

			else if (getKeyboardState() == KEYBOARD_EMO)
				setKeyboardState(KEYBOARD_TEXT);

			onSendMessageListener.onSwitchChatBar();

			break;

		case R.id.bt_send:

			if (onSendMessageListener != null) {
				// Only trimmed text is sent. Input made only of spaces sends nothing and stays in
				// the field, and the field is cleared only after a send.
				String msg = edtChat.getText().toString().trim();
				if (msg != null && msg.length() > 0) {
					onSendMessageListener.onSendMessage("message", msg);
					edtChat.setText("");
				}
			}
			break;

		case R.id.ll_chat_photo:
			// onResetMedia runs as soon as the chooser opens, before the user picks anything.
			showDialogButtonClick();

			onSendMessageListener.onResetMedia();
			break;

		case R.id.ll_chat_video:

			// start video picker
			VideoPickerActivity.startVideoPicker(this.MAX_VIDEO_SIZE,
					ChatBottomBarFragment.this, RC_SELECT_VIDEO);
			onSendMessageListener.onResetMedia();
			break;

		case R.id.ll_chat_music:
			// start music picker
			Intent intentMusic = new Intent(fragAct, MusicLibraryActivity.class);
			fragAct.startActivityForResult(intentMusic, 3011);
			onSendMessageListener.onResetMedia();
			break;
			
		case R.id.ll_chat_tv:
			Intent intentTv = new Intent(fragAct, TVLibraryActivity.class);
			fragAct.startActivityForResult(intentTv, 3014);
			onSendMessageListener.onResetMedia();
			break;
			
		case R.id.ll_chat_pdf_browse:
			// Unlike the other pickers, this path does not call onResetMedia.
			Intent intentPDFBrowse = new Intent(fragAct, PDFBrowseFileActivity.class);
			fragAct.startActivityForResult(intentPDFBrowse, 3021);
			
			break;

		case R.id.ll_chat_call:
			onSendMessageListener.onResetMedia();
			// Call free call
			onSendMessageListener.onFreeCall();
			break;

		case R.id.bt_forward_cancel:
			// Cancel and forward both restore the input line; the boolean tells the listener which
			// one was chosen.
			showForwardLayout(false);
			onSendMessageListener.selectOptionForward(false);
			break;
		case R.id.bt_forward_seleted:
			showForwardLayout(false);
			onSendMessageListener.selectOptionForward(true);
			break;

		// Bottom Bar
		case R.id.bt_bottom_particle:
			// Clears the old pages from the pager, then rebuilds viewsList, the dots and the
			// adapter in that order, because initDot reads the size of viewsList and setAdapter
			// makes the pager request the new pages.
			viewPager.removeAllViews();
			initParticleView(particleWordingArray);
			initDot();
			showActiveDot(0);
			viewPager.setAdapter(myPagerAdapter);
			myPagerAdapter.notifyDataSetChanged();
			setActiveBackground(btBottomParticle);
			break;

		case R.id.bt_bottom_emo:
			// Reset needed because initEmoticon subtracts one from perRow.
			perRow = (screenWidth / sizeIcon);
			viewPager.removeAllViews();
			initEmoticon();
			initDot();
			showActiveDot(0);
			viewPager.setAdapter(myPagerAdapter);
			myPagerAdapter.notifyDataSetChanged();
			setActiveBackground(btnBottomEmo);
			break;
		case R.id.bt_bottom_sticker:
			// Opens the default sticker set. The dot call is guarded because an empty folder
			// yields no pages, and showActiveDot(0) needs at least one dot.
			String path = SharedInfo.PATH_STICKER + idDefaultSticker;
			ArrayList<String> listName = WriterReadFile
					.getFileListinFolder(path);
			initSticker(path, listName);
			viewPager.removeAllViews();
			viewPager.setAdapter(myPagerAdapter);
			myPagerAdapter.notifyDataSetChanged();
			initDot();
			if (!viewsList.isEmpty()) {
				showActiveDot(0);
			}
			setActiveBackground(btnBottomStick);
			break;

		case R.id.bt_bottom_shop:
			Intent intentStickerShopCampus = new Intent(fragAct,
					StickerActivity.class);
			// Started through the fragment, so code 5003 returns here and refreshes the sticker
			// tabs.
			startActivityForResult(intentStickerShopCampus, 5003);
			break;
		case R.id.btn_cancel_retry:
			// The button's label doubles as its mode: onConnectionError sets the retry text and
			// onStart sets the cancel text. Cancelling also clears isUploading, so KEYBOARD_EXTRA
			// shows the feature grid again.
			if (btnCancelRetry.getText().equals(getText(R.string.button_retry))) {
				myLifeApiService.retry(idRequest);
			} else {
				myLifeApiService.cancel(idRequest);
				isUploading = false;
				setKeyboardState(KEYBOARD_EXTRA);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Camera goes through ImagePickerActivity with RC_SELECT_PICTURE, which returns to this
	 * fragment. Gallery fires a custom action on the host with code 9001, so that result reaches
	 * the activity.
	 */
	private void showDialogButtonClick() {
		Log.i(TAG, "show Dialog ButtonClick");
		// show dialog camera
		final AlertDialog.Builder builder = new AlertDialog.Builder(fragAct);
		builder.setTitle("Show dialog");
		builder.setSingleChoiceItems(choiceList, selected,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// Camera
							Uri cameraPath = SavingMedia
									.getOutputMediaFileUri(1);
							ImagePickerActivity.startImagePicker(cameraPath,
									ChatBottomBarFragment.this,
									RC_SELECT_PICTURE, true, false);
						} else if (which == 1) {
							// Gallery
							Intent intent = new Intent(
									"spw.ACTION_MULTIPLE_PICK");
							fragAct.startActivityForResult(intent, 9001);
						}
						// Either choice closes the dialog right after its picker starts.
						dialog.dismiss();
					}

				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Builds pages of 3 × 3 text buttons, one button per label, each sending its label when
	 * tapped.
	 */
	private void initParticleView(String[] listName) {

		viewsList.clear();

		int perRowParticle = 3;
		int rowofPage = 3;

		// listName.length / 9 is integer division, so the rounding has no effect, and the
		// remainder check adds the partial page. For 20 labels, 20 / 9 = 2 and 20 % 9 = 2, giving
		// 3 pages; the last holds 2 buttons and 7 hidden ones.
		double result = Math.round(listName.length / 9);
		// A local count; the totalPage field keeps the emoticon value.
		int totalPage = (int) result;
		if (listName.length % 9 != 0)
			totalPage++;

		int index = 0;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		for (int i = 0; i < totalPage; i++) {

			// init page
			LinearLayout rootView = new LinearLayout(fragAct);

			LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rootParams.gravity = Gravity.CENTER_VERTICAL;
			rootView.setOrientation(LinearLayout.VERTICAL);
			viewsList.add(rootView);

			for (int j = 0; j < rowofPage; j++) {
				LinearLayout root_row = new LinearLayout(fragAct);

				root_row.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				params.gravity = Gravity.CENTER_VERTICAL;
				root_row.setLayoutParams(params);
				rootView.addView(root_row);
				for (int k = 0; k < perRowParticle; k++) {

					ASButton particleBt = new ASButton(getActivity());
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT, 1);
					float density = getResources().getDisplayMetrics().density;

					// set background button
					if (SharedInfo.THEME_APPLIED == 0) {
						particleBt.setBackgroundResource(R.drawable.bt_chat_send);
					} else if (SharedInfo.THEME_APPLIED == 2) {
						particleBt
								.setBackgroundResource(R.drawable.bt_chat_send_tu2);
					} else {
						particleBt.setBackgroundResource(R.drawable.bt_chat_send);
					}

					imgParams.setMargins(2, 2, 2, 2);

					particleBt.setLayoutParams(imgParams);
					// The minimum and maximum sizes are 90 dp turned into pixels, for example 270
					// px at density 3.
					particleBt.setMinimumWidth((int) (90 * density));
					particleBt.setMinimumHeight((int) (90 * density));
					particleBt.setMaxHeight((int) (90 * density));
					particleBt.setMaxWidth((int) (90 * density));

					if (index < listName.length) {
						particleBt.setTag(listName[index]);
						particleBt.setText(listName[index]);
						particleBt.setTypeface(particleBt.getTypeface(),
								Typeface.BOLD);
						particleBt.setTextColor(Color.parseColor("#ffffff"));
						particleBt.setTextColorFromResource(getActivity(),
								"tv_color_button_send");
						root_row.addView(particleBt);
						particleBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A tap sends the label plus a trailing space as a text message,
								// clears the field and closes any panel. It needs both listeners
								// to be set.
								if (pagerItemlistener != null) {
									String tag = (String) v.getTag() + " ";

									if (onSendMessageListener != null) {

										onSendMessageListener.onSendMessage(
												"message", tag);
										edtChat.setText("");
										hideKeyboards();
									}
								}
							}
						});

						// Advances only for real buttons; once index passes the end, every later
						// slot becomes a placeholder.
						index++;
					} else {
						particleBt.setVisibility(View.INVISIBLE);
						root_row.addView(particleBt);
					}
				}

			}
		}
	}

	/**
	 * Clears selection on every tab in rootGallery and then selects view, so when view is one of
	 * those tabs exactly one tab is selected.
	 */
	public void setActiveBackground(View view) {
		int count = rootGallery.getChildCount();
		for (int i = 0; i < count; i++) {
			rootGallery.getChildAt(i).setSelected(false);
		}
		view.setSelected(true);
	}

	/**
	 * Builds pages of 2 rows × 4 images from the files in path, decoded at half resolution through
	 * inSampleSize 2. For 10 files, ceil(10 / 8.0) = 2 pages, and the second holds 2 stickers and
	 * 6 hidden slots. An empty list gives no pages.
	 */
	public void initSticker(String path, ArrayList<String> listName) {

		viewsList.clear();

		int perRowSticker = 4;
		int rowofPage = 2;

		double result = Math.ceil(listName.size()
				/ (float) (perRowSticker * rowofPage));
		int totalPage = (int) result;

		int index = 0;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		for (int i = 0; i < totalPage; i++) {

			// init page
			LinearLayout rootView = new LinearLayout(fragAct);

			LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rootParams.gravity = Gravity.CENTER_VERTICAL;
			rootView.setOrientation(LinearLayout.VERTICAL);
			viewsList.add(rootView);

			for (int j = 0; j < rowofPage; j++) {
				LinearLayout root_row = new LinearLayout(fragAct);

				root_row.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				params.gravity = Gravity.CENTER_VERTICAL;
				root_row.setLayoutParams(params);
				rootView.addView(root_row);
				for (int k = 0; k < perRowSticker; k++) {

					ImageView img = new ImageView(fragAct);
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1);
					float density = getResources().getDisplayMetrics().density;
					imgParams.setMargins(3, 3, 3, 3);
					img.setLayoutParams(imgParams);
					img.setMinimumWidth((int) (90 * density));
					img.setMinimumHeight((int) (90 * density));
					img.setMaxHeight((int) (90 * density));
					img.setMaxWidth((int) (90 * density));

					if (index < listName.size()) {
						img.setTag(listName.get(index));

						// decodeFile returns null for a file it cannot decode, which leaves that
						// slot blank but still tappable.
						Bitmap bm = BitmapFactory.decodeFile(path + "/"
								+ listName.get(index), options);
						img.setImageBitmap(bm);
						// This second tag replaces the plain file name with sticker:path/name,
						// which is what the tap handler reads.
						img.setTag("sticker:" + path + "/" + listName.get(index));
						root_row.addView(img);
						img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A tap passes the tag with a trailing space both to
								// pagerItemlistener and to onSendSticker. Nothing happens while
								// pagerItemlistener is null.
								if (pagerItemlistener != null) {
									String tag = (String) v.getTag() + " ";
									pagerItemlistener.onPagerItemClicked("sticker",
											tag);

									if (onSendMessageListener != null) {
										onSendMessageListener.onSendSticker(
												"sticker", tag);
									}
								}
							}
						});

						index++;
					} else {
						img.setImageBitmap(null);
						img.setVisibility(View.INVISIBLE);
						root_row.addView(img);
					}
				}

			}
		}
	}

	/**
	 * Rebuilds the emoticon pages and the tab strip. The strip holds the particle and emoticon
	 * tabs, then one tab per sticker set stored for the signed-in user in StickerDB, with the shop
	 * tab last. It runs again when the sticker shop returns with code 5003.
	 */
	public void updateItemSticker() {

		// Reset needed because initEmoticon subtracts one from perRow.
		perRow = (screenWidth / sizeIcon);

		viewPager.removeAllViews();

		initEmoticon();

		initDot();
		showActiveDot(0);
		// On the first call, from onCreateView, myPagerAdapter is still null, so the pager gets a
		// null adapter and the notify is skipped.
		viewPager.setAdapter(myPagerAdapter);
		if (myPagerAdapter != null)
			myPagerAdapter.notifyDataSetChanged();
		setActiveBackground(btnBottomEmo);

		ArrayList<StickerData> stickerDatas = new ArrayList<StickerData>();
		StickerDB db = new StickerDB(fragAct);
		// Sets are filtered by the current user's id from MainActivity.sLoginConfig.
		stickerDatas = db.query("sso_id=?", new String[] { MainActivity.sLoginConfig.getUserId() });
		rootGallery.removeAllViews();

		rootGallery.addView(btBottomParticle);
		rootGallery.addView(btnBottomEmo);
		int lengthSticker = stickerDatas.size();
		for (int i = 0; i < lengthSticker; i++) {
			View v = inflater.inflate(R.layout.tab_sticker_icon, null);
			final ImageView ivIcon = (ImageView) v
					.findViewById(R.id.iv_tab_icon);
			final RelativeLayout rlIcon = (RelativeLayout) v
					.findViewById(R.id.rl_tab_sticker_icon);
			// The product id stored as the tag is what this tab's tap handler uses to find the
			// set's folder.
			rlIcon.setTag(stickerDatas.get(i).getProductId());

			String path = SharedInfo.PATH_STICKER
					+ stickerDatas.get(i).getProductId();
			String pathBm = path + "/_tab.png";
			File fileIcon = new File(pathBm);

			// no tab icon in the set, fall back to its first file
			if (!fileIcon.exists()) {
				// listFiles is read at index 0, so the set's folder must exist and hold at least
				// one entry when _tab.png is absent.
				File[] stickerSets = new File(
				SharedInfo.PATH_STICKER + stickerDatas.get(i).getProductId())
						.listFiles();
				if (!stickerSets[0].getName().equalsIgnoreCase(".DS_Store")
						|| !stickerSets[0].getName().equalsIgnoreCase(
								"__MACOSX"))
					pathBm = path + "/" + stickerSets[0].getName();

			}

			Bitmap bm;
			// On screens with density below 1, @2X is removed from the path, so the file named
			// without that marker is loaded and fitted with FIT_CENTER.
			if (density < 1) {
				bm = BitmapFactory.decodeFile(pathBm.replace("@2X", ""));
				ivIcon.setScaleType(ScaleType.FIT_CENTER);
			} else
				bm = BitmapFactory.decodeFile(pathBm);

			ivIcon.setImageBitmap(bm);

			rootGallery.addView(v);

			// Tapping a set's tab fills the pager with that set's stickers, then rebuilds the
			// dots, then marks this tab selected.
			rlIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag = (String) v.getTag();
					String path = SharedInfo.PATH_STICKER + tag;
					ArrayList<String> listName = WriterReadFile
							.getFileListinFolder(path);
					initSticker(path, listName);
					viewPager.removeAllViews();
					viewPager.setAdapter(myPagerAdapter);
					myPagerAdapter.notifyDataSetChanged();
					initDot();
					showActiveDot(0);
					setActiveBackground(rlIcon);
				}
			});

		}
		// Added after the sticker loop, so the shop tab always ends the strip.
		rootGallery.addView(btnBottomShop);

	}

	/**
	 * Returns true when back closed the emoticon, feature or progress panel by moving to
	 * KEYBOARD_HIDE. Returns false in the hidden or text state, so the host handles back itself.
	 */
	public boolean onBackPressed() {
		if (getKeyboardState() == KEYBOARD_HIDE
				|| getKeyboardState() == KEYBOARD_TEXT) {
			return false;
		} else {
			setKeyboardState(KEYBOARD_HIDE);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Sends the chosen image's path straight to the listener with type photo; this path
		// neither scales nor uploads.
		case RC_SELECT_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedFileUri = data.getData();
				onSendMessageListener.onSendMedia("photo", "",
						selectedFileUri.getPath());
			}
			break;

		case RC_SELECT_VIDEO:
			if (resultCode == Activity.RESULT_OK) {
				// The picker returns the file path in the video_path extra, and uploadVideo does
				// nothing if no file exists there.
				String videoPath = data.getStringExtra("video_path");
				uploadVideo(videoPath);

			}
			break;

		case 5003:
			updateItemSticker();
			break;
		default:
			break;
		}

	}

	public String getPath(Uri uri) {
		final String[] projection = { MediaStore.Images.Media.DATA };
		String filePath;
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = fragAct.getContentResolver().query(uri, projection, null, null, null);
			cursor.moveToFirst();
			filePath = cursor.getString(0);
			cursor.close();
		} else {
			filePath = uri.getPath();
		}
		return filePath;
	}

	/**
	 * Opens the URI read-only, has ImageScaler produce a bitmap from its descriptor with the
	 * bounds 960 and 1140, then rotates and uploads it through uploadImage.
	 */
	public void scaleImage(Uri selectedFileUri, int rotateDegree)
			throws FileNotFoundException {
		AssetFileDescriptor afd = fragAct.getContentResolver()
				.openAssetFileDescriptor(selectedFileUri, "r");

		uploadImage(
				ImageScaler.scaleFromFile(afd.getFileDescriptor(), 960, 1140),
				rotateDegree);
	}

	/**
	 * Same 960 and 1140 bounds as above, but only returns the bitmap and starts no upload.
	 */
	public Bitmap scaleImage(Bitmap bm) throws FileNotFoundException {

		return ImageScaler.scaleFromBitmap(bm, 960, 1140);
	}

	/**
	 * Returns a clockwise rotation in degrees: 0, 90, 180 or 270. No EXIF tag counts as
	 * undefined. An undefined orientation falls back to MediaStore's ORIENTATION column,
	 * which already holds degrees and is returned directly. Any failure gives 0.
	 */
	public int rotateImage(Uri uriImage) {
		ExifInterface exif = null;
		int orientation = 0;

		try {
			// EXIF is read from the URI's path part, used as a file path.
			exif = new ExifInterface(uriImage.getPath());
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);

			if (orientation == ExifInterface.ORIENTATION_UNDEFINED) {
				Cursor cursor = fragAct.getContentResolver().query(uriImage,
						new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
						null, null, null);

				// A null cursor or an empty result falls through to the EXIF mapping below, which
				// then returns 0 for the undefined value.
				if (cursor != null) {
					if (cursor.moveToFirst())
						return cursor
								.getInt(cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
				}
			}

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				return 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				return 180;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				return 270;
			else
				return 0;

		} catch (FileNotFoundException e) {
			Log.e(TAG, "Selected image not found?", e);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Rotates bm by rotateDegree, compresses it as JPEG at quality 80 into memory, starts the
	 * upload and shows the rotated image as the preview. A null bitmap does nothing.
	 */
	public void uploadImage(Bitmap bm, int rotateDegree) {
		if (bm != null) {

			Matrix matrix = new Matrix();
			if (rotateDegree != 0) {
				// The matrix rotates and createBitmap sizes the result to the rotated bounds; for
				// example, a 960 × 720 image at 90 becomes 720 × 960.
				matrix.preRotate(rotateDegree);
			}
			bitmapThumbnail = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			bitmapThumbnail.compress(CompressFormat.JPEG, 80, bos);
			InputStream inputStream = new ByteArrayInputStream(
					bos.toByteArray());
			// The id is kept so the cancel/retry button can address this request.
			idRequest = uploadImageToServer(inputStream);
			// The preview box is half the screen width by a fifth of its height, for example 540 ×
			// 384 px on a 1080 × 1920 screen.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					fragAct.getScreenWidth() / 2, fragAct.getScreenHeight() / 5);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(10, 10, 10, 10);
			imgPreviewPicture.setLayoutParams(params);
			imgPreviewPicture.setImageBitmap(bitmapThumbnail);
		}
	}

	/**
	 * Last preview image, shared by the image and video paths.
	 */
	private Bitmap bitmapThumbnail;

	/**
	 * Posts the JPEG stream as media type 0 for the signed-in user and returns the id from
	 * MyLifeApiService.execute. The listener moves the bar through the upload panels.
	 */
	private long uploadImageToServer(InputStream inputStream) {
		UploadMediaRequest request = new UploadMediaRequest();
		request.setInputStream(inputStream);
		request.setMediaType(0);
		request.setShortUrl("0");
		request.setUserId(MainActivity.sLoginConfig.getUserId());
		request.setListener(new MyLifeRequestProgressListener() {

			@Override
			public void onSuccess(CommandResponse response) {
				UploadMediaResponse res = (UploadMediaResponse) response;
				isUploading = false;
				// Going to text and then hiding leaves keyboardState at KEYBOARD_HIDE, with
				// KEYBOARD_TEXT as the previous state.
				setKeyboardState(KEYBOARD_TEXT);
				// The response key is passed as the message type and the returned URL as the media
				// link.
				onSendMessageListener.onSendMedia(res.getKey(), "",
						res.getUrl());
				hideKeyboards();
				rootExtraFeature.setVisibility(View.GONE);
			}

			@Override
			public void onStart(long byteTotal) {
				// isUploading is set before setKeyboardState, so KEYBOARD_EXTRA shows the progress
				// panel rather than the feature grid.
				isUploading = true;
				btnCancelRetry.setText(R.string.button_cancel);
				pgPercent.setProgress(0);
				setKeyboardState(KEYBOARD_EXTRA);

			}

			@Override
			public void onProgress(float progress) {
				// progress is treated as a fraction; for example, 0.42 becomes 42.
				pgPercent.setProgress((int) (progress * 100));
			}

			@Override
			public void onConnectionError(Exception e) {
				SendLog.sendError("UploadFile", "throwable : " + e.getCause()
						+ " , content : " + e.getMessage());
				Log.e(TAG, "Upload failed", e.getCause());
				Toast.makeText(fragAct, R.string.upload_error, Toast.LENGTH_LONG)
						.show();
				// isUploading stays true, so the progress panel stays open with a retry button.
				btnCancelRetry.setText(R.string.button_retry);
			}
		});
		long id = MyLifeApiService.execute(request);

		return id;
	}

	/**
	 * Reads the whole file into memory in 8192-byte chunks, records name|size and hands the bytes
	 * to the CDN upload. The preview thumbnail is made even if reading failed, and a missing file
	 * does nothing.
	 */
	public void uploadVideo(String path) {
		// get the file from the file name
		File file = new File(path);
		if (file.exists()) {
			// upload video
			try {
				InputStream inputStream = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int bytesRead;
				byte[] b = new byte[8192];
				while ((bytesRead = inputStream.read(b)) != -1) {
					bos.write(b, 0, bytesRead);
				}
				bos.toByteArray();
				ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
						bos.toByteArray());
				// For example, clip.mp4 of 5,242,880 bytes gives clip.mp4|5242880, which is sent
				// with the final video message.
				mNameSize = file.getName() + "|" + file.length();
				getApiKeyForUploadCDN(byteInputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// get and show thumbnail of video

			bitmapThumbnail = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MINI_KIND);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					fragAct.getScreenWidth() / 2,
					fragAct.getScreenHeight() / 5);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(10, 10, 10, 10);
			imgPreviewPicture.setLayoutParams(params);
			imgPreviewPicture.setImageBitmap(bitmapThumbnail);
		}
	}

	/**
	 * Same flow as uploadImageToServer, but sends the file itself as media type 1 and logs the
	 * returned URL.
	 */
	private long uploadVideoToServer(File file) {
		UploadMediaRequest request = new UploadMediaRequest();
		request.setFile(file);
		request.setMediaType(1);
		request.setShortUrl("0");
		request.setUserId(MainActivity.sLoginConfig.getUserId());
		request.setListener(new MyLifeRequestProgressListener() {

			@Override
			public void onSuccess(CommandResponse response) {
				UploadMediaResponse res = (UploadMediaResponse) response;
				isUploading = false;
				setKeyboardState(KEYBOARD_TEXT);
				onSendMessageListener.onSendMedia(res.getKey(), "",
						res.getUrl());
				ASLog.d("koko", "video url " + res.getUrl());

				hideKeyboards();
				rootExtraFeature.setVisibility(View.GONE);
			}

			@Override
			public void onStart(long byteTotal) {
				isUploading = true;
				btnCancelRetry.setText(R.string.button_cancel);
				pgPercent.setProgress(0);
				setKeyboardState(KEYBOARD_EXTRA);

			}

			@Override
			public void onProgress(float progress) {
				pgPercent.setProgress((int) (progress * 100));
			}

			@Override
			public void onConnectionError(Exception e) {
				SendLog.sendError("UploadFile", "throwable : " + e.getCause()
						+ " , content : " + e.getMessage());
				Log.e(TAG, "Upload failed", e.getCause());
				Toast.makeText(fragAct, R.string.upload_error, Toast.LENGTH_LONG)
						.show();
				btnCancelRetry.setText(R.string.button_retry);
			}
		});
		long id = MyLifeApiService.execute(request);

		return id;
	}

	/**
	 * When this holds a non-empty value, getApiKeyForUploadCDN uploads with it directly instead of
	 * fetching a key.
	 */
	private String mApiKey;
	/**
	 * The name|size label of the last video, read when the CDN upload completes.
	 */
	private String mNameSize;

	/**
	 * Fetches a key from the CDN service when none is held, takes data.key from the JSON reply,
	 * appends a fixed suffix, encodes the result with service.encode and then uploads. A failed
	 * key request or a JSON error only logs, so no upload starts and the progress panel never
	 * opens.
	 */
	private void getApiKeyForUploadCDN(final InputStream inputStream) {
		if (null != mApiKey && mApiKey.length() > 0) {
			uploadToCDN(inputStream, mApiKey);

		} else {
			final CDNHttpService service = new CDNHttpService();
			service.setServiceResponseHandler(new OnHttpResponse<String>() {

				@Override
				public void onFail(Throwable throwable, String content) {
					SendLog.sendError("UploadFile", "throwable : "
							+ throwable.getCause() + " , content : "
							+ throwable.getMessage());

				}

				@Override
				public void onComplete(String result) {
					try {
						JSONObject jObj = new JSONObject(result);
						JSONObject jObj2 = new JSONObject(ChatParser.getString(
								jObj, "data"));
						String keyEncode = ChatParser.getString(jObj2, "key");
						String apiKey = service.encode(keyEncode
								+ "YOUR_CDN_SECRET");

						uploadToCDN(inputStream, apiKey);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			service.getKeyCDN();
		}
	}

	/**
	 * Uploads the stream with the mp4 type argument. On completion it reads data.short_url and
	 * sends it as a video message carrying mNameSize.
	 */
	private void uploadToCDN(final InputStream inputStream, String encrytedKey) {
		CDNHttpService service = new CDNHttpService();
		service.setServiceResponseHandler(new OnHttpResponse<String>() {

			@Override
			public void onFail(Throwable e, String content) {
				SendLog.sendError("UploadFile", "throwable : " + e.getCause()
						+ " , content : " + e.getMessage());
				Log.e(TAG, "Upload failed", e.getCause());
				Toast.makeText(fragAct, R.string.upload_error, Toast.LENGTH_LONG)
						.show();
				// A failed upload keeps the progress panel open with a retry label, since
				// isUploading stays true.
				btnCancelRetry.setText(R.string.button_retry);
			}

			@Override
			public void onComplete(String result) {
				try {
					JSONObject jObj = new JSONObject(result);
					JSONObject jObj2 = new JSONObject(ChatParser.getString(
							jObj, "data"));
					final String mediaUrl = ChatParser.getString(jObj2,
							"short_url");
					// Same closing sequence as the image upload: the flag is cleared, then the
					// state goes to text and then to hidden.
					isUploading = false;
					setKeyboardState(KEYBOARD_TEXT);
					onSendMessageListener.onSendMedia("video", mNameSize,
							mediaUrl);

					hideKeyboards();
					rootExtraFeature.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart(long bytesTotal) {
				// The base handler runs before the panel is updated, here and in onProgress.
				super.onStart(bytesTotal);
				isUploading = true;
				btnCancelRetry.setText(R.string.button_cancel);
				pgPercent.setProgress(0);
				setKeyboardState(KEYBOARD_EXTRA);
			}

			@Override
			public void onProgress(float progress) {
				super.onProgress(progress);
				pgPercent.setProgress((int) (progress * 100));
			}
		});
		service.uploadCND(inputStream, encrytedKey, "mp4");
	}

	/***
	 * Pageradapter
	 */
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * Removes the page view passed back as the item object; every page is a LinearLayout from
		 * viewsList.
		 */
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((LinearLayout) view);
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * The page count follows viewsList, so callers must rebuild viewsList before setAdapter or
		 * notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return viewsList.size();
		}

		/**
		 * Adds the prebuilt page at child index 0 with a fixed height of 250 px and returns the
		 * view itself as the item key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			LinearLayout li = (LinearLayout) viewsList.get(position);
			li.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 250, 1));
			((ViewPager) container).addView(li, 0);
			return li;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// Works because instantiateItem returns the page view itself, so the key and the view
			// are the same object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			// No pager state is saved; the init methods rebuild the pages from scratch each time.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

}
