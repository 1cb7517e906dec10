/*
 * Builds a three-tab screen of media content. The music tab shows a web view child, a YouTube
 * child fragment, or a paged store list under an auto-flipping advert banner. The TV tab shows a
 * native channel list, a YouTube channel list or a coming-soon panel, chosen by SharedInfo flags.
 * The exclusive tab appears only for users whose campus group paths contain the root group. Each
 * loader sets a response handler on its HTTP service before it sends a request, parses the JSON
 * reply into lists, and notifies the matching adapter. In the filter and category modes a full
 * "Tmp" list is fetched once and a visible list is paged from it in steps of 20, and one search
 * box drives both tabs' filters. onCreateView binds the views and onActivityCreated builds the
 * services and adapters. getExclusive must run before any exclusive refresh because it creates
 * campusService and tvExclusiveAdapter.
 */
package com.vellelia.mylife.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obveria.musicplayer.fragments.MuzeYouTubeViewFragment;
import com.obveria.youtube.search.activities.MuzeYouTubeSearchActivity;
import com.vellelia.mylife.activities.ChatEXActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.activities.TvInfoActivity;
import com.vellelia.mylife.activities.YoutubeChannelInfoActivity;
import com.vellelia.mylife.adapter.CategoryExclusiveAdapter;
import com.vellelia.mylife.datamodels.CampusGetInfoData;
import com.vellelia.mylife.datamodels.EmailDetailData;
import com.vellelia.mylife.datamodels.ExclusiveContentData;
import com.vellelia.mylife.datamodels.ExclusiveContentFileConvertData;
import com.vellelia.mylife.datamodels.ExclusiveContentFileData;
import com.vellelia.mylife.datamodels.GetContentCategory;
import com.vellelia.mylife.datamodels.GroupDetailData;
import com.vellelia.mylife.datamodels.SPWAdvertismentsStore;
import com.vellelia.mylife.datamodels.SPWContentStore;
import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.datamodels.YoutubeVideoInfo;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.httpservices.CampusAccoutHttpService;
import com.vellelia.mylife.httpservices.HeldResponseHandler;
import com.vellelia.mylife.httpservices.SPWStoreHttpService;
import com.vellelia.mylife.httpservices.TvNativeHttpService;
import com.vellelia.mylife.httpservices.YoutubeChannelHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.parsers.GetInfoParser;
import com.vellelia.mylife.utils.AlphanumericSorting;
import com.vellelia.mylife.utils.FilterContentExclusive;
import com.vellelia.mylife.utils.FilterContentTV;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASSpinner;
import com.vellelia.mylife.widgets.ASTextView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.ASLog;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object listens for several things: button clicks (tabs, cancel, banner arrows), callbacks
 * from the web view child, pull-to-refresh on the TV list, and item clicks on the store list.
 */
