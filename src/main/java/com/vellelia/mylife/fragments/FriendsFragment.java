/*
 * Shows the user's social list as a pull-to-refresh expandable list with six sections: the user's
 * own profile row, official accounts, pending friend requests, chat groups, contacts with a friend
 * id, and the remaining phonebook contacts. Cached preferences and ContactUtils backups fill the
 * sections first, and network calls then refresh them. getProfile chains to getFriendRequest,
 * getGroupIdConnect feeds parseGetInfo, which fetches official accounts and ends in
 * validateShowImportContract, and getGroups reloads the group list. Contact syncs run through
 * ContactUtils callbacks, from onGetDeviceContactResponse to onMergeContactFunction, and
 * isUpdating keeps two syncs from running at once. These callbacks change the shared lists that
 * FriendsListAdapter and ValueFilter read, and the search filter rebuilds the two contact sections
 * from unfiltered copies.
 */
package com.vellelia.mylife.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellelia.mylife.activities.AboutActivity;
import com.vellelia.mylife.activities.AddFriendsActivity;
import com.vellelia.mylife.activities.CampusBindAccountActivity;
import com.vellelia.mylife.activities.ChatGMActivity;
import com.vellelia.mylife.activities.ChatPMActivity;
import com.vellelia.mylife.activities.ContactActionActivity;
import com.vellelia.mylife.activities.ImportContactActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.MobileOTPActivity;
import com.vellelia.mylife.activities.SettingsActivity;
import com.vellelia.mylife.datamodels.CampusGetInfoData;
import com.vellelia.mylife.datamodels.ContactDeviceData;
import com.vellelia.mylife.datamodels.ItemChatData;
import com.vellelia.mylife.datamodels.ItemGroupData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.helper.UrlImageManagerDB;
import com.vellelia.mylife.httpservices.CampusAccoutHttpService;
import com.vellelia.mylife.httpservices.HeldResponseHandler;
import com.vellelia.mylife.httpservices.MobileSettingHttpService;
import com.vellelia.mylife.httpservices.OfficialAccountHttpService;
import com.vellelia.mylife.httpservices.SettingsHttpService;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.data.friend.PhoneData;
import com.vellelia.mylife.lib.api.request.friend.AddFriendRequest;
import com.vellelia.mylife.lib.api.request.friend.GetFriendRequestRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.AddFriendResponse;
import com.vellelia.mylife.lib.api.response.friend.GetFriendRequestResponse;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.logdatausage.SharedPrefs;
import com.vellelia.mylife.parsers.GetInfoParser;
import com.vellelia.mylife.utils.ContactUtils;
import com.vellelia.mylife.utils.ContactUtils.OnContactListener;
import com.vellelia.mylife.utils.ImageLoaderUtils;
import com.vellelia.mylife.utils.LoginUtil;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.utils.UrlImageManager;
import com.vellelia.mylife.utils.UrlImageManager.MyLifeProfileListener;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASImageView;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.truelifelogin.utils.LoginConfig;
import com.alrovio.mobile.android.util.UtilNetwork;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.DeviceUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As OnContactListener it receives the ContactUtils sync callbacks further down. As
 * OnRefreshListener it starts the reloads on a pull-down, and as OnClickListener it handles the
 * header buttons wired in onViewCreated.
 */
