/*
 * Builds the bottom chat input bar of a broadcast screen. It holds a text field and a swappable
 * panel area: emoticon, particle-word or sticker pages in a ViewPager, an extra-feature panel for
 * picking media, and an upload progress panel. Which panel shows, and how the add and emoticon
 * buttons look, depends on one state field that only setKeyboardState changes; that method also
 * records the previous state. Each page builder refills the shared viewsList; initDot,
 * showActiveDot and a fresh adapter assignment must follow so the dots and the pager match the new
 * pages. Picked images and videos return through onActivityResult and are scaled, rotated and
 * uploaded through MyLifeApiService, whose listener reports progress, errors and the resulting
 * media URL to the chat listener.
 */
package com.vellelia.mylife.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video.Thumbnails;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelia.mylife.activities.BroadcastActivity;
import com.vellelia.mylife.activities.ImagePickerActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.MusicLibraryActivity;
import com.vellelia.mylife.activities.PDFBrowseFileActivity;
import com.vellelia.mylife.activities.StickerActivity;
import com.vellelia.mylife.activities.TVLibraryActivity;
import com.vellelia.mylife.activities.VideoPickerActivity;
import com.vellelia.mylife.datamodels.StickerData;
import com.vellelia.mylife.helper.StickerDB;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestProgressListener;
import com.vellelia.mylife.lib.api.request.util.UploadMediaRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.util.UploadMediaResponse;
import com.vellelia.mylife.listener.OnChatListerner;
import com.vellelia.mylife.listener.OnPagerItemClickedListener;
import com.vellelia.mylife.utils.FileUtils;
import com.vellelia.mylife.utils.ImageScaler;
import com.vellelia.mylife.utils.SavingMedia;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.utils.WriterReadFile;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The host activity must be a BroadcastActivity, because onAttach and onCreate cast to it. Every
 * bar button is registered with this object, and onClick tells them apart by view id.
 */