public class EnjoyFragment extends Fragment implements
		OnClickListener, WebViewFragment.WebViewFragmentListener, OnRefreshListener<ListView> ,
		OnItemClickListener {

	/**
	 * The fragment that getInstance returns. onCreate sets it and onDestroy clears it, so it
	 * points at the live fragment only between those two calls.
	 */
	private static EnjoyFragment sFragment;
	
	/**
	 * Builds a new fragment each time without storing it. The static slot is filled only once the
	 * fragment reaches onCreate.
	 */
	public static EnjoyFragment newInstance() {
		return new EnjoyFragment();
	}
	
	/**
	 * Gives back the stored fragment, or creates one and stores it at once when none exists yet.
	 */
	public static EnjoyFragment getInstance() {
		if(sFragment == null) {
			sFragment = newInstance();
		}
		return sFragment;
	}
	
	/**
	 * Child fragment manager. It is set in onActivityCreated and fetched again when the YouTube
	 * child fragment is added.
	 */
	private FragmentManager fm;
	/**
	 * Assigned only when MUZE_PLAYER is false. onBackPressed and onFragmentViewCreated dereference
	 * it on that same path.
	 */
	private WebViewFragment hMusicFragment;
	/**
	 * Created the first time showMuzeYouTubeView runs, then kept for back handling.
	 */
	MuzeYouTubeViewFragment hMuzeMusicFragment;
	/**
	 * True only after showHTv. onBackPressed forwards the back key to the music children only
	 * while this is false.
	 */
	boolean isTvShowing;
	private FrameLayout frameComingSoon;
	/**
	 * Host activity. The cast in onAttach requires the host to be an ASCoreFragmentActivity;
	 * progress dialogs, confirm dialogs and UI-thread posts all go through it.
	 */
	private ASCoreFragmentActivity fragAct;
	private ASButton btTabHMusic, btTabHTv,  btTabExclusive;
	private ASTextView title;
	private FrameLayout flWebViews, flTvView;
	private FrameLayout flExclusiveView;
	private PullToRefreshListView lvTvNative;
	private PullToRefreshListView lvSPWStore;
	private PullToRefreshListView lvYoutubeChannel;
	private ViewFlipper mBannerViewFlipper;
	private LayoutInflater inflater;
	private PullToRefreshListView lvExclusiveContent;
	FrameLayout flYouTubeViews;
	FrameLayout flMuzeYouTubeViews;
	public ImageView imMuzeNowPlaying;
	ImageView imViewMuzeYouTubeSearch;
	ProgressBar progBar;
	private EditText mEditTextFilterContent;
	private ASButton mButtonCancel;
	private RelativeLayout mLayoutResultFilterTV;
	private ASTextView mTextViewResultFilterTV;
	private RelativeLayout mLayoutCategory;
	private ASSpinner mSpinerCategory;
	
	/**
	 * Set by displayCaching: true when no cached TV feed exists, false when the cached feed was
	 * parsed.
	 */
	boolean isFirst = true;
	
	/**
	 * Set by displayCachingExclusive to record whether cached exclusive JSON was found.
	 */
	boolean isFirstEx = true;
	/**
	 * The visible TV rows and the rows from the last parsed response. In FILTER_TV mode the
	 * visible list is the first mIndexLoadmoreTV entries of the Tmp list.
	 */
	private ArrayList<TVContentData> tvContentsDataList, tvContentsDataListTmp;
	/**
	 * The visible exclusive rows and the full parsed set. In category mode the visible list is a
	 * page-by-page window or category subset of the Tmp list.
	 */
	private ArrayList<ExclusiveContentData> exclusiveContentList, exclusiveContentListTmp;
	/**
	 * Spinner entries. Index 0 is the "all" entry with id "0" that parseGetContentCategory inserts
	 * before the server categories.
	 */
	private ArrayList<GetContentCategory> mContentCategoriesList;
	/**
	 * Maps each campus group id to its group path. The keys, sorted and joined, form the group
	 * parameter for the TV and exclusive requests.
	 */
	private Map<String , ArrayList<String>> mArrayGroupId;
	private TvNativeAdapter tvNativeAdapter;
	/**
	 * Pipe-joined sorted group keys from getExclusive or getFeedExclusive; for example keys A and
	 * B give "A|B". Empty means no groups, and the exclusive tab is then hidden.
	 */
	private String groupId = "";
	private TvExclusiveAdapter tvExclusiveAdapter;
	/**
	 * One-based page number for server paging of exclusive content, used only when
	 * CATEGORY_EXCLUSIVE is off.
	 */
	private int pageEx = 1;

	  /*SPW VIEW*/
	private LinearLayout rlSPWStoreView;
	private SPWContentStoreAdapter mSPWContentStoreAdapter;
	private ArrayList<SPWContentStore> mSPWContentStoresList;
	private ArrayList<SPWAdvertismentsStore> mSPWAdvertismentsStoresList;
	private SPWStoreHttpService mSpwStoreHttpService; 
	/**
	 * Next store page as a string. It starts at "1", parseContentSPWStore updates it after each
	 * content response, and "-1" means no further page.
	 */
	private String mPagerSPW = "1";
	/*END*/
	
	private TvNativeHttpService tvNativeService;
	private CampusAccoutHttpService campusService;
	/**
	 * Main-thread handler. onPause removes the runnable from it and onResume reposts it after 5000
	 * ms when one is set.
	 */
	private Handler handler = new Handler();
	private Runnable runnable;
	
	private YoutubeNativeAdapter youtubeNativeAdapter;
	private YoutubeChannelHttpService youtubeChannelService;
	private ArrayList<YoutubeVideoInfo> youtubeVideoList;

	/**
	 * Minimum horizontal travel in pixels before a fling counts as a banner swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * Minimum horizontal speed, in pixels per second, before a banner fling counts.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Built when the fragment object is created. It receives events only from the banner touch
	 * listener.
	 */
	private final GestureDetector detector = new GestureDetector(
			new SwipeGestureDetector());
	/**
	 * Guards the creation of the YouTube child: creation happens only when the fragment is null
	 * and this flag is false. Any call that does not create the child resets the flag to false.
	 */
	boolean isOneTimeReloading = false;
	private boolean isConnectCampus = false;
	/**
	 * Holds the ban value read most recently while walking the campus groups; it is shared by
	 * refreshExclusive and getBannedUser.
	 */
	private String ban = "";
	/**
	 * Ban values other than "1" found across the user's groups. When this list is not empty,
	 * exclusive requests are skipped, lists are wiped, and a ban dialog is shown.
	 */
	private ArrayList<String> mListBan = new ArrayList<String>();
	/**
	 * Current text in the search box, shared by the TV and exclusive tabs. While it is not empty,
	 * a category change runs the text filter instead of plain category paging.
	 */
	private String mStringTextFilter ="";
	/**
	 * True while the TV search bar has been opened from the search icon. It keeps the bar open
	 * when the TV tab is tapped again, and a pull on the TV list closes the search.
	 */
	private boolean isSearchTv = false;
	/**
	 * FILTER_TV mode only: the count of Tmp entries revealed. It starts at min(size, 20) and grows
	 * by 20 with each bottom pull; for 45 items the steps are 20, then 40, then all 45.
	 */
	private int mIndexLoadmoreTV = 20;
	/**
	 * Non-filter TV mode only: server offset of the next page, which moves in steps of 10.
	 */
	private int mStartLoadmoerTV = 0;
	/**
	 * Category mode only: the target count of visible exclusive rows. It is reset to min(size, 20)
	 * and grows by 20 with each bottom pull.
	 */
	private int mIndexLoadmoreExclusive= 20;
	/**
	 * Selected category id, where "0" means all categories. A pull from the top resets it to "0".
	 */
	private String mCategoryExclusive = "0";
	/**
	 * Group list for the exclusive search and the category request, built by refreshExclusive with
	 * banned groups removed. getContentCategory sends it even when it is still empty.
	 */
	String groupIdExclusive = "";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the host for later calls. A host that is not an ASCoreFragmentActivity fails here
		// with ClassCastException.
		fragAct = (ASCoreFragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance so getInstance returns the fragment the system actually created.
		sFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for SPWContentStoreAdapter, which inflates its rows with it.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.tab_enjoy, container, false);
		title = (ASTextView) view.findViewById(R.id.tv_nav_title);

		// The title switches to the edutainment string when either condition holds; otherwise the
		// layout's own text stays.
		if(SharedInfo.SPAWN_ID == 4 || SharedInfo.load_theme){
			title.setText(getString(R.string.title_edutainment));
		}

		flWebViews = (FrameLayout) view.findViewById(R.id.fl_webviews);
		flTvView = (FrameLayout) view.findViewById(R.id.fl_tv_view);
		flExclusiveView = (FrameLayout) view.findViewById(R.id.fl_exclusive_view);
		rlSPWStoreView = (LinearLayout) view.findViewById(R.id.fl_spw_store_view);
		flYouTubeViews = (FrameLayout) view.findViewById(R.id.fl_youtube_view);
		flMuzeYouTubeViews = (FrameLayout) view.findViewById(R.id.fl_MuzeYouTubeViews);
		imViewMuzeYouTubeSearch = (ImageView) view.findViewById(R.id.muze_youtube_search_icon);
		imMuzeNowPlaying = (ImageView) view.findViewById(R.id.muze_youtube_playing);
		mBannerViewFlipper = (ViewFlipper) view.findViewById(R.id.pager_spw);
		ASButton mNextBannerButton = (ASButton) view.findViewById(R.id.bt_next_banner);
		mNextBannerButton.setOnClickListener(this);
		ASButton mPrevBannerButton = (ASButton) view.findViewById(R.id.bt_prev_banner);
		mPrevBannerButton.setOnClickListener(this);
		frameComingSoon = (FrameLayout) view.findViewById(R.id.fl_coming_soon);
		
		/*TV FILTER*/
		mEditTextFilterContent = (EditText) view.findViewById(R.id.tv_filter_content);
		mButtonCancel = (ASButton) view.findViewById(R.id.bt_cancel_filter);
		mButtonCancel.setOnClickListener(this);
		mLayoutResultFilterTV = (RelativeLayout) view.findViewById(R.id.result_filter);
		mTextViewResultFilterTV = (ASTextView) view.findViewById(R.id.tv_result_filter);
		
		// init category
		mLayoutCategory = (RelativeLayout) view.findViewById(R.id.layout_category_exclusive);
		mSpinerCategory = (ASSpinner) view.findViewById(R.id.sp_filter_category);
		// The listener also fires when the current item is picked again, so re-selecting a
		// category reapplies it. With filter text present, the filter runs with the new category.
		// Otherwise the visible list is rebuilt from the Tmp list: the first 20 rows for "0", or
		// the first 20 rows of the chosen category.
		mSpinerCategory.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into mContentCategoriesList, so this works only
				// while that same list backs the spinner adapter, as getContentCategory sets up.
				mCategoryExclusive = mContentCategoriesList.get(position).getContentCategoryId();
				if(!mStringTextFilter.equals("")) {
					tvExclusiveAdapter.getFilter().filter(mStringTextFilter);
				}else {
					if(!mCategoryExclusive .equals("0") ) {
						exclusiveContentList.clear();
						// Scans the full set in order and stops at 20 matches. For example, if 30
						// of 50 items belong to the category, the first 20 of those 30 become
						// visible.
						for(int j = 0 ; j<exclusiveContentListTmp.size(); j++) {
							if(exclusiveContentListTmp.get(j).getContentCategoryId().equals(mCategoryExclusive)) {
								exclusiveContentList.add(exclusiveContentListTmp.get(j));
							}
							if(exclusiveContentList.size() == 20)
								break;
						}
					}else {
						// Shows min(size, 20) rows: 12 fetched items show all 12, and 50 fetched
						// items show 20.
						mIndexLoadmoreExclusive = exclusiveContentListTmp.size();
						if(mIndexLoadmoreExclusive > 20){
							mIndexLoadmoreExclusive = 20;
						}
						exclusiveContentList.clear();
						for(int j = 0 ; j<mIndexLoadmoreExclusive; j++) {
							exclusiveContentList.add(exclusiveContentListTmp.get(j));
						}
					}
				}
				tvExclusiveAdapter.notifyDataSetChanged();
				// Scrolls back to the first row so the new subset starts at the top.
				tvExclusiveAdapter.setFirstVisible();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// A single watcher serves both tabs. It filters the TV adapter when the TV tab is selected
		// with FILTER_TV, and the exclusive adapter when that tab is selected with
		// CATEGORY_EXCLUSIVE; in other states it only records the text.
		mSearchTw = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The result bar is shown for any change and hidden again below when the text
				// becomes empty, for example after setText("").
				mLayoutResultFilterTV.setVisibility(View.VISIBLE);
				if(btTabHTv.isSelected() && SharedInfo.FILTER_TV) {
					tvNativeAdapter.getFilter().filter(s);
				}else if (btTabExclusive.isSelected() && SharedInfo.CATEGORY_EXCLUSIVE) {
					tvExclusiveAdapter.getFilter().filter(s);
				}
				// The text is stored after the filter starts. setTextResult and the category
				// listener read this field.
				mStringTextFilter = s.toString();
				if(mStringTextFilter.equals(""))
					mLayoutResultFilterTV.setVisibility(View.GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		
		// Added here so every programmatic setText("") on the box also goes through the watcher.
		mEditTextFilterContent.addTextChangedListener(mSearchTw);
		btTabHTv = (ASButton) view.findViewById(R.id.bt_htv);
		btTabHTv.setOnClickListener(this);
		btTabHMusic = (ASButton) view.findViewById(R.id.bt_hmusic);
		btTabHMusic.setOnClickListener(this);
		btTabExclusive = (ASButton) view
				.findViewById(R.id.bt_enjoy_exclusive);
		btTabExclusive.setOnClickListener(this);
		// The exclusive tab and its view start hidden; getExclusive shows the tab only for users
		// linked to the campus root group.
		btTabExclusive.setVisibility(View.GONE);
		flExclusiveView.setVisibility(View.GONE);

		/*Begin Store SPW*/
		 if(SharedInfo.SPW_STORE){
			 rlSPWStoreView.setVisibility(View.VISIBLE);
			 frameComingSoon.setVisibility(View.GONE);
			 // Creates mSpwStoreHttpService and requests the banner and the first content page.
			 // The store pull listener installed later relies on this service.
			 getStoreSPW();
		 }else {
			 rlSPWStoreView.setVisibility(View.GONE);
			 frameComingSoon.setVisibility(View.GONE);
		 }
		/*End Store SPW*/
		
		if(SharedInfo.MUZE_PLAYER) {
			// One click handler serves all three tabs. On the music tab it opens the YouTube
			// search activity. On TV (with FILTER_TV) and on exclusive (with CATEGORY_EXCLUSIVE)
			// it toggles the filter bar: it opens the bar with the keyboard when the bar is
			// hidden, and clears and closes it when it is shown.
			imViewMuzeYouTubeSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(btTabHMusic.isSelected()) {
						Intent i = new Intent(getActivity(), MuzeYouTubeSearchActivity.class);
						getActivity().startActivity(i);
					}
					
					if(SharedInfo.FILTER_TV) {
						if(btTabHTv.isSelected() && !mEditTextFilterContent.isShown()) {
							mEditTextFilterContent.setVisibility(View.VISIBLE);
							title.setVisibility(View.GONE);
							mButtonCancel.setVisibility(View.VISIBLE);
							mEditTextFilterContent.requestFocus();
							// Marks an active TV search so tapping the TV tab again leaves the bar
							// open.
							isSearchTv = true;
							showKeyboardFilter();
						}else if (btTabHTv.isSelected() && mEditTextFilterContent.isShown()) {
							
							// Clearing the text first makes the watcher reset the filter to the
							// full list before the bar is hidden.
							mEditTextFilterContent.setText("");
							mEditTextFilterContent.setVisibility(View.GONE);
							mLayoutResultFilterTV.setVisibility(View.GONE);
							mButtonCancel.setVisibility(View.GONE);
							title.setVisibility(View.VISIBLE);
							hideKeyboardFilter();
						}
					}
					
					if(SharedInfo.CATEGORY_EXCLUSIVE) {
						if(btTabExclusive.isSelected() && !mEditTextFilterContent.isShown()) {
							mEditTextFilterContent.setVisibility(View.VISIBLE);
							mButtonCancel.setVisibility(View.VISIBLE);
							mEditTextFilterContent.requestFocus();
							title.setVisibility(View.GONE);
							showKeyboardFilter();
						}else if (btTabExclusive.isSelected() && mEditTextFilterContent.isShown()) {
							mEditTextFilterContent.setText("");
							mEditTextFilterContent.setVisibility(View.GONE);
							mLayoutResultFilterTV.setVisibility(View.GONE);
							mButtonCancel.setVisibility(View.GONE);
							title.setVisibility(View.VISIBLE);
							hideKeyboardFilter();
						}
					}
				}
			});
		}else {
			imViewMuzeYouTubeSearch.setVisibility(View.GONE);
		}
		
		// Only bound here. Their adapters and refresh listeners are attached in onActivityCreated
		// once the services exist.
		lvTvNative = (PullToRefreshListView) view
				.findViewById(R.id.lv_tv_native);

		lvExclusiveContent = (PullToRefreshListView) view
				.findViewById(R.id.lv_exclusive_content);

		lvSPWStore = (PullToRefreshListView) view
				.findViewById(R.id.lv_spw_store);

		lvYoutubeChannel = (PullToRefreshListView) view
				.findViewById(R.id.lv_youtube_native);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		/******* HMUSIC ****************/
		WebViewFragment hMusicFragment = new WebViewFragment();
		fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(flWebViews.getId(), hMusicFragment, "hmusic");
		transaction.commit();
		fm.executePendingTransactions();
		if(SharedInfo.MUZE_PLAYER == false) {
			// The field is taken from the fragment manager instead of the local variable, and it
			// is wired only when the YouTube player is off, so hMusicFragment stays null
			// otherwise.
			this.hMusicFragment = (WebViewFragment) fm.findFragmentByTag("hmusic");
			this.hMusicFragment.setListener(this);
			setupURLs();
		}
		
		/*********TV*************/
		tvContentsDataList = new ArrayList<TVContentData>();
		tvNativeService = new TvNativeHttpService();
		tvNativeAdapter = new TvNativeAdapter();
		// This fragment's own onRefresh handles pulls on the TV list.
		lvTvNative.setOnRefreshListener(this);
		lvTvNative.setAdapter(tvNativeAdapter);

		/********YOUTUB CHANNEL**********/
		youtubeChannelService = new YoutubeChannelHttpService();
		youtubeNativeAdapter = new YoutubeNativeAdapter();

		// A pull from the top fetches entries 1 to 20 and replaces the list. A pull from the
		// bottom asks for 20 more starting after the current count, so with 20 loaded it calls
		// getFeed(21, 20) and appends.
		lvYoutubeChannel.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {

					youtubeChannelService.setServiceResponseHandler(new OnHttpResponse() {

						@Override
						public void onFail(Throwable error, String content) {
							SendLog.sendError("getYoutubePlayList", "throwable : " + error + " , content : " + content);
							fragAct.dismissProgressDialog();
							lvYoutubeChannel.onRefreshComplete();
						}

						@Override
						public void onComplete(String result) {
							parsingDataYoutube(result);
							fragAct.dismissProgressDialog();
							lvYoutubeChannel.onRefreshComplete();
						}
					});

					youtubeChannelService.getFeed(1,20);

				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {

					youtubeChannelService.setServiceResponseHandler(new OnHttpResponse() {

						@Override
						public void onFail(Throwable error, String content) {
							fragAct.dismissProgressDialog();
							lvYoutubeChannel.onRefreshComplete();
						}

						@Override
						public void onComplete(String result) {
							// The appended page is parsed and the spinner stopped only for a
							// non-null result.
							if(result != null){
								parsingDataYoutubeAdd(result);
								fragAct.dismissProgressDialog();
								lvYoutubeChannel.onRefreshComplete();
							}
						}
					});
					youtubeChannelService.getFeed(youtubeVideoList.size()+1,20);
				}
			}
		});

		lvYoutubeChannel.setAdapter(youtubeNativeAdapter);

		/****** SPW STORE *******/
		mSPWContentStoreAdapter = new SPWContentStoreAdapter();
		// Installs the store pull listener. The mode set a few lines below then overrides any
		// PULL_FROM_START that refreshSPWStore applied, leaving both directions enabled.
		refreshSPWStore();
		lvSPWStore.setAdapter(mSPWContentStoreAdapter);
		lvSPWStore.setOnItemClickListener(this);
		lvSPWStore.setMode(Mode.BOTH);

		// Tracks horizontal travel between press and release on the banner. A release that moved
		// left or right by more than 0 and less than 120 px opens the displayed advert's URL in
		// SocialActivity. Larger moves go to the gesture detector, which may treat them as a
		// fling.
		mBannerViewFlipper.setOnTouchListener(new View.OnTouchListener() {
			float oldX = 0.0f;
			float newX = 0.0f;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 switch (event.getActionMasked())
	              {
	                  case MotionEvent.ACTION_DOWN:
	                	  oldX = event.getX();
	                	  break;
	                  case MotionEvent.ACTION_UP:
	                	  newX = event.getX();
	                	  // For example, pressing at x=300 and releasing at x=250 moves 50 px left
	                	  // and opens the advert. Releasing at x=100 moves 200 px and is passed on
	                	  // as a possible swipe.
	                	  if (oldX > newX && (oldX - newX) < 120.0f)
	                	  {
	                	   try{
		                	   Intent intentPrivilege = new Intent(fragAct, SocialActivity.class);
				    		   intentPrivilege.putExtra("title", fragAct.getString(R.string.nav_title_enjoy));
				    		   // The displayed child index is the advert index, because
				    		   // changeSPWBanner adds one image for each advert in list order. A
				    		   // mismatched index is caught below and only logged.
				    		   intentPrivilege.putExtra("url", mSPWAdvertismentsStoresList.get(mBannerViewFlipper.getDisplayedChild()).getUrl());
				    		   fragAct.startActivity(intentPrivilege);
				    		   
	                	   }catch (IndexOutOfBoundsException e) {
	                		   e.printStackTrace();
	                	   }
	                    	
	                	  }
	                	  else if ( newX > oldX && (newX - oldX) < 120.0f)
		                	  {
		                	   try{
			                	   Intent intentPrivilege = new Intent(fragAct, SocialActivity.class);
					    		   intentPrivilege.putExtra("title", fragAct.getString(R.string.nav_title_enjoy));
					    		   intentPrivilege.putExtra("url", mSPWAdvertismentsStoresList.get(mBannerViewFlipper.getDisplayedChild()).getUrl());
					    		   fragAct.startActivity(intentPrivilege);
					    		   
		                	   }catch (IndexOutOfBoundsException e) {
		                		   e.printStackTrace();
		                	   }
		                    	
		                	  }else
								  detector.onTouchEvent(event);
	                		   
	                    break;
	                default:
	                	detector.onTouchEvent(event);
	                    break;
	                
	              }
				// Every event, including the press, reaches the detector, so onFling receives a
				// matching start and end event. Returning true keeps the flipper receiving the
				// whole gesture.
				detector.onTouchEvent(event);
				return true;
			}
		});

		// Both exclusive lists must exist before getExclusive, because cached parsing and the
		// spinner listener write into them.
		exclusiveContentList = new ArrayList<ExclusiveContentData>();
		exclusiveContentListTmp =  new ArrayList<ExclusiveContentData>();
		// With the store enabled, the music/store tab opens first. Otherwise TV opens first.
		if (SharedInfo.SPW_STORE) {
			showHMusic();
		}else {
			imViewMuzeYouTubeSearch.setVisibility(View.VISIBLE);
			showHTv();
			// getExclusive ends by calling refreshTVview, so this branch also loads the TV feed.
			getExclusive();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops any pending banner runnable while the fragment is not visible.
		if(handler != null)
		   handler.removeCallbacks(runnable);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reschedules the runnable 5 seconds after resume, but only when one has been assigned.
		if(runnable != null)
			handler.postDelayed(runnable, 5000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the static reference so getInstance builds a fresh fragment after destruction.
		sFragment = null;
	}

	public void refreshTVview() {
		// Full reload of the TV list from offset 0. In FILTER_TV mode it requests up to 9999
		// channels so paging and filtering can run locally; otherwise it requests the first 10. A
		// failure is only logged and leaves the list as it was.
		tvNativeService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable error, String content) {
				SendLog.sendError("getTVFeed", "throwable : " + error + " , content : " + content);
			}

			@Override
			public void onComplete(String result) {
				tvContentsDataList.clear();
				parsingFeedAdded(result);
				lvTvNative.onRefreshComplete();
			}
		});
		// The list is cleared before the request and again when the response comes, so the
		// response in parsingFeedAdded fills it from empty.
		tvContentsDataList.clear();
		if(SharedInfo.FILTER_TV){
			tvNativeService.getTv(MainActivity.sLoginConfig.getAccessToken(), groupId, "0", "9999");
		}else {
			tvNativeService.getTv(MainActivity.sLoginConfig.getAccessToken(), groupId, "0", "10");
		}

	}

	/**
	 * Rebuilds the exclusive request from the user's groups. It depends on campusService and
	 * mArrayGroupId, which getExclusive sets, and its reply is handled by parsingDataExclusive.
	 */
	public void refreshExclusive() {
		pageEx = 1;
		campusService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable error, String content) {

			}

			@Override
			public void onComplete(String result) {
				parsingDataExclusive(result);

			}
		});
		
		// The keys are copied so that removing banned groups does not change the map itself.
		List<String> sortedKeys = new ArrayList<String>(mArrayGroupId.keySet());
		 for (int i = 0; i < SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().size(); i++)
			{
				for (int j = 0; j < SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().size(); j++)
				{
					ban = SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().get(j).getBan();
					// A group in the request set is removed when its ban value is anything other
					// than "1", and that value is recorded. For example, groups G1 with "1" and G2
					// with "0" leave only G1 and add "0" to mListBan.
					if(sortedKeys.contains(SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().get(j).getGroupId())) {
						if (ban.equals("1")) {

						} else {
							sortedKeys.remove(SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().get(j).getGroupId());
							// mListBan is not cleared here, so values build up across calls until
							// getBannedUser clears it.
							mListBan.add(ban);
						}
					}
				}
			}
		 
		groupIdExclusive = "";
		
		// Joins the remaining keys after sorting, for example A, B and C become "A|B|C"; a single
		// key gets no separator.
		Collections.sort(sortedKeys, new AlphanumericSorting());
		for (int i = 0; i < sortedKeys.size(); i++) {
			if (groupIdExclusive.trim().length() != 0) {
				groupIdExclusive += "|" + sortedKeys.get(i);
			} else {
				groupIdExclusive = sortedKeys.get(i);
			}
		}

		if (exclusiveContentList == null)
			exclusiveContentList = new ArrayList<ExclusiveContentData>();

		// Any recorded ban value suppresses the request, so the visible list keeps its previous
		// contents.
		if (!mListBan.isEmpty()) {
		     
		} else {
			// With category filtering on, every load fetches everything (1, 9999) so
			// categories and paging can be applied locally. Otherwise it requests page pageEx of 20.
			if (SharedInfo.CATEGORY_EXCLUSIVE) {
				campusService.searchContent(MainActivity.sLoginConfig.getAccessToken(), groupIdExclusive, 1, 9999);
			} else {
				campusService.searchContent(MainActivity.sLoginConfig.getAccessToken(), groupIdExclusive, pageEx, 20);
			}
		}
	}

	public void refreshYoutubeChannelview() {
		// Fetches YouTube entries 1 to 20 and replaces the list; a failure is ignored.
		youtubeChannelService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable error, String content) {

			}

			@Override
			public void onComplete(String result) {
				parsingDataYoutube(result);

			}
		});
		youtubeChannelService.getFeed(1,20);

	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		tvNativeService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable error, String content) {
				SendLog.sendError("getTVFeed", "throwable : " + error + " , content : " + content);
				lvTvNative.onRefreshComplete();
			}

			@Override
			public void onComplete(String result) {
				parsingFeedAdded(result);
				lvTvNative.onRefreshComplete();
			}
		});

		// Pull from the top refetches the full feed (9999) in FILTER_TV mode, else the first page
		// of 10. In FILTER_TV mode it also closes any open search, so the fresh list is shown unfiltered.
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			// Clearing before the request means the appended response starts from an empty list.
			tvContentsDataList.clear();
			
			if(SharedInfo.FILTER_TV){
				// Resets the local window to the first page and closes any open TV search so the
				// reloaded list is unfiltered.
				mIndexLoadmoreTV = 20;
				if(isSearchTv){
					mEditTextFilterContent.setText("");
					mEditTextFilterContent.setVisibility(View.GONE);
					mLayoutResultFilterTV.setVisibility(View.GONE);
					title.setVisibility(View.VISIBLE);
					isSearchTv = false;
				}
			}else {
				// A top reload restarts server paging at offset 0.
				mStartLoadmoerTV = 0;
			}
			tvNativeService.getTv(MainActivity.sLoginConfig.getAccessToken(), groupId, "0", SharedInfo.FILTER_TV ? "9999" : "10");

		} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {

			if(SharedInfo.FILTER_TV){
				// No request in FILTER_TV mode: the next 20 Tmp rows are revealed. With 45 items
				// and the index at 20, the index becomes 40 and rows 20 to 39 are added; the next
				// pull adds rows 40 to 44.
				mIndexLoadmoreTV += 20;
				for(int i = (mIndexLoadmoreTV - 20) ; i< mIndexLoadmoreTV ; i++){
					if(tvContentsDataListTmp.size() > i){
						tvContentsDataList.add(tvContentsDataListTmp.get(i));
					}
				}
				tvNativeAdapter.notifyDataSetChanged();
				// Adding rows while a filter is active would mix results, so the search is closed.
				if(isSearchTv){
					mEditTextFilterContent.setText("");
					mEditTextFilterContent.setVisibility(View.GONE);
					mLayoutResultFilterTV.setVisibility(View.GONE);
					title.setVisibility(View.VISIBLE);
					isSearchTv = false;
				}
			}else {
				// Asks for the next 10 channels. From offset 0 this becomes offset 10 with a count
				// of 10, and the handler above appends the reply.
				mStartLoadmoerTV += 10;
				tvNativeService.getTv(MainActivity.sLoginConfig.getAccessToken(), groupId,mStartLoadmoerTV+"", "10");
			}
			// Bottom pulls stop the spinner at once. The non-filter request's handler also stops
			// it when the reply arrives.
			lvTvNative.onRefreshComplete();
		}
	}
	

	
	/**
	 * Each "data" entry is a campus group with a "tv" array. Every channel is given its group's id
	 * and names. The Tmp list is rebuilt on each call. A missing key aborts at that point, so the
	 * visible list and adapter are left unchanged.
	 */
	protected void parsingFeedAdded(String data) {
		tvContentsDataListTmp = new ArrayList<TVContentData>();
		try {

			JSONObject json = new JSONObject(data);
			JSONArray jsonDataArray = new JSONArray(json.getString("data"));
			for (int i = 0; i < jsonDataArray.length(); i++) {
				JSONObject jsonData = jsonDataArray.getJSONObject(i);
				JSONObject jsonCampusDetail = jsonData
						.getJSONObject("campus_detail");
				String groupId = jsonCampusDetail.getString("group_id");
				String nameEn = jsonCampusDetail.getString("name_en");
				String nameTh = jsonCampusDetail.getString("name_th");
				JSONArray jsonTv = jsonData.getJSONArray("tv");
				for (int j = 0; j < jsonTv.length(); j++) {
					JSONObject jObj = jsonTv.getJSONObject(j);
					TVContentData tvContentsData = new TVContentData(
							jObj.getInt("content_id"),
							jObj.getString("thumbnail"),
							jObj.getString("thumbnail_app"),
							jObj.getString("channel_name"),
							jObj.getString("category"),
							jObj.getString("rating"), jObj.getInt("view"),
							jObj.getString("channel_info"),
							jObj.getString("share_url"));
					tvContentsData.setGroupId(groupId);
					tvContentsData.setNameEn(nameEn);
					tvContentsData.setNameTh(nameTh);
					// A channel_info of "{}" is stored as an empty string.
					if (tvContentsData.getChannelInfo().equalsIgnoreCase("{}"))
						tvContentsData.setChannelInfo("");
					tvContentsDataListTmp.add(tvContentsData);
				}
			}
			if(SharedInfo.FILTER_TV){
				// FILTER_TV shows min(size, 20) rows, and the rest wait in the Tmp list for bottom
				// pulls. Other modes append the whole reply.
				mIndexLoadmoreTV =tvContentsDataListTmp.size();
				if(mIndexLoadmoreTV > 20){
					mIndexLoadmoreTV = 20;
				}
				tvContentsDataList.clear();
				for(int i = 0 ; i< mIndexLoadmoreTV ; i++){
					tvContentsDataList.add(tvContentsDataListTmp.get(i));
				}
			}else {
				tvContentsDataList.addAll(tvContentsDataListTmp);
			}
			tvNativeAdapter.notifyDataSetChanged();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parsingFeedExclusiveAdded(String result) {
		// Used for server paging of exclusive content. A reply with status code 200 adds each
		// parsed item to the visible list. Any other code shows the server's error msg as a toast.
		exclusiveContentListTmp = new ArrayList<ExclusiveContentData>();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject jStatus = json.getJSONObject("status");
			int code = jStatus.getInt("code");
			if (code == 200) {
				JSONArray jDataArray = json.getJSONArray("data");
				for (int i = 0; i < jDataArray.length(); i++) {
					JSONObject jObj = jDataArray.getJSONObject(i);
					// Tags are optional: a missing or non-array "tags" leaves an empty array.
					// group_id_list, content_file and the string fields are required, and a gap
					// there ends the parse.
					String[] tags = new String[0];
					try{
						tags = parseTags(jObj.getJSONArray("tags"));
					}catch (JSONException e) {}

					ExclusiveContentData exclusiveContentData = new ExclusiveContentData(jObj.getString("id"), jObj.getString("type"),
							jObj.getString("title"), jObj.getString("description"), jObj.getString("content_category_id"),
							jObj.getString("chat_room"), tags, parseTags(jObj.getJSONArray("group_id_list")), jObj.getString("quota_group_id"),
							jObj.getString("created_by"), jObj.getString("created_name"), jObj.getString("created_at"),
							jObj.getString("updated_by"), jObj.getString("updated_at"), parseContentFile(jObj.getJSONArray("content_file")));
					
					exclusiveContentList.add(exclusiveContentData);
				}

				exclusiveContentList.addAll(exclusiveContentListTmp);
				tvExclusiveAdapter.notifyDataSetChanged();
				lvExclusiveContent.onRefreshComplete();

			} else {
				JSONObject error = json.getJSONObject("error");
				String message = error.getString("msg");
				Toast.makeText(fragAct, message, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected void parsingDataExclusive(String data) {
		// The raw reply is cached before parsing, so displayCachingExclusive can show it on the
		// next load even if parsing fails.
		SharedPrefs.setPreference(fragAct, "enjoy_exclusive_content", data);
		// The full set is cleared and refilled. In category mode it stays the source for local
		// paging, category selection and filtering.
		exclusiveContentListTmp.clear();
		try {
			JSONObject json = new JSONObject(data);
			JSONObject jStatus = json.getJSONObject("status");

			int code = jStatus.getInt("code");
			if (code == 200) {
				JSONArray jDataArray = json.getJSONArray("data");
				for (int i = 0; i < jDataArray.length(); i++) {
					JSONObject jObj = jDataArray.getJSONObject(i);
					String[] tags = new String[0];
					try{
						tags = parseTags(jObj.getJSONArray("tags"));
					}catch (JSONException e) {}

					ExclusiveContentData exclusiveContentData = new ExclusiveContentData(jObj.getString("id"), jObj.getString("type"),
							jObj.getString("title"), jObj.getString("description"), jObj.getString("content_category_id"),
							jObj.getString("chat_room"), tags, parseTags(jObj.getJSONArray("group_id_list")), jObj.getString("quota_group_id"),
							jObj.getString("created_by"), jObj.getString("created_name"), jObj.getString("created_at"),
							jObj.getString("updated_by"), jObj.getString("updated_at"), parseContentFile(jObj.getJSONArray("content_file")));
					
					exclusiveContentListTmp.add(exclusiveContentData);
				}
				
				// In category mode, only the first page of 20 is made visible, and the rest stays
				// in Tmp for local load-more. Otherwise everything replaces the list.
				if (SharedInfo.CATEGORY_EXCLUSIVE) {
					mIndexLoadmoreExclusive = exclusiveContentListTmp.size();
					if(mIndexLoadmoreExclusive > 20){
						mIndexLoadmoreExclusive = 20;
					}
					exclusiveContentList.clear();
					for(int i = 0 ; i< mIndexLoadmoreExclusive ; i++){
						exclusiveContentList.add(exclusiveContentListTmp.get(i));
					}
				} else {
					exclusiveContentList.clear();
					exclusiveContentList.addAll(exclusiveContentListTmp);
				}
				
				// A banned user sees nothing: both lists are emptied after parsing.
				if(!mListBan.isEmpty()){
					exclusiveContentListTmp.clear();
					exclusiveContentList.clear();
				}
				
				// In category mode, when every fetched item is already visible, there is nothing to
				// load from the bottom, so only pull from the top stays enabled.
				if(SharedInfo.CATEGORY_EXCLUSIVE && exclusiveContentListTmp.size() == exclusiveContentList.size())
					lvExclusiveContent.setMode(Mode.PULL_FROM_START);
				else
					lvExclusiveContent.setMode(Mode.BOTH);
					
				// Posts the notify and refresh-complete to the UI thread, so this method can also
				// be called from a network callback.
				fragAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					 tvExclusiveAdapter.notifyDataSetChanged();
					 lvExclusiveContent.onRefreshComplete();
					}
				});
			} else {
				JSONObject error = json.getJSONObject("error");
				String message = error.getString("msg");
				Toast.makeText(fragAct, message, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the YouTube list with a new one built from feed.entry. The video key is the text
	 * after the last slash in the entry id, so an id ending in "/abc" gives "abc". The first media
	 * thumbnail URL is used, and content and video URL stay empty.
	 */
	protected void parsingDataYoutube(String data) {
		youtubeVideoList = new ArrayList<YoutubeVideoInfo>();
		try {
			JSONObject json = new JSONObject(data);
			JSONObject jFeed = json.getJSONObject("feed");
			JSONArray jArrEntry = jFeed.getJSONArray("entry");


			for (int i = 0; i < jArrEntry.length(); i++) {
				JSONObject jObj = jArrEntry.getJSONObject(i);
				String content = "";
				String videoUrl = "";

				String id = jObj.getJSONObject("id").getString("$t");
				String key = id.substring(id.lastIndexOf("/") + 1, id.length());
				String title = jObj.getJSONObject("title").getString("$t");
				String description = jObj.getJSONObject("media$group").getJSONObject("media$description").getString("$t");

				String thumbnail = ((JSONObject) jObj.getJSONObject("media$group").getJSONArray("media$thumbnail").get(0)).getString("url");

				ASLog.d("youtube", "------------------------");
				ASLog.d("youtube", "key : " + key);
				ASLog.d("youtube", "description : " + description);
				ASLog.d("youtube", "------------------------");

				YoutubeVideoInfo info = new YoutubeVideoInfo(title,content,description,thumbnail,key,videoUrl);
				youtubeVideoList.add(info);
			}

			youtubeNativeAdapter.notifyDataSetChanged();
			lvYoutubeChannel.onRefreshComplete();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Same entry parsing as parsingDataYoutube, but the page is appended to the existing list. On
	 * a parse error nothing is appended.
	 */
	protected void parsingDataYoutubeAdd(String data) {
		ArrayList<YoutubeVideoInfo> youtubeListTmp = new ArrayList<YoutubeVideoInfo>();

		try {
			JSONObject json = new JSONObject(data);
			JSONObject jFeed = json.getJSONObject("feed");
			JSONArray jArrEntry = jFeed.getJSONArray("entry");

			for (int i = 0; i < jArrEntry.length(); i++) {
				JSONObject jObj = jArrEntry.getJSONObject(i);
				String content = "";
				String videoUrl = "";

				String id = jObj.getJSONObject("id").getString("$t");
				String key = id.substring(id.lastIndexOf("/") + 1, id.length());

				String title = jObj.getJSONObject("title").getString("$t");
				String description = jObj.getJSONObject("media$group").getJSONObject("media$description").getString("$t");
				String thumbnail = ((JSONObject) jObj.getJSONObject("media$group").getJSONArray("media$thumbnail").get(0)).getString("url");
				ASLog.d("youtube", "------------------------");
				ASLog.d("youtube", "key : " + key);
				ASLog.d("youtube", "description : " + description);
				ASLog.d("youtube", "------------------------");

				YoutubeVideoInfo info = new YoutubeVideoInfo(title,content,description,thumbnail,key,videoUrl);
				youtubeListTmp.add(info);

			}
			youtubeVideoList.addAll(youtubeListTmp);
			youtubeNativeAdapter.notifyDataSetChanged();
			lvYoutubeChannel.onRefreshComplete();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns one element per input entry, so positions match the server's content_file array. An
	 * entry without both keys, or one that fails while parsing, contributes null.
	 */
	private ArrayList<ExclusiveContentFileData> parseContentFile(JSONArray jsonArray) {
		ArrayList<ExclusiveContentFileData> exclusiveContentFileList = new ArrayList<ExclusiveContentFileData>();
		ExclusiveContentFileData exclusiveContentFileData = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			exclusiveContentFileData = null;

			try {

				JSONObject jObj = jsonArray.getJSONObject(i);
				ArrayList<ExclusiveContentFileConvertData> exclusiveContentFileConvertList = new ArrayList<ExclusiveContentFileConvertData>();
				// An entry missing either "convert" or "thumbnail" does not create new data. The
				// variable is reset at the start of each entry, so such an entry gets null.
				if (jObj.has("convert") && jObj.has("thumbnail")) {
					JSONArray jConvertArr = jObj.getJSONArray("convert");
					for (int j = 0; j < jConvertArr.length(); j++) {
						JSONObject jConvertObj = jConvertArr.getJSONObject(j);
						// Each conversion keeps its extension, size and url as strings.
						ExclusiveContentFileConvertData exclusiveContentFileConvertData = new ExclusiveContentFileConvertData(jConvertObj.getString("extension"), jConvertObj.getString("size"), jConvertObj.getString("url"));
						exclusiveContentFileConvertList.add(exclusiveContentFileConvertData);
					}
					JSONArray jThumbnail = jObj.getJSONArray("thumbnail");
					// The thumbnail URLs keep the server's order; the exclusive adapter shows the
					// one at index 4.
					String[] thumbnail = new String[jThumbnail.length()];
					for (int j = 0; j < jThumbnail.length(); j++) {
						JSONObject jOb = jThumbnail.getJSONObject(j);
						thumbnail[j] = jOb.getString("url");
					}
					exclusiveContentFileData = new ExclusiveContentFileData(exclusiveContentFileConvertList, thumbnail);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			exclusiveContentFileList.add(exclusiveContentFileData);
		}
		return exclusiveContentFileList;
	}

	/**
	 * The array has the same length as the input. An element that cannot be read leaves a null in
	 * its slot and parsing continues.
	 */
	private String[] parseTags(JSONArray jsonArray) {
		String[] tags = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				tags[i] = jsonArray.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return tags;
	}


	// Store SPW
	private ArrayList<SPWAdvertismentsStore> parseAdvertismentsStore(String json) throws JSONException{
		ArrayList<SPWAdvertismentsStore> advertismentsStoreList = new ArrayList<SPWAdvertismentsStore>();
		JSONArray jsonArray = new JSONObject(json).getJSONArray("advertisements");

		for (int i = 0; i < jsonArray.length(); i++) {
			SPWAdvertismentsStore mAdvertismentsStore = new SPWAdvertismentsStore();
			mAdvertismentsStore.setId(jsonArray.getJSONObject(i).getString("id"));
			mAdvertismentsStore.setImage(jsonArray.getJSONObject(i).getString("image"));
			mAdvertismentsStore.setName(jsonArray.getJSONObject(i).getString("name"));
			mAdvertismentsStore.setUrl(jsonArray.getJSONObject(i).getString("url"));
			advertismentsStoreList.add(mAdvertismentsStore);
		}

		return advertismentsStoreList;
	}

	/**
	 * Besides returning the page's contents, it moves mPagerSPW to the reply's "next_page", which
	 * may be "-1", so the next bottom pull asks for that page or stops.
	 */
	private ArrayList<SPWContentStore> parseContentSPWStore(String json) throws JSONException{

		ArrayList<SPWContentStore> contentStoreList = new ArrayList<SPWContentStore>();
		JSONObject jsonObject = new JSONObject(json);
		if (!jsonObject.getString("next_page").equals("-1")) {
			mPagerSPW = jsonObject.getString("next_page");	
		} else {
			mPagerSPW = "-1";
		}
		JSONArray jsonArray = jsonObject.getJSONArray("contents");
		for (int i = 0; i < jsonArray.length(); i++) {
			SPWContentStore mContentStore = new SPWContentStore();
			mContentStore.setId(jsonArray.getJSONObject(i).getString("id"));
			mContentStore.setImage(jsonArray.getJSONObject(i).getString("image"));
			mContentStore.setTitle(jsonArray.getJSONObject(i).getString("title"));
			mContentStore.setDescription(jsonArray.getJSONObject(i).getString("description"));
			mContentStore.setUrl(jsonArray.getJSONObject(i).getString("url"));
			contentStoreList.add(mContentStore);
		}
		return contentStoreList;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Handles the cancel button and the three tab buttons. Banner arrow ids reach the default
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_filter:
			// Clearing the text through the watcher resets the active filter before the bar
			// closes.
			mEditTextFilterContent.setText("");
			mEditTextFilterContent.setVisibility(View.GONE);
			mLayoutResultFilterTV.setVisibility(View.GONE);
			mButtonCancel.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			hideKeyboardFilter();
			break;
		case R.id.bt_hmusic:
			mButtonCancel.setVisibility(View.GONE);
			mEditTextFilterContent.setVisibility(View.GONE);
			mLayoutResultFilterTV.setVisibility(View.GONE);
			mLayoutCategory.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			// The keyboard is hidden only when a filter feature could have opened it.
			if(SharedInfo.FILTER_TV || SharedInfo.CATEGORY_EXCLUSIVE) {
				hideKeyboardFilter();
				mLayoutCategory.setVisibility(View.GONE);
			}
			// Reinstalls the store pull listener so a pull on the reopened tab uses the current
			// mPagerSPW.
			if(SharedInfo.SPW_STORE)
				refreshSPWStore();

			isSearchTv = false;
			if(SharedInfo.MUZE_PLAYER){
				showMuzeYouTubeView();
			}
			showHMusic();

			break;

		case R.id.bt_htv:
			// An open TV search survives a repeat tap on the TV tab; otherwise the filter bar is
			// reset.
			if(!isSearchTv){
				mEditTextFilterContent.setVisibility(View.GONE);
				mLayoutResultFilterTV.setVisibility(View.GONE);
				mButtonCancel.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
				if(SharedInfo.CATEGORY_EXCLUSIVE) {
					hideKeyboardFilter();
					mLayoutCategory.setVisibility(View.GONE);
				}
			}
			showHTv();
			break;

		case R.id.bt_enjoy_exclusive:
			// Leaving a TV search for the exclusive tab closes the bar. getExclusive then reloads
			// groups and data before the tab is shown.
			if(isSearchTv){
				mEditTextFilterContent.setVisibility(View.GONE);
				mLayoutResultFilterTV.setVisibility(View.GONE);
				mButtonCancel.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
				if(SharedInfo.FILTER_TV)
					hideKeyboardFilter();
			}
			isSearchTv = false;
			getExclusive();
			showExclusive();
			break;

		default:
			break;
		}
	}

	/**
	 * Requests the soft keyboard for the filter box with an implicit show flag.
	 */
	private void showKeyboardFilter() {
		InputMethodManager imm = (InputMethodManager) fragAct.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditTextFilterContent, InputMethodManager.SHOW_IMPLICIT);
	}
	
	private TextWatcher mSearchTw;

	/**
	 * Hides the keyboard using the filter box's window token.
	 */
	private void hideKeyboardFilter() {
		InputMethodManager imm = (InputMethodManager) fragAct.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextFilterContent.getWindowToken(), 0);
	}

	/**
	 * Only stores the title and URL; the page loads in onFragmentViewCreated once the child's view
	 * exists.
	 */
	private void setupURLs() {
		hMusicFragment.setNavTitle(fragAct
				.getString(R.string.nav_title_enjoy));
		hMusicFragment.setUrl(SharedInfo.URL_HMUSIC);
	}

	/**
	 * Marks the TV tab selected and picks one layout: the YouTube list when YOUTUBE_PLAYLIST_STORE
	 * is set, otherwise the native TV list, or the coming-soon panel when TV_COMING_SOON_ENABLE is
	 * set. The search icon shows only with FILTER_TV.
	 */
	public void showHTv() {
		btTabExclusive.setSelected(false);
		btTabHTv.setSelected(true);
		btTabHMusic.setSelected(false);
		mLayoutCategory.setVisibility(View.GONE);
		
		if(SharedInfo.YOUTUBE_PLAYLIST_STORE) {
			flExclusiveView.setVisibility(View.GONE);
			flTvView.setVisibility(View.GONE);
			flWebViews.setVisibility(View.GONE);
			rlSPWStoreView.setVisibility(View.GONE);
			frameComingSoon.setVisibility(View.GONE);
			flYouTubeViews.setVisibility(View.VISIBLE);
			if(SharedInfo.FILTER_TV){
				imViewMuzeYouTubeSearch.setVisibility(View.VISIBLE);
			}else {
				imViewMuzeYouTubeSearch.setVisibility(View.GONE);
			}
			flMuzeYouTubeViews.setVisibility(View.GONE);
			// Fetches the first 20 YouTube entries each time the tab is shown.
			displayCachingYoutueb();
		}else {
			if (!SharedInfo.TV_COMING_SOON_ENABLE) {
				flExclusiveView.setVisibility(View.GONE);
				flTvView.setVisibility(View.VISIBLE);
				flWebViews.setVisibility(View.GONE);
				rlSPWStoreView.setVisibility(View.GONE);
				frameComingSoon.setVisibility(View.GONE);
				flYouTubeViews.setVisibility(View.GONE);
				if(SharedInfo.FILTER_TV) {
					imViewMuzeYouTubeSearch.setVisibility(View.VISIBLE);
				}else {
					imViewMuzeYouTubeSearch.setVisibility(View.GONE);
				}
				flMuzeYouTubeViews.setVisibility(View.GONE);
				// Shows the cached TV feed, if one is stored, before any newer reply replaces it.
				displayCaching();
			} else {
				flExclusiveView.setVisibility(View.GONE);
				flTvView.setVisibility(View.GONE);
				flWebViews.setVisibility(View.GONE);
				rlSPWStoreView.setVisibility(View.GONE);
				frameComingSoon.setVisibility(View.VISIBLE);
				flYouTubeViews.setVisibility(View.GONE);
				if(SharedInfo.FILTER_TV) {
					imViewMuzeYouTubeSearch.setVisibility(View.VISIBLE);
				}else {
					imViewMuzeYouTubeSearch.setVisibility(View.GONE);
				}
				flMuzeYouTubeViews.setVisibility(View.GONE);
			}
		}
		
		isTvShowing = true;
	}

	/**
	 * Installs the exclusive pull listener each time the tab opens. When a ban is recorded it
	 * shows a dialog instead of attaching the adapter, then switches the view and marks the
	 * exclusive tab selected.
	 */
	public void showExclusive() {
		if(SharedInfo.CATEGORY_EXCLUSIVE) {
			imViewMuzeYouTubeSearch.setVisibility(View.VISIBLE);
			mLayoutCategory.setVisibility(View.VISIBLE);
		}else {
			imViewMuzeYouTubeSearch.setVisibility(View.GONE);
		}
		flMuzeYouTubeViews.setVisibility(View.GONE);

		lvExclusiveContent.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					// A top pull restarts paging, reloads the category list, and in category mode
					// resets the category to "0" and closes the filter bar.
					pageEx = 1;
					getContentCategory();
					campusService.setServiceResponseHandler(new OnHttpResponse() {

						@Override
						public void onFail(Throwable error, String content) {
							SendLog.sendError("getTVFeed", "throwable : " + error + " , content : " + content);
							fragAct.dismissProgressDialog();
							lvExclusiveContent.onRefreshComplete();
						}

						@Override
						public void onComplete(String result) {
							parsingDataExclusive(result);
							fragAct.dismissProgressDialog();
							lvExclusiveContent.onRefreshComplete();
						}
					});
					
					if(SharedInfo.CATEGORY_EXCLUSIVE) {
						mCategoryExclusive = "0";
						mEditTextFilterContent.setText("");
						mEditTextFilterContent.setVisibility(View.GONE);
						mLayoutResultFilterTV.setVisibility(View.GONE);
						mButtonCancel.setVisibility(View.GONE);
						title.setVisibility(View.VISIBLE);
						hideKeyboardFilter();
					}

				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					
					if(SharedInfo.CATEGORY_EXCLUSIVE) {
						// Category mode loads more locally, and only when no filter text is set,
						// because the filter works on its own copy.
						if(mStringTextFilter.equals("")) {
							mIndexLoadmoreExclusive += 20;
							if(!mCategoryExclusive .equals("0") ) {
								// For a specific category it walks the full set from the start and
								// adds matching rows not yet shown until the visible count reaches
								// the new target. Raising the target from 20 to 40 adds up to 20
								// more matches.
								for(int j = 0 ; j<exclusiveContentListTmp.size(); j++) {
									if(exclusiveContentListTmp.get(j).getContentCategoryId().equals(mCategoryExclusive)){
										if(!exclusiveContentList.contains(exclusiveContentListTmp.get(j)))
											exclusiveContentList.add(exclusiveContentListTmp.get(j));
									}
									if(exclusiveContentList.size() == mIndexLoadmoreExclusive)
										break;
								}
							}else {
								// For all categories it adds Tmp rows from target minus 20 up to
								// target minus 1. The contains check skips rows that are already
								// shown.
								for(int j = (mIndexLoadmoreExclusive - 20) ; j<mIndexLoadmoreExclusive; j++) {
									if(exclusiveContentListTmp.size()>j)
										if(!exclusiveContentList.contains(exclusiveContentListTmp.get(j)))
											exclusiveContentList.add(exclusiveContentListTmp.get(j));
								}
							}
						}
						lvExclusiveContent.onRefreshComplete();
						tvExclusiveAdapter.notifyDataSetChanged();
					}else {
						// Without category mode, the next server page is requested below and
						// appended by parsingFeedExclusiveAdded.
						pageEx++;
						campusService.setServiceResponseHandler(new OnHttpResponse() {
							
							@Override
							public void onFail(Throwable error, String content) {
								fragAct.dismissProgressDialog();
								lvExclusiveContent.onRefreshComplete();
							}
							
							@Override
							public void onComplete(String result) {
								if(result != null){
									parsingFeedExclusiveAdded(result);
									fragAct.dismissProgressDialog();
									lvExclusiveContent.onRefreshComplete();
								}
								
							}
						});
						
					}
				}
				
				// Sends the request for the branch above. Category mode fetches everything (1,
				// 9999) on top pulls only, while server paging asks for page pageEx of 20 on both
				// pulls. Both requests use groupId, not groupIdExclusive.
				if(mListBan.isEmpty()) {
					if(SharedInfo.CATEGORY_EXCLUSIVE) {
						if (refreshView.getCurrentMode() != Mode.PULL_FROM_END) {
							campusService.searchContent(MainActivity.sLoginConfig.getAccessToken(), groupId, 1, 9999);
						}
					}else {
						campusService.searchContent(MainActivity.sLoginConfig.getAccessToken(), groupId, pageEx, 20);
					}
				} else if(!mListBan.isEmpty() && SharedInfo.sGroupId == 4){
					lvExclusiveContent.onRefreshComplete();
					fragAct.showConfirmDialog(getResources().getString(net.londatiga.android.R.string.app_name),
								getResources().getString(R.string.dialog_banned_user_tu), 
								null, null, 
								getResources().getString(R.string.ok), 
								9002, true);
					
				} else if (!mListBan.isEmpty()) {
					lvExclusiveContent.onRefreshComplete();
					fragAct.showConfirmDialog(getResources().getString(net.londatiga.android.R.string.app_name),
							getResources().getString(R.string.dialog_banned_user), 
							null, null, 
							getResources().getString(R.string.ok), 
							9002, true);
				}
			}
		});

		// The same ban check runs when the tab is opened. The adapter is attached only when no ban
		// values are recorded.
		if (!mListBan.isEmpty() && SharedInfo.sGroupId == 4) {
			fragAct.showConfirmDialog(getResources().getString(net.londatiga.android.R.string.app_name),
					getResources().getString(R.string.dialog_banned_user_tu), 
					null, null, 
					getResources().getString(R.string.ok), 
					9002, true);
			
		} else if(!mListBan.isEmpty()){
			fragAct.showConfirmDialog(getResources().getString(net.londatiga.android.R.string.app_name),
					getResources().getString(R.string.dialog_banned_user), 
					null, null, 
					getResources().getString(R.string.ok), 
					9002, true);
		} else {
			lvExclusiveContent.setAdapter(tvExclusiveAdapter);
		}

		btTabExclusive.setSelected(true);
		btTabHTv.setSelected(false);
		btTabHMusic.setSelected(false);

		flExclusiveView.setVisibility(View.VISIBLE);
		flTvView.setVisibility(View.GONE);
		flYouTubeViews.setVisibility(View.GONE);
		flWebViews.setVisibility(View.GONE);
		rlSPWStoreView.setVisibility(View.GONE);
		// Reparses the cached TV feed into the TV list while the exclusive tab opens.
		displayCaching();
		isTvShowing = false;
	}

	/**
	 * Selects the music tab and shows the store list when SPW_STORE is set, or the web view
	 * otherwise.
	 */
	public void showHMusic() {
		btTabExclusive.setSelected(false);
		btTabHMusic.setSelected(true);
		btTabHTv.setSelected(false);

		flExclusiveView.setVisibility(View.GONE);

		if(SharedInfo.SPW_STORE){
			rlSPWStoreView.setVisibility(View.VISIBLE);
			flWebViews.setVisibility(View.GONE);
		}else {
			flWebViews.setVisibility(View.VISIBLE);
			rlSPWStoreView.setVisibility(View.GONE);
		}

		flTvView.setVisibility(View.GONE);
		flYouTubeViews.setVisibility(View.GONE);
		isTvShowing = false;
	}

	/**
	 * Shows the YouTube child fragment container and adds the child the first time this runs.
	 */
	public void showMuzeYouTubeView() {
		btTabHMusic.setSelected(true);
		btTabHTv.setSelected(false);

		flTvView.setVisibility(View.GONE);
		flYouTubeViews.setVisibility(View.GONE);
		isTvShowing = false;

		/****************Reload Youtube**************************/
		if(hMuzeMusicFragment == null && !isOneTimeReloading){
			isOneTimeReloading = true;
			hMuzeMusicFragment = new MuzeYouTubeViewFragment();
			fm = getChildFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// The commit is executed at once so the tag lookup below finds the fragment added
			// here.
			transaction.add(flMuzeYouTubeViews.getId(), hMuzeMusicFragment, "hMuzeMusic");
			transaction.commit();
			fm.executePendingTransactions();
			hMuzeMusicFragment = (MuzeYouTubeViewFragment) fm.findFragmentByTag("hMuzeMusic");
		}else {
			isOneTimeReloading = false;
		}
		/*******************************************************/

		imViewMuzeYouTubeSearch.setVisibility(View.VISIBLE);
		flMuzeYouTubeViews.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the TV feed cached under "enjoy_tv". An empty or blank value leaves the list
	 * untouched. Otherwise the list is cleared and refilled through parsingFeedAdded.
	 */
	private void displayCaching() {
		String jsonTemp = SharedPrefs.getPreferenceString(fragAct, "enjoy_tv", "");
		if (jsonTemp.trim().length() == 0) {
			isFirst = true;
		} else {

			isFirst = false;
			tvContentsDataList.clear();
			parsingFeedAdded(jsonTemp);
		}

	}

	/**
	 * With EXCLUSIVE_CONTENT set, cached JSON is parsed first so rows show at once, and
	 * refreshExclusive then requests fresh data.
	 */
	private void displayCachingExclusive() {
		if(SharedInfo.EXCLUSIVE_CONTENT){
			String jsonTempExclusive = SharedPrefs.getPreferenceString(fragAct, "enjoy_exclusive_content", "");
			if (jsonTempExclusive.trim().length() == 0) {
				isFirstEx = true;
	
			} else {
	
				isFirstEx = false;
				parsingDataExclusive(jsonTempExclusive);
			}
			refreshExclusive();
		}
	}

	private void displayCachingYoutueb() {
		refreshYoutubeChannelview();
	}

	/**
	 * Returns true only when the web view child consumed the back press. The YouTube child gets
	 * the press but the method still returns false, as it does for the TV tab and store mode.
	 */
	public boolean onBackPressed() {
		if(!isTvShowing && SharedInfo.SPW_STORE==false){
			if(SharedInfo.MUZE_PLAYER){
				if(hMuzeMusicFragment!=null){
					hMuzeMusicFragment.onBackPressed();
				}
			}else {
				return hMusicFragment.onBackPressed();
			}	
		}
		return false;
	}

	@Override
	public void onFragmentViewCreated(String tag) {
		// The web view child reports its view is ready, and the URL stored by setupURLs is loaded
		// now.
		if(tag.equals("hmusic")){
			hMusicFragment.loadUrl();
			
		}
	}

	@Override
	public void onLoadNewPage(String url) {

	}

	@Override
	public void onFinishLoadNewPage(String url) {

	}

	/**
	 * Caches row views for YouTube list items so recycled rows skip findViewById.
	 */
	private static class YoutubeViewHolder{
		TextView tvDisplayCh;
		ImageView ivDisplayCh;
		Button tvToInfo;
		Button tvToWatch;
		RelativeLayout rlToInfo;
	}
	
	/**
	 * Adapter over youtubeVideoList. It reports zero rows while the list is null, before the first
	 * reply.
	 */
	public class YoutubeNativeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return youtubeVideoList != null ? youtubeVideoList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return youtubeVideoList != null ? youtubeVideoList.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			YoutubeViewHolder holder;
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) fragAct
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.youtube_feed_item,null);
				holder = new YoutubeViewHolder();
				holder.tvDisplayCh = (TextView) convertView.findViewById(R.id.tv_display_ch_name);
				holder.ivDisplayCh = (ImageView) convertView.findViewById(R.id.iv_display_ch);
				holder.tvToInfo = (Button) convertView.findViewById(R.id.tv_to_info);
				holder.tvToWatch = (Button) convertView.findViewById(R.id.tv_to_watch);
				holder.rlToInfo = (RelativeLayout) convertView.findViewById(R.id.rl_to_info);
				convertView.setTag(holder);
				
			} else {
				holder = (YoutubeViewHolder) convertView.getTag();
			}

			// Both the info area and the watch button open YoutubeChannelInfoActivity with this
			// row's data; the "watch" extra tells them apart.
			final YoutubeVideoInfo youtubeContentData = youtubeVideoList.get(position);

			ImageHelper.loadImage(fragAct, youtubeContentData.getThumbnail(), R.drawable.default_tv_black, holder.ivDisplayCh);

			holder.tvDisplayCh.setText(youtubeContentData.getTitle());
			holder.rlToInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentSocial = new Intent(fragAct,
							YoutubeChannelInfoActivity.class);
					intentSocial.putExtra("youtube_info",
							youtubeContentData);
					intentSocial.putExtra("watch",false);
					fragAct.startActivity(intentSocial);
				}
			});
			
			holder.tvToWatch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent intentSocial = new Intent(fragAct, YoutubeChannelInfoActivity.class);
					intentSocial.putExtra("youtube_info", youtubeContentData);
					intentSocial.putExtra("watch",true);
					fragAct.startActivity(intentSocial);
				}
			});
			return convertView;
		}

	}

	/*Store SPW*/
	public void getStoreSPW(){

		// Creates the store service and empty lists, then requests the banner and the content page
		// mPagerSPW in parallel. Each reply updates only its own part.
		mSpwStoreHttpService = new SPWStoreHttpService();
		mSPWAdvertismentsStoresList = new ArrayList<SPWAdvertismentsStore>();
		mSPWContentStoresList = new ArrayList<SPWContentStore>();

		mSpwStoreHttpService.getBanner(new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable throwable, String content) {
				SendLog.sendError("ad content", "throwable : " + throwable + " , content : " + content);
				lvSPWStore.onRefreshComplete();
			}
			@Override
			public void onSuccess(String result) {
				try {
					mSPWAdvertismentsStoresList = parseAdvertismentsStore(result);
					changeSPWBanner();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		mSpwStoreHttpService.getContent(mPagerSPW,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable throwable, String content) {
				SendLog.sendError("store content", "throwable : " + throwable + " , content : " + content);
				lvSPWStore.onRefreshComplete();
			}
			@Override
			public void onSuccess(String result) {
				try {
					// Replaces the list with the first page. The adapter reads the field on each
					// call, so it is notified and set again.
					mSPWContentStoresList = parseContentSPWStore(result);
					mSPWContentStoreAdapter.notifyDataSetChanged();
					lvSPWStore.setAdapter(mSPWContentStoreAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				lvSPWStore.onRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
		// The fourth argument is the row id, which getItemId makes equal to the data index.
		String url = mSPWContentStoresList.get((int) position).getUrl();
		Intent intentPrivilege = new Intent(fragAct, SocialActivity.class);
		intentPrivilege.putExtra("title", fragAct.getString(R.string.nav_title_enjoy));
		intentPrivilege.putExtra("url", url);
		Log.d("EnjoyFragment", position + " " + id);
		// App-details store links open through ACTION_VIEW so the system chooses the handler. Any
		// other URL opens in SocialActivity with the Enjoy title.
		if (url.startsWith("https://play.google.com/store/apps/details?id") ||
				url.startsWith("http://play.google.com/store/apps/details?id")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}else {
			fragAct.startActivity(intentPrivilege);
		}
	}

	/**
	 * Rebuilds the flipper with one full-bleed image for each advert in list order, then
	 * auto-flips every 5000 ms with left-moving animations.
	 */
	private void changeSPWBanner(){
		mBannerViewFlipper.removeAllViews();
		Log.d("changeSPWBanner", "changeSPWBanner size : " + mBannerViewFlipper.getChildCount());
		Log.d("changeSPWBanner", "mSPWAdvertismentsStoresList size : " + mSPWAdvertismentsStoresList.size());

		for(int i=0;i<mSPWAdvertismentsStoresList.size();i++){
			ImageView	imageView = new ImageView(fragAct);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageHelper.loadImage(fragAct, mSPWAdvertismentsStoresList.get(i).getImage(), imageView);
			mBannerViewFlipper.addView(imageView);
		}

		mBannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragAct, R.anim.left_in));
		mBannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragAct, R.anim.left_out));
		mBannerViewFlipper.setAutoStart(true);
		mBannerViewFlipper.setFlipInterval(5000);
		mBannerViewFlipper.startFlipping();


	}

	/**
	 * Adapter over mSPWContentStoresList. It reports zero rows while the list is null.
	 */
	public class SPWContentStoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSPWContentStoresList != null ? mSPWContentStoresList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mSPWContentStoresList != null ? mSPWContentStoresList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderSPW holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.spw_store_item, null);
				holder = new ViewHolderSPW();
				holder.tvDisplayTitle = (TextView) convertView.findViewById(R.id.tv_display_store_name);
				holder.tvDisplayDescription = (TextView) convertView.findViewById(R.id.tv_content_store);
				holder.ivDisplayStore = (ImageView) convertView.findViewById(R.id.iv_display_ch);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderSPW) convertView.getTag();
			}

			ImageHelper.loadImage(fragAct, mSPWContentStoresList.get(position).getImage(), R.drawable.store_image, holder.ivDisplayStore);
			holder.tvDisplayTitle.setText(mSPWContentStoresList.get(position).getTitle());
			holder.tvDisplayDescription.setText(mSPWContentStoresList.get(position).getDescription());
			// Long descriptions are cut at the end with an ellipsis.
			holder.tvDisplayDescription.setEllipsize(TextUtils.TruncateAt.END);
			convertView.setBackgroundDrawable(fragAct.getResources().getDrawable(R.drawable.cell_bg));
			return convertView;
		}

	}

	private static class ViewHolderSPW {
		ImageView ivDisplayStore;
		TextView tvDisplayDescription;
		TextView tvDisplayTitle;
	}

	// pager control
	public class DepthPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.75f;

		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();

			// Pages beyond one page away on either side are hidden.
			if (position < -1) {
				view.setAlpha(0);

			} else if (position <= 0) {
				view.setAlpha(1);
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);

			} else if (position <= 1) {
				view.setAlpha(1 - position);

				view.setTranslationX(pageWidth * -position);

				float scaleFactor = MIN_SCALE
						+ (1 - MIN_SCALE) * (1 - Math.abs(position));
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else {
				view.setAlpha(0);
			}
		}
	}

	/**
	 * When attached, it swaps the flipper's animations: the in-animation becomes left_out when an
	 * animation starts, and the out-animation becomes left_in when it ends.
	 */
	Animation.AnimationListener mAnimationListener = new Animation.AnimationListener()
    {
        
        @Override
        public void onAnimationStart(Animation anim){


        	mBannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragAct, R.anim.left_out));
        } 

        
        @Override
        public void onAnimationEnd(Animation anim)
        {
        	mBannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragAct, R.anim.left_in));
        } 

        
        @Override
        public void onAnimationRepeat(Animation anim){
        } 
    };

	/**
	 * Adapter over tvContentsDataList. Its filter, from getFilter, works on the Tmp list in
	 * FILTER_TV mode.
	 */
	@SuppressLint("NewApi")
	public class TvNativeAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return tvContentsDataList != null ? tvContentsDataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return tvContentsDataList != null ? tvContentsDataList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Swaps the visible list reference. The adapter reads the field directly, so later
		 * notifies show the new list.
		 */
		public void setArrayDatas(ArrayList<TVContentData> arrayList) {
			tvContentsDataList = arrayList;
		}
		
		/**
		 * Scrolls the TV list to its first row.
		 */
		public void setFirstVisible(){
			lvTvNative.getRefreshableView().setSelection(0);
		}
		
		/**
		 * Formats the result line from the current filter text and the match count.
		 */
		public void setTextResult(int count) {
			mTextViewResultFilterTV.setText(String.format(getResources().getString(R.string.result_filter), mStringTextFilter, count));
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {

				LayoutInflater vi = (LayoutInflater) fragAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.tv_feed_item, null);
				holder = new ViewHolder();
				holder.tvDisplayCh = (TextView) convertView.findViewById(R.id.tv_display_ch_name);
				holder.ivDisplayCh = (ImageView) convertView.findViewById(R.id.iv_display_ch);
				holder.tvToInfo = (Button) convertView.findViewById(R.id.tv_to_info);
				holder.tvToWatch = (Button) convertView.findViewById(R.id.tv_to_watch);
				holder.rlToInfo = (RelativeLayout) convertView.findViewById(R.id.rl_to_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final TVContentData tvContentData = tvContentsDataList.get(position);

			ImageHelper.loadImage(fragAct, tvContentData.getThumbnail(), R.drawable.default_tv_black, holder.ivDisplayCh);
			
			holder.tvDisplayCh.setText(tvContentData.getChannelName());
			holder.rlToInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentSocial = new Intent(fragAct, TvInfoActivity.class);
					intentSocial.putExtra("tv_info",tvContentData);
					intentSocial.putExtra("watch",false);
					fragAct.startActivity(intentSocial);
				}
			});
			// Both buttons open TvInfoActivity with this channel; the "watch" extra tells them
			// apart.
			holder.tvToWatch.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					Intent intentSocial = new Intent(fragAct,TvInfoActivity.class);
					intentSocial.putExtra("tv_info",tvContentData);
					intentSocial.putExtra("watch",true);
					fragAct.startActivity(intentSocial);
				}
			});

			return convertView;
		}
		
		private Filter filterContent;

		/**
		 * Builds a new filter on each call. FILTER_TV filters the full fetched set and passes the
		 * current reveal count; other modes filter the visible list and pass 0.
		 */
		@Override
		public Filter getFilter() {
			if (SharedInfo.FILTER_TV) {
				filterContent = new FilterContentTV(
						tvContentsDataListTmp, tvNativeAdapter, mIndexLoadmoreTV);
			} else {
				filterContent = new FilterContentTV(
						tvContentsDataList, tvNativeAdapter, 0);
			}
			return filterContent;
		}

	}

	private static class ViewHolder {
		TextView tvDisplayCh;
		ImageView ivDisplayCh;
		Button tvToInfo;
		Button tvToWatch;
		RelativeLayout rlToInfo;
	}

	/**
	 * Builds groupId from the campus group map. With groups and EXCLUSIVE_CONTENT, it creates
	 * campusService and the exclusive adapter and loads cached and then fresh data. The tab shows
	 * only when some group path contains sRootGroup. The method always ends by reloading the TV
	 * list with the new groupId.
	 */
	public void getExclusive(){
		if(SharedInfo.GET_CAMPUS_INFO){
			if(SharedInfo.sCampusGetInfoData != null){
				mArrayGroupId = SharedInfo.sCampusGetInfoData.getCampusInfoData().getArrayGroupPath();
				groupId = "";
				
				// Group keys are sorted with AlphanumericSorting before being joined with "|".
				List<String> sortedKeys = new ArrayList<String>(mArrayGroupId.keySet());
				Collections.sort(sortedKeys, new AlphanumericSorting());
				for (int i = 0; i < sortedKeys.size(); i++)
				{
					if (groupId.trim().length() != 0)
					{
						groupId += "|" + sortedKeys.get(i);
					}
					else
					{
						groupId = sortedKeys.get(i);
					}
				}
				if(groupId.trim().length() != 0){
					if(SharedInfo.EXCLUSIVE_CONTENT){
						campusService = new CampusAccoutHttpService();
						tvExclusiveAdapter = new TvExclusiveAdapter();
						lvExclusiveContent.setAdapter(tvExclusiveAdapter);
						displayCachingExclusive();
					}
				}else{
					btTabExclusive.setVisibility(View.GONE);
					flExclusiveView.setVisibility(View.GONE);
				}
			}else{
				btTabExclusive.setVisibility(View.GONE);
				flExclusiveView.setVisibility(View.GONE);
			}


		}else {
			btTabExclusive.setVisibility(View.GONE);
			flExclusiveView.setVisibility(View.GONE);
		}
		
		if(SharedInfo.EXCLUSIVE_CONTENT){
			if (mArrayGroupId == null){
				// Without campus info the map is empty, so the tab is hidden below.
				mArrayGroupId = new HashMap<>();
				isConnectCampus = false;
			}

			for (String key: mArrayGroupId.keySet()) {
				// sRootGroup is compared as a string with each entry of each group path, and the
				// loop stops at the first path that contains it.
				if (mArrayGroupId.get(key).contains(SharedInfo.sRootGroup+"")) {
					isConnectCampus = true;
					break;
				} else {
					isConnectCampus = false;
				}
			}
			if(!mArrayGroupId.isEmpty()){
				if(isConnectCampus){
					btTabExclusive.setVisibility(View.VISIBLE);
					// Category loading needs campusService, which is created above when groups
					// exist.
					getContentCategory();
				}else
				{
					btTabExclusive.setVisibility(View.GONE);
					flExclusiveView.setVisibility(View.GONE);
				}
			}else{
				btTabExclusive.setVisibility(View.GONE);
				flExclusiveView.setVisibility(View.GONE);
			}
		}else{
			btTabExclusive.setVisibility(View.GONE);
			flExclusiveView.setVisibility(View.GONE);
		}

		// The TV request goes out after groupId is rebuilt, so it uses the current groups.
		refreshTVview();
	}
	
	/**
	 * Installs the store pull handler. A top pull resets mPagerSPW to "1" and reloads both the
	 * content and the banner. A bottom pull appends page mPagerSPW, or just stops at "-1".
	 */
	public void refreshSPWStore() {
		if(mPagerSPW.equals("1")){
			lvSPWStore.setMode(Mode.PULL_FROM_START);
		}
		lvSPWStore.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					mPagerSPW = "1";
					// for contents store
					mSpwStoreHttpService.getContent(mPagerSPW, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable throwable, String content) {
							SendLog.sendError("store content", "throwable : " + throwable + " , content : " + content);
							lvSPWStore.onRefreshComplete();
						}
						@Override
						public void onSuccess(String result) {
							try {
								// A top pull replaces the list with page 1 and re-sets the
								// adapter.
								mSPWContentStoresList = parseContentSPWStore(result);
								mSPWContentStoreAdapter.notifyDataSetChanged();
								lvSPWStore.setAdapter(mSPWContentStoreAdapter);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							lvSPWStore.onRefreshComplete();
						}
					});

					// for banners
					mSpwStoreHttpService.getBanner(new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable throwable, String content) {
							SendLog.sendError("ad content", "throwable : " + throwable + " , content : " + content);
							lvSPWStore.onRefreshComplete();
						}
						@Override
						public void onSuccess(String result) {
							try {
								mSPWAdvertismentsStoresList = parseAdvertismentsStore(result);
								changeSPWBanner();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} else if(refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					// Past the last page ("-1") there is nothing more to request.
					if (mPagerSPW.equals("-1")) {
						lvSPWStore.onRefreshComplete();
						return;
					}
					mSpwStoreHttpService.getContent(mPagerSPW, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable throwable, String content) {
							SendLog.sendError("store content", "throwable : " + throwable + " , content : " + content);
							lvSPWStore.onRefreshComplete();
						}
						@Override
						public void onSuccess(String result) {
							try {
								// The parsed page is added to the list, so earlier pages stay
								// shown.
								mSPWContentStoresList.addAll(parseContentSPWStore(result));
								mSPWContentStoreAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							lvSPWStore.onRefreshComplete();
						}
					});
				}
			}
		});
	}

	public void getContentCategory() {
		// Requests categories for groupIdExclusive. The parsed list, headed by the "all" entry,
		// backs the spinner, and the adapter is set on the UI thread.
		campusService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable error, String content) {
				Log.e("EnjoyFragment", "Throwable: " + error + " Content: " + content);
			}

			@Override
			public void onComplete(String result) {
				mContentCategoriesList =  parseGetContentCategory(result);
				final CategoryExclusiveAdapter categoryExclusiveAdapter = new CategoryExclusiveAdapter(fragAct, R.layout.category_exclusive_item_row, mContentCategoriesList);
				fragAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSpinerCategory.setAdapter(categoryExclusiveAdapter);
					}
				});
			}
		});
		campusService.getContentCategory(MainActivity.sLoginConfig.getAccessToken(), groupIdExclusive);
	}

	private ArrayList<GetContentCategory> parseGetContentCategory(String stringJSON) {
		ArrayList<GetContentCategory> arrayCategory = new ArrayList<GetContentCategory>();

		// The synthetic "all" entry with id "0" always comes first, so spinner position 0 maps to
		// every category.
		GetContentCategory contentCategoryDefault = new GetContentCategory();
		contentCategoryDefault.setContentCategoryId("0");
		contentCategoryDefault.setContentCategoryNameTh(fragAct.getResources().getString(R.string.exclusive_cat_all));
		arrayCategory.add(contentCategoryDefault);
		try {
			JSONObject jsonObj = new JSONObject(stringJSON);
			if (jsonObj.has("data")) {
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JSONObject jsonCampus = jsonObject.getJSONObject("campus_detail");
					JSONArray jsonCategoryArray = jsonObject.getJSONArray("category");
					for (int j = 0; j < jsonCategoryArray.length(); j++) {
						GetContentCategory contentCategory = new GetContentCategory();
						// Each category row carries the group id and names of the campus it
						// belongs to.
						contentCategory.setGroupId(jsonCampus.getString("group_id"));
						contentCategory.setNameTh(jsonCampus.getString("name_th"));
						contentCategory.setNameEn(jsonCampus.getString("name_en"));
						JSONObject jsonCategoryObject = jsonCategoryArray.getJSONObject(j);
						contentCategory.setContentCategoryId(jsonCategoryObject.getString("content_category_id"));
						contentCategory.setContentCategoryNameTh(jsonCategoryObject.getString("content_category_name_th"));
						contentCategory.setContentCategorynameEn(jsonCategoryObject.getString("content_category_name_en"));
						contentCategory.setParentCategoryId(jsonCategoryObject.getString("parent_category_id"));
						contentCategory.setCategoryPath(jsonCategoryObject.getString("category_path"));
						arrayCategory.add(contentCategory);
					}
				}
			}
		} catch (JSONException e) {
			// A parse error returns an empty list, so the spinner then has no "all" entry either.
			arrayCategory = new ArrayList<>();
			Log.e("EnjoyFragment", "Error: " + e);
		}
		return arrayCategory;
	}
	
	public void getGroupInfo(final boolean isBaned) {
		// The access token is URL-encoded before it is placed in the info URL. The reply goes
		// through HeldResponseHandler, and only success is handled.
		String url = SharedInfo.URL_GET_INFO(SharedInfo.API_KEY_CAMPUS, URLEncoder.encode(MainActivity.sLoginConfig.getAccessToken()));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new HeldResponseHandler(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response)  {
				parseGetInfo(response, isBaned);
			}
		}));
	}
	
	/**
	 * Replaces the shared campus info and rebuilds the group-to-path map from every group of every
	 * email entry. Both branches refresh the ban list, and the non-banned branch also reloads
	 * exclusive content.
	 */
	private void parseGetInfo(String result, boolean isBaned) {
		try {
			String str = new JSONObject(result).getString("data");
			JSONObject jData = new JSONObject(str);
			SharedInfo.sCampusGetInfoData = new CampusGetInfoData(GetInfoParser.campusParseCampusInfo(jData.getString("campus_info")), 
					GetInfoParser.parseProfileInfoList(jData.getString("profile_info")));
			if (SharedInfo.sCampusGetInfoData != null) {
				Map<String , ArrayList<String>> arrayGroup = new HashMap<>();
				for (int i = 0; i < SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().size(); i++) {
					for (int j = 0; j < SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().size(); j++) {
						String group = SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().get(j).getGroupId();
						ArrayList<String> root = SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().get(j).getGroupPath();
						arrayGroup.put(group, root);
						// The same map object is stored again on each pass, so the stored map
						// always holds every group added so far.
						SharedInfo.sCampusGetInfoData.getCampusInfoData().setArrayGroupPath(arrayGroup);
					}
				}
				mArrayGroupId = SharedInfo.sCampusGetInfoData.getCampusInfoData().getArrayGroupPath();
				if(isBaned){
					getBannedUser();
				}else {
					getBannedUser();
					getFeedExclusive();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds groupId from every group key, with no ban filtering, and fetches all exclusive
	 * items at once (1, 9999) into parsingDataExclusive.
	 */
	public void getFeedExclusive() {
		groupId = "";
		List<String> sortedKeys = new ArrayList<String>(mArrayGroupId.keySet());
		Collections.sort(sortedKeys, new AlphanumericSorting());
		for (int i = 0; i < sortedKeys.size(); i++) {
			if (groupId.trim().length() != 0) {
				groupId += "|" + sortedKeys.get(i);
			} else {
				groupId = sortedKeys.get(i);
			}
		}
		
		campusService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable error, String content) {

			}

			@Override
			public void onComplete(String result) {
				parsingDataExclusive(result);

			}
		});

		campusService.searchContent(MainActivity.sLoginConfig.getAccessToken(), groupId, 1, 9999);
	}
	
	/**
	 * Collects every ban value other than "1" across all groups. The banned dialog is posted to
	 * the UI thread only while the exclusive view is visible, since this can run from a network
	 * callback.
	 */
	private void getBannedUser() {
		mListBan.clear();
		for (int i = 0; i < SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().size(); i++) {
			for (int j = 0; j < SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().size(); j++) {
				ban = SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().get(j).getBan();
				if (ban.equals("1")) {
					
				}else{
					mListBan.add(ban);
				}
			}
		}
		if (mListBan.size() > 0 && flExclusiveView.getVisibility() == View.VISIBLE){
			fragAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragAct.showConfirmDialog(getResources().getString(net.londatiga.android.R.string.app_name),
							getResources().getString(R.string.dialog_banned_user), 
							null, null, 
							getResources().getString(R.string.ok), 
							9002, true);
				}
			});
		}
	}

	/**
	 * Flips banners on a fast horizontal swipe. For example, from x=400 to x=200 at 800 px/s it
	 * travels 200 px (over 120) at over 200 px/s, so it shows the next banner. Auto-flipping is
	 * stopped and restarted around the manual flip.
	 */
	class SwipeGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					mBannerViewFlipper.stopFlipping();
					mBannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragAct, R.anim.left_in));
					mBannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragAct, R.anim.left_out));
					mBannerViewFlipper.showNext();
					mBannerViewFlipper.startFlipping();
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					mBannerViewFlipper.stopFlipping();
					mBannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragAct, R.anim.right_in));
					mBannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragAct, R.anim.right_out));
					mBannerViewFlipper.showPrevious();
					mBannerViewFlipper.startFlipping();
					// After a backward swipe the left-moving animations are restored so automatic
					// flipping keeps moving forward.
					mBannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragAct, R.anim.left_in));
					mBannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragAct, R.anim.left_out));
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}

	/*END STORE SPW*/
	
	/*
	 * Chat Exclusive
	 */
	private static class ViewHolderEx{
		TextView tvDisplayCh;
		ImageView ivDisplayCh;
		TextView tvToInfo;
		TextView tvToWatch;
		RelativeLayout rlToInfo;
	}
	
	/**
	 * Adapter over exclusiveContentList. Its filter works on the Tmp list and category in category
	 * mode, or on the visible list otherwise.
	 */
	public class TvExclusiveAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return exclusiveContentList != null ? exclusiveContentList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return exclusiveContentList != null ? exclusiveContentList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setArrayDatas(ArrayList<ExclusiveContentData> arrayList) {
			// A null list with the filter box hidden first reruns the filter on the current text,
			// then the null is stored.
			if((arrayList == null)) {
				if(!mEditTextFilterContent.isShown())
					getFilter().filter(mStringTextFilter);
			}
			exclusiveContentList = arrayList;
		}
		
		/**
		 * Scrolls the exclusive list to its first row.
		 */
		public void setFirstVisible(){
			lvExclusiveContent.getRefreshableView().setSelection(0);
		}
		
		public void setTextResult(int count) {
			mTextViewResultFilterTV.setText(String.format(getResources().getString(R.string.result_filter), mStringTextFilter, count));
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderEx holder;
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) fragAct
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.exclusive_feed_item,null);
				holder = new ViewHolderEx();
				holder.tvDisplayCh = (TextView) convertView.findViewById(R.id.tv_display_ch_name);
				holder.ivDisplayCh = (ImageView) convertView.findViewById(R.id.iv_display_ch);
				holder.tvToInfo = (TextView) convertView.findViewById(R.id.tv_to_info);
				holder.tvToWatch = (TextView) convertView.findViewById(R.id.tv_to_watch);
				holder.rlToInfo = (RelativeLayout) convertView.findViewById(R.id.rl_to_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderEx) convertView.getTag();
			}

			final ExclusiveContentData exclusiveContentData = exclusiveContentList.get(position);
			// Each row's image comes from the thumbnail array of the first content file, and index
			// 4 is the one shown. Rows without it show the placeholder.
			ExclusiveContentFileData firstFile = exclusiveContentData.getExclusiveContentFileList().isEmpty() ? null : exclusiveContentData.getExclusiveContentFileList().get(0);
			String[] thumbnail = firstFile != null ? firstFile.getThumbnail() : null;
			if (thumbnail != null && thumbnail.length > 4)
				ImageHelper.loadImage(fragAct, thumbnail[4], R.drawable.default_tv_black, holder.ivDisplayCh);
			else
				holder.ivDisplayCh.setImageResource(R.drawable.default_tv_black);

			holder.tvDisplayCh.setText(exclusiveContentData.getTitle());
			holder.rlToInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent exclusiveChatInfoActivity = new Intent(fragAct, ChatEXActivity.class);
					exclusiveChatInfoActivity.putExtra("exclusive_info", exclusiveContentData);
					exclusiveChatInfoActivity.putExtra("watch", false);
					// Opens ChatEXActivity through the host with request code 8, so the host
					// activity receives the result.
					fragAct.startActivityForResult(exclusiveChatInfoActivity, 8);

				}
			});
			
			holder.tvToWatch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent exclusiveChatInfoActivity = new Intent(fragAct, ChatEXActivity.class);
					exclusiveChatInfoActivity.putExtra("exclusive_info", exclusiveContentData);
					exclusiveChatInfoActivity.putExtra("watch", true);
					fragAct.startActivityForResult(exclusiveChatInfoActivity, 8);
				}
			});
			return convertView;
		}
		
		private Filter filterContent;

		@Override
		public Filter getFilter() {
			
			// Category mode filters the full set within the selected category and passes the
			// current page target. Other modes filter only the visible rows, with category "0" and
			// count 0.
			if(SharedInfo.CATEGORY_EXCLUSIVE) {
				filterContent = new FilterContentExclusive(exclusiveContentListTmp, tvExclusiveAdapter, mIndexLoadmoreExclusive, mCategoryExclusive);
			}else{
				filterContent = new FilterContentExclusive(exclusiveContentList, tvExclusiveAdapter, 0, "0");
			}
			
			return filterContent;
		}

	}

	/*
	 * End Chat Exclusive
	 */

}
