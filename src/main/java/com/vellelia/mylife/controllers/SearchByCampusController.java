package com.vellelia.mylife.controllers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.CampusGetInfoData;
import com.vellelia.mylife.httpservices.CampusAccoutHttpService;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.request.friend.AddFriendRequest;
import com.vellelia.mylife.lib.api.request.friend.SearchFriendRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.SearchFriendResponse;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.logdatausage.SharedPrefs;
import com.vellelia.mylife.parsers.GetInfoParser;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.SearchByCampusView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friend search with two main modes: all MyLife users (SearchFriendRequest, paged by 20) or the
 * members of the user's campus groups (CampusAccoutHttpService, grown by 20 through the limit).
 * Each searches by name, gender and age, or email.
 *
 * The view calls setMainMode while it is being built, before initValue runs, so the fields it
 * sets carry no initializers (they would run after the constructor chain and undo it).
 */
public class SearchByCampusController extends ASCoreController implements ProjectDirectory {

	/**
	 * Search modes, held in mode. These numbers are also sent to the MyLife search as its search
	 * type.
	 */
	private final static int MODE_NAME = 0;
	private final static int MODE_GENDER_AGE = 1;
	private final static int MODE_EMAIL = 2;

	/**
	 * Main modes, held in mainMode. MODE_CAMPUS equals MODE_EMAIL (2), so compare each only
	 * against its own field.
	 */
	private final static int MODE_CAMPUS = 2;
	private final static int MODE_MYLIFE = 3;

	/**
	 * Picker ids handed to the view's initDialog, telling it which field the choice fills.
	 */
	private final static int PICKER_GENDER = 0;
	private final static int PICKER_MINAGE = 1;
	private final static int PICKER_MAXAGE = 2;

	/**
	 * Request code of the accept / not-now dialog the view shows for an incoming request.
	 */
	private final static int REQUEST_CODE_INVITATION_NAME = 88;

	private int mainMode;
	private int mode;
	/**
	 * page counts from 1. limit is the MyLife page size and stays 20.
	 */
	private int page;
	private int limit;
	/**
	 * Rows asked of the campus search. Each new search resets it to 20, and "more" adds 20.
	 */
	private int limitCampus;
	/**
	 * The sender of the incoming request that the accept / not-now dialog answers.
	 */
	private String userId;
	/**
	 * The user's campus group ids joined by "|", from get_info; null until it is known.
	 */
	private String groupId;

	/**
	 * mCampusService runs the searches; svCampus only fetches get_info to learn groupId.
	 */
	private CampusAccoutHttpService mCampusService;
	private CampusAccoutHttpService svCampus;
	SearchByCampusView mView;

	public SearchByCampusController(ASCoreActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		this.mView = new SearchByCampusView(this);
	}