public class BroadcastChatFragment extends Fragment implements
		OnClickListener {

	private static final String TAG = "BroadcastChatFragment";

	/**
	 * Only these two request codes are matched in onActivityResult. The other codes started from
	 * onClick (3013, 3016, 3021, 5003) are not handled here.
	 */
	private static final int RC_SELECT_PICTURE = 100;
	private static final int RC_SELECT_VIDEO = 101;

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, passed to the video picker as its size limit.
	 */
	protected long MAX_VIDEO_SIZE = 1024 * 1024 * 5;

	/**
	 * Values stored in keyboardState. setKeyboardState returns early for any value outside 0 to 4
	 * and does not record it.
	 */
	private static final int KEYBOARD_HIDE = 0;
	private static final int KEYBOARD_TEXT = 1;
	private static final int KEYBOARD_EMO = 2;
	private static final int KEYBOARD_EXTRA = 3;
	private static final int KEYBOARD_PROGRESS = 4;

	int screenWidth;
	int screenHeight;

	int totalPage = 0;
	int column_w = 0;

	float density = 1.0f;

	/**
	 * Emoticons per row. Callers reset it to screenWidth / sizeIcon before each emoticon build,
	 * because initEmoticon decrements it.
	 */
	float perRow = 8f;
	/**
	 * Icon size in dp. onCreate converts it to pixels once.
	 */
	int sizeIcon = 50;

	/**
	 * Folder name of the sticker set under SharedInfo.PATH_STICKER that the sticker tab button
	 * opens.
	 */
	String idDefaultSticker = "defaultSticker";

	private String[] particleWordingArray;

	BroadcastActivity fragAct;

	private RelativeLayout rootAll;

	LinearLayout rootDot;

	ASButton btnAdd, btnEmoStick, btnSend;

	EditText edtChat;

	ImageButton btnBottomShop, btnBottomEmo, btnBottomStick;

	private ImageButton btBottomParticle;

	RelativeLayout rootEmo;

	LinearLayout rootGallery;

	RelativeLayout rootExtraFeature;

	OnPagerItemClickedListener pagerItemlistener;

	OnChatListerner onSendMessageListener;

	MyPagerAdapter myPagerAdapter;

	private LayoutInflater inflater;

	private ViewPager viewPager;
	/**
	 * Pages shown by the pager. initEmoticon, initParticleView and initSticker clear and rebuild
	 * it; MyPagerAdapter and initDot read it.
	 */
	private ArrayList<View> viewsList;

	View view;

	private LinearLayout llPhoto, llVideo, llMusic, llCall, llTV,
			llChatPdfBrowse;
	private ImageView ivFreeCall;
	private TextView tvFreecall;

	/**
	 * Set in an upload's onStart and cleared on success or cancel. It decides whether the extra
	 * state shows the feature panel or the progress panel.
	 */
	private boolean isUploading = false;

	private ImageView imgPreviewPicture;

	private RelativeLayout rootUploadProgress;
	private ProgressBar pgPercent;
	private Button btnCancelRetry;

	/**
	 * Request id returned by MyLifeApiService.execute for the latest upload. The cancel/retry
	 * button acts on it.
	 */
	private long idRequest;

	private Bitmap bitmapThumbnail;

	/**
	 * Current and previous panel states, kept in step by setKeyboardState.
	 */
	private int keyboardState = KEYBOARD_HIDE;
	private int prevKeyboardState = KEYBOARD_HIDE;

	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException if the fragment is attached to any other activity type.
		fragAct = (BroadcastActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewsList = new ArrayList<View>();

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		density = getResources().getDisplayMetrics().density;
		// For example, at density 3.0 the 50 dp icon becomes 150 px.
		sizeIcon = (int) (sizeIcon * density);
		// The integer division happens before the float store. With a 1080 px width and 150 px
		// icons, 1080 / 150 gives 7, so perRow is 7.0 and column_w is 1080 / 7 = 154.
		perRow = screenWidth / sizeIcon;
		column_w = (int) (screenWidth / (perRow));

		fragAct = (BroadcastActivity) getActivity();
		particleWordingArray = getResources().getStringArray(
				R.array.particle_wording);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chat_bottom, container, false);

		this.inflater = inflater;
		// findViewID looks children up inside view, so view must be inflated first.
		findViewID();

		edtChat.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false lets the EditText still handle the touch itself (focus, cursor)
				// after the panels close and the soft keyboard opens.
				setKeyboardState(KEYBOARD_TEXT);

				return false;
			}
		});

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the page dots in step with swipes.
				showActiveDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// updateItemSticker builds the tab strip and emoticon pages. myPagerAdapter is still null
		// at this point, so it sets a null adapter and skips the notify. The particle pages built
		// next replace viewsList, so the particle tab is the one shown first.
		updateItemSticker();
		initParticleView(particleWordingArray);
		initDot();
		showActiveDot(0);
		setActiveBackground(btBottomParticle);

		edtChat.requestFocus();

		// The adapter is created after the particle pages exist, so its first getCount sees them.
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

		// Drops any dots from the layout before initDot adds one per page.
		rootDot.removeAllViews();
		rootAll.setDrawingCacheEnabled(true);

		rootEmo = (RelativeLayout) view.findViewById(R.id.root_emo);
		rootEmo.setVisibility(View.GONE);

		rootGallery = (LinearLayout) view.findViewById(R.id.mygallery);
		btBottomParticle = (ImageButton) view
				.findViewById(R.id.bt_bottom_particle);
		btnAdd = (ASButton) view.findViewById(R.id.bt_add);
		btnSend = (ASButton) view.findViewById(R.id.bt_send);
		btnEmoStick = (ASButton) view.findViewById(R.id.bt_emo);
		btnBottomShop = (ImageButton) view.findViewById(R.id.bt_bottom_shop);
		btnBottomEmo = (ImageButton) view.findViewById(R.id.bt_bottom_emo);
		btnBottomStick = (ImageButton) view
				.findViewById(R.id.bt_bottom_sticker);

		imgPreviewPicture = (ImageView) view.findViewById(R.id.img_preview);
		pgPercent = (ProgressBar) view.findViewById(R.id.pg_loading);
		btnCancelRetry = (Button) view.findViewById(R.id.btn_cancel_retry);
		rootUploadProgress = (RelativeLayout) view
				.findViewById(R.id.root_upload_progress);

		llPhoto = (LinearLayout) view.findViewById(R.id.ll_chat_photo);
		llVideo = (LinearLayout) view.findViewById(R.id.ll_chat_video);
		llMusic = (LinearLayout) view.findViewById(R.id.ll_chat_music);
		llCall = (LinearLayout) view.findViewById(R.id.ll_chat_call);
		llTV = (LinearLayout) view.findViewById(R.id.ll_chat_tv);
		llChatPdfBrowse = (LinearLayout) view
				.findViewById(R.id.ll_chat_pdf_browse);
		ivFreeCall = (ImageView) view.findViewById(R.id.iv_chat_call);
		tvFreecall = (TextView) view.findViewById(R.id.tv_chat_call);

		edtChat = (EditText) view.findViewById(R.id.edt_chat);
		viewPager = (ViewPager) view.findViewById(R.id.pager);

		btnAdd.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnEmoStick.setOnClickListener(this);
		btnBottomShop.setOnClickListener(this);
		btnBottomEmo.setOnClickListener(this);
		btnBottomStick.setOnClickListener(this);
		llChatPdfBrowse.setOnClickListener(this);
		llPhoto.setOnClickListener(this);
		llVideo.setOnClickListener(this);
		llMusic.setOnClickListener(this);
		llTV.setOnClickListener(this);
		btnCancelRetry.setOnClickListener(this);
		btBottomParticle.setOnClickListener(this);

		btBottomParticle.setVisibility(View.VISIBLE);

		btBottomParticle.setEnabled(true);

		// The call entry is hidden and disabled, so it never reaches its onClick case.
		ivFreeCall.setVisibility(View.GONE);
		tvFreecall.setVisibility(View.GONE);
		llCall.setEnabled(false);

	}

	public void showActiveDot(int position) {
		// Resets every dot to inactive, then marks the one at position. rootDot must already hold
		// a child at that index, so initDot has to run first with at least position + 1 pages.
		for (int i = 0; i < rootDot.getChildCount(); i++) {
			((ImageView) rootDot.getChildAt(i))
					.setImageResource(R.drawable.dot_inact);
		}
		((ImageView) rootDot.getChildAt(position))
				.setImageResource(R.drawable.dot_act);
	}

	/**
	 * Adds one dot per page currently in viewsList, tagged with its index as a string, with 5 px
	 * side margins.
	 */
	public void initDot() {
		rootDot.removeAllViews();
		for (int i = 0; i < viewsList.size(); i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			ImageView img = new ImageView(fragAct);
			img.setImageResource(R.drawable.dot_inact);
			img.setTag("" + i);
			img.setLayoutParams(params);
			rootDot.addView(img);
		}
	}

	public void setPageListennerClick(OnPagerItemClickedListener listener) {
		pagerItemlistener = listener;
	}

	public void setOnMessageListener(OnChatListerner listener) {
		onSendMessageListener = listener;
	}

	/**
	 * Lays out emoticons from the "big/" asset folder as pages of 3 rows of perRow cells. Pages =
	 * ceil(count / (perRow * 3)). For example, perRow 7 drops to 6, and 40 emoticons give ceil(40
	 * / 18) = 3 pages of 54 cells; the last 14 cells are fillers.
	 */
	public void initEmoticon() {
		String[] emoArr = getActivity().getResources().getStringArray(
				R.array.emotion);

		viewsList.clear();

		// This changes the field itself. Calling twice without resetting perRow leaves each row
		// one cell shorter again.
		perRow -= 1;
		double result = Math.ceil((double) emoArr.length
				/ ((double) perRow * (double) 3));
		totalPage = (int) result;
		int index = 0;
		for (int i = 0; i < totalPage; i++) {

			LinearLayout rootView = new LinearLayout(fragAct);
			viewsList.add(rootView);

			LayoutParams rootParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rootParams.gravity = Gravity.CENTER_VERTICAL;
			rootView.setOrientation(LinearLayout.VERTICAL);

			for (int k = 0; k < 3; k++) {
				LinearLayout root_row = new LinearLayout(fragAct);
				root_row.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1);
				params.gravity = Gravity.CENTER_VERTICAL;
				root_row.setLayoutParams(params);
				rootView.addView(root_row);

				// j is compared with the float perRow, so a row holds perRow cells rounded up.
				for (int j = 0; j < perRow; j++) {

					ImageView img = new ImageView(fragAct);
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, 1);

					float density = getResources().getDisplayMetrics().density;
					imgParams.setMargins(20, 20, 20, 20);
					img.setLayoutParams(imgParams);
					img.setMinimumWidth((int) (40f * density));

					if (index < emoArr.length) {
						img.setImageBitmap(FileUtils.getBitmapFromAsset(
								fragAct, "big/" + emoArr[index]));
						img.setTag(emoArr[index]);
						img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String tag = (String) v.getTag();
								// The emoticon text is only inserted when a pager listener is set.
								if (pagerItemlistener != null) {
									pagerItemlistener.onPagerItemClicked(
											"emoticon", tag);
									// For example, tag "smile.png" appends "(smile) " to the
									// current text. The cursor is then moved to the end.
									edtChat.setText(edtChat.getText().toString()
											+ "("
											+ tag.replace(".png"
													+ "", "") + ") ");
									edtChat.setSelection(edtChat.getText()
											.length());
								}
							}
						});
						root_row.addView(img);
					} else {
						// Filler cells reuse the first emoticon image but are invisible and
						// disabled, so they keep the grid spacing without reacting to taps. This
						// needs emoArr to have at least one entry.
						img.setImageBitmap(FileUtils.getBitmapFromAsset(
								fragAct, "big/" + emoArr[0]));
						img.setTag("-1");
						img.setVisibility(View.INVISIBLE);
						img.setEnabled(false);
						root_row.addView(img);
					}
					index++;
				}
			}

		}
	}

	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) fragAct
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtChat.getWindowToken(), 0);
	}

	public void showSoftKeyboard() {
		edtChat.requestFocus();
		InputMethodManager imm = (InputMethodManager) fragAct
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtChat, InputMethodManager.SHOW_IMPLICIT);
	}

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
	 * Hides all three panels first, so each case only turns on what it needs. A default value
	 * returns before the state fields change, so prevKeyboardState only ever holds the five known
	 * states.
	 */
	private void setKeyboardState(int stateType) {

		rootEmo.setVisibility(View.GONE);
		rootExtraFeature.setVisibility(View.GONE);
		rootUploadProgress.setVisibility(View.GONE);

		switch (stateType) {

			case KEYBOARD_HIDE :

				btnAdd.clearBackgroudState();
				btnAdd.setBackground(fragAct, "bt_chat_plus_inactive", 0);
				btnAdd.updateView();

				btnEmoStick.clearBackgroudState();
				btnEmoStick.setBackground(fragAct, "bt_chat_emo_inactive", 0);
				btnEmoStick.updateView();

				hideSoftKeyboard();

				break;

			case KEYBOARD_TEXT :

				btnAdd.clearBackgroudState();
				btnAdd.setBackground(fragAct, "bt_chat_plus_inactive", 0);
				btnAdd.updateView();

				btnEmoStick.clearBackgroudState();
				btnEmoStick.setBackground(fragAct, "bt_chat_emo_inactive", 0);
				btnEmoStick.updateView();

				showSoftKeyboard();

				break;

			case KEYBOARD_EMO :

				btnAdd.clearBackgroudState();
				btnAdd.setBackground(fragAct, "bt_chat_plus_inactive", 0);
				btnAdd.updateView();

				btnEmoStick.clearBackgroudState();
				btnEmoStick.setBackground(fragAct, "bt_chat_keyboard_active", 0);
				btnEmoStick.updateView();

				hideSoftKeyboard();

				rootEmo.setVisibility(View.VISIBLE);

				break;

			case KEYBOARD_EXTRA :

				btnAdd.clearBackgroudState();
				btnAdd.setBackground(fragAct, "bt_chat_keyboard_active", 0);
				btnAdd.updateView();

				btnEmoStick.clearBackgroudState();
				btnEmoStick.setBackground(fragAct, "bt_chat_emo_inactive", 0);
				btnEmoStick.updateView();

				hideSoftKeyboard();

				// While an upload runs, the add button shows the progress panel in place of the
				// feature panel.
				if (!isUploading) {
					rootUploadProgress.setVisibility(View.GONE);
					rootExtraFeature.setVisibility(View.VISIBLE);
				} else {
					rootUploadProgress.setVisibility(View.VISIBLE);
					rootExtraFeature.setVisibility(View.GONE);
				}

				break;

			case KEYBOARD_PROGRESS :

				btnAdd.clearBackgroudState();
				btnAdd.setBackground(fragAct, "bt_chat_plus_inactive", 0);
				btnAdd.updateView();

				btnEmoStick.clearBackgroudState();
				btnEmoStick.setBackground(fragAct, "bt_chat_keyboard_active", 0);
				btnEmoStick.updateView();

				hideSoftKeyboard();

				rootUploadProgress.setVisibility(View.VISIBLE);

				break;

			default :
				return;
		}

		prevKeyboardState = keyboardState;
		keyboardState = stateType;
	}

	@Override
	public void onClick(View v) {

		// Several branches call onSendMessageListener without a null check, so
		// setOnMessageListener must run before the bar can be clicked.
		switch (v.getId()) {
			case R.id.bt_add :

				// Toggles between EXTRA and TEXT. From PROGRESS the state stays the same, but the
				// chat listener is still told about the switch.
				if (getKeyboardState() == KEYBOARD_EXTRA) {
					setKeyboardState(KEYBOARD_TEXT);
				} else if (getKeyboardState() == KEYBOARD_HIDE
						|| getKeyboardState() == KEYBOARD_TEXT
						|| getKeyboardState() == KEYBOARD_EMO) {
					setKeyboardState(KEYBOARD_EXTRA);
				}

				onSendMessageListener.onSwitchChatBar();

				break;

			case R.id.bt_emo :

				// Toggles between EMO and TEXT. From PROGRESS the state is left unchanged.
				if (getKeyboardState() == KEYBOARD_EXTRA
						|| getKeyboardState() == KEYBOARD_TEXT
						|| getKeyboardState() == KEYBOARD_HIDE) {

					setKeyboardState(KEYBOARD_EMO);

				} else if (getKeyboardState() == KEYBOARD_EMO) {

					setKeyboardState(KEYBOARD_TEXT);

				}

				onSendMessageListener.onSwitchChatBar();

				break;

			case R.id.bt_send :

				if (onSendMessageListener != null) {
					String msg = edtChat.getText().toString().trim();

					// The message is trimmed, so input made only of whitespace is not sent and the
					// field keeps it.
					if (msg != null && msg.length() > 0) {
						onSendMessageListener.onSendMessage("message", msg);
						edtChat.setText("");
					}
				}

				break;

			case R.id.ll_chat_photo :

				// Hands the picker an output uri from SavingMedia plus this fragment and
				// RC_SELECT_PICTURE. The result is read back in onActivityResult below.
				ImagePickerActivity
						.startImagePicker(SavingMedia.getOutputMediaFileUri(1),
								BroadcastChatFragment.this,
								BroadcastChatFragment.RC_SELECT_PICTURE, true,
								true);

				onSendMessageListener.onResetMedia();

				break;

			case R.id.ll_chat_video :

				VideoPickerActivity.startVideoPicker(
						MAX_VIDEO_SIZE, BroadcastChatFragment.this,
						BroadcastChatFragment.RC_SELECT_VIDEO);
				onSendMessageListener.onResetMedia();

				break;

			case R.id.ll_chat_music :

				// Started on the activity rather than the fragment, so this result goes to the
				// activity's onActivityResult.
				Intent intentMusic = new Intent(fragAct,
						MusicLibraryActivity.class);
				fragAct.startActivityForResult(intentMusic, 3013);
				onSendMessageListener.onResetMedia();

				break;

			case R.id.ll_chat_tv :

				Intent intentTv = new Intent(fragAct, TVLibraryActivity.class);
				fragAct.startActivityForResult(intentTv, 3016);
				onSendMessageListener.onResetMedia();

				break;

			case R.id.ll_chat_pdf_browse :

				Intent intentPDFBrowse = new Intent(fragAct,
						PDFBrowseFileActivity.class);
				fragAct.startActivityForResult(intentPDFBrowse, 3021);

				break;

			case R.id.ll_chat_call :

				onSendMessageListener.onResetMedia();

				break;

			case R.id.bt_bottom_particle :

				// Each tab switch removes the pager's children, rebuilds viewsList and sets the
				// adapter again, so the pager creates its pages from the new list.
				viewPager.removeAllViews();
				initParticleView(particleWordingArray);
				initDot();
				showActiveDot(0);
				viewPager.setAdapter(myPagerAdapter);
				myPagerAdapter.notifyDataSetChanged();
				setActiveBackground(btBottomParticle);

				break;

			case R.id.bt_bottom_emo :

				// Resets perRow before initEmoticon decrements it.
				perRow = screenWidth / sizeIcon;
				viewPager.removeAllViews();
				initEmoticon();
				initDot();
				showActiveDot(0);
				viewPager.setAdapter(myPagerAdapter);
				myPagerAdapter.notifyDataSetChanged();
				setActiveBackground(btnBottomEmo);

				break;

			case R.id.bt_bottom_sticker :

				String path = SharedInfo.PATH_STICKER + idDefaultSticker;

				ArrayList<String> listName = WriterReadFile
						.getFileListinFolder(path);
				initSticker(path, listName);
				viewPager.removeAllViews();
				viewPager.setAdapter(myPagerAdapter);
				myPagerAdapter.notifyDataSetChanged();
				initDot();
				// An empty sticker folder gives no pages and no dots, so showActiveDot(0) is
				// skipped; it would have no child at index 0.
				if (!viewsList.isEmpty()) {
					showActiveDot(0);
				}
				setActiveBackground(btnBottomStick);

				break;

			case R.id.bt_bottom_shop :

				Intent intentStickerShopCampus = new Intent(fragAct,
						StickerActivity.class);
				// Started through the fragment. Code 5003 matches no case in onActivityResult and
				// falls to the default.
				startActivityForResult(intentStickerShopCampus, 5003);

				break;

			case R.id.btn_cancel_retry :

				// The button text picks the action: the retry text restarts the same request id.
				// Anything else cancels the request, clears isUploading and goes back to the
				// feature panel.
				if (btnCancelRetry.getText().equals(getText(R.string.button_retry)))
					MyLifeApiService.retry(idRequest);
				else {
					MyLifeApiService.cancel(idRequest);
					isUploading = false;
					setKeyboardState(KEYBOARD_EXTRA);
				}

				break;

			default :
				break;
		}

	}

	/**
	 * Builds pages of 3 rows of 3 text buttons, one per word. Pages = length / 9 in integer math,
	 * plus one if there is a remainder: 10 words give 1 + 1 = 2 pages, and the last 8 cells are
	 * invisible. An empty array gives no pages.
	 */
	private void initParticleView(String[] listName) {

		viewsList.clear();

		int perRowParticle = 3;
		int rowofPage = 3;
		double result = Math.round(listName.length / (3 * 3));
		int totalPage = (int) result;

		if (listName.length % 9 != 0) {
			totalPage++;
		}

		int index = 0;

		BitmapFactory.Options options = new Options();
		options.inSampleSize = 2;

		for (int i = 0; i < totalPage; i++) {

			LinearLayout rootView = new LinearLayout(fragAct);
			LayoutParams rootParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rootParams.gravity = Gravity.CENTER_VERTICAL;
			rootView.setOrientation(LinearLayout.VERTICAL);
			viewsList.add(rootView);

			for (int j = 0; j < rowofPage; j++) {

				LinearLayout root_row = new LinearLayout(fragAct);
				root_row.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1);
				params.gravity = Gravity.CENTER_VERTICAL;
				root_row.setLayoutParams(params);
				rootView.addView(root_row);

				for (int k = 0; k < perRowParticle; k++) {

					ASButton particleBt = new ASButton(getActivity());
					LayoutParams imgParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1);

					float density = getResources().getDisplayMetrics().density;

					particleBt
							.setBackgroundResource(R.drawable.bt_chat_send);

					imgParams.setMargins(3, 3, 3, 3);
					particleBt.setLayoutParams(imgParams);
					particleBt.setMinimumWidth((int) (90f * density));
					particleBt.setMinimumHeight((int) (90f * density));
					particleBt.setMaxHeight((int) (90f * density));
					particleBt.setMaxWidth((int) (90f * density));

					// index only advances for filled cells. Fillers only occur after the list runs
					// out, so the words still fill the cells in order.
					if (index < listName.length) {
						particleBt.setTag(listName[index]);

						particleBt.setText(listName[index]);
						particleBt.setTypeface(
								particleBt.getTypeface(),
								android.graphics.Typeface.BOLD);
						particleBt.setTextColor(Color.parseColor("#ffffff"));

						particleBt.setTextColorFromResource(getActivity(),
								"tv_color_button_send");

						root_row.addView(particleBt);
						particleBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Sends the word plus a trailing space as a message, then clears
								// the field and closes every panel. It needs both listeners set,
								// though only onSendMessageListener is called.
								if (pagerItemlistener != null) {
									String tag = v.getTag() + " ";

									if (onSendMessageListener != null) {
										onSendMessageListener.onSendMessage(
												"message", tag);
										edtChat.setText("");
										hideKeyboards();
									}
								}
							}
						});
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
	 * Deselects every child of rootGallery, then selects the given view. Only a view inside
	 * rootGallery stays the sole highlighted tab.
	 */
	public void setActiveBackground(View view) {
		int count = rootGallery.getChildCount();
		for (int i = 0; i < count; i++) {
			rootGallery.getChildAt(i).setSelected(false);
		}

		view.setSelected(true);
	}

	/**
	 * Pages of 2 rows of 4 stickers, so pages = ceil(size / 8): 9 stickers give 2 pages. Each
	 * image is decoded from path + "/" + name at half resolution, because inSampleSize is 2.
	 */
	public void initSticker(final String path, ArrayList<String> listName) {

		viewsList.clear();
		int perRowSticker = 4;
		int rowofPage = 2;
		double result = Math.ceil((double) listName.size()
				/ (perRowSticker * (double) rowofPage));
		int totalPage = (int) result;

		int index = 0;
		BitmapFactory.Options options = new Options();
		options.inSampleSize = 2;

		for (int i = 0; i < totalPage; i++) {
			LinearLayout rootView = new LinearLayout(fragAct);
			LayoutParams rootParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rootParams.gravity = Gravity.CENTER_VERTICAL;
			rootView.setOrientation(LinearLayout.VERTICAL);
			viewsList.add(rootView);

			for (int j = 0; j < rowofPage; j++) {

				LinearLayout root_row = new LinearLayout(fragAct);
				root_row.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1);
				params.gravity = Gravity.CENTER_VERTICAL;
				root_row.setLayoutParams(params);
				rootView.addView(root_row);

				for (int k = 0; k < perRowSticker; k++) {
					ImageView img = new ImageView(fragAct);
					LayoutParams imgParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1);

					float density = getResources().getDisplayMetrics().density;

					imgParams.setMargins(3, 3, 3, 3);
					img.setLayoutParams(imgParams);
					img.setMinimumWidth((int) (90f * density));
					img.setMinimumHeight((int) (90f * density));
					img.setMaxHeight((int) (90f * density));
					img.setMaxWidth((int) (90f * density));

					if (index < listName.size()) {
						img.setTag(listName.get(index));

						Bitmap bm = BitmapFactory.decodeFile(path + "/"
								+ listName.get(index), options);
						img.setImageBitmap(bm);
						// This tag replaces the plain name set above. The click handler sends this
						// "sticker:" + full path string, followed by a space.
						img.setTag("sticker:" + path + "/"
								+ listName.get(index));
						root_row.addView(img);

						img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Nothing is sent unless pagerItemlistener is set.
								// onPagerItemClicked is called first, then onSendSticker if the
								// chat listener exists.
								if (pagerItemlistener != null) {
									String tag = v.getTag() + " ";
									pagerItemlistener.onPagerItemClicked(
											"sticker", tag);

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
	 * Rebuilds the emoticon pages and selects the emoticon tab. It then reads every sticker set
	 * from StickerDB and rebuilds the tab strip as particle, emoticon, one tab per set, then shop
	 * last. It runs from onCreateView and from every onResume, so the strip is rebuilt from the
	 * database each time the fragment resumes.
	 */
	public void updateItemSticker() {

		perRow = screenWidth / sizeIcon;
		viewPager.removeAllViews();
		initEmoticon();
		initDot();
		showActiveDot(0);
		viewPager.setAdapter(myPagerAdapter);
		if (myPagerAdapter != null) {
			myPagerAdapter.notifyDataSetChanged();
		}
		setActiveBackground(btnBottomEmo);

		ArrayList<StickerData> stickerDatas = new ArrayList<StickerData>();

		StickerDB db = new StickerDB(fragAct);
		stickerDatas = db.query(null, null);

		// The particle and emoticon buttons come from the inflated layout. They are detached with
		// everything else, then added back at the front.
		rootGallery.removeAllViews();
		rootGallery.addView(btBottomParticle);
		rootGallery.addView(btnBottomEmo);

		int lengthSticker = stickerDatas.size();

		for (int i = 0; i < lengthSticker; i++) {

			View v = inflater.inflate(R.layout.tab_sticker_icon, null);
			ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_tab_icon);
			final RelativeLayout rlIcon = (RelativeLayout) v
					.findViewById(R.id.rl_tab_sticker_icon);

			// The tab's tag is the product id; the click handler rebuilds the folder path from it.
			rlIcon.setTag(stickerDatas.get(i).getProductId());

			String path = SharedInfo.PATH_STICKER
					+ stickerDatas.get(i).getProductId();
			String pathBm = path + "/_tab.png";

			File fileIcon = new File(pathBm);

			// If there is no _tab.png, the first entry from listFiles becomes the icon. The File
			// API does not fix the order of that listing, and the folder must hold at least one
			// entry.
			if (!fileIcon.exists()) {
				File[] stickerSets = new File(SharedInfo.PATH_STICKER
						+ stickerDatas.get(i).getProductId()).listFiles();

				if (!(stickerSets[0].getName().equalsIgnoreCase(".DS_Store"))
						|| !(stickerSets[0].getName()
								.equalsIgnoreCase("__MACOSX"))) {
					pathBm = path + "/" + stickerSets[0].getName();
				}
			}

			Bitmap bm;

			// On screens with density below 1, the icon path is loaded with "@2X" removed and the
			// image is fit-centred.
			if (density < 1) {

				bm = BitmapFactory.decodeFile(pathBm.replace("@2X", ""));
				ivIcon.setScaleType(ScaleType.FIT_CENTER);

			} else {
				bm = BitmapFactory.decodeFile(pathBm);
			}

			ivIcon.setImageBitmap(bm);
			rootGallery.addView(v);

			rlIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = (String) v.getTag();

					String path = SharedInfo.PATH_STICKER + tag;

					ArrayList<String> listName;
					listName = WriterReadFile.getFileListinFolder(path);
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

		rootGallery.addView(btnBottomShop);

	}

	@Override
	public void onResume() {

		updateItemSticker();

		super.onResume();
	}

	/**
	 * Returns true when it closed an emoticon, extra or progress panel. In HIDE or TEXT it returns
	 * false, so the host handles Back itself.
	 */
	public boolean onBackPressed() {
		boolean result = false;

		if (getKeyboardState() != KEYBOARD_HIDE
				&& getKeyboardState() != KEYBOARD_TEXT) {

			setKeyboardState(KEYBOARD_HIDE);
			result = true;

		}

		return result;
	}

	/**
	 * Serves the views in viewsList directly. Each page's key object is the view itself, which is
	 * why isViewFromObject compares them for equality.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((LinearLayout) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return viewsList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LinearLayout li = (LinearLayout) viewsList.get(position);
			// Each page gets a fixed height of 250 px with weight 1 before it is attached.
			li.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 250, 1f));
			((ViewPager) container).addView(li, 0);
			return li;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved; the tab code rebuilds the pages.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results are handled, and data is read without a null check.
		if (resultCode == Activity.RESULT_OK) {
			Uri selectedFileUri = data.getData();
			int rotateDegree;

			switch (requestCode) {

				case RC_SELECT_PICTURE :

					// Uris containing "android.gallery3d" are decoded from the content stream and
					// scaled in memory. Other uris are scaled from their file descriptor. The
					// break inside this block keeps the two paths from both running.
					if (selectedFileUri != null
							&& selectedFileUri.toString().contains("android.gallery3d")) {

						rotateDegree = rotateImage(selectedFileUri);

						try {
							Bitmap bm = BitmapFactory.decodeStream(fragAct
									.getContentResolver().openInputStream(selectedFileUri));
							uploadImage(scaleImage(bm), rotateDegree);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						break;
					}

					try {
						rotateDegree = rotateImage(selectedFileUri);
						scaleImage(selectedFileUri, rotateDegree);
					} catch (FileNotFoundException e) {
						Log.e(TAG, "Selected image not found?", e);
					}

					break;

				case RC_SELECT_VIDEO :

					String videoPath = data.getStringExtra("video_path");
					uploadVideo(videoPath);

					break;

				default :
					break;
			}

		}
	}

	/**
	 * For content uris, returns the DATA column of the first row the resolver gives back. For any
	 * other scheme, returns the uri's path unchanged.
	 */
	public String getPath(Uri uri) {
		String[] projection = {MediaColumns.DATA};

		String filePath = uri.getPath();
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {

			Cursor cursor = fragAct.getContentResolver().query(uri, projection,
					null, null, null);
			cursor.moveToFirst();
			filePath = cursor.getString(0);
			cursor.close();

		}
		return filePath;
	}

	public void scaleImage(Uri selectedFileUri, int rotateDegree)
			throws FileNotFoundException {
		// Scale file.
		AssetFileDescriptor afd = fragAct.getContentResolver()
				.openAssetFileDescriptor(selectedFileUri, "r");
		// Passes 960 and 1140 as the target bounds to ImageScaler, then uploads the result.
		Bitmap thumb = ImageScaler.scaleFromFile(afd.getFileDescriptor(), 960,
				1140);
		uploadImage(thumb, rotateDegree);
	}

	public Bitmap scaleImage(Bitmap bm) throws FileNotFoundException {
		Bitmap thumb = ImageScaler.scaleFromBitmap(bm, 960,
				1140);
		return thumb;
	}

	/**
	 * Gets the rotate degree of an image from its EXIF data, falling back to
	 * the media store orientation column.
	 *
	 * @param uriImage Image Uri
	 * @return rotate degree
	 */
	public int rotateImage(Uri uriImage) {

		// ExifInterface is opened on the uri's path, so this only reads EXIF when that path is a
		// readable file. Any exception ends in a return of 0.
		try {
			ExifInterface exif = new ExifInterface(uriImage.getPath());
			int orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);

			// 0 is ORIENTATION_UNDEFINED. In that case the media store orientation column, already
			// in degrees, is returned. A null or empty cursor falls through to the checks below,
			// which then return 0.
			if (orient == 0) {
				Cursor cursor = fragAct.getContentResolver()
						.query(uriImage,
								new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
								null,
								null,
								null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int orientation = cursor.getInt(0);
						return orientation;
					}
				}
			}

			// Maps EXIF rotation codes to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
			// ROTATE_270 gives 270. Normal and flipped codes give 0.
			if (orient == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			}

			if (orient == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			}

			if (orient == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}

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
	 * Rotates the bitmap through a matrix into bitmapThumbnail, compresses it in memory as JPEG at
	 * quality 80 and uploads the bytes. The preview is sized to half the activity's screen width
	 * and a fifth of its height: a 1080x1920 screen gives 540x384. A null bitmap does nothing.
	 */
	public void uploadImage(Bitmap bm, int rotateDegree) {
		if (bm != null) {
			Matrix matrix = new Matrix();
			// An int compared with 0.0f; a 0 degree result skips the rotation.
			if (rotateDegree != 0.0f) {
				matrix.preRotate(rotateDegree);
			}

			bitmapThumbnail = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmapThumbnail.compress(CompressFormat.JPEG, 80, bos);

			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					bos.toByteArray());

			// Overwrites idRequest, so the cancel/retry button always acts on the most recent
			// upload.
			idRequest = uploadImageToServer(inputStream);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fragAct.getScreenWidth() / 2, fragAct.getScreenHeight() / 5);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(10, 10, 10, 10);
			imgPreviewPicture.setLayoutParams(params);
			imgPreviewPicture.setImageBitmap(bitmapThumbnail);

		}
	}

	/**
	 * Builds an image upload: media type 0 (the video path uses 1), short URL "0", and the user id
	 * from MainActivity.sLoginConfig, which must already be set. The listener callbacks change
	 * this fragment's views and state directly.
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
				// setKeyboardState(TEXT) followed by hideKeyboards leaves the state at HIDE with
				// the previous state TEXT.
				setKeyboardState(KEYBOARD_TEXT);

				onSendMessageListener.onSendMedia(
						res.getKey(),
						"",
						res.getUrl());

				hideKeyboards();

				rootExtraFeature.setVisibility(View.GONE);
			}

			@Override
			public void onStart(long byteTotal) {

				isUploading = true;
				btnCancelRetry.setText(R.string.button_cancel);
				pgPercent.setProgress(0);
				// isUploading is set before the EXTRA state is applied, so the progress panel is
				// shown, not the feature panel.
				setKeyboardState(KEYBOARD_EXTRA);
			}

			@Override
			public void onProgress(float progress) {
				// A fraction is scaled to percent and truncated: 0.429 gives 42.
				pgPercent.setProgress((int) (progress * 100));
			}

			@Override
			public void onConnectionError(Exception e) {

				// Reports the error, shows a toast and switches the button to retry. isUploading
				// stays true, so the progress panel remains and the next tap on the button calls
				// retry.
				SendLog.sendError(
						"UploadFile",
						"throwable : " +
								e.getCause() +
								" , content : " +
								e.getMessage());

				Log.e(TAG, "Upload failed", e.getCause());

				Toast.makeText(fragAct, R.string.upload_error, Toast.LENGTH_LONG).show();
				btnCancelRetry.setText(R.string.button_retry);

			}

		});

		long id = MyLifeApiService.execute(request);

		return id;
	}

	/**
	 * Does nothing if the file does not exist. Otherwise it starts the upload and shows a
	 * MINI_KIND video thumbnail at the same preview size as images.
	 */
	public void uploadVideo(String path) {

		File file = new File(path);
		if (file.exists()) {

			idRequest = uploadVideoToServer(file);
			bitmapThumbnail = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MINI_KIND);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fragAct.getScreenWidth() / 2, fragAct.getScreenHeight() / 5);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(10, 10, 10, 10);
			imgPreviewPicture.setLayoutParams(params);
			imgPreviewPicture.setImageBitmap(bitmapThumbnail);

		}

	}

	/**
	 * Same flow as the image upload, but it sends the file itself with media type 1.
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

				onSendMessageListener.onSendMedia(
						res.getKey(),
						"",
						res.getUrl());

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

				SendLog.sendError("UploadFile",
						"throwable : " + e.getCause() + " , content : "
								+ e.getMessage());

				Log.e(TAG, "Upload failed", e.getCause());
				Toast.makeText(fragAct, R.string.upload_error, Toast.LENGTH_LONG).show();
				btnCancelRetry.setText(R.string.button_retry);
			}

		});
		long id = MyLifeApiService.execute(request);
		return id;
	}

}
