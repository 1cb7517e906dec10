/*
 * Drives a friend-search screen with three tabs: by name or mobile number, by gender and age
 * range, and by campus. onClick keeps the current tab in mode, checks the inputs, and then starts
 * a request through toSearch or toSearchCampus. Each request's callback parses the reply, pushes
 * the list into SearchByMyLifeView and dismisses the progress dialog. Paging state (page and limit
 * counters), the last result list, the campus group filter and the user id awaiting acceptance are
 * shared between calls. When SharedInfo.GET_CAMPUS_INFO is set, initValue first loads campus info,
 * which fills the groupId sent by every campus search.
 */
package com.vellelia.mylife.controllers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.CampusGetInfoData;
import com.vellelia.mylife.datamodels.EmailDetailData;
import com.vellelia.mylife.datamodels.GroupDetailData;
import com.vellelia.mylife.httpservices.CampusAccoutHttpService;
import com.vellelia.mylife.httpservices.FriendHttpService;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.request.friend.AddFriendRequest;
import com.vellelia.mylife.lib.api.request.friend.CheckMobileExistRequest;
import com.vellelia.mylife.lib.api.request.friend.SearchFriendRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.AddFriendResponse;
import com.vellelia.mylife.lib.api.response.friend.CheckMobileExistResponse;
import com.vellelia.mylife.lib.api.response.friend.SearchFriendResponse;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.logdatausage.SharedPrefs;
import com.vellelia.mylife.parsers.GetInfoParser;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.SearchByMyLifeView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchByMyLifeController extends ASCoreController implements ProjectDirectory {
    private String TAG = "SearchByMyLifeController";

    /**
     * Holds the most recent page returned by a name, gender or mobile search; each success
     * replaces it rather than appending to it.
     */
    private ArrayList<FriendData> friendResult;
    private String userId;
    private String url;
    private String groupId;

    /**
     * mService serves only the profile lookup that follows a mobile-number check, and its response
     * handler is replaced on each such lookup.
     */
    private FriendHttpService mService;
    private CampusAccoutHttpService mCampusService;

    /**
     * Tab modes: the search button and toSearch switch on these, and the view receives mode back
     * so it can show the no-result state or update a row on the right tab.
     */
    private final static int MODE_NAME = 0;
    private final static int MODE_GENDER_AGE = 1;
    private final static int MODE_CAMPUS = 2;

    private int mode = MODE_NAME;
    /**
     * Page sizes sent with each search; limitName and limitGender are reset to 20 on every new
     * search, while limitCampus grows by 20 as more campus results are requested.
     */
    private int limitName = 20;
    private int limitGender = 20;
    private int limitCampus = 20;
    private int pageName = 1;
    private int pageGender = 1;

    /**
     * Passed to mView.initDialog so that the picker knows which of the three keyword fields its
     * choice fills.
     */
    private final static int PICKER_GENDER = 0;
    private final static int PICKER_MINAGE = 1;
    private final static int PICKER_MAXAGE = 2;

    /**
     * Set by toSearch when the name keyword parses as a long, which routes the search to the
     * mobile-number lookup instead of the name search.
     */
    private boolean isMobileNumber;

    private ArrayList<CampusGetInfoData> campusGetInfoList;
    private CampusGetInfoData campusGetInfoData;

    /**
     * A separate service from mCampusService, so the startup info request and the student search
     * each keep their own response handler.
     */
    private CampusAccoutHttpService svCampus;
    SearchByMyLifeView mView;

    public SearchByMyLifeController(ASCoreActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        this.mView = new SearchByMyLifeView(this);
    }
    /**
     * Implementing abstract method.
     */

    @Override
    protected void initValue() {
        // Every object that the click and search paths use is created here, so initValue must run
        // before any of them.
        friendResult = new ArrayList<FriendData>();
        mService = new FriendHttpService();
        mCampusService = new CampusAccoutHttpService();
        // The screen starts on the name tab, matching the view's toTabName call that follows.
        mode = 0;
        mView.toTabName();
        // Starts empty, so a campus search made before any campus info is parsed sends an empty
        // group filter; parseGetInfo appends to this value.
        groupId = "";
        if (SharedInfo.GET_CAMPUS_INFO) {
            svCampus = new CampusAccoutHttpService();
            svCampus.setServiceResponseHandler(new OnHttpResponse() {
                @Override
                public void onFail(Throwable error, String content) {
                    // On a failed request, the last cached get_info JSON is parsed instead, if one
                    // was ever stored; an empty cache leaves the group filter unchanged.
                    String getInfoJson = SharedPrefs.getPreferenceString(act, "get_info", "");
                    if (!getInfoJson.equals("")) {
                        parseGetInfo(getInfoJson);
                    }
                }

                @Override
                public void onComplete(String result) {
                    try {
                        // Only a reply that has a "data" key is cached and parsed; a valid reply
                        // without it is ignored, and the cached copy is not used either.
                        JSONObject jsonObOver = new JSONObject(result);
                        if (jsonObOver.has("data")) {
                            SharedPrefs.setPreference(act, "get_info", result);
                            parseGetInfo(result);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is treated like a failed request and
                        // falls back to the cached copy.
                        String getInfoJson = SharedPrefs.getPreferenceString(act, "get_info", "");
                        if (!getInfoJson.equals("")) {
                            parseGetInfo(getInfoJson);
                        }
                        e.printStackTrace();
                    }
                }
            });
            svCampus.getInfo(MainActivity.sLoginConfig.getAccessToken());
        }
        // Handles campus student searches; the dialog is dismissed first, so a parse error later
        // on cannot leave it showing.
        mCampusService.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onFail(Throwable error, String content) {
                act.dismissProgressDialog();
            }

            @Override
            public void onComplete(String result) {
                act.dismissProgressDialog();
                try {
                    JSONObject jsonOb = new JSONObject(result);
                    JSONObject jOb = jsonOb.getJSONObject("status");
                    // The status code is trimmed and compared without regard to case, so " 200 "
                    // also counts as success.
                    if (jOb.getString("code").trim().equalsIgnoreCase("200")) {
                        JSONArray jArrData = jsonOb.getJSONArray("data");

                        campusGetInfoList = new ArrayList<CampusGetInfoData>();

                        for (int i = 0; i < jArrData.length(); i++) {
                            JSONObject jData = (JSONObject) jArrData.get(i);
                            // Each element of the data array carries campus_info and profile_info
                            // as strings, and each of those is parsed by GetInfoParser.
                            campusGetInfoData = new CampusGetInfoData(GetInfoParser.campusParseCampusInfo(jData.getString("campus_info")), GetInfoParser.parseProfileInfoList(jData.getString("profile_info")));

                            campusGetInfoList.add(campusGetInfoData);
                        }

                        mView.updateListCampus(campusGetInfoList);
                    } else {
                        // Any non-200 status shows the server's text, clears the campus list and
                        // hides its total.
                        Toast.makeText(act, jOb.getString("text"), Toast.LENGTH_SHORT).show();
                        mView.updateListCampus(null);
                        mView.hideTotalResultCampus();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void cleanUp() {
    }

    /**
     * Expects "data" to hold a JSON string with campus_info and profile_info, stores the parsed
     * result in SharedInfo.sCampusGetInfoData, and then builds a group-to-path map and the groupId
     * filter from every group of every email detail.
     */
    private void parseGetInfo(String result) {
        try {
            JSONObject jOb = new JSONObject(result);
            // The data value is read with getString and parsed again, because it arrives as
            // embedded JSON text.
            String str = jOb.getString("data");
            JSONObject jData = new JSONObject(str);
            SharedInfo.sCampusGetInfoData = new CampusGetInfoData(GetInfoParser.campusParseCampusInfo(jData.getString("campus_info")), GetInfoParser.parseProfileInfoList(jData.getString("profile_info")));
            if (SharedInfo.GET_CAMPUS_INFO && SharedInfo.sCampusGetInfoData != null) {
                // Maps each group id to its path; a group id that appears under two email details
                // keeps only the path seen last.
                Map<String, ArrayList<String>> arrayGroup = new HashMap<String, ArrayList<String>>();
                for (int i = 0; i < SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().size(); i++) {
                    for (int j = 0; j < SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().size(); j++) {
                        String group = SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().get(j).getGroupId();
                        ArrayList<String> root = SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().get(j).getGroupPath();
                        // The same map is stored back on each pass, so the stored map always holds
                        // every group read so far.
                        arrayGroup.put(group, root);
                        SharedInfo.sCampusGetInfoData.getCampusInfoData().setArrayGroupPath(arrayGroup);
                        // Each group id is appended after a "|" separator; because the value only
                        // grows, every parse adds its ids to whatever groupId already holds.
                        if (this.groupId != null) {
                            this.groupId = this.groupId + "|" + group;
                        } else {
                            this.groupId = group;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a friend action for the given user; type selects which view update runs when the
     * request succeeds.
     */
    public void callAddFriends(String userId, String type) {
        addFriend(userId, type);
    }

    /**
     * Uses the user id stored by setUserIdForAcceptation, so that setter must be called first;
     * otherwise the request carries null.
     */
    public void callAddFriends(String type) {
        addFriend(this.userId, type);
    }

    public void setUserIdForAcceptation(String userId) {
        this.userId = userId;
    }

    /**
     * Loads the next page: a mode of 0 advances the name page and any other value advances the
     * gender page. The request itself follows the field mode, not this argument, and it keeps the
     * existing list and shows no dialog.
     */
    public void addSearchResult(int mode) {
        if (mode == 0) {
            pageName++;
        } else {
            pageGender++;
        }
        toSearch(false);
    }

    /**
     * Campus results are paged by widening the limit rather than by page number, from 20 to 40 to
     * 60, with the search re-run from the start each time.
     */
    public void addLimitCampus() {
        limitCampus = limitCampus + 20;
        toSearchCampus();
    }

    /***
     * EVENTs
     */
    @Override
    public void onClick(View v) {
        // Tab buttons only switch mode and the visible tab; the search button acts on whatever
        // mode is current.
        switch (v.getId()) {
            case R.id.bt_search:
                hideSoftKeyBoard(v);
                // Campus search needs no keyword check, and its limit goes back to 20 on every new
                // search.
                if (mode == MODE_CAMPUS) {
                    limitCampus = 20;
                    toSearchCampus();
                    act.showProgressDialog(
                            "",
                            act.getString(com.alrovio.mobile.android.truelifelogin.R.string.truelifelogin_loading_msg_01),
                            false);
                    break;
                }
                // An empty or whitespace-only keyword stops the search with a toast, and no
                // request is sent.
                if (mode == MODE_NAME) {
                    if (mView.getKeywordName().trim().length() == 0) {
                        Toast.makeText(act, "Please input keyword.", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        limitName = 20;
                    }
                } else {
                    if (mView.getKeywordGender().trim().length() == 0) {
                        Toast.makeText(act, "Please select gender.", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (mView.getKeywordMinAge().trim().length() == 0) {
                        Toast.makeText(act, "Please select age from.", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (mView.getKeywordMaxAge().trim().length() == 0) {
                        Toast.makeText(act, "Please select age to.", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        limitGender = 20;
                    }
                }
                // true makes toSearch show the dialog, reset the page to 1 and clear the current
                // tab's list before it sends the request.
                toSearch(true);
                break;
            case R.id.tv_keyword_gender:
                // The chosen gender and ages are read back later through mView.getKeywordGender,
                // getKeywordMinAge and getKeywordMaxAge.
                mView.initDialog(
                        act.getResources().getString(R.string.select_gender), R.array.genders, PICKER_GENDER);
                break;
            case R.id.tv_keyword_minage:
                mView.initDialog(act.getResources().getString(R.string.select_age), R.array.ages, PICKER_MINAGE);
                break;
            case R.id.tv_keyword_maxage:
                mView.initDialog(act.getResources().getString(R.string.select_age), R.array.ages, PICKER_MAXAGE);
                break;
            case R.id.bt_search_name:
                mode = MODE_NAME;
                mView.toTabName();
                break;
            case R.id.bt_search_gender_age:
                mode = MODE_GENDER_AGE;
                mView.toTabGenderAge();
                break;
            case R.id.bt_search_by_campus:
                mode = MODE_CAMPUS;
                mView.toTabCampus();
                break;
        }
    }

    /**
     * Sends the groupId built by parseGetInfo, the campus keyword and the current limit; the reply
     * goes to the handler set in initValue.
     */
    private void toSearchCampus() {
        mCampusService.searchStudentByName(MainActivity.sLoginConfig.getAccessToken(), this.groupId, mView.getKeywordCampus(), this.limitCampus);
    }

    private void hideSoftKeyBoard(View v) {
        // Returns early when there is no view or activity, so a null window token is never passed
        // on.
        if (v == null || act == null) return;
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Resets paging only when toClear is true; paging calls pass false, so the new page is
     * requested with the list left in place.
     */
    private void toSearch(boolean toClear) {
        if (toClear) {
            act.showProgressDialog(
                    "",
                    act.getString(com.alrovio.mobile.android.truelifelogin.R.string.truelifelogin_loading_msg_01),
                    false);
            switch (mode) {
                case MODE_NAME:
                    pageName = 1;
                    mView.clearListName();
                    break;
                case MODE_GENDER_AGE:
                    pageGender = 1;
                    mView.clearListGenderAge();
                    break;
            }
        }

        // For MODE_NAME, the keyword is tested as a number: "0812345678" parses, so it goes to
        // checkMobileEsist, while "john" throws and goes to searchByName. Any other mode not
        // listed falls back to name search.
        switch (mode) {
            case MODE_NAME:
                // check if input mobile number go with another checking.
                try {
                    // The keyword is parsed untrimmed, so " 0812" fails and is searched as a name;
                    // more than 19 digits overflows a long and is searched as a name too.
                    Long.parseLong(mView.getKeywordName());
                    isMobileNumber = true;
                } catch (Exception ex) {
                    isMobileNumber = false;
                }
                if (isMobileNumber) {
                    checkMobileEsist();
                } else {
                    searchByName();
                }
                break;
            case MODE_GENDER_AGE:
                searchByGender();
                break;
            default:
                searchByName();
                break;
        }
    }

    private void searchByName() {
        SearchFriendRequest request = new SearchFriendRequest();
        request.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
        // The page number and limit are sent as strings; search type 0 marks a name search and 1
        // marks a gender and age search.
        request.setLimit(Integer.toString(limitName));
        request.setPage(Integer.toString(pageName));
        request.setSearchType(0);
        request.setFilterValue(mView.getKeywordName());
        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse response) {
                SearchFriendResponse res = (SearchFriendResponse) response;
                // The list is handed to the view on the UI thread, while the dialog dismissal and
                // the no-result check run directly in the callback.
                friendResult = res.getFriendList();
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.updateListName(friendResult);
                        mView.setTotalResultName();
                    }
                });
                // An empty result list switches the current tab into its no-result state.
                act.dismissProgressDialog();
                if (friendResult.size() == 0) {
                    mView.setNoResultByMode(mode);
                }
            }

            @Override
            public void onConnectionError(Exception e) {
                onError(e.getMessage());
                act.dismissProgressDialog();
            }
        });
        MyLifeApiService.execute(request);
    }

    private void searchByGender() {
        SearchFriendRequest request = new SearchFriendRequest();
        request.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
        request.setLimit(Integer.toString(limitGender));
        request.setPage(Integer.toString(pageGender));
        // Ages are sent as the strings taken from the pickers. Gender is sent as a number string:
        // "Female" becomes "1", "Male" becomes "2" and anything else becomes "", matched exactly
        // after trimming.
        request.setSearchType(1);
        request.setAgeMax(mView.getKeywordMaxAge());
        request.setAgeMin(mView.getKeywordMinAge());
        // To convert gender string to number	
        if (mView.getKeywordGender().trim().equals("Female"))
            request.setGender("1");
        else if (mView.getKeywordGender().trim().equals("Male"))
            request.setGender("2");
        else
            request.setGender("");

        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse response) {
                SearchFriendResponse res = (SearchFriendResponse) response;
                friendResult = res.getFriendList();
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.updateListGenderAge(friendResult);
                        mView.setTotalResultGender();
                    }
                });
                act.dismissProgressDialog();
                if (friendResult.size() == 0) {
                    mView.setNoResultByMode(mode);
                }
            }

            @Override
            public void onConnectionError(Exception e) {
                onError(e.getMessage());
                act.dismissProgressDialog();
            }
        });
        MyLifeApiService.execute(request);
    }

    /**
     * Two-step lookup: the mobile number is resolved to a uid first, and only then is the profile
     * fetched by user id and shown as a single-entry name list.
     */
    private void checkMobileEsist() {
        CheckMobileExistRequest request = new CheckMobileExistRequest();
        request.setMobile(mView.getKeywordName());
        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse response) {
                CheckMobileExistResponse res = (CheckMobileExistResponse) response;
                String uid = res.getUid();
                // The profile URL is built from the uid in the response, for example "?user_id="
                // followed by that uid.
                url = SharedInfo.URL_GET_PROFILE_BY_USERID + "?user_id=" + uid;
                // The handler must be set before getFriend, because that call's reply is delivered
                // to it.
                mService.setServiceResponseHandler(new OnHttpResponse() {
                    @Override
                    public void onFail(Throwable error, String content) {
                        onError(content);
                        act.dismissProgressDialog();
                    }

                    @Override
                    public void onComplete(String result) {
                        // A reply missing any required field parses to an empty list, which then
                        // shows the no-result state.
                        friendResult = parseFriendsDataListAsOne(result);
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mView.updateListName(friendResult);
                                mView.setTotalResultMobile();
                                act.dismissProgressDialog();
                            }
                        });
                        if (friendResult.size() == 0) {
                            mView.setNoResultByMode(mode);
                        }
                    }
                });
                mService.getFriend(url);
            }

            @Override
            public void onConnectionError(Exception e) {
                onError(e.getMessage());
                act.dismissProgressDialog();
            }
        });
        MyLifeApiService.execute(request);
    }

    /**
     * Clears the list and hides the total for the current mode only, then dismisses the dialog
     * both right away and again on the UI thread.
     */
    public void onError(String msg) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case MODE_NAME:
                        mView.updateListName(null);
                        mView.hideTotalResultName();
                        break;
                    case MODE_GENDER_AGE:
                        mView.updateListGenderAge(null);
                        mView.hideTotalResultGender();
                        break;
                    case MODE_CAMPUS:
                        mView.updateListCampus(null);
                        mView.hideTotalResultCampus();
                        break;
                }
                act.dismissProgressDialog();
            }
        });
        act.dismissProgressDialog();
    }

    /**
     * userId in the callback is this parameter, not the field, so the view updates the row that
     * was acted on.
     */
    private void addFriend(String userId, final String type) {
        AddFriendRequest request = new AddFriendRequest();
        request.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
        request.setUserId(userId);
        request.setType(type);
        request.setApiKey(SharedInfo.API_KEY);
        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse response) {
                @SuppressWarnings("unused") AddFriendResponse response1 = (AddFriendResponse) response;
                // "add" confirms with a toast and marks the row as waiting, "accept" and "ignore"
                // update the row, and any other type changes nothing.
                if (type.trim().equals("add")) {
                    Toast.makeText(act, "Invite sent", Toast.LENGTH_SHORT).show();
                    mView.updateViewWaiting(userId, mode);
                } else if (type.trim().equals("accept")) {
                    mView.updateViewAccept(userId, mode);
                } else if (type.trim().equals("ignore")) {
                    mView.updateViewNotNow(userId, mode);
                }
            }

            @Override
            public void onConnectionError(Exception e) {
                // A connection error is only logged, so the row keeps its previous state and the
                // user sees no message.
                SendLog.sendError("addFriend", "throwable : " + e.getCause()
                        + " , content : " + e.getMessage());
            }
        });
        MyLifeApiService.execute(request);
    }

    /**
     * Parses a paged list reply. The total_result and total_record values are stored in the
     * SharedInfo fields for the name or gender tab, chosen by mode 0 or any other value, and
     * missing totals are ignored.
     */
    private ArrayList<FriendData> parseFriendsDataList(String data, int mode) {
        ArrayList<FriendData> list = new ArrayList<FriendData>();
        FriendData result;
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONArray dataArray = jsonObj.getJSONArray("data");
            try {
                // Totals are read inside their own try, so a missing total does not stop the
                // entries from being parsed.
                if (mode == 0) {
                    SharedInfo.totalResult_Name = jsonObj.getString("total_result");
                    SharedInfo.totalRecord_Name = jsonObj.getString("total_record");
                } else {
                    SharedInfo.totalResult_Gender = jsonObj.getString("total_result");
                    SharedInfo.totalRecord_Gender = jsonObj.getString("total_record");
                }
            } catch (Exception ex) {
            }

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject resultObject = dataArray.getJSONObject(i);

                String friend_id = "";
                String display_name = "";
                String email = "";
                String gender = "";
                String avatar = "";
                String link = "";
                String name = "";
                String created_date = "";
                String last_update = "";
                boolean is_request = false;
                boolean is_friend = false;
                boolean friend_requested = false;

                // These six fields are required; if one is missing, a JSONException ends the loop
                // and the entries parsed before it are returned.
                friend_id = resultObject.getString("user_id");
                display_name = resultObject.getString("display_name");
                email = resultObject.getString("email");
                gender = resultObject.getString("gender");
                avatar = resultObject.getString("avatar");
                // The avatar is forced to 300x300: "…?id=5&w=50&h=50" is cut at "&w" to give
                // "…?id=5&w=300&h=300", and a URL with no "&w" has the suffix appended.
                if (avatar.indexOf("&w") == -1) {
                    avatar = avatar + "&w=300&h=300";
                } else {
                    avatar = avatar.substring(0, avatar.indexOf("&w")) + "&w=300&h=300";
                }
                link = resultObject.getString("link");
                // name and the two dates share one try, so a missing name also leaves both dates
                // as "".
                try {
                    name = resultObject.getString("name");
                    created_date = resultObject.getString("created_time");
                    last_update = resultObject.getString("updated_time");
                } catch (Exception e) {
                    // optional fields
                }
                // The three flags share one try in the same way: if is_friend is missing, all
                // three stay false.
                try {
                    is_friend = resultObject.getBoolean("is_friend");
                    is_request = resultObject.getBoolean("is_request");
                    friend_requested = resultObject.getBoolean("friend_requested");
                } catch (Exception e) {
                    // optional fields
                }
                result = new FriendData(friend_id, name, display_name,
                        email, gender, avatar, link, created_date,
                        last_update, is_request, is_friend, friend_requested, false, 0);
                list.add(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Parses a single profile object at the top level of the reply with the same field rules as
     * the paged parser, and returns a list of one entry, or an empty list if a required field is
     * missing.
     */
    private ArrayList<FriendData> parseFriendsDataListAsOne(String data) {
        ArrayList<FriendData> list = new ArrayList<FriendData>();
        FriendData result;
        try {
            JSONObject jsonObj = new JSONObject(data);
            String friend_id = "";
            String display_name = "";
            String email = "";
            String gender = "";
            String avatar = "";
            String link = "";
            String name = "";
            String created_date = "";
            String last_update = "";
            boolean is_request = false;
            boolean is_friend = false;
            boolean friend_requested = false;

            // The user_id, display_name, email, gender, avatar and link fields are required here
            // too; a missing one skips straight to the catch and the list stays empty.
            friend_id = jsonObj.getString("user_id");
            display_name = jsonObj.getString("display_name");
            email = jsonObj.getString("email");
            gender = jsonObj.getString("gender");
            avatar = jsonObj.getString("avatar");
            if (avatar.indexOf("&w") == -1) {
                avatar = avatar + "&w=300&h=300";
            } else {
                avatar = avatar.substring(0, avatar.indexOf("&w")) + "&w=300&h=300";
            }
            link = jsonObj.getString("link");
            try {
                name = jsonObj.getString("name");
                created_date = jsonObj.getString("created_time");
                last_update = jsonObj.getString("updated_time");
            } catch (Exception e) {
                // optional fields
            }
            try {
                is_friend = jsonObj.getBoolean("is_friend");
                is_request = jsonObj.getBoolean("is_request");
                friend_requested = jsonObj.getBoolean("friend_requested");
            } catch (Exception e) {
                // optional fields
            }
            result = new FriendData(friend_id, name, display_name,
                    email, gender, avatar, link, created_date,
                    last_update, is_request, is_friend, friend_requested, false, 0);
            list.add(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