	@Override
	protected void initValue() {
		// The view starts in campus mode only with SEARCH_SHOW_DEFAULT, and has then told us so.
		if (!SharedInfo.SEARCH_SHOW_DEFAULT) {
			// Otherwise mainMode keeps whatever the view set through setMainMode.
			mainMode = MODE_MYLIFE;
		}
		mode = MODE_NAME;
		page = 1;
		limit = 20;
		limitCampus = 20;

		// Without this flag get_info is never fetched, and groupId stays null for every campus
		// search.
		if (SharedInfo.GET_CAMPUS_INFO) {
			svCampus = new CampusAccoutHttpService();
			svCampus.setServiceResponseHandler(new OnHttpResponse() {
				@Override
				public void onFail(Throwable error, String content) {
					// The last cached payload stands in when the request fails.
					String getInfoJson = SharedPrefs.getPreferenceString(act, "get_info", "");
					// An empty string means nothing has been cached yet, so there is nothing to
					// fall back on.
					if (!getInfoJson.equals("")) {
						parseGetInfo(getInfoJson);
					}
				}

				@Override
				public void onComplete(String result) {
					try {
						JSONObject jsonObOver = new JSONObject(result);
						// A reply without "data" is neither cached nor parsed, so groupId keeps
						// its earlier value.
						if (jsonObOver.has("data")) {
							// Cached before parsing, so a later failure can still fall back to
							// this payload.
							SharedPrefs.setPreference(act, "get_info", result);
							parseGetInfo(result);
						}
					} catch (JSONException e) {
						String getInfoJson = SharedPrefs.getPreferenceString(act, "get_info", "");
						if (!getInfoJson.equals("")) {
							parseGetInfo(getInfoJson);
						}
						e.printStackTrace();
					}
				}
			});
			// The reply is asynchronous. A campus search made before it arrives is sent with
			// groupId still null.
			svCampus.getInfo(MainActivity.sLoginConfig.getAccessToken());
		}

		mCampusService = new CampusAccoutHttpService();
		mCampusService.setServiceResponseHandler(new OnHttpResponse() {
			@Override
			public void onFail(Throwable error, String content) {
				act.dismissProgressDialog();
				onError();
			}

			@Override
			public void onComplete(String result) {
				act.dismissProgressDialog();
				try {
					JSONObject jsonOb = new JSONObject(result);
					JSONObject jOb = jsonOb.getJSONObject("status");
					// The code is compared as trimmed text, so " 200" also counts as success.
					if (jOb.getString("code").trim().equalsIgnoreCase("200")) {
						JSONArray jArrData = jsonOb.getJSONArray("data");
						ArrayList<CampusGetInfoData> campusGetInfoList = new ArrayList<CampusGetInfoData>();
						// A row missing campus_info or profile_info throws. The whole result then
						// goes to onError, not just that row.
						for (int i = 0; i < jArrData.length(); i++) {
							JSONObject jData = (JSONObject) jArrData.get(i);
							campusGetInfoList.add(new CampusGetInfoData(
									GetInfoParser.campusParseCampusInfo(jData.getString("campus_info")),
									GetInfoParser.parseProfileInfoList(jData.getString("profile_info"))));
						}
						// The campus list is asked for whole each time, so it replaces the shown one.
						mView.updateListCampus(campusGetInfoList);
						if (campusGetInfoList.size() == 0) {
							mView.setNoResultByMode();
						} else {
							mView.setTotalResultName();
						}
					} else {
						// The server's own text is shown before the list is cleared.
						Toast.makeText(act, jOb.getString("text"), Toast.LENGTH_SHORT).show();
						onError();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onError();
				}
			}
		});
	}

	@Override
	public void cleanUp() {
	}

	/**
	 * Collects the group ids of every verified email into groupId and keeps the parsed info in
	 * SharedInfo.sCampusGetInfoData, as the other campus screens do.
	 */
	private void parseGetInfo(String result) {
		try {
			JSONObject jOb = new JSONObject(result);
			// "data" is read as text and parsed again, which works whether it arrives as an object
			// or as a JSON string.
			JSONObject jData = new JSONObject(jOb.getString("data"));
			SharedInfo.sCampusGetInfoData = new CampusGetInfoData(
					GetInfoParser.campusParseCampusInfo(jData.getString("campus_info")),
					GetInfoParser.parseProfileInfoList(jData.getString("profile_info")));
			// Ids are joined with "|": groups a, b and c give "a|b|c". No groups at all leaves
			// null.
			String groups = null;
			for (int i = 0; i < SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().size(); i++) {
				for (int j = 0; j < SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().size(); j++) {
					String group = SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().get(j).getGroupId();
					groups = (groups == null) ? group : groups + "|" + group;
				}
			}
			// Set only after a full parse; a JSONException leaves the previous groupId in place.
			this.groupId = groups;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the view while it is built, before initValue.
	 */
	public void setMainMode(int mainMode) {
		this.mainMode = mainMode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setUserIdForAcceptation(String userId) {
		this.userId = userId;
	}

	public void callAddFriends(String userId, String type) {
		addFriend(userId, type);
	}

	/**
	 * Answers the request whose sender was stored by setUserIdForAcceptation.
	 */
	public void callAddFriends(String type) {
		addFriend(this.userId, type);
	}

	/**
	 * Next page of the MyLife search; its rows are appended to the shown ones.
	 */
	public void addSearchResult() {
		// The page is advanced before the request. An empty later page leaves it advanced, so the
		// next call asks for the one after.
		page++;
		toSearch();
	}

	/**
	 * Campus results grow by raising the limit in steps of 20; the whole larger set is asked
	 * again.
	 */
	public void addLimitCampus() {
		// For example 20, then 40, then 60. The reply replaces the shown list rather than adding
		// to it.
		limitCampus = limitCampus + 20;
		toSearchCampus();
	}

	public void hideSoftKeyBoard(View v) {
		if (v == null || act == null) return;
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Answer of the view's friend-request dialog: 101 accepts, -101 declines ("not now").
	 */
	public void onConfirmDialogResult(int requestCode, int resultCode) {
		if (requestCode == REQUEST_CODE_INVITATION_NAME) {
			// Any other result code (the dialog dismissed some other way) sends nothing.
			if (resultCode == 101) {
				callAddFriends("accept");
			} else if (resultCode == -101) {
				callAddFriends("ignore");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_search:
			hideSoftKeyBoard(v);
			// All three pickers must be set. The first empty one, in the order gender, min age,
			// max age, is reported.
			if (mode == MODE_GENDER_AGE) {
				if (mView.getKeywordGender().length() == 0) {
					Toast.makeText(act, "Please select gender.", Toast.LENGTH_SHORT).show();
					break;
				} else if (mView.getKeywordMinAge().length() == 0) {
					Toast.makeText(act, "Please select age from.", Toast.LENGTH_SHORT).show();
					break;
				} else if (mView.getKeywordMaxAge().length() == 0) {
					Toast.makeText(act, "Please select age to.", Toast.LENGTH_SHORT).show();
					break;
				}
			} else if (mainMode == MODE_MYLIFE && mView.getKeywordName().length() == 0) {
				// An empty name lists every member of the campus groups, but the MyLife search
				// needs a keyword.
				Toast.makeText(act, mode == MODE_EMAIL ? "Please input email." : "Please input keyword.",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Every callback of both searches dismisses this dialog, on success and on failure.
			act.showProgressDialog(
					"",
					act.getString(com.alrovio.mobile.android.truelifelogin.R.string.truelifelogin_loading_msg_01),
					false);
			// Cleared before asking, because MyLife pages are appended to whatever is shown.
			mView.clearResult();
			if (mainMode == MODE_CAMPUS) {
				// A new search starts from the first 20 rows (or page 1 below), whatever "more"
				// had reached.
				limitCampus = 20;
				toSearchCampus();
			} else {
				page = 1;
				toSearch();
			}
			break;
		case R.id.tv_keyword_gender:
			mView.initDialog(act.getResources().getString(R.string.select_gender), R.array.genders, PICKER_GENDER);
			break;
		case R.id.tv_keyword_minage:
			mView.initDialog(act.getResources().getString(R.string.select_age), R.array.ages, PICKER_MINAGE);
			break;
		case R.id.tv_keyword_maxage:
			mView.initDialog(act.getResources().getString(R.string.select_age), R.array.ages, PICKER_MAXAGE);
			break;
		}
	}

	/**
	 * "Female" is sent as 1 and "Male" as 2, as the search servers number them.
	 */
	private String getGenderValue() {
		// Any other text gives "", which is sent unchanged.
		if (mView.getKeywordGender().equals("Female"))
			return "1";
		else if (mView.getKeywordGender().equals("Male"))
			return "2";
		return "";
	}

	private void toSearchCampus() {
		String token = MainActivity.sLoginConfig.getAccessToken();
		// MODE_NAME and any unknown mode fall through to the name search.
		switch (mode) {
		case MODE_GENDER_AGE:
			mCampusService.searchStudentByGender(token, groupId, limitCampus, getGenderValue(),
					mView.getKeywordMinAge(), mView.getKeywordMaxAge());
			break;
		case MODE_EMAIL:
			mCampusService.searchStudentByEmail(token, groupId, mView.getKeywordName(), limitCampus);
			break;
		default:
			mCampusService.searchStudentByName(token, groupId, mView.getKeywordName(), limitCampus);
			break;
		}
	}

	private void toSearch() {
		SearchFriendRequest request = new SearchFriendRequest();
		request.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
		// Limit and page travel as text, e.g. "20" and "3".
		request.setLimit(Integer.toString(limit));
		request.setPage(Integer.toString(page));
		// The search type numbers match the view's modes: 0 name, 1 gender and age, 2 email.
		request.setSearchType(mode);
		switch (mode) {
		case MODE_GENDER_AGE:
			request.setGender(getGenderValue());
			request.setAgeMin(mView.getKeywordMinAge());
			request.setAgeMax(mView.getKeywordMaxAge());
			break;
		case MODE_EMAIL:
			request.setEmail(mView.getKeywordName());
			break;
		default:
			request.setFilterValue(mView.getKeywordName());
			break;
		}
		request.setListener(new MyLifeRequestListener() {
			@Override
			public void onSuccess(CommandResponse response) {
				act.dismissProgressDialog();
				ArrayList<FriendData> friendResult = ((SearchFriendResponse) response).getFriendList();
				// A missing list is treated as empty, so the no-result checks below still apply.
				if (friendResult == null) {
					friendResult = new ArrayList<FriendData>();
				}
				// A later page with no rows leaves the shown list as it is.
				if (friendResult.size() == 0 && page > 1) {
					return;
				}
				// Reached for page 1 even with no rows, so the empty list is shown with the
				// no-result state.
				mView.updateListName(friendResult);
				if (friendResult.size() == 0) {
					mView.setNoResultByMode();
				} else {
					mView.setTotalResultName();
				}
			}

			@Override
			public void onConnectionError(Exception e) {
				act.dismissProgressDialog();
				onError();
			}
		});
		MyLifeApiService.execute(request);
	}

	/**
	 * A failed search empties the list and hides the total.
	 */
	private void onError() {
		// Clears the whole list, including MyLife pages already loaded.
		mView.clearResult();
		mView.hideTotalResultName();
	}

	/**
	 * type is "add", "accept" or "ignore"; on success the matching row of the current main mode
	 * is updated.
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
				// The type is trimmed before comparing; a type other than these three changes
				// nothing in the view.
				if (type.trim().equals("add")) {
					Toast.makeText(act, "Invite sent", Toast.LENGTH_SHORT).show();
					// mainMode is read when the reply arrives, so a switch of tab in between
					// updates the row of the new mode.
					mView.updateViewWaiting(userId, mainMode);
				} else if (type.trim().equals("accept")) {
					mView.updateViewAccept(userId, mainMode);
				} else if (type.trim().equals("ignore")) {
					mView.updateViewNotNow(userId, mainMode);
				}
			}

			@Override
			public void onConnectionError(Exception e) {
				// A failed add, accept or ignore is only logged; the view and the user get no sign
				// of it.
				SendLog.sendError("addFriend", "throwable : " + e.getCause()
						+ " , content : " + e.getMessage());
			}
		});
		MyLifeApiService.execute(request);
	}
}
