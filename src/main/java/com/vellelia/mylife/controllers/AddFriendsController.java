/*
 * Loads friend suggestions from the MyLife API one page at a time and collects them in
 * suggestFriListAll, which is handed to the view after every response. Invites are sent through
 * FriendsRequestHttpService, and onClick opens the group creation, broadcast or search screens.
 * initValue sets act, the list and the service, so every other method here needs it to have run
 * first. SharedInfo flags decide whether suggestions load at all and whether campus search opens
 * straight away.
 */
package com.vellelia.mylife.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.vellelia.mylife.activities.BroadcastActivity;
import com.vellelia.mylife.activities.CreateGroupActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.SearchByCampusActivity;
import com.vellelia.mylife.activities.SearchByMyLifeActivity;
import com.vellelia.mylife.httpservices.FriendsRequestHttpService;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.request.friend.GetFriendSuggestRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.GetFriendSuggestResponse;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.AddFriendsView;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.util.UtilNetwork;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

public class AddFriendsController extends ASCoreController {

    AddFriendsView mView;
    /**
     * Assigned from getAct() in initValue and null before that, so the network checks and intents
     * that use it depend on initValue.
     */
    ASCoreActivity act;

    /**
     * Holds the last page number requested. getFriendSuggest resets it to 1 and
     * getFriendSuggestMore advances it.
     */
    private int page = 1;
    private FriendsRequestHttpService sv;
    private ArrayList<FriendData> suggestFriListTmp;
    /**
     * Receives the whole response list when page 1 arrives, and later pages are appended to it.
     */
    private ArrayList<FriendData> suggestFriListAll;

    public AddFriendsController(ASCoreActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mView = new AddFriendsView(this);
    }

    @Override
    protected void initValue() {
        act = getAct();

        suggestFriListAll = new ArrayList<FriendData>();
        sv = new FriendsRequestHttpService();


        if (SharedInfo.ADDFRIEND_RECOMMEND) {
            this.getFriendSuggest();
        } else {
            mView.hideFriSugAmount();
        }

        // Opens the campus search at start-up only when campus search is on and also set to show
        // by default.
        if (SharedInfo.SEARCH_CAMPUS && SharedInfo.SEARCH_SHOW_DEFAULT) {
            Intent intentSearchCampus = new Intent(act, SearchByCampusActivity.class);
            act.startActivity(intentSearchCampus);
        }
    }

    /**
     * Always restarts at page 1, which replaces the stored list; the page field is reset to 1 as
     * well.
     */
    public void getFriendSuggest() {
        if (UtilNetwork.chkNetworkConnect(act)) {
            page = 1;
            getFriendSuggest(1);
        }
    }

    public void getFriendSuggestMore() {
        if (UtilNetwork.chkNetworkConnect(act)) {
            // The pre-increment advances page before the request goes out. For example, after
            // getFriendSuggest sets it to 1, the next call asks for page 2 and the one after asks
            // for page 3.
            getFriendSuggest(++page);
        }
    }


    @Override
    public void cleanUp() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_create_group:
                Intent intentCreateGroup = new Intent(act, CreateGroupActivity.class);
                intentCreateGroup.putExtra("mode", "create");
                // The group screen is opened in "create" mode with request code 300.
                act.startActivityForResult(intentCreateGroup, 300);
                break;

            case R.id.bt_broadcast:
                Intent intentBroadcast = new Intent(act, BroadcastActivity.class);
                act.startActivity(intentBroadcast);
                break;

            case R.id.bt_search_by_mylife:

                // Only one search screen is reachable from this button: MyLife search when
                // SEARCH_CAMPUS is off, campus search when it is on.
                if (!SharedInfo.SEARCH_CAMPUS) {
                    Intent intentSearchMyLife = new Intent(act, SearchByMyLifeActivity.class);
                    act.startActivity(intentSearchMyLife);
                } else {
                    Intent intentSearchCampus = new Intent(act, SearchByCampusActivity.class);
                    act.startActivity(intentSearchCampus);
                }

        }
    }


    public void addFriendSuggest(final String userId) {

        // A new handler is set on every call; each invite's reply reaches the handler set for it.
        sv.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable error, String content) {
                SendLog.sendError("addFriendSuggest", "throwable : " + error + " , content : " + content);
            }

            @Override
            public void onComplete(String result) {
                Toast.makeText(act, "Invite sent", Toast.LENGTH_SHORT).show();
                mView.updateViewWaiting(userId);
            }
        });

        // The access token is URL-encoded with the single-argument URLEncoder.encode before being
        // sent, so characters such as + or / are escaped.
        sv.addFriendsSuggest(userId, URLEncoder.encode(MainActivity.sLoginConfig.getAccessToken()));
    }


    /**
     * The page parameter shadows the field, so the request and the branch in onSuccess both use
     * the value passed in. Each request asks for up to 20 items of type "suggest".
     */
    private void getFriendSuggest(final int page) {
        GetFriendSuggestRequest request = new GetFriendSuggestRequest();
        request.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
        request.setLimit("20");
        request.setType("suggest");
        request.setPage(Integer.toString(page));
        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse response) {
                GetFriendSuggestResponse res = (GetFriendSuggestResponse) response;
                // A page above 1 extends the existing list, while page 1 replaces it with the
                // response's list object. So getFriendSuggest always starts over and
                // getFriendSuggestMore accumulates.
                if (page > 1) {
                    suggestFriListAll.addAll(res.getFriendList());
                } else {
                    suggestFriListAll = res.getFriendList();
                }
                // The total record count from the response is kept in
                // SharedInfo.totalFriendsRequest, where other code can read it.
                SharedInfo.totalFriendsRequest = res.getTotalRecord();
                act.dismissProgressDialog();
                mView.refreshList(suggestFriListAll);
            }

            @Override
            public void onConnectionError(Exception exception) {
                SendLog.sendError("getFriendSuggest", "throwable : " + exception.getCause() + " , content : " + exception.getMessage());
                act.dismissProgressDialog();
                // On a connection error the view is refreshed with the list as it stood, with
                // nothing added, so earlier pages stay visible. The toast duration 0 is the value
                // of Toast.LENGTH_SHORT.
                mView.refreshList(suggestFriListAll);
                Toast.makeText(act, "Loading fail", 0).show();
            }
        });
        MyLifeApiService.execute(request);

    }
}