public class FriendsFragment extends Fragment implements OnClickListener,
		OnRefreshListener<ExpandableListView>, OnContactListener,
		ProjectDirectory {

	/**
	 * Group positions must match the order of listTabsAll in the adapter, so reordering one side
	 * alone shows rows under the wrong header.
	 */
	private final int GROUP_PROFILE = 0;
	private final int GROUP_OFFICIAL = 1;
	private final int GROUP_REQUEST = 2;
	private final int GROUP_GROUPS = 3;
	private final int GROUP_FRIENDS = 4;
	private final int GROUP_PHONEBOOK = 5;
	/**
	 * In onActivityResult, a result with this code under request code 8 makes the fragment start
	 * the Intent that was handed back, if one was returned.
	 */
	private final int REQUEST_CODE_INVITATION = 80;

	/**
	 * Host activity, captured in onCreate. The cast needs an ASCoreFragmentActivity host, because
	 * this class calls its showConfirmDialog. It is also the Context for preferences, image
	 * loading and every activity started here.
	 */
	private ASCoreFragmentActivity fragAct;
	/**
	 * Set to the attached fragment in onCreate and cleared in onDestroy. While a live tab exists,
	 * getInstance returns it; otherwise getInstance builds a fresh instance that has not gone
	 * through onCreate.
	 */
	private static FriendsFragment sFragment;
	private LayoutInflater mInflater;
	private ASButton btAddFriends;
	private ASButton btEdit;
	private PullToRefreshExpandableListView lvFriends;
	private InputMethodManager imm;
	private UrlImageManagerDB urlImageManagerDB;

	private RelativeLayout rlNav;
	private EditText etSearch;

	/**
	 * Built in onViewCreated for the logged-in user id. If its constructor throws, the catch only
	 * prints the trace and the field stays null.
	 */
	private ContactUtils contactUtil;
	/**
	 * Device contacts from the last onGetDeviceContactResponse. onMergeContactFunction backs up
	 * their emails only when this is non-null, so syncs that skip the device read leave the email
	 * backup untouched.
	 */
	private ArrayList<ContactDeviceData> listContactsDevice;
	/**
	 * Merged contacts currently shown. Each non-empty merge and every filter result replaces it,
	 * so after a search it holds only the matches.
	 */
	private ArrayList<ContactData> contactMergeDataList;
	/**
	 * Rows shown in the Friends section. An entry lands here when its friend id is non-blank after
	 * trimming, and otherwise in the phonebook list. Both lists are cleared and refilled together
	 * wherever the split is redone.
	 */
	private ArrayList<ContactData> myLifeFriendDataList;
	private ArrayList<ContactData> phonebookFriendDataList;

	/**
	 * The raw page of requests from the last getFriendRequest reply, copied into
	 * mFriendsRequestList.
	 */
	private ArrayList<FriendData> tempFriendsReuest;
	/**
	 * The request removed by removeRequestFriendListbyId. addFriend turns it into a Friends row
	 * when the action type is "accept".
	 */
	private FriendData tempIsFriendNow;
	/**
	 * Official accounts from getOfficialTU. Each reply clears the list first, so a parse failure
	 * leaves the section empty, while onFail keeps the previous entries.
	 */
	private ArrayList<ContactData> mOfficialAccountList;
	/**
	 * Holds only the current page of friend requests, because each reply clears the list before
	 * adding. Moving to page 2 therefore shows requests 6 to 10 in place of 1 to 5.
	 */
	private ArrayList<FriendData> mFriendsRequestList;
	/**
	 * The user's own profile, shown in the first row. It is filled from the contact backup or from
	 * the loadProfile reply, and it is null when neither has run.
	 */
	private FriendData mProfileData;
	/**
	 * Chat groups from parserGroupListData. It stays null until the first parse; until then the
	 * adapter counts zero rows and hides the header.
	 */
	private ArrayList<ItemGroupData> groupList;
	/**
	 * mService and mobileSettingService each keep a single response handler, which is installed
	 * right before its request is sent.
	 */
	private SettingsHttpService mService;
	private MobileSettingHttpService mobileSettingService;

	private LinearLayout llProgressLoadFrds;
	private ProgressBar progressBarLoadFrds;
	private TextView tvProgressLoadFriends;

	/**
	 * The "data" object of the email backup. Its keys are contact ids, and each value is a JSON
	 * array of email strings that the invite buttons read. It is null when no backup exists or the
	 * backup cannot be read.
	 */
	private JSONObject jsonObjEmails;
	private String backUpEmailAsJson = "";
	private String phoneNumber;
	private ArrayList<PhoneData> phoneData;
	private boolean isMobileNumber;
	/**
	 * Group ids from campus info, joined with "|". parseGetInfo appends to the current value
	 * without resetting it: with a value of "7", parsing groups "12" and "4" gives "7|12|4".
	 * Checks elsewhere test it with contains("4"), which is a substring test.
	 */
	private String mGroupId = null;
	private FriendsListAdapter friendsListAdapter;
	/**
	 * Maps each campus group id to its group path. validateShowImportContract searches these paths
	 * for SharedInfo.sRootGroup, and getOfficialTU sends the keys to the server.
	 */
	private Map<String, ArrayList<String>> mArrayGroupId;
	/**
	 * This one service object carries the getInfo, verifyEmail and registerAccessToken calls.
	 * getGroupIdConnect, autoCampusConnect and registerAccessToken each install their own handler
	 * on it, replacing the one set before.
	 */
	private CampusAccoutHttpService mCampusAccoutHttpService;
	private OfficialAccountHttpService mOfficialAccountHttpService;
	/**
	 * Phone number from the isMobileActivated reply. It is also stored in preferences under
	 * "mobile_activated//" plus the user id, where the profile row reads it to decide whether to
	 * show the activated icon.
	 */
	private String msisdn = "";
	/**
	 * One-based page of friend requests. The load-more row increments it, and onRefresh resets it
	 * to 1 before the profile reply triggers a new request.
	 */
	private int page = 1;
	/**
	 * Keeps contact syncs from overlapping. updateContactList sets it, and only
	 * onMergeContactFunction clears it, on both its empty and non-empty paths.
	 */
	private boolean isUpdating;
	/**
	 * Set when the mobile check fails and the OTP screen is not offered.
	 * validateShowImportContract reads it once to decide on the campus prompt and then clears it.
	 */
	private boolean isSyncMobile;
	/**
	 * True until a contact backup loads or a merge finishes. onLoadingFriendsProgress shows
	 * progress only while it is true, so later syncs run without the progress bar.
	 */
	private boolean isFirstSync = true;

	/**
	 * Unfiltered copies that ValueFilter searches. They are refilled after each backup load or
	 * merge, and addFriend appends to the friend copy, so an accepted friend survives a later
	 * search.
	 */
	private ArrayList<ContactData> phonebookFriendDataFilterList;
	private ArrayList<ContactData> myLifeFriendDataFilterList;
	private TextWatcher mSearchTw;
	/**
	 * User id of the request whose accept icon was tapped last. callAddFriends and
	 * removeRequestFriendListbyId both act on it.
	 */
	private String friendRequestId;
	/**
	 * Whether the OTP screen returned "isSync" as true. It decides between opening the import
	 * screen and syncing friends only.
	 */
	private boolean isChoose = false;
	/**
	 * Distinct campus group icon URLs. Each parseGetInfo call rebuilds the list, and the profile
	 * row draws them as small icons.
	 */
	private ArrayList<String> iconUrlGroup;
	/**
	 * Passed as the address and email lists into each official-account ContactData. getOfficialTU
	 * gives email a new list per reply, while address stays as declared here.
	 */
	private ArrayList<String> address = null;
	private ArrayList<String> email = null;

	public FriendsFragment() {
	}

	/**
	 * Creates an unattached fragment. Nothing is loaded until the framework runs onCreate and
	 * onViewCreated.
	 */
	public static FriendsFragment newInstance() {
		return new FriendsFragment();
	}

	/**
	 * Returns the shared instance, creating it on first use. An instance created here is only
	 * assigned, so its views and fields stay unset until it is attached.
	 */
	public static FriendsFragment getInstance() {
		if (sFragment == null) {
			sFragment = FriendsFragment.newInstance();
		}
		return sFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// LoginConfig is built when it is missing, because nearly every request below reads the
		// user id or access token from it.
		if (MainActivity.sLoginConfig == null) {
			MainActivity.sLoginConfig = new LoginConfig(getActivity());
		}
		
		// Registers this fragment as the shared instance before any request can call back through
		// getInstance.
		sFragment = this;
		fragAct = (ASCoreFragmentActivity) getActivity();
		imm = (InputMethodManager) fragAct
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The lists that the adapter and callbacks read are created here, so they are not null
		// once the view exists. groupList and contactMergeDataList are not created here, which is
		// why they get their own null checks.
		iconUrlGroup = new ArrayList<String>();
		mFriendsRequestList = new ArrayList<FriendData>();
		myLifeFriendDataList = new ArrayList<ContactData>();
		phonebookFriendDataList = new ArrayList<ContactData>();
		myLifeFriendDataFilterList = new ArrayList<ContactData>();
		phonebookFriendDataFilterList = new ArrayList<ContactData>();
		mOfficialAccountList = new ArrayList<ContactData>();
		mService = new SettingsHttpService();
		mobileSettingService = new MobileSettingHttpService();
		mOfficialAccountHttpService = new OfficialAccountHttpService();
		mCampusAccoutHttpService = new CampusAccoutHttpService();
		// Database of avatar timestamps. Every row looks up its image key here before loading the
		// image.
		urlImageManagerDB = new UrlImageManagerDB(fragAct);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// Inflated without a parent, so the layout parameters written on the root in XML are not
		// applied.
		return mInflater.inflate(R.layout.tab_friends, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		btAddFriends = (ASButton) view.findViewById(R.id.bt_add_friends);
		btEdit = (ASButton) view.findViewById(R.id.bt_edit);
		etSearch = (EditText) view.findViewById(R.id.et_search);

		llProgressLoadFrds = (LinearLayout) view
				.findViewById(R.id.ll_for_progress_load_friends);
		progressBarLoadFrds = (ProgressBar) view
				.findViewById(R.id.progress_load_friends);
		tvProgressLoadFriends = (TextView) view
				.findViewById(R.id.tv_progress_load_friends);
		rlNav = (RelativeLayout) view.findViewById(R.id.rl_nav);
		friendsListAdapter = new FriendsListAdapter();
		lvFriends = (PullToRefreshExpandableListView) view
				.findViewById(R.id.lv_friends);
		lvFriends.getRefreshableView().setAdapter(friendsListAdapter);
		// Not saved: the saved state would hand this list's expanded groups (the live list) to the
		// tab the pager makes again, while this destroyed tab's late replies still change them.
		lvFriends.getRefreshableView().setSaveEnabled(false);
		lvFriends.setScrollingWhileRefreshingEnabled(true);
		lvFriends.setOnRefreshListener(this);

		// All six sections start expanded. The search watcher later collapses four of them, and
		// the only group this class expands again is the official section, in getOfficialTU.
		lvFriends.getRefreshableView().expandGroup(GROUP_PROFILE);
		lvFriends.getRefreshableView().expandGroup(GROUP_OFFICIAL);
		lvFriends.getRefreshableView().expandGroup(GROUP_REQUEST);
		lvFriends.getRefreshableView().expandGroup(GROUP_GROUPS);
		lvFriends.getRefreshableView().expandGroup(GROUP_FRIENDS);
		lvFriends.getRefreshableView().expandGroup(GROUP_PHONEBOOK);

		btAddFriends.setOnClickListener(this);
		btEdit.setOnClickListener(this);

		// The search box starts disabled and unfocusable, and focus goes to the nav bar, so the
		// keyboard does not open when the tab appears.
		etSearch.setEnabled(false);
		etSearch.setFocusable(false);
		etSearch.setClickable(false);
		rlNav.requestFocus();

		// The pre-draw listener enables the box again. It is never removed, so it runs before
		// every frame and keeps the box enabled; returning true lets each draw go ahead.
		ViewTreeObserver obs = etSearch.getViewTreeObserver();
		ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				etSearch.setEnabled(true);
				etSearch.setClickable(true);
				etSearch.setFocusableInTouchMode(true);
				etSearch.setFocusable(true);
				return true;
			}
		};
		obs.addOnPreDrawListener(preDrawListener);

		// If no ContactUtils can be built, the sync callbacks of this class are never registered.
		try {
			contactUtil = new ContactUtils(fragAct,
					MainActivity.sLoginConfig.getUserId());
			contactUtil.setContactListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cached campus info fills the group icons and official accounts before the network reply
		// arrives.
		String getInfoJson = SharedPrefs.getPreferenceString(fragAct,
				"get_info", "");
		if (getInfoJson.length() > 0) {
			parseGetInfo(getInfoJson);
		}

		// getProfile chains to getFriendRequest, and getGroupIdConnect chains to parseGetInfo.
		// registerAccessToken runs last and replaces the campus service handler that
		// getGroupIdConnect installed.
		getProfile();
		getGroupIdConnect();
		updateProfileFromCache();
		registerAccessToken();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the text is non-blank, each change collapses the profile, groups, request and
		// official sections, then runs the filter. Clearing the text filters back to all contacts
		// but leaves those sections collapsed.
		mSearchTw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (etSearch.getText().toString().trim().length() != 0) {
					lvFriends.getRefreshableView().collapseGroup(GROUP_PROFILE);
					lvFriends.getRefreshableView().collapseGroup(GROUP_GROUPS);
					lvFriends.getRefreshableView().collapseGroup(GROUP_REQUEST);
					lvFriends.getRefreshableView().collapseGroup(GROUP_OFFICIAL);
				}
				friendsListAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		etSearch.addTextChangedListener(mSearchTw);
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search key only hides the keyboard and consumes the action, because the
				// watcher has already filtered on every change.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		// Restores the last merged contacts from backup and splits them into the two sections
		// before any network sync. Any exception, including a null backup list, leaves an empty
		// merged list, no emails and isFirstSync set to true, so the first sync shows progress.
		try {
			contactMergeDataList = contactUtil.readBackupContactList();
			myLifeFriendDataList.clear();
			phonebookFriendDataList.clear();
			for (int i = 0; i < contactMergeDataList.size(); i++) {
				if (contactMergeDataList.get(i).getFriendId().trim().length() != 0) {
					myLifeFriendDataList.add(contactMergeDataList.get(i));
				} else {
					phonebookFriendDataList.add(contactMergeDataList.get(i));
				}
			}

			myLifeFriendDataFilterList.clear();
			myLifeFriendDataFilterList.addAll(myLifeFriendDataList);

			phonebookFriendDataFilterList.clear();
			phonebookFriendDataFilterList.addAll(phonebookFriendDataList);

			backUpEmailAsJson = contactUtil.readBackupEmailDevice();

			// The email backup is parsed only when it is non-blank, and its "data" object becomes
			// jsonObjEmails.
			if (backUpEmailAsJson.toString().trim().length() != 0) {
				JSONObject jObj = new JSONObject(backUpEmailAsJson);
				jsonObjEmails = jObj.getJSONObject("data");
			} else {
				jsonObjEmails = null;
			}

			friendsListAdapter.notifyDataSetChanged();
			isFirstSync = false;

		} catch (Exception e1) {
			contactMergeDataList = new ArrayList<ContactData>();
			jsonObjEmails = null;
			isFirstSync = true;
		}

		// There are three cases, based on cached groups and the network. With nothing cached and a
		// connection, groups are fetched; with a cache and a connection, the cache is shown and
		// then refetched; with a cache and no connection, only the cache is shown. With nothing
		// cached and no connection, the section stays empty.
		if (SharedPrefs.getPreferenceString(fragAct,
				"group_contacts", "").trim().length() == 0
				&& UtilNetwork.chkNetworkConnect(fragAct)) {
			getGroups();
		} else if (SharedPrefs.getPreferenceString(fragAct,
				"group_contacts", "").trim().length() != 0
				&& UtilNetwork.chkNetworkConnect(fragAct)) {
			String jsonString = SharedPrefs.getPreferenceString(fragAct,
					"group_contacts", "first");
			parserGroupListData(jsonString);

			getGroups();

		} else if (SharedPrefs.getPreferenceString(fragAct,
				"group_contacts", "").trim().length() != 0
				&& !UtilNetwork.chkNetworkConnect(fragAct)) {
			String jsonString = SharedPrefs.getPreferenceString(fragAct,
					"group_contacts", "first");
			parserGroupListData(jsonString);
		}

		// Handles the reply of isMobileActivated, which is sent only on a run where
		// first_choose_import is still true.
		mobileSettingService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable throwable, String content) {
				SendLog.sendError("isMobileActivated", "throwable : "
						+ throwable + " , content : " + content);
			}

			@Override
			public void onComplete(String result) {
				JSONObject jOb;
				try {
					// A reply without a "response" object throws here and takes the outer catch,
					// which is the not-activated path. A missing "msisdn" only prints the trace.
					jOb = new JSONObject(result)
							.getJSONObject("response");
					try {
						msisdn = jOb.getString("msisdn");
						SharedPrefs.setPreference(fragAct,
								"mobile_activated//"
										+ MainActivity.sLoginConfig.getUserId(),
								msisdn);
						friendsListAdapter.notifyDataSetChanged();
						// A non-blank number opens the import screen with request code 248 and
						// saves the number as the login phone number; an OK result from that
						// screen leads to the campus prompt in onActivityResult. A blank number is
						// stored but starts no sync.
						if (msisdn.trim().length() != 0) {
							Intent importContact = new Intent(fragAct,
									ImportContactActivity.class);
							startActivityForResult(importContact, 248);
							LoginUtil.setLoginPhoneNumber(fragAct, msisdn);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();

					// The carrier name is lower-cased, trimmed and matched by substring against
					// four fixed names. A match offers the OTP popup with request code 1008, but
					// only on the first run and only when SMS is not hidden.
					String carrier = DeviceUtility
							.getCarrierName(fragAct)
							.toLowerCase()
							.trim();

					if (carrier.contains("move")
							|| carrier.contains("hutch")
							|| carrier.contains("true")
							|| carrier.contains("th 3g+")) {

						if (SharedPrefs.getPreferenceBoolean(fragAct,
								"first_choose_import", true)
								&& !SharedInfo.HIDE_SMS) {
							Intent intentOTP = new Intent(fragAct,
									MobileOTPActivity.class);
							intentOTP.putExtra("is_popup", true);
							startActivityForResult(intentOTP, 1008);
						}
					} else {
						// Any other carrier skips the OTP screen. Contacts sync without the device
						// read, both import flags are set to false so later starts do the same,
						// and isSyncMobile lets the next validateShowImportContract show the
						// campus prompt.
						updateContactList(false);
						SharedPrefs.setPreference(fragAct,
								"import_contacts", false);
						SharedPrefs.setPreference(fragAct,
								"first_choose_import", false);
						isSyncMobile = true;
					}

				}
			}
		});
		
		// With SMS hidden, device contact import is turned off on every start, so later reads of
		// the flag see false unless something sets it again.
		if(SharedInfo.HIDE_SMS){
			SharedPrefs.setPreference(fragAct, "import_contacts", false);
		}
		
		// first_choose_import defaults to true, so the first run is driven by the mobile check
		// above. Later runs restore the cached profile and sync at once. Here import_contacts
		// defaults to true, whereas onRefresh and updateContactList() default it to false.
		if (SharedPrefs.getPreferenceBoolean(fragAct,
				"first_choose_import", true)) {
			mobileSettingService
					.isMobileActivated(MainActivity.sLoginConfig.getUserId());
		} else {
			FriendData data = contactUtil.readBackupProfile();
			if (data != null) {
				mProfileData = data;
			}

			if (SharedPrefs.getPreferenceBoolean(fragAct,
					"import_contacts", true)) {
				updateContactList(true);
			} else {
				updateContactList(false);
			}
		}

	}

	/**
	 * Results are dispatched by request code. Codes 248 and 1008 come from this fragment's own
	 * startActivityForResult calls in the mobile check.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For code 8, result 8 opens Settings, and REQUEST_CODE_INVITATION starts the returned
		// Intent; a null Intent is ignored.
		if (requestCode == 8){
			if (resultCode == 8) {
				Intent intentSetting = new Intent(fragAct,
						SettingsActivity.class);
				fragAct.startActivity(intentSetting);
			} else if (resultCode == REQUEST_CODE_INVITATION) {
				if(data != null){
				startActivity(data);
				}
			}
		}
		else if (requestCode == 1008) {

			// An OK result must carry extras holding "isSync". Any other result counts as
			// declining.
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				isChoose = b.getBoolean("isSync");
			} else {
				isChoose = false;
			}

			// Accepting opens the import screen without waiting for a result. Declining sets both
			// import flags to false and syncs friends only.
			if (isChoose) {
				Intent importContact = new Intent(fragAct,
						ImportContactActivity.class);
				fragAct.startActivity(importContact);
			} else {
				SharedPrefs.setPreference(fragAct, "import_contacts",
						false);
				SharedPrefs.setPreference(fragAct,
						"first_choose_import", false);
				updateContactList(false);
			}
	
			// After either choice, spawn ids 2 and 4 get a campus-connection prompt unless the
			// user is already connected. The prompt carries this request code.
			if ((SharedInfo.SPAWN_ID == 2 || SharedInfo.SPAWN_ID == 4)
					&& !isConnectCampus) {
				fragAct.showConfirmDialog(fragAct.getString(net.londatiga.android.R.string.app_name),
						fragAct.getString(R.string.dialog_campus_connect),
						getString(R.string.button_ok),
						getString(R.string.button_cancel), null, requestCode,
						true);
			}

		} else if (requestCode == 248) {

			// For 248, an OK result from the import screen brings the same campus prompt under the
			// same conditions.
			if (resultCode == Activity.RESULT_OK) {

				if ((SharedInfo.SPAWN_ID == 2 || SharedInfo.SPAWN_ID == 4)
						&& !isConnectCampus) {
					fragAct.showConfirmDialog(fragAct.getString(net.londatiga.android.R.string.app_name),
							fragAct.getString(R.string.dialog_campus_connect),
							getString(R.string.button_ok),
							getString(R.string.button_cancel), null,
							requestCode, true);

				}
			}

		} else if (requestCode == 249) {
			// Code 249 comes from the campus bind screen opened by showConnectButton. For spawn
			// ids 2 and 4, campus info is fetched again unless mGroupId already contains "4":
			// "12|4" skips the fetch, while "12", an empty string or null all fetch again.
			if (resultCode == Activity.RESULT_OK) {
				if ((SharedInfo.SPAWN_ID == 2 || SharedInfo.SPAWN_ID == 4)) {
					if (mGroupId != null) {
						if (mGroupId.equals("") || !mGroupId.contains("4")) {
							getGroupIdConnect();
						}
					} else {
						getGroupIdConnect();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		Intent i;

		// Only these two ids react. Clicks from any other view that shares this listener fall
		// through.
		switch (v.getId()) {

		case R.id.bt_info:
			i = new Intent(fragAct, AboutActivity.class);
			fragAct.startActivity(i);
			break;

		case R.id.bt_add_friends:
			i = new Intent(fragAct, AddFriendsActivity.class);
			fragAct.startActivity(i);
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static reference keeps getInstance from handing out this destroyed
		// fragment; it builds a fresh one instead.
		sFragment = null;
	}

	/**
	 * Lets autoCampusConnect send verifyEmail only once. onRefresh clears it, so the next
	 * validation may try again.
	 */
	private boolean isAutoConnect = false;

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

		// With no connected network, nothing is reloaded.
		if (NetworkUtility.getConnectedNetwork(fragAct) != 0) {
			// The cached profile is shown again before the live reply arrives.
			FriendData data = contactUtil.readBackupProfile();
			if (data != null) {
				mProfileData = data;
			}

			// import_contacts defaults to false here, so an unset flag syncs friends without
			// reading device contacts.
			if (SharedPrefs.getPreferenceBoolean(fragAct,
					"import_contacts", false)) {
				updateContactList(true);
			} else {
				updateContactList(false);
			}

			// Requests are cleared and paging is reset before getProfile, whose reply triggers
			// getFriendRequest for page 1. The pull-to-refresh spinner stops in that reply or in
			// onMergeContactFunction.
			mFriendsRequestList.clear();
			page = 1;
			getProfile();
			getGroups();
			getGroupIdConnect();
			// Allows one more automatic campus-connect attempt after this refresh.
			isAutoConnect = false;
		}
	}

	/**
	 * Starts a contact sync unless one is already running. isUpdating is cleared in
	 * onMergeContactFunction, whether or not the merge is empty. Passing true reads device contacts first,
	 * whose callback uploads them; passing false fetches only MyLife friends.
	 */
	public void updateContactList(boolean syncCon) {

		if (!isUpdating) {
			isUpdating = true;
			// The login phone number is captured now because onGetDeviceContactResponse uploads
			// with it later.
			phoneNumber = LoginUtil.getLoginPhoneNumber(fragAct);
			if (contactMergeDataList == null)
				contactMergeDataList.clear();
			if (syncCon) {
				contactUtil.getDeviceContacts();
			} else {
				contactUtil.toGetFriendTask("my"); // get only myLifeFriends
			}
		}
	}

	/**
	 * Parses the getInfo reply. Its "data" holds the JSON strings "campus_info" and
	 * "profile_info", which become SharedInfo.sCampusGetInfoData. It then rebuilds the group map,
	 * appends to mGroupId, collects icons and loads official accounts. It always ends in
	 * validateShowImportContract, even after a parse error.
	 */
	private void parseGetInfo(String result) {
		// Get Info
		iconUrlGroup.clear();
		try {
			JSONObject jOb = new JSONObject(result);
			String dataJson = jOb.getString("data");
			JSONObject jData = new JSONObject(dataJson);
			SharedInfo.sCampusGetInfoData = new CampusGetInfoData(
					GetInfoParser.campusParseCampusInfo(jData
							.getString("campus_info")),
					GetInfoParser.parseProfileInfoList(jData
							.getString("profile_info")));
			if (SharedInfo.sCampusGetInfoData != null) {
				Map<String, ArrayList<String>> arrayGroup = new HashMap<String, ArrayList<String>>();
				// For each email detail and each of its groups, the group id is mapped to its
				// path; a group listed under two emails keeps the path seen last.
				// setArrayGroupPath stores the same map each time, so after the loops it holds
				// every group.
				for (int i = 0; i < SharedInfo.sCampusGetInfoData
						.getCampusInfoData().getEmailDetailList().size(); i++) {
					for (int j = 0; j < SharedInfo.sCampusGetInfoData
							.getCampusInfoData().getEmailDetailList().get(i)
							.getGroupDetailList().size(); j++) {

						String group = SharedInfo.sCampusGetInfoData
								.getCampusInfoData().getEmailDetailList()
								.get(i).getGroupDetailList().get(j).getGroupId();
						ArrayList<String> groupPath = SharedInfo.sCampusGetInfoData
								.getCampusInfoData().getEmailDetailList()
								.get(i).getGroupDetailList().get(j)
								.getGroupPath();
						arrayGroup.put(group, groupPath);
						SharedInfo.sCampusGetInfoData.getCampusInfoData()
								.setArrayGroupPath(arrayGroup);

						if (mGroupId != null) {
							mGroupId = mGroupId + "|" + group;
						} else {
							mGroupId = group;
						}
						String url = SharedInfo.sCampusGetInfoData
								.getCampusInfoData().getEmailDetailList()
								.get(i).getGroupDetailList().get(j).getIconUrl();
						// Each icon URL is kept once, so two groups that share an icon add it only
						// once.
						if (!iconUrlGroup.contains(url)) {
							iconUrlGroup.add(url);
						}
					}
				}
				// Lets a visible EnjoyFragment reload its exclusive content now that the campus
				// data has changed.
				if (EnjoyFragment.getInstance().isVisible()) {
					EnjoyFragment.getInstance().getExclusive();
				}

				mArrayGroupId = SharedInfo.sCampusGetInfoData.getCampusInfoData().getArrayGroupPath();
				// contains("4") is a substring test, so "14|7" also passes and getOfficialTU is
				// asked to include the group "4" accounts. A null value or no match leaves them
				// out.
				if (mGroupId != null) {
					if (mGroupId.trim().contains("4")) {
						getOfficialTU(true);
					} else {
						getOfficialTU(false);
					}
				} else {
					getOfficialTU(false);
				}
			}
		} catch (JSONException e) {
			// A parse error still loads the official accounts, but without group "4".
			getOfficialTU(false);
			if (EnjoyFragment.getInstance().isVisible()) {
				EnjoyFragment.getInstance().getExclusive();
			}

			e.printStackTrace();
		}

		validateShowImportContract();
	}

	/**
	 * Recomputes isConnectCampus, then may show the campus prompt and may start an automatic
	 * campus connect.
	 */
	private void validateShowImportContract() {

		// A missing map is replaced by an empty one so the loop below can run. With no groups, the
		// user counts as not connected.
		if (mArrayGroupId == null) {
			mArrayGroupId = new HashMap<String, ArrayList<String>>();
			isConnectCampus = false;
		} else if (mArrayGroupId.isEmpty()) {
			isConnectCampus = false;
		}

		// Each key's path is searched for the root group as a string. The loop stops at the first
		// match, so isConnectCampus ends true when any path contains it and false when none does.
		for (String key : mArrayGroupId.keySet()) {
			if (mArrayGroupId.get(key).contains(
					SharedInfo.sRootGroup + "")) {
				isConnectCampus = true;
				break;
			} else {
				isConnectCampus = false;
			}
		}

		// Fires once after the mobile check has chosen no import. For spawn ids 2 and 4, a user
		// who is not connected gets the campus prompt with request code 1008, and isSyncMobile is
		// cleared either way.
		if (!SharedPrefs.getPreferenceBoolean(fragAct,
				"import_contacts", true) && isSyncMobile) {
			if ((SharedInfo.SPAWN_ID == 2 || SharedInfo.SPAWN_ID == 4)
					&& !isConnectCampus) {
				fragAct.showConfirmDialog(fragAct.getString(net.londatiga.android.R.string.app_name),
						fragAct.getString(R.string.dialog_campus_connect),
						getString(R.string.button_ok),
						getString(R.string.button_cancel), null,
						1008, true);
			}
			isSyncMobile = false;
		}
		
		// With auto connect on, autoCampusConnect runs unless mGroupId equals the configured group
		// id, ignoring case. For a configured id 4, mGroupId "4" skips it, while "4|9" or null
		// runs it; isAutoConnect still limits it to one request.
		if (SharedInfo.AUTO_CAMPUS_CONNECT) {
			if (mGroupId != null) {
				if (!mGroupId.equalsIgnoreCase(SharedInfo.sGroupId + "")) {
					autoCampusConnect();
				}
			} else {
				autoCampusConnect();
			} 
		}
	}

	/**
	 * Loads the profile, stores and backs it up, then loads friend requests. getFriendRequest runs
	 * after every reply, even one that fails to parse. After a transport failure it does not run,
	 * and only a log is sent.
	 */
	public void getProfile() {
		mService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onComplete(String result) {

				try {
					JSONObject jOb = new JSONObject(result);

					if (jOb.has("data")) {
						JSONObject jData = jOb.getJSONObject("data");

						// A missing profile object is created here so that the very first reply
						// can fill it.
						if (mProfileData == null) {
							mProfileData = new FriendData();
						}

						mProfileData
								.setAvatar(jData.getString("avatar"));
						mProfileData
								.setDisplayName(jData.getString("display"));
						// The name is first set to the first name, then overwritten below with
						// first and last name joined by a space, so "Ann" and "Lee" give "Ann
						// Lee".
						mProfileData.setName(jData.getString("first_name"));
						mProfileData.setGender(jData.getString("gender"));
						mProfileData.setEmail(jData.getString("email"));
						mProfileData.setName(jData.getString("first_name")
								+ " " + jData.getString("last_name"));

						if (mProfileData != null) {
							friendsListAdapter.notifyDataSetChanged();
							contactUtil.backupProfile(mProfileData);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				getFriendRequest();
			}

			@Override
			public void onFail(Throwable throwable, String content) {
				SendLog.sendError("loadProfile", "throwable : " + throwable
						+ " , content : " + content);
			}
		});

		mService.loadProfile(MainActivity.sLoginConfig.getAccessToken());
	}

	/**
	 * Matches by trimmed sso id against the loaded official accounts. An empty id, or an account
	 * with an empty sso id, never matches, and a null list gives false.
	 */
	public boolean isOfficial(String ssoId) {
		if (mOfficialAccountList != null && ssoId.length() > 0) {
			for (ContactData contact : mOfficialAccountList) {
				String contactDataSsoid = contact.getSsoid();
				if (contactDataSsoid.length() > 0
						&& contactDataSsoid.trim().equals(ssoId.trim())) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * Loads official accounts for the user's campus groups. containTU decides whether the accounts
	 * of campus group "4" are included; accounts of every other group always are.
	 */
	private void getOfficialTU(final boolean containTU) {
		mOfficialAccountHttpService
				.setServiceResponseHandler(new OnHttpResponse() {

					@Override
					public void onFail(Throwable e, String content) {
						lvFriends.getRefreshableView().expandGroup(GROUP_OFFICIAL);
						friendsListAdapter.notifyDataSetChanged();
					}

					@Override
					public void onComplete(String result) {
						// The list is cleared at the start of each reply, so a status code other
						// than "200", or a parse error, leaves the section empty.
						email = new ArrayList<String>();
						mOfficialAccountList.clear();
						try {

							JSONObject officialJson = new JSONObject(result);
							String code = officialJson.getJSONObject("status")
									.getString("code");

						if (code.equals("200")) {
							JSONArray dataJsonArray = officialJson
									.getJSONArray("data");

							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) dataJsonArray
										.get(i);
								String nameTh = jsonObject.getJSONObject(
										"campus_detail").getString("name_th");
								String nameEn = jsonObject.getJSONObject(
										"campus_detail").getString("name_en");
								String groupId = jsonObject.getJSONObject(
										"campus_detail").getString("group_id");
								JSONArray officialAccountJsonArray = jsonObject
										.getJSONArray("official_account");

								// Both branches build the same entries from sso_id, display_name,
								// official_name and the campus names and group id. Only group "4"
								// depends on containTU.
								if (!groupId.equals("4")) {
									for (int j = 0; j < officialAccountJsonArray
											.length(); j++) {
										phoneData = new ArrayList<PhoneData>();
										JSONObject adminJsonObject = (JSONObject) officialAccountJsonArray
												.get(j);
										String ssoId = adminJsonObject
												.getString("sso_id");
										phoneData.add(new PhoneData("sso", "",
												ssoId, nameTh, "", "", "", ""));

										String firstName = adminJsonObject
												.getString("display_name");
										String surname = adminJsonObject
												.getString("official_name");
										mOfficialAccountList
												.add(new ContactData(ssoId,
														ssoId, "", "",
														firstName, surname, "",
														"", "", "", nameTh, "",
														"", address, email,
														phoneData, ssoId, "",
														"", "", "", "", nameTh,
														groupId, nameEn));
									}

								} else {
									if (containTU) {

									for (int j = 0; j < officialAccountJsonArray
											.length(); j++) {
										phoneData = new ArrayList<PhoneData>();
										JSONObject adminJsonObject = (JSONObject) officialAccountJsonArray
												.get(j);
										String ssoId = adminJsonObject
												.getString("sso_id");
										phoneData.add(new PhoneData("sso", "",
												ssoId, nameTh, "", "", "", ""));

										String firstName = adminJsonObject
												.getString("display_name");
										String surname = adminJsonObject
												.getString("official_name");
										mOfficialAccountList
												.add(new ContactData(ssoId,
														ssoId, "", "",
														firstName, surname, "",
														"", "", "", nameTh, "",
														"", address, email,
														phoneData, ssoId, "",
														"", "", "", "", nameTh,
														groupId, nameEn));
									}
									}
								}
							}
						}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Expanding after each reply keeps the section open even if the search
						// watcher collapsed it. The header itself stays hidden while the list is
						// empty.
						lvFriends.getRefreshableView().expandGroup(GROUP_OFFICIAL);
						friendsListAdapter.notifyDataSetChanged();

					}
				});

		// Group ids are sent joined with a trailing "|". Keys "12" and "4" give "12|4|" or
		// "4|12|", because HashMap order is unspecified. Without campus data the string is empty.
		String groupIdList = "";

		if (mArrayGroupId != null) {
			for (String key : mArrayGroupId.keySet()) {
				groupIdList += key + "|";
			}
		}
		mOfficialAccountHttpService.getOfficialAccount(
				MainActivity.sLoginConfig.getAccessToken(), groupIdList);

	}

	/**
	 * Loads one page of pending requests, five at a time, into the request section.
	 */
	private void getFriendRequest() {
		// Friend Request List

		GetFriendRequestRequest request = new GetFriendRequestRequest();

		try {
			// The token is URL-encoded as UTF-8 here, unlike in addFriend. UTF-8 is always
			// supported, so the catch is not expected to run.
			request.setAccessToken(URLEncoder.encode(
					MainActivity.sLoginConfig.getAccessToken(),
					"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		request.setType("request");
		request.setPage(String.valueOf(page));
		request.setLimit("5");

		request.setListener(new MyLifeRequestListener() {

			@Override
			public void onSuccess(CommandResponse response) {

				GetFriendRequestResponse res = (GetFriendRequestResponse) response;

				// The server total is kept as a string in SharedInfo. The header shows it, and the
				// load-more check parses it as an integer.
				SharedInfo.friendsRequestTotal = res.getTotalRecord();
				tempFriendsReuest = res.getFriendList();
				mFriendsRequestList.clear();
				mFriendsRequestList.addAll(tempFriendsReuest);
				friendsListAdapter.notifyDataSetChanged();

				// This reply is what ends the pull-to-refresh spinner for the profile chain.
				lvFriends.onRefreshComplete();
			}

			@Override
			public void onConnectionError(Exception e) {
				SendLog.sendError("getFriendsRequest", "throwable : "
						+ e.getCause() + " , content : " + e.getMessage());
			}
		});
		MyLifeApiService.execute(request);
	}

	/**
	 * Fetches the user's chat groups, caches the raw reply under "group_contacts" for offline
	 * starts, then parses it into groupList. A failure changes nothing, so the cached or current
	 * list stays.
	 */
	public void getGroups() {
		String url = SharedInfo.URL_GET_GROUPS(
				MainActivity.sLoginConfig.getUserId(), "1");
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new HeldResponseHandler(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					SharedPrefs.setPreference(fragAct,
							"group_contacts", response);

					parserGroupListData(response);

				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}

	/**
	 * Requests campus info. A reply with "data" is cached under "get_info" and parsed. Other
	 * replies and transport failures fall back to the cached copy, or to official accounts without
	 * group "4". A reply that is not JSON skips validateShowImportContract.
	 */
	public void getGroupIdConnect() {
		mCampusAccoutHttpService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable throwable, String content) {

				// A transport failure reuses the last cached info when there is one, and
				// parseGetInfo then also runs the validation.
				String getInfoJson = SharedPrefs.getPreferenceString(fragAct,
						"get_info", "");

				if (!getInfoJson.equals("")) {
					parseGetInfo(getInfoJson);
				} else {
					getOfficialTU(false);

					if (EnjoyFragment.getInstance().isVisible()) {
						EnjoyFragment.getInstance().getExclusive();
					}
					validateShowImportContract();
				}
				
				SendLog.sendError("getInfo", "throwable : " + throwable
						+ " , content : " + content);
			}

			@Override
			public void onComplete(String result) {
				try {
					JSONObject jOb = new JSONObject(result);

					if (jOb.has("data")) {

						SharedPrefs.setPreference(fragAct,
								"get_info", result);
						parseGetInfo(result);
					} else {
						getOfficialTU(false);

						if (EnjoyFragment.getInstance().isVisible()) {
							EnjoyFragment.getInstance().getExclusive();
						}
						// Set before validation, which recomputes it from mArrayGroupId anyway.
						isConnectCampus = false;
						validateShowImportContract();
					}
					
				} catch (JSONException e) {
					getOfficialTU(false);

					if (EnjoyFragment.getInstance().isVisible()) {
						EnjoyFragment.getInstance().getExclusive();
					}

					e.printStackTrace();
				}

			}
		});

		mCampusAccoutHttpService.getInfo(MainActivity.sLoginConfig
				.getAccessToken());
	}

	/**
	 * Asks the server to verify the login email as a "new" campus link, sending the device IP,
	 * then fetches campus info again once a reply with status.code arrives. The handler is
	 * installed even when isAutoConnect blocks the request.
	 */
	private void autoCampusConnect() {
		mCampusAccoutHttpService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable throwable, String content) {
				SendLog.sendError("verifyEmail",
						"throwable : " + throwable + " , content : " + content);
			}

			@Override
			public void onComplete(String result) {
				try {
					JSONObject jOb = new JSONObject(result);
					// The code value is discarded. Reading it makes a reply without status.code
					// throw, which skips the refetch.
					jOb.getJSONObject("status").getString("code");
					getGroupIdConnect();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		if (!isAutoConnect) {
			mCampusAccoutHttpService.verifyEmail(
					MainActivity.sLoginConfig.getAccessToken(),
					MainActivity.sLoginConfig.getEmail(), "new",
					DeviceUtility.getNetworkIp(true));
			isAutoConnect = true;
		}

	}

	/**
	 * Registers the access token with the campus service. Both outcomes are ignored.
	 */
	private void registerAccessToken() {
		mCampusAccoutHttpService.setServiceResponseHandler(new OnHttpResponse() {

			@Override
			public void onFail(Throwable throwable, String content) {
			}

			@Override
			public void onComplete(String result) {
			}
		});
		mCampusAccoutHttpService.registerAccessToken(MainActivity.sLoginConfig
				.getAccessToken());
	}

	/**
	 * Syncs with the device read only when import_contacts is set; the flag defaults to false
	 * here.
	 */
	public void updateContactList() {
		if (SharedPrefs.getPreferenceBoolean(fragAct,
				"import_contacts", false)) {
			updateContactList(true);
		} else {
			updateContactList(false);
		}

	}

	/**
	 * Posts the reload to the UI thread, so callers on any thread can use it. It reloads the
	 * current page, not page 1.
	 */
	public void updateFriendRequestList() {
		fragAct.runOnUiThread(new Runnable() {
			public void run() {
				getFriendRequest();
			}
		});
	}

	/**
	 * Shows the connect button and, on tap, opens the campus bind screen through the host activity
	 * with request code 249.
	 */
	private void showConnectButton(ASButton button) {
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent mCampusConnectIntent = new Intent(fragAct, CampusBindAccountActivity.class);
				 fragAct.startActivityForResult(mCampusConnectIntent, 249);
			}
		});
	}

	/**
	 * Parses {"groups":{"item":[...]}} into group items. Each field is read on its own, and a
	 * missing one just leaves that setter uncalled. A broken outer structure stops the loop and
	 * keeps the items parsed so far, possibly none, which hides the section.
	 */
	private void parserGroupListData(String response) {
		ArrayList<ItemGroupData> listGroup = new ArrayList<ItemGroupData>();

		try {
			JSONArray arr = new JSONObject(response).getJSONObject("groups")
					.getJSONArray("item");
			for (int i = 0; i < arr.length(); i++) {
				ItemGroupData itemGroup = new ItemGroupData();
				JSONObject obj = arr.getJSONObject(i);

				try {
					itemGroup.setGroup_id(obj.getString("group_id"));

				} catch (Exception e) {
				}
				try {
					itemGroup.setGroup_create(obj.getString("group_create"));
				} catch (Exception e) {
				}
				try {
					itemGroup.setGroup_name(obj.getString("group_name"));
				} catch (Exception e) {
				}
				try {
					itemGroup.setDatetime(obj.getString("datetime"));
				} catch (Exception e) {
				}
				try {
					itemGroup.setMsg(obj.getString("msg"));
				} catch (Exception e) {
				}
				try {
					itemGroup.setNum_members(obj.getString("num_members"));
				} catch (Exception e) {
				}
				try {
					itemGroup.setOwner_id(obj.getString("owner_id"));
				} catch (Exception e) {
				}
				try {
					itemGroup.setPhoto(obj.getString("photo"));
				} catch (Exception e) {
				}
				try {
					itemGroup.setSender(obj.getString("sender"));
				} catch (Exception e) {
				}
				try {
					itemGroup.setStatus(obj.getString("status"));
				} catch (Exception e) {
				}

				listGroup.add(itemGroup);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// groupList is always replaced by a new list and is never changed in place.
		groupList = new ArrayList<ItemGroupData>(listGroup);
		friendsListAdapter.notifyDataSetChanged();
	}

	/**
	 * First step after a device read. It keeps the device list for the email backup and posts the
	 * upload on the UI thread, using the phone number captured in updateContactList and the file
	 * format reported here.
	 */
	@Override
	public void onGetDeviceContactResponse(int res_code, String desc,
			int toal, final String file_format,
			ArrayList<ContactDeviceData> listContactsDevice) {
		this.listContactsDevice = listContactsDevice;

		fragAct.runOnUiThread(new Runnable() {
			public void run() {
				contactUtil.toPostContactTask(phoneNumber, file_format);
			}
		});
	}

	@Override
	public void onGetContactResponse(ArrayList<ContactData> listContactsData) {
	}

	@Override
	public void onPostContactResponse(String message) {
	}

	/**
	 * Final step of a sync. It hides progress and, for a non-empty result, re-splits MyLife and
	 * phonebook rows, resets the search sources, ends pull-to-refresh, clears isUpdating and saves
	 * backups. An empty or null result only ends pull-to-refresh and clears isUpdating after
	 * hiding progress.
	 */
	@Override
	public void onMergeContactFunction(ArrayList<ContactData> ContactMergeDataList) {
		// Progress is hidden first, so both paths below clear it.
		llProgressLoadFrds.setVisibility(View.GONE);
		if (ContactMergeDataList == null || ContactMergeDataList.size() == 0) {
			lvFriends.onRefreshComplete();
			isUpdating = false;
			return;
		}


		// The callback's list replaces the merged list. The same split as in onActivityCreated
		// then rebuilds both sections.
		contactMergeDataList = ContactMergeDataList;

		myLifeFriendDataList.clear();
		phonebookFriendDataList.clear();
		for (int i = 0; i < contactMergeDataList.size(); i++) {
			if (contactMergeDataList.get(i).getFriendId().trim().length() != 0) {
				myLifeFriendDataList.add(contactMergeDataList.get(i));
			} else {
				phonebookFriendDataList.add(contactMergeDataList.get(i));
			}
		}

		// The filter copies are reset to the new sync and both sections show every contact, so any
		// search text already typed is not applied until the text changes again.
		myLifeFriendDataFilterList.clear();
		myLifeFriendDataFilterList.addAll(myLifeFriendDataList);

		phonebookFriendDataFilterList.clear();
		phonebookFriendDataFilterList.addAll(phonebookFriendDataList);

		friendsListAdapter.notifyDataSetChanged();
		lvFriends.onRefreshComplete();
		isUpdating = false;
		
		isFirstSync = false;
		
		// These backups are what the next start's onActivityCreated restores. The emails are read
		// back on the UI thread into jsonObjEmails, so invite buttons see the new addresses.
		contactUtil.backupContactList(ContactMergeDataList);
		if (listContactsDevice != null) {
			contactUtil.backupEmailDevice(listContactsDevice);

			fragAct.runOnUiThread(new Runnable() {
				public void run() {
					JSONObject jObj;
					try {
						backUpEmailAsJson = contactUtil.readBackupEmailDevice();
						jObj = new JSONObject(backUpEmailAsJson);
						jsonObjEmails = jObj.getJSONObject("data");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onGetFriendResponse(ArrayList<FriendData> friendDataList) {
	}

	/**
	 * Shows sync progress only during the first sync. The text "Merging Friends" stops the bar's
	 * animation, and any other text shows the progress row; the label shows the text in both
	 * cases.
	 */
	@Override
	public void onLoadingFriendsProgress(final String progress) {
		if (isFirstSync) {
			fragAct.runOnUiThread(new Runnable() {
				public void run() {
					if (progress.trim().equals("Merging Friends")) {
						progressBarLoadFrds.clearAnimation();
					} else {
						llProgressLoadFrds.setVisibility(View.VISIBLE);
						progressBarLoadFrds.refreshDrawableState();
					}

					tvProgressLoadFriends.setText(progress);
				}
			});
		}

	}

	/**
	 * One holder serves every section. Because rows are recycled across sections, each section
	 * sets the visibility of the widgets it uses.
	 */
	private static class ViewHolder {

		LinearLayout llRoot;
		ImageView ivDisplay;
		TextView tvDisplayName;
		Button btInvite;
		LinearLayout llIcons;
		ImageView btAcceptInvite;
		ImageView ivIconSms;
		ImageView ivIconMyLife;
		TextView tvLoadmore;
		ProgressBar pbLoadmore;
		ASButton mConnectButton;
		TextView tvNumGroup;
		LinearLayout llLoadmore;
		LinearLayout lliConConnect;
	}

	/**
	 * Maps the six fixed sections onto the list. Child counts come from the section lists, and the
	 * headers of empty sections become blank views.
	 */
	private class FriendsListAdapter extends BaseExpandableListAdapter implements Filterable{

		private Filter valueFilter;
		
		private String[] listTabsAll = { "Profile", "Official Account",
				"Friends Request", "Groups", "Friends", "Phonebook" };

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the merged contact at childPosition whatever the group, or the boxed
			// position when there is no merged list.
			return ((contactMergeDataList != null) ? contactMergeDataList
					.get(childPosition) : childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions and hasStableIds is false, so the list does not track rows across
			// data changes.
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			// A view is inflated once and its widgets are cached in its tag, so reused views skip
			// the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tab_friends_list_item,
						null);
				holder = new ViewHolder();

				holder.llRoot = (LinearLayout) convertView
						.findViewById(R.id.ll_root);
				holder.ivDisplay = (ImageView) convertView
						.findViewById(R.id.iv_display);
				holder.tvDisplayName = (TextView) convertView
						.findViewById(R.id.tv_display_name);
				holder.llIcons = (LinearLayout) convertView
						.findViewById(R.id.ll_icons);
				holder.ivIconSms = (ASImageView) convertView
						.findViewById(R.id.iv_icon_sms);
				holder.ivIconMyLife = (ASImageView) convertView
						.findViewById(R.id.iv_icon_mylife);
				holder.btInvite = (ASButton) convertView
						.findViewById(R.id.bt_invite);
				holder.btAcceptInvite = (ASImageView) convertView
						.findViewById(R.id.bt_accept_invitation);

				holder.tvLoadmore = (TextView) convertView
						.findViewById(R.id.tv_loadmore);
				holder.pbLoadmore = (ProgressBar) convertView
						.findViewById(R.id.pb_loadmore);
				holder.mConnectButton = (ASButton) convertView
						.findViewById(R.id.bt_connect);

				holder.tvNumGroup = (TextView) convertView
						.findViewById(R.id.tv_num_group);

				holder.llLoadmore = (LinearLayout) convertView
						.findViewById(R.id.ll_loadmore);
				holder.lliConConnect = (LinearLayout) convertView
						.findViewById(R.id.ll_icon_connect);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			switch (groupPosition) {

			case GROUP_PROFILE: // Profile
			{
				// The profile row shows the name, the avatar, the activation and campus icons, and
				// the connect button.
				holder.llLoadmore.setVisibility(View.GONE);
				holder.tvNumGroup.setVisibility(View.GONE);
				holder.btAcceptInvite.setVisibility(View.GONE);
				holder.lliConConnect.setVisibility(View.VISIBLE);

				try {
					   
					// When mProfileData is null this throws. The empty catch then skips the rest
					// of the name and avatar setup, while the code after the try still runs.
					holder.tvDisplayName.setText(mProfileData.getDisplayName());

					String timeStamp = "";

					// The DB timestamp is looked up with the avatar URL plus "&timestamp=". The
					// same suffix goes to checkUpdateImage, so lookup and update use the same key.
					timeStamp = urlImageManagerDB
							.queryTimeStamp(mProfileData.getAvatar()
									+ "&timestamp=");

					// The stored timestamp is appended to the URL, so the image cache sees a new
					// URL once the timestamp changes. checkUpdateImage below can call onChange,
					// which loads the URL it receives into the captured view.
					ImageHelper
							.loadImage(fragAct, mProfileData.getAvatar()
									+ "&timestamp=" + timeStamp,
									R.drawable.default_person, holder.ivDisplay);

					final ImageView mImageView = holder.ivDisplay;
					UrlImageManager urlImage = new UrlImageManager(fragAct);
					urlImage.setMyLifeProfileListener(new MyLifeProfileListener() {

						@Override
						public void onUnChange() {
						}

						@Override
						public void onChange(String url) {
							ImageHelper.loadImage(fragAct, url,
									R.drawable.default_person, mImageView);
						}
					});
					urlImage.checkUpdateImage(mProfileData.getAvatar()
							+ "&timestamp=", System.currentTimeMillis());
				} catch (Exception e) {
				}

				holder.btInvite.setVisibility(View.GONE);
				holder.llIcons.setVisibility(View.GONE);

				holder.llRoot.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentSetting = new Intent(fragAct,
								SettingsActivity.class);
						startActivity(intentSetting);
						// Focus goes back to the nav bar so the search box does not take it.
						rlNav.requestFocus();
					}
				});

				// The icon strip is rebuilt on each bind, so a recycled row does not show its
				// icons twice.
				holder.lliConConnect.removeAllViews();

				// Each icon is 40 times SharedInfo.scale on both sides, with a right margin of 10
				// times the scale. A scale of 2.0 gives 80 by 80 pixels with a 20 pixel margin,
				// and one params object is shared by all icons.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) (40 * SharedInfo.scale),
						(int) (40 * SharedInfo.scale));
				lp.setMargins(0, 0, (int) (10 * SharedInfo.scale), 0);

				if (!SharedInfo.HIDE_SMS) {

					// The SMS icon appears when the mobile check has stored a number for this
					// user.
					String mMobileActivated = SharedPrefs.getPreferenceString(
							fragAct, "mobile_activated//"
									+ MainActivity.sLoginConfig.getUserId(), "");
					if (!mMobileActivated.equals("")) {
						ImageView iv = new ImageView(fragAct);
						iv.setImageResource(R.drawable.icon_activated_sms);
						iv.setLayoutParams(lp);
						holder.lliConConnect.addView(iv);
					}
				}
				

				holder.mConnectButton.setVisibility(View.GONE);
				// The connect button shows until campus connection is confirmed. isConnectCampus
				// starts true, so the button stays hidden until validation has run.
				if (isConnectCampus) {
					holder.mConnectButton.setVisibility(View.GONE);
				} else {
					showConnectButton(holder.mConnectButton);
				}

					// Adds one icon per distinct campus group icon URL, with an empty placeholder
					// while it loads.
					if (!iconUrlGroup.isEmpty()) {
						for (int i = 0; i < iconUrlGroup.size(); i++) {
							ImageView iv = new ImageView(fragAct);
							iv.setLayoutParams(lp);
							ImageHelper.loadImage(fragAct, iconUrlGroup.get(i),
									R.drawable.empty, iv);
							holder.lliConConnect.addView(iv);
						}
					}
				}
				break;

			case GROUP_OFFICIAL: // Official Account
			{
				// Official rows show the name and avatar, open a chat on tap, and offer contact
				// actions from the icons; the campus widgets are hidden.
				if(holder.llLoadmore != null){
					holder.llLoadmore.setVisibility(View.GONE);
				}
				
				holder.btAcceptInvite.setVisibility(View.GONE);
				holder.tvNumGroup.setVisibility(View.GONE);
				holder.lliConConnect.setVisibility(View.GONE);
				holder.mConnectButton.setVisibility(View.GONE);

				// Positions come from getChildrenCount, which returns this list's size, so binding
				// takes the inner branch. A blank View is returned only when the position is
				// greater than the size.
				if(mOfficialAccountList.size() < childPosition){
					   convertView = new View(fragAct);
				}else{
					
				if (childPosition < mOfficialAccountList.size()) {

					final ContactData officialContacts = mOfficialAccountList
							.get(childPosition);

					String displayNameoff = "";
						if (officialContacts.getFirstName().trim().length() != 0) {
							displayNameoff = officialContacts.getFirstName();

						} else {
							displayNameoff = officialContacts
									.getDisplayName();
						}
					
					holder.tvDisplayName.setText(displayNameoff);
					
					String avatarUrloff; 
					Log.d("profileurl", "childPosition : " + childPosition);
					// Avatar choice: a stored avatar wins. Otherwise a sso id other than "0" gives
					// SharedInfo.URL_AVATAR of that id, and "0" gives an empty URL. Friend and
					// phonebook rows use the same rule.
					if (officialContacts.getAvatar().equals("")) {
						if (!officialContacts.getSsoid().trim().equals("0")) {
							avatarUrloff = SharedInfo.URL_AVATAR(officialContacts
									.getSsoid());
							Log.d("profileurl",
									"SharedInfo.URL_AVATAR(officialContacts.getSsoid()");
						} else {
							Log.d("profileurl", "empty");
							avatarUrloff = "";
						}
					} else {
						Log.d("profileurl", "officialContacts.getAvatar()");
						avatarUrloff = officialContacts.getAvatar();
					}
					
					Log.d("profileurl", "url :" + avatarUrloff);

					// The timestamp key uses "&timestamp=", as the profile row does, and the same
					// suffix is passed to checkUpdateImage below.
					String timeStamp = urlImageManagerDB
							.queryTimeStamp(avatarUrloff + "&timestamp=");
					ImageHelper.loadImage(fragAct, avatarUrloff
							+ "&timestamp=" + timeStamp,
							R.drawable.default_person, holder.ivDisplay);

					final ImageView mImageViewOfficial = holder.ivDisplay;
					UrlImageManager urlImageOfficial = new UrlImageManager(
							fragAct);
					urlImageOfficial
							.setMyLifeProfileListener(new MyLifeProfileListener() {

								@Override
								public void onUnChange() {

								}

								@Override
								public void onChange(String url) {
									ImageHelper.loadImage(fragAct, url,
											R.drawable.default_person,
											mImageViewOfficial);
								}
							});
					urlImageOfficial.checkUpdateImage(
							avatarUrloff + "&timestamp=",
							System.currentTimeMillis());

					final boolean isTMVoff = officialContacts.isTMV();
					final boolean isMyLifeoff = officialContacts.isMyLife();

					final String displayName = displayNameoff;
					// Opens a private chat marked as official, using the account's friend id. The
					// user type is MOBILE or SSO depending on isMobileNumber.
					holder.llRoot.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String userType = "";
							if (isMobileNumber) {
								userType = "MOBILE";
							} else {
								userType = "SSO";
							}
							ItemChatData itemChat = new ItemChatData("",
									displayName,
									officialContacts.getFriendId(),
									"SSO", "", "", "", "", "", "", "",
									MainActivity.sLoginConfig.getUserId(),
									userType, "android");
							Intent intent = new Intent(fragAct,
									ChatPMActivity.class);
							intent.putExtra("item", itemChat);
							intent.putExtra("official", true);
							fragAct.startActivity(intent);
						}
					});
					final String avatarUrl = avatarUrloff;
					// Both icons open the contact action screen with the same details. Only the
					// SMS icon adds the login number and waits for a result with request code
					// 1010.
					holder.ivIconSms.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent contactActionIntent = new Intent(fragAct,
									ContactActionActivity.class);
							contactActionIntent.putExtra("display_image",
									avatarUrl);
							contactActionIntent.putExtra("display_name",
									displayName);
							contactActionIntent.putExtra("status", "");
							contactActionIntent.putExtra("is_tmv", isTMVoff);
							contactActionIntent.putExtra("is_mylife",
									isMyLifeoff);
							contactActionIntent.putExtra("ssoid",
									officialContacts.getSsoid());
							contactActionIntent.putExtra("mobile",
									officialContacts.getMobileIsTMV());
							contactActionIntent.putExtra("friend_id",
									officialContacts.getFriendId());
							contactActionIntent.putExtra("user_id",
									MainActivity.sLoginConfig.getUserId());
							contactActionIntent.putExtra("msisdn",
									LoginUtil.getLoginPhoneNumber(fragAct));

							if (isMobileNumber) {
								contactActionIntent.putExtra("user_type",
										"MOBILE");
							} else {
								contactActionIntent.putExtra("user_type",
										"SSO");
							}

							fragAct.startActivityForResult(contactActionIntent,
									1010);
							fragAct.overridePendingTransition(R.anim.fade_in, 0);
						}
					});
					holder.ivIconMyLife
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent contactActionIntent = new Intent(
											fragAct,
											ContactActionActivity.class);
									contactActionIntent.putExtra(
											"display_image", avatarUrl);
									contactActionIntent.putExtra(
											"display_name", displayName);
									contactActionIntent.putExtra("status", "");
									contactActionIntent.putExtra("is_tmv",
											isTMVoff);
									contactActionIntent.putExtra("is_mylife",
											isMyLifeoff);
									contactActionIntent.putExtra("ssoid",
											officialContacts.getSsoid());
									contactActionIntent.putExtra("mobile",
											officialContacts.getMobileIsTMV());
									contactActionIntent.putExtra("friend_id",
											officialContacts.getFriendId());
									contactActionIntent
											.putExtra(
													"user_id",
													MainActivity.sLoginConfig
															.getUserId());

									if (isMobileNumber) {
										contactActionIntent.putExtra(
												"user_type", "MOBILE");
									} else {
										contactActionIntent.putExtra(
												"user_type", "SSO");
									}

									fragAct.startActivity(contactActionIntent);
									fragAct.overridePendingTransition(
											R.anim.fade_in, 0);
								}
							});

					if (!isTMVoff && !isMyLifeoff) { // neither TMV nor MyLife: offer invitation
						holder.llIcons.setVisibility(View.GONE);
						holder.btInvite.setVisibility(View.VISIBLE);
						holder.btInvite
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {

										ArrayList<PhoneData> phones = officialContacts
												.getPhones();
										ArrayList<String> emails = new ArrayList<String>();

										String contactId = officialContacts
												.getContactId();

										// Emails are looked up by contact id in jsonObjEmails. An
										// id without an entry throws JSONException, which is
										// caught, so only the phones remain.
										if (contactId.trim().length() != 0) {

											JSONArray jsonArr;
											try {
												jsonArr = jsonObjEmails
														.getJSONArray(contactId);
												for (int j = 0; j < jsonArr
														.length(); j++) {
													try {
														emails.add(jsonArr
																.getString(j));
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											} catch (NumberFormatException e) {
												e.printStackTrace();
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}

										StringBuilder stringBuilder = new StringBuilder();

										for (PhoneData phone : phones) {
											stringBuilder.append(phone
													.getNumber());
											stringBuilder.append(",");
										}

										for (String email : emails) {

											if (email.contains("@")) {
												stringBuilder.append(email);
												stringBuilder.append(",");
											}

										}
										showInviteDialog(stringBuilder
												.toString().split(","),
												displayName);
									}
								});
						// A tap anywhere on the row acts as a tap on the invite button.
						final Button btInviteFinal = holder.btInvite;
						holder.llRoot.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								btInviteFinal.performClick();
							}
						});
					} else {
						holder.llIcons.setVisibility(View.VISIBLE);
						holder.btInvite.setVisibility(View.GONE);

						// Both icons start hidden, and each shows only when its flag is set. The
						// SMS icon also stays hidden when SMS is hidden app-wide.
						holder.ivIconSms.setVisibility(View.GONE);
						holder.ivIconMyLife.setVisibility(View.GONE);

						if (isTMVoff) {
							if (SharedInfo.HIDE_SMS) {
								holder.ivIconSms.setVisibility(View.GONE);
							} else {
								holder.ivIconSms.setVisibility(View.VISIBLE);
							}
						}

						if (isMyLifeoff) {
							holder.ivIconMyLife.setVisibility(View.VISIBLE);
						}
					}

					// Tags the row with the official account's campus group id.
					holder.llRoot.setContentDescription(
							"official-"
									+ officialContacts.getGroupId());
				}
			  }
			}
				break;
			case GROUP_REQUEST: // Friend Request
				// Request rows show an accept icon, the name and avatar, and an optional load-more
				// row on the last entry. The row's old click listener is cleared first.
				holder.mConnectButton.setVisibility(View.GONE);
				holder.btAcceptInvite.setVisibility(View.VISIBLE);
				holder.tvNumGroup.setVisibility(View.GONE);
				holder.llRoot.setOnClickListener(null);

				holder.llIcons.setVisibility(View.VISIBLE);
				holder.ivIconSms.setVisibility(View.GONE);
				holder.ivIconMyLife.setVisibility(View.GONE);
				holder.btInvite.setVisibility(View.GONE);

				// tvLoadmore is shown and pbLoadmore hidden; llLoadmore below decides whether the
				// load-more row appears at all.
				holder.tvLoadmore.setVisibility(View.VISIBLE);
				holder.pbLoadmore.setVisibility(View.GONE);
				holder.lliConConnect.setVisibility(View.GONE);

				if (mFriendsRequestList != null
						&& mFriendsRequestList.size() != 0) {

					final FriendData reqeustData = mFriendsRequestList
							.get(childPosition);
					try {
						holder.tvDisplayName.setText(reqeustData
								.getDisplayName());

						String timeStampRequest = "";

						// Request avatars use "?timestamp=" as the key suffix, not "&timestamp=",
						// and the same suffix is used in checkUpdateImage below.
						timeStampRequest = urlImageManagerDB
								.queryTimeStamp(reqeustData.getAvatar()
										+ "?timestamp=");

						ImageHelper
								.loadImage(fragAct, reqeustData.getAvatar()
										+ "?timestamp="
										+ timeStampRequest,
										R.drawable.default_group,
										holder.ivDisplay);

						final ImageView mImageViewRequest = holder.ivDisplay;
						UrlImageManager urlImageRequest = new UrlImageManager(
								fragAct);
						urlImageRequest
								.setMyLifeProfileListener(new MyLifeProfileListener() {

									@Override
									public void onUnChange() {
									}

									@Override
									public void onChange(String url) {
										ImageHelper.loadImage(fragAct, url,
												R.drawable.default_group,
												mImageViewRequest);
									}
								});
						urlImageRequest.checkUpdateImage(
								reqeustData.getAvatar() + "?timestamp=",
								System.currentTimeMillis());
					} catch (Exception e) {
					}
					// Set again outside the try so the name shows even if the avatar code throws.
					holder.tvDisplayName.setText(reqeustData.getDisplayName());

					// Tapping accept stores this requester in friendRequestId and opens the
					// confirm dialog with code 80. callAddFriends and removeRequestFriendListbyId
					// later act on that id.
					holder.btAcceptInvite.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							try {

								if (reqeustData.getUserId() != null) {
									friendRequestId = reqeustData.getUserId();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							fragAct
									.showConfirmDialog(
											fragAct.getString(net.londatiga.android.R.string.app_name),
											"Friend Request?",
											fragAct.getString(R.string.button_accept),
											"",
											fragAct.getString(R.string.button_not_now),
											80, true);
						}
					});

					// Load more appears while the server total is above the requests of the pages
					// so far (five a page). For example, a total of 6 shows it on page 1, not on
					// page 2. The total string must parse as an integer.
					if (childPosition == mFriendsRequestList.size() - 1) {
						if (Integer.parseInt(SharedInfo.friendsRequestTotal) > (page - 1) * 5
										+ mFriendsRequestList.size()) {
							holder.llLoadmore.setVisibility(View.VISIBLE);
						} else {
							holder.llLoadmore.setVisibility(View.GONE);
						}
						// Load more advances the page and fetches again. The reply replaces the
						// shown requests with that page.
						holder.llLoadmore.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								page++;
								getFriendRequest();
							}
						});
					} else {
						holder.llLoadmore.setVisibility(View.GONE);
					}
					// Opens contact actions for the requester. The user id is passed as both sso
					// id and friend id, is_mylife is true and the mobile number is empty.
					holder.llRoot.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent contactActionIntent = new Intent(fragAct,
									ContactActionActivity.class);
							contactActionIntent.putExtra("display_image",
									reqeustData.getAvatar());
							contactActionIntent.putExtra("display_name",
									reqeustData.getDisplayName());
							contactActionIntent.putExtra("status", "");
							contactActionIntent.putExtra("is_tmv", false);
							contactActionIntent.putExtra("is_mylife", true);
							contactActionIntent.putExtra("ssoid",
									reqeustData.getUserId());
							contactActionIntent.putExtra("mobile", "");
							contactActionIntent.putExtra("friend_id",
									reqeustData.getUserId());
							contactActionIntent.putExtra("user_id",
									MainActivity.sLoginConfig.getUserId());
							contactActionIntent.putExtra("msisdn",
									LoginUtil.getLoginPhoneNumber(fragAct));

							if (isMobileNumber) {
								contactActionIntent.putExtra("user_type",
										"MOBILE");
							} else {
								contactActionIntent.putExtra("user_type",
										"SSO");
							}

							fragAct.startActivityForResult(contactActionIntent,
									1010);
							fragAct.overridePendingTransition(R.anim.fade_in, 0);
						}
					});

				}

				break;

			case GROUP_GROUPS: // Groups
			{
				// Group rows show the name, photo and member count, and a tap opens the group
				// chat.
				holder.llLoadmore.setVisibility(View.GONE);
				holder.btAcceptInvite.setVisibility(View.GONE);
				holder.lliConConnect.setVisibility(View.GONE);
				holder.mConnectButton.setVisibility(View.GONE);

				final ItemGroupData groupData = groupList.get(childPosition);

				try {
					String timeStampGroup = "";

					holder.tvDisplayName.setText(groupData.getGroup_name());

					final ImageView mImageViewGroup = holder.ivDisplay;

					// Only the default picture differs by theme: default_group for themes 0 and 2,
					// default_group1 otherwise. An empty photo skips both the timestamp lookup and
					// checkUpdateImage.
					if (SharedInfo.THEME_APPLIED == 0) {
						if (!groupData.getPhoto().equals("")) {
							timeStampGroup = urlImageManagerDB
									.queryTimeStamp(groupData.getPhoto()
											+ "?timestamp=");
						}
						ImageHelper
								.loadImage(fragAct, groupData.getPhoto()
										+ "?timestamp=" + timeStampGroup,
										R.drawable.default_group,
										mImageViewGroup);
						UrlImageManager urlImageGroup = new UrlImageManager(
								fragAct);
						urlImageGroup
								.setMyLifeProfileListener(new MyLifeProfileListener() {

									@Override
									public void onUnChange() {
									}

									@Override
									public void onChange(String url) {
										ImageHelper.loadImage(fragAct, url,
												R.drawable.default_group,
												mImageViewGroup);
									}
								});
						if (!groupData.getPhoto().equals("")) {
							urlImageGroup.checkUpdateImage(
									groupData.getPhoto() + "?timestamp=",
									System.currentTimeMillis());
						}
					} else if (SharedInfo.THEME_APPLIED == 2) {
						if (!groupData.getPhoto().equals("")) {
							timeStampGroup = urlImageManagerDB
									.queryTimeStamp(groupData.getPhoto()
											+ "?timestamp=");
						}
						ImageHelper
								.loadImage(fragAct, groupData.getPhoto()
										+ "?timestamp=" + timeStampGroup,
										R.drawable.default_group,
										mImageViewGroup);
						UrlImageManager urlImageGroup = new UrlImageManager(
								fragAct);
						urlImageGroup
								.setMyLifeProfileListener(new MyLifeProfileListener() {

									@Override
									public void onUnChange() {
									}

									@Override
									public void onChange(String url) {
										ImageHelper.loadImage(fragAct, url,
												R.drawable.default_group,
												mImageViewGroup);
									}
								});
						if (!groupData.getPhoto().equals("")) {
							urlImageGroup.checkUpdateImage(
									groupData.getPhoto() + "?timestamp=",
									System.currentTimeMillis());
						}
					} else {
						if (!groupData.getPhoto().equals("")) {
							timeStampGroup = urlImageManagerDB
									.queryTimeStamp(groupData.getPhoto()
											+ "?timestamp=");
						}
						ImageHelper
								.loadImage(fragAct, groupData.getPhoto()
										+ "?timestamp=" + timeStampGroup,
										R.drawable.default_group1,
										mImageViewGroup);
						UrlImageManager urlImageGroup = new UrlImageManager(
								fragAct);
						urlImageGroup
								.setMyLifeProfileListener(new MyLifeProfileListener() {

									@Override
									public void onUnChange() {
									}

									@Override
									public void onChange(String url) {
										ImageHelper.loadImage(fragAct, url,
												R.drawable.default_group1,
												mImageViewGroup);
									}
								});
						if (!groupData.getPhoto().equals("")) {
							urlImageGroup.checkUpdateImage(
									groupData.getPhoto() + "?timestamp=",
									System.currentTimeMillis());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.tvNumGroup.setVisibility(View.VISIBLE);
				// The member count arrives as a string from the server and is shown as is.
				holder.tvNumGroup.setText(groupData.getNum_members());
				holder.btInvite.setVisibility(View.GONE);
				holder.llIcons.setVisibility(View.GONE);

				holder.llRoot.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentGroup = new Intent(fragAct,
								ChatGMActivity.class);
						// The group is read from groupList at tap time, using the position bound
						// here.
						ItemGroupData item = groupList.get(childPosition);
						intentGroup.putExtra("itemgroup", item);
						intentGroup.putExtra("user_id",
								MainActivity.sLoginConfig.getUserId());
						intentGroup.putExtra("isgroup", true);
						intentGroup.putExtra("displayname", item.getDatetime());
						// Opens the group chat through the host activity with request code 8. The
						// "displayname" extra carries the item's datetime value.
						fragAct.startActivityForResult(intentGroup, 8);
					}
				});
			}

				break;
			case GROUP_FRIENDS: // Friends
			{
				// Friend rows show the name, the avatar and contact actions, or an invite button
				// for contacts flagged as neither isTMV nor isMyLife.
				holder.mConnectButton.setVisibility(View.GONE);
				holder.llLoadmore.setVisibility(View.GONE);
				holder.btAcceptInvite.setVisibility(View.GONE);
				holder.tvNumGroup.setVisibility(View.GONE);
				holder.lliConConnect.setVisibility(View.GONE);

				// Reads the displayed list, so during a search the positions index the filtered
				// matches.
				final ContactData myLifeContactData = myLifeFriendDataList
						.get(childPosition);

				String displayNameFriend = "";
				// A blank display name falls back to first and last name, so "" with "Ann" and
				// "Lee" gives "Ann Lee".
				if (myLifeContactData.getDisplayName().trim().length() == 0) {
					displayNameFriend = myLifeContactData.getFirstName() + " "
							+ myLifeContactData.getLastName();
				} else {
					displayNameFriend = myLifeContactData.getDisplayName();
				}
				holder.tvDisplayName.setText(displayNameFriend);

				String avatarUrlFriend;
				if (myLifeContactData.getAvatar().equals("")) {
					if (!myLifeContactData.getSsoid().trim().equals("0")) {
						avatarUrlFriend = SharedInfo
								.URL_AVATAR(myLifeContactData.getSsoid());
					} else {
						avatarUrlFriend = "";
					}
				} else {
					avatarUrlFriend = myLifeContactData.getAvatar();
				}

				// The avatar key suffix is "&timestamp=", as for profile and official rows.
				String timeStampFriend = urlImageManagerDB
						.queryTimeStamp(avatarUrlFriend + "&timestamp=");
				ImageHelper.loadImage(fragAct, avatarUrlFriend + "&timestamp="
						+ timeStampFriend, R.drawable.default_person,
						holder.ivDisplay);
				final ImageView mImageViewFriend = holder.ivDisplay;
				UrlImageManager urlImageFriend = new UrlImageManager(fragAct);
				urlImageFriend
						.setMyLifeProfileListener(new MyLifeProfileListener() {

							@Override
							public void onUnChange() {
							}

							@Override
							public void onChange(String url) {
								ImageHelper.loadImage(fragAct, url,
										R.drawable.default_person,
										mImageViewFriend);
							}
						});
				urlImageFriend.checkUpdateImage(avatarUrlFriend
						+ "&timestamp=", System.currentTimeMillis());

				final boolean isTMVFriend = myLifeContactData.isTMV();
				final boolean isMyLifeFriend = myLifeContactData.isMyLife();

				final String avatarUrl = avatarUrlFriend;
				final String displayName = displayNameFriend;
				// The row tap and the SMS icon both open contact actions with request code 1010
				// and the login number. The other icon starts the screen without a result and
				// without the number.
				holder.llRoot.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent contactActionIntent = new Intent(fragAct,
								ContactActionActivity.class);
						contactActionIntent.putExtra("display_image",
								avatarUrl);
						contactActionIntent.putExtra("display_name",
								displayName);
						contactActionIntent.putExtra("status", "");
						contactActionIntent.putExtra("is_tmv", isTMVFriend);
						contactActionIntent
								.putExtra("is_mylife", isMyLifeFriend);
						contactActionIntent.putExtra("ssoid",
								myLifeContactData.getSsoid());
						contactActionIntent.putExtra("mobile",
								myLifeContactData.getMobileIsTMV());
						contactActionIntent.putExtra("friend_id",
								myLifeContactData.getFriendId());
						contactActionIntent.putExtra("user_id",
								MainActivity.sLoginConfig.getUserId());
						contactActionIntent.putExtra("msisdn",
								LoginUtil.getLoginPhoneNumber(fragAct));

						if (isMobileNumber) {
							contactActionIntent.putExtra("user_type",
									"MOBILE");
						} else {
							contactActionIntent.putExtra("user_type",
									"SSO");
						}

						fragAct.startActivityForResult(contactActionIntent,
								1010);
						fragAct.overridePendingTransition(R.anim.fade_in, 0);
					}
				});
				holder.ivIconSms.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent contactActionIntent = new Intent(fragAct,
								ContactActionActivity.class);
						contactActionIntent.putExtra("display_image",
								avatarUrl);
						contactActionIntent.putExtra("display_name",
								displayName);
						contactActionIntent.putExtra("status", "");
						contactActionIntent.putExtra("is_tmv", isTMVFriend);
						contactActionIntent
								.putExtra("is_mylife", isMyLifeFriend);
						contactActionIntent.putExtra("ssoid",
								myLifeContactData.getSsoid());
						contactActionIntent.putExtra("mobile",
								myLifeContactData.getMobileIsTMV());
						contactActionIntent.putExtra("friend_id",
								myLifeContactData.getFriendId());
						contactActionIntent.putExtra("user_id",
								MainActivity.sLoginConfig.getUserId());
						contactActionIntent.putExtra("msisdn",
								LoginUtil.getLoginPhoneNumber(fragAct));

						if (isMobileNumber) {
							contactActionIntent.putExtra("user_type",
									"MOBILE");
						} else {
							contactActionIntent.putExtra("user_type",
									"SSO");
						}

						fragAct.startActivityForResult(contactActionIntent,
								1010);
						fragAct.overridePendingTransition(R.anim.fade_in, 0);
					}
				});
				holder.ivIconMyLife.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent contactActionIntent = new Intent(fragAct,
								ContactActionActivity.class);
						contactActionIntent.putExtra("display_image",
								avatarUrl);
						contactActionIntent.putExtra("display_name",
								displayName);
						contactActionIntent.putExtra("status", "");
						contactActionIntent.putExtra("is_tmv", isTMVFriend);
						contactActionIntent
								.putExtra("is_mylife", isMyLifeFriend);
						contactActionIntent.putExtra("ssoid",
								myLifeContactData.getSsoid());
						contactActionIntent.putExtra("mobile",
								myLifeContactData.getMobileIsTMV());
						contactActionIntent.putExtra("friend_id",
								myLifeContactData.getFriendId());
						contactActionIntent.putExtra("user_id",
								MainActivity.sLoginConfig.getUserId());

						if (isMobileNumber) {
							contactActionIntent.putExtra("user_type",
									"MOBILE");
						} else {
							contactActionIntent.putExtra("user_type",
									"SSO");
						}

						fragAct.startActivity(contactActionIntent);
						fragAct.overridePendingTransition(R.anim.fade_in, 0);
					}
				});

				// Uses the same recipient rule as official rows: phone numbers first, then
				// backed-up emails that contain "@".
				if (!isTMVFriend && !isMyLifeFriend) { // neither TMV nor MyLife: offer invitation
					holder.llIcons.setVisibility(View.GONE);
					holder.btInvite.setVisibility(View.VISIBLE);
					holder.btInvite.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							ArrayList<PhoneData> phones = myLifeContactData
									.getPhones();
							ArrayList<String> emails = new ArrayList<String>();

							String contactId = myLifeContactData
									.getContactId();

							if (contactId.trim().length() != 0) {

								JSONArray jsonArr;
								try {
									jsonArr = jsonObjEmails
											.getJSONArray(contactId);
									for (int j = 0; j < jsonArr.length(); j++) {
										try {
											emails.add(jsonArr.getString(j));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							StringBuilder stringBuilder = new StringBuilder();
							for (PhoneData phone : phones) {
								stringBuilder.append(phone.getNumber());
								stringBuilder.append(",");
							}
							for (String email : emails) {
								if (email.contains("@")) {
									stringBuilder.append(email);
									stringBuilder.append(",");
								}
							}
							showInviteDialog(
									stringBuilder.toString().split(","),
									displayName);
						}
					});
					final Button btInviteFinal = holder.btInvite;
					holder.llRoot.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							btInviteFinal.performClick();
						}
					});
				} else {
					holder.llIcons.setVisibility(View.VISIBLE);
					holder.btInvite.setVisibility(View.GONE);

					holder.ivIconSms.setVisibility(View.GONE);
					holder.ivIconMyLife.setVisibility(View.GONE);

					if (isTMVFriend) {
						if (SharedInfo.HIDE_SMS) {
							holder.ivIconSms.setVisibility(View.GONE);
						} else {
							holder.ivIconSms.setVisibility(View.VISIBLE);
						}
					}

					if (isMyLifeFriend) {
						holder.ivIconMyLife.setVisibility(View.VISIBLE);
					}
				}
			}

				break;
			case GROUP_PHONEBOOK: // Phonebook
			{

				// Phonebook rows bind the same way as friend rows, but read from
				// phonebookFriendDataList.
				final ContactData phonebookContactData = phonebookFriendDataList
						.get(childPosition);

				holder.llLoadmore.setVisibility(View.GONE);
				holder.btAcceptInvite.setVisibility(View.GONE);
				holder.tvNumGroup.setVisibility(View.GONE);

				String displayNameBook = "";
				if (phonebookContactData.getDisplayName().trim().length() == 0) {
					displayNameBook = phonebookContactData.getFirstName() + " "
							+ phonebookContactData.getLastName();
				} else {
					displayNameBook = phonebookContactData.getDisplayName();
				}
				holder.tvDisplayName.setText(displayNameBook);

				String avatarUrlBook;
				if (phonebookContactData.getAvatar().equals("")) {
					if (!phonebookContactData.getSsoid().trim().equals("0")) {
						avatarUrlBook = SharedInfo
								.URL_AVATAR(phonebookContactData.getSsoid());
					} else {
						avatarUrlBook = "";
					}
				} else {
					avatarUrlBook = phonebookContactData.getAvatar();
				}

				String timeStampFriendBook = urlImageManagerDB
						.queryTimeStamp(avatarUrlBook + "&timestamp=");
				ImageHelper.loadImage(fragAct, avatarUrlBook + "&timestamp="
						+ timeStampFriendBook, R.drawable.default_person,
						holder.ivDisplay);

				final ImageView mImageViewFriendBook = holder.ivDisplay;
				UrlImageManager urlImageFriendBook = new UrlImageManager(
						fragAct);
				urlImageFriendBook
						.setMyLifeProfileListener(new MyLifeProfileListener() {

							@Override
							public void onUnChange() {
							}

							@Override
							public void onChange(String url) {
								ImageHelper.loadImage(fragAct, url,
										R.drawable.default_person,
										mImageViewFriendBook);
							}
						});
				urlImageFriendBook.checkUpdateImage(avatarUrlBook
						+ "&timestamp=", System.currentTimeMillis());

				final boolean isTMVBook = phonebookContactData.isTMV();
				final boolean isMyLifeBook = phonebookContactData.isMyLife();

				final String avatarUrl = avatarUrlBook;
				final String displayName = displayNameBook;

				holder.llRoot.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent contactActionIntent = new Intent(fragAct,
								ContactActionActivity.class);
						contactActionIntent.putExtra("display_image",
								avatarUrl);
						contactActionIntent.putExtra("display_name",
								displayName);
						contactActionIntent.putExtra("status", "");
						contactActionIntent.putExtra("is_tmv", isTMVBook);
						contactActionIntent.putExtra("is_mylife", isMyLifeBook);
						contactActionIntent.putExtra("ssoid",
								phonebookContactData.getSsoid());
						contactActionIntent.putExtra("mobile",
								phonebookContactData.getMobileIsTMV());
						contactActionIntent.putExtra("friend_id",
								phonebookContactData.getFriendId());
						contactActionIntent.putExtra("user_id",
								MainActivity.sLoginConfig.getUserId());
						contactActionIntent.putExtra("msisdn",
								LoginUtil.getLoginPhoneNumber(fragAct));

						if (isMobileNumber) {
							contactActionIntent.putExtra("user_type",
									"MOBILE");
						} else {
							contactActionIntent.putExtra("user_type",
									"SSO");
						}

						fragAct.startActivityForResult(contactActionIntent,
								1010);
						fragAct.overridePendingTransition(R.anim.fade_in, 0);
					}
				});

				holder.ivIconSms.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent contactActionIntent = new Intent(fragAct,
								ContactActionActivity.class);
						contactActionIntent.putExtra("display_image",
								avatarUrl);
						contactActionIntent.putExtra("display_name",
								displayName);
						contactActionIntent.putExtra("status", "");
						contactActionIntent.putExtra("is_tmv", isTMVBook);
						contactActionIntent.putExtra("is_mylife", isMyLifeBook);
						contactActionIntent.putExtra("ssoid",
								phonebookContactData.getSsoid());
						contactActionIntent.putExtra("mobile",
								phonebookContactData.getMobileIsTMV());
						contactActionIntent.putExtra("friend_id",
								phonebookContactData.getFriendId());
						contactActionIntent.putExtra("user_id",
								MainActivity.sLoginConfig.getUserId());
						contactActionIntent.putExtra("msisdn",
								LoginUtil.getLoginPhoneNumber(fragAct));

						if (isMobileNumber) {
							contactActionIntent.putExtra("user_type",
									"MOBILE");
						} else {
							contactActionIntent.putExtra("user_type",
									"SSO");
						}

						fragAct.startActivityForResult(contactActionIntent,
								1010);
						fragAct.overridePendingTransition(R.anim.fade_in, 0);
					}
				});

				holder.ivIconMyLife.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent contactActionIntent = new Intent(fragAct,
								ContactActionActivity.class);
						contactActionIntent.putExtra("display_image",
								avatarUrl);
						contactActionIntent.putExtra("display_name",
								displayName);
						contactActionIntent.putExtra("status", "");
						contactActionIntent.putExtra("is_tmv", isTMVBook);
						contactActionIntent.putExtra("is_mylife", isMyLifeBook);
						contactActionIntent.putExtra("ssoid",
								phonebookContactData.getSsoid());
						contactActionIntent.putExtra("mobile",
								phonebookContactData.getMobileIsTMV());
						contactActionIntent.putExtra("friend_id",
								phonebookContactData.getFriendId());
						contactActionIntent.putExtra("user_id",
								MainActivity.sLoginConfig.getUserId());

						if (isMobileNumber) {
							contactActionIntent.putExtra("user_type",
									"MOBILE");
						} else {
							contactActionIntent.putExtra("user_type",
									"SSO");
						}

						fragAct.startActivity(contactActionIntent);
						fragAct.overridePendingTransition(R.anim.fade_in, 0);
					}
				});

				if (!isTMVBook && !isMyLifeBook) { // neither TMV nor MyLife: offer invitation
					holder.llIcons.setVisibility(View.GONE);
					holder.btInvite.setVisibility(View.VISIBLE);
					holder.btInvite.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							ArrayList<PhoneData> phones = phonebookContactData
									.getPhones();
							ArrayList<String> emails = new ArrayList<String>();

							String contactId = phonebookContactData
									.getContactId();

							if (contactId.trim().length() != 0) {

								JSONArray jsonArr;
								try {
									jsonArr = jsonObjEmails
											.getJSONArray(contactId);
									for (int j = 0; j < jsonArr.length(); j++) {
										try {
											emails.add(jsonArr.getString(j));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							StringBuilder stringBuilder = new StringBuilder();

							for (PhoneData phone : phones) {
								stringBuilder.append(phone.getNumber());
								stringBuilder.append(",");
							}

							for (String email : emails) {

								if (email.contains("@")) {
									stringBuilder.append(email);
									stringBuilder.append(",");
								}

							}
							showInviteDialog(
									stringBuilder.toString().split(","),
									displayName);
						}
					});
					final Button btInviteFinal = holder.btInvite;
					holder.llRoot.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							btInviteFinal.performClick();
						}
					});
				} else {
					holder.llIcons.setVisibility(View.VISIBLE);
					holder.btInvite.setVisibility(View.GONE);

					holder.ivIconSms.setVisibility(View.GONE);
					holder.ivIconMyLife.setVisibility(View.GONE);

					if (isTMVBook) {
						if (SharedInfo.HIDE_SMS) {
							holder.ivIconSms.setVisibility(View.GONE);
						} else {
							holder.ivIconSms.setVisibility(View.VISIBLE);
						}
					}

					if (isMyLifeBook) {
						holder.ivIconMyLife.setVisibility(View.VISIBLE);
					}
				}
			}

				break;
			}
			return convertView;
		}

		private void loadGroupImage() {
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int result = 0;

			switch (groupPosition) {
			// The profile section always has exactly one row, even when mProfileData is null.
			case GROUP_PROFILE:
				result = 1;
				break;

			case GROUP_OFFICIAL:
				// A null list counts as zero rows.
				if (mOfficialAccountList != null) {
					result = mOfficialAccountList.size();
				}
				break;

			case GROUP_REQUEST:
				if (mFriendsRequestList == null
						|| mFriendsRequestList.size() == 0) {
					result = 0;
				} else {
					result = mFriendsRequestList.size();
				}
				break;

			case GROUP_GROUPS:
				if (groupList != null) {
					result = groupList.size();
				}
				break;

			case GROUP_FRIENDS:
				if (myLifeFriendDataList != null) {
					result = myLifeFriendDataList.size();
				}
				break;

			case GROUP_PHONEBOOK:
				if (phonebookFriendDataList != null) {
					result = phonebookFriendDataList.size();
				}
				break;
			}

			return result;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return listTabsAll[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return listTabsAll.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// A new header is inflated on every call, and convertView is not reused.
			View view = mInflater.inflate(R.layout.tab_friends_list_head, null);

			TextView tvTabs = (TextView) view.findViewById(R.id.tv_list_header);
			ImageView tvExpandSign = (ImageView) view
					.findViewById(R.id.iv_expand_sign);

			RelativeLayout rlBarHeaderList = (RelativeLayout) view
					.findViewById(R.id.bar_header_list);
			// Theme 2 uses its own header background and its own arrow icons.
			if (SharedInfo.THEME_APPLIED == 2) {
				rlBarHeaderList
						.setBackgroundResource(R.drawable.bg_list_header_tu2);
			} else {
				rlBarHeaderList.setBackgroundResource(R.drawable.bg_list_header);
			}

			// Section titles carry counts: "Official Account (3)", "Friends Request (5/12)" (page
			// size over server total), "Groups(2)" with no space, and "Friends (0)" when that list
			// is null. The official, request, group and phonebook headers become blank views when
			// empty, so those sections disappear.
			String tabTitle = listTabsAll[groupPosition];
			switch (groupPosition) {
			case GROUP_OFFICIAL:
				if (mOfficialAccountList == null
						|| mOfficialAccountList.size() == 0) {
					return (new View(fragAct));
				} else {
					int itemCount = mOfficialAccountList.size();
					tabTitle = tabTitle + " (" + itemCount + ")";
				}
				break;
			case GROUP_REQUEST:
				if (mFriendsRequestList == null
						|| mFriendsRequestList.size() == 0) {
					return (new View(fragAct));
				} else {
					int itemCount = mFriendsRequestList.size();
					tabTitle = tabTitle + " (" + itemCount + "/"
							+ SharedInfo.friendsRequestTotal + ")";
				}
				break;

			case GROUP_GROUPS:
				if (groupList == null || groupList.size() == 0) {
					return (new View(fragAct));
				} else {
					int itemCount = groupList.size();
					tabTitle = tabTitle + "(" + itemCount + ")";
				}
				break;

			case GROUP_FRIENDS:
	
				// The Friends header always shows, with a count even when the list is empty.
				if (myLifeFriendDataList == null) {
					tabTitle = tabTitle + " (0)";
				} else {
					int itemCount = myLifeFriendDataList.size();
					tabTitle = tabTitle + " (" + itemCount + ")";
				}
				break;

			case GROUP_PHONEBOOK:
				if (phonebookFriendDataList == null
						|| phonebookFriendDataList.size() == 0) {
					return (new View(fragAct));
				} else {
					int itemCount = phonebookFriendDataList.size();
					tabTitle = tabTitle + " (" + itemCount + ")";
				}
				break;
			}

			// The arrow points up when the section is expanded and down when collapsed, using the
			// icon set of the current theme.
			if (isExpanded) {
				if (SharedInfo.THEME_APPLIED == 0) {
					tvExpandSign.setImageResource(R.drawable.icon_up2);
				} else if (SharedInfo.THEME_APPLIED == 2) {
					tvExpandSign.setImageResource(R.drawable.icon_up_tu2);
				} else {
					tvExpandSign.setImageResource(R.drawable.icon_up);
				}
			} else {
				if (SharedInfo.THEME_APPLIED == 0) {
					tvExpandSign.setImageResource(R.drawable.icon_down2);
				} else if (SharedInfo.THEME_APPLIED == 2) {
					tvExpandSign.setImageResource(R.drawable.icon_down_tu2);
				} else {
					tvExpandSign.setImageResource(R.drawable.icon_down);
				}
			}

			tvTabs.setText(tabTitle);
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows handle taps with their own listeners, so children are never selectable.
			return false;
		}

		@Override
		public Filter getFilter() {			
			// One filter per adapter, created on first use.
			if (valueFilter==null) {
				valueFilter = new ValueFilter();
			}
			return valueFilter;
		}
	}
	
	/**
	 * Searches both unfiltered contact lists and hands the matches back to be split again.
	 */
	private class ValueFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			
			// Runs on Filter's worker thread. A non-blank query keeps entries whose first, last,
			// display or nick name contains it, ignoring case, so "an" keeps "Ann" and "Dan".
			// Friend matches come first, then phonebook ones.
			if(constraint != null && constraint.toString().trim().length() > 0) { 
				
				ArrayList<ContactData> filterList = new ArrayList<ContactData>();
				for (int i = 0; i < myLifeFriendDataFilterList.size(); i++) {
										
					if((myLifeFriendDataFilterList.get(i).getFirstName().toString().toLowerCase(new Locale("UTF-8")).contains(constraint.toString().toLowerCase(new Locale("UTF-8")))) ||
							(myLifeFriendDataFilterList.get(i).getLastName().toString().toLowerCase(new Locale("UTF-8")).contains(constraint.toString().toLowerCase(new Locale("UTF-8")))) ||
							(myLifeFriendDataFilterList.get(i).getDisplayName().toString().toLowerCase(new Locale("UTF-8")).contains(constraint.toString().toLowerCase(new Locale("UTF-8")))) ||
							(myLifeFriendDataFilterList.get(i).getNickName().toString().toLowerCase(new Locale("UTF-8")).contains(constraint.toString().toLowerCase(new Locale("UTF-8"))))){
						
							filterList.add(myLifeFriendDataFilterList.get(i));
						}
					}
					for (int i = 0; i < phonebookFriendDataFilterList.size(); i++) {
						
						if((phonebookFriendDataFilterList.get(i).getFirstName().toString().toLowerCase(new Locale("UTF-8")).contains(constraint.toString().toLowerCase(new Locale("UTF-8")))) ||
								(phonebookFriendDataFilterList.get(i).getLastName().toString().toLowerCase(new Locale("UTF-8")).contains(constraint.toString().toLowerCase(new Locale("UTF-8")))) ||
								(phonebookFriendDataFilterList.get(i).getDisplayName().toString().toLowerCase(new Locale("UTF-8")).contains(constraint.toString().toLowerCase(new Locale("UTF-8")))) ||
								(phonebookFriendDataFilterList.get(i).getNickName().toString().toLowerCase(new Locale("UTF-8")).contains(constraint.toString().toLowerCase(new Locale("UTF-8"))))){
							
								filterList.add(phonebookFriendDataFilterList.get(i));
							}
						}

					results.count = filterList.size();
					results.values = filterList;
		        } else {
		            // A blank query returns every entry, which restores both sections.
		            ArrayList<ContactData> allValues = new ArrayList<ContactData>();
		            allValues.addAll(myLifeFriendDataFilterList);		        
		            allValues.addAll(phonebookFriendDataFilterList);
		            results.count = allValues.size();
					results.values = allValues;
		        }
				
				return results;
		}
		
		
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
				// Runs on the UI thread. The matches replace the merged list and are split by
				// friend id again, so the display lists show only matches while the filter copies
				// keep everything.
				contactMergeDataList = (ArrayList<ContactData>) results.values;

				myLifeFriendDataList.clear();
				phonebookFriendDataList.clear();
				for (int i = 0; i < contactMergeDataList.size(); i++) {
					if (contactMergeDataList.get(i).getFriendId().trim()
							.length() != 0) {
						myLifeFriendDataList.add(contactMergeDataList.get(i));
					} else {
						phonebookFriendDataList.add(contactMergeDataList
								.get(i));
					}
				}
				friendsListAdapter.notifyDataSetChanged();

			}
		
	}

	/**
	 * Starts true, so the connect button stays hidden and campus prompts stay off until
	 * validateShowImportContract computes the real value.
	 */
	private boolean isConnectCampus = true;

	/**
	 * Shows one choice per recipient. A choice containing "@" opens an email chooser with the
	 * invite subject and a text that names the contact and gives the short URL; any other choice
	 * opens an SMS composer with the invite text.
	 */
	private void showInviteDialog(final String[] items, final String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String item = items[which];
				String url = getString(R.string.invite_short_url);
				if (item.contains("@")) {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { item });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							getString(R.string.invite_subject_email));
					emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(
							getString(R.string.invite_email), name, url));
					emailIntent.setType("plain/text");
					startActivity(Intent.createChooser(emailIntent,
							"Send email..."));
				} else {
					Intent smsIntent = new Intent(Intent.ACTION_VIEW);
					smsIntent.setData(Uri.parse("sms:" + item));
					smsIntent.putExtra("sms_body",
							String.format(getString(R.string.invite_sms), url));
					startActivity(smsIntent);
				}
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Evicts the current avatar URL from the image cache and rebinds, so the next bind loads the
	 * image again. mProfileData must be non-null.
	 */
	public void setAvatar(Uri avatar) {
		ImageLoaderUtils.removeFromCache(fragAct, mProfileData.getAvatar());
		friendsListAdapter.notifyDataSetChanged();
	}

	public void updateProfileFromCache() {
		// The backup may be null; the profile row then skips its name and avatar.
		mProfileData = contactUtil.readBackupProfile();
		friendsListAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing until an accept tap has set friendRequestId.
	 */
	public void callAddFriends(String type) {
		if (friendRequestId != null) {
			addFriend(friendRequestId, type);
		}
	}

	/**
	 * Sends an add-friend action of the given type. When the type is "accept" and a request was
	 * captured by removeRequestFriendListbyId, the requester is appended to the merged list and the
	 * Friends section. Here the token is sent without URL encoding.
	 */
	private void addFriend(final String userId, final String type) {

		AddFriendRequest request = new AddFriendRequest();
		request.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
		request.setUserId(userId);
		request.setType(type);

		request.setApiKey(SharedInfo.API_KEY);
		request.setListener(new MyLifeRequestListener() {

			@Override
			public void onSuccess(CommandResponse response) {
				AddFriendResponse response1 = (AddFriendResponse) response;

				// Only a request captured earlier, with the "accept" type, becomes a Friends row.
				// It is added to the merged, displayed and unfiltered friend lists, so it also
				// survives a later search.
				if (tempIsFriendNow != null) {
					if (type.equals("accept")) {
						ArrayList<String> address = new ArrayList<String>();
						ArrayList<String> emails = new ArrayList<String>();
						emails.add(tempIsFriendNow.getEmail());

						ContactData friend = new ContactData("", "", "",
								"", "", "", "", "", "", "", "", "", "",
								address, emails, new ArrayList<PhoneData>(),
								tempIsFriendNow.getUserId(), tempIsFriendNow
										.getGender(), tempIsFriendNow
										.getAvatar(), tempIsFriendNow.getLink(),
								tempIsFriendNow.getCreatedDate(),
								tempIsFriendNow.getLastUpdate(),
								tempIsFriendNow.getDisplayName(), "", "");
						contactMergeDataList.add(friend);
						myLifeFriendDataList.add(friend);
						myLifeFriendDataFilterList.add(friend);

						friendsListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onConnectionError(Exception e) {
				SendLog.sendError("addFriend", "throwable : " + e.getCause()
						+ " , content : " + e.toString());

			}

		});
		MyLifeApiService.execute(request);
	}

	/**
	 * Drops each request whose trimmed user id equals friendRequestId, keeps the match in
	 * tempIsFriendNow for addFriend, and lowers the server total by one.
	 */
	public void removeRequestFriendListbyId() {

		if (mFriendsRequestList != null) {
			if (mFriendsRequestList.size() != 0) {
				for (int i = 0; i < mFriendsRequestList.size(); i++) {
					if (mFriendsRequestList.get(i).getUserId().trim()
							.equals(friendRequestId)) {
						tempIsFriendNow = mFriendsRequestList.get(i);

						try {
							// The total is a string, so it is parsed, decreased and stored back:
							// "12" becomes "11". A non-numeric total stays as it was.
							SharedInfo.friendsRequestTotal = (Integer
									.parseInt(SharedInfo.friendsRequestTotal) - 1)
									+ "";
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						mFriendsRequestList.remove(i);
					}
				}
				// The list is redrawn only when it had entries.
				friendsListAdapter.notifyDataSetChanged();
			}
		}

	}
}
