/*
 * Shows the user's private chats and group chats as the two sections of a pull-to-refresh
 * expandable list, and lets the user open, hide, leave or start them. Each list is first filled
 * from a JSON reply saved in shared preferences and then from the server. Parsing runs on a
 * background thread, while the list swap and adapter notify run on the UI thread. ChatsAdapter
 * reads listOfChat, listOfGroup and the two paging indices to show a capped number of rows plus a
 * load-more row. Deleting or leaving goes through a confirm dialog and then a server call, and the
 * quick-chat button opens a friend picker whose result starts a private chat or creates a group.
 */
package com.vellelia.mylife.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellelia.mylife.activities.ChatGMActivity;
import com.vellelia.mylife.activities.ChatPMActivity;
import com.vellelia.mylife.activities.FindFriendActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.Friends;
import com.vellelia.mylife.datamodels.GetGroupData;
import com.vellelia.mylife.datamodels.GetPMGroupbyFriendData;
import com.vellelia.mylife.datamodels.ItemChatData;
import com.vellelia.mylife.datamodels.ItemGroupData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.helper.UrlImageManagerDB;
import com.vellelia.mylife.httpservices.HeldResponseHandler;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.request.group.CreateGroupRequest;
import com.vellelia.mylife.lib.api.request.group.LeaveGroupRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.group.CreateGroupResponse;
import com.vellelia.mylife.lib.api.response.group.LeaveGroupResponse;
import com.vellelia.mylife.listener.OnAlertDialogListener;
import com.vellelia.mylife.utils.DateDiff;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.utils.UrlImageManager;
import com.vellelia.mylife.utils.UtilAlertDialog;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.EmoticonTextView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment implements OnRefreshListener<ExpandableListView>, OnClickListener {

    /**
     * Static handle returned by getInstance; onCreate overwrites it with each newly created
     * fragment, so it points at the most recently created instance.
     */
    private static ChatFragment fragment;
    private LayoutInflater mInflater;
    private PullToRefreshExpandableListView lvChats;
    private ChatsAdapter chatAdapter;
    /**
     * Last parsed chat reply, written from the parsing thread in parserGetChat; only its friend
     * items are copied into listOfChat.
     */
    private GetPMGroupbyFriendData getPMGroupbyFriend;
    private ArrayList<ItemChatData> listOfChat;
    private ArrayList<ItemGroupData> listOfGroup;
    private ASCoreFragmentActivity fragAct;
    /**
     * Group positions in the expandable list: position 0 holds private chats and position 1 holds
     * groups, matching getGroupCount returning 2.
     */
    private final int GROUP_CHATS = 0;
    private final int GROUP_GROUPS = 1;
    /**
     * Fragment-side edit flag toggled by the edit button; the adapter keeps its own copy, which is
     * set through setEdit.
     */
    private boolean isEdit = false;
    private ASButton mBtEdit;
    private ASButton mBtQuickChat;
    private String[] emoArr;
    private HashMap<String, String> HashEmo;
    /**
     * Child position at which the chat section shows its load-more row instead of a chat; it
     * starts at 10, grows by sizeGap per tap and is reset on refresh.
     */
    private int mIdxChatFriend = 10;
    private int mIdxChatGroup = 10;
    /**
     * Step by which each load-more tap raises mIdxChatFriend or mIdxChatGroup, and the value both
     * are reset to on pull-to-refresh.
     */
    private int sizeGap = 10;
    /**
     * Local store queried for the last known image timestamp of an avatar or group photo URL, so
     * the timestamped URL can be built before a network check.
     */
    private UrlImageManagerDB urlImageManagerDB;

    public static ChatFragment newInstance() {

        ChatFragment fragment = new ChatFragment();


        return fragment;

    }

    /**
     * Lazily creates an instance when none has been stored; postLeaveGroup uses it to refresh
     * whichever instance was created last.
     */
    public static ChatFragment getInstance() {
        if (fragment == null) {
            fragment = ChatFragment.newInstance();
        }
        return fragment;
    }

    public ChatFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must be an ASCoreFragmentActivity, or this cast throws; the field
        // is used as the Context for preferences, dialogs and UI-thread posts.
        this.fragAct = (ASCoreFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this instance as the static handle so getInstance returns the live fragment
        // rather than a new, detached one.
        fragment = this;
        listOfChat = new ArrayList<ItemChatData>();
        listOfGroup = new ArrayList<ItemGroupData>();
        emoArr = getResources().getStringArray(R.array.emotion);
        HashEmo = new HashMap<String, String>();
        // Builds a map from emoticon name to file name by stripping ".png", so "smile.png" is
        // stored under the key "smile".
        for (String str_emo : emoArr) {
            String emo = str_emo.replace(".png", "");
            HashEmo.put(emo, str_emo);
        }
        urlImageManagerDB = new UrlImageManagerDB(fragAct);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mInflater = inflater;
        // Keeps the inflater so the adapter can inflate row and header layouts later.
        return inflater.inflate(R.layout.tab_chat, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBtEdit = (ASButton) view.findViewById(R.id.bt_edit);
        mBtQuickChat = (ASButton) view.findViewById(R.id.bt_add_friends);
        lvChats = (PullToRefreshExpandableListView) view.findViewById(R.id.lv_chats);


        chatAdapter = new ChatsAdapter();
        lvChats.getRefreshableView().setAdapter(chatAdapter);
        // Not saved: the saved state would hand this list's expanded groups (the live list) to the
        // view the pager makes again, while the old adapter's late replies still change them.
        lvChats.getRefreshableView().setSaveEnabled(false);

        // Both sections are opened once after the adapter is set, so rows show without the user
        // tapping the headers.
        lvChats.getRefreshableView().expandGroup(GROUP_CHATS);
        lvChats.getRefreshableView().expandGroup(GROUP_GROUPS);

        lvChats.setOnRefreshListener(this);


        mBtEdit.setOnClickListener(this);
        mBtQuickChat.setOnClickListener(this);

        // Loading starts on every view creation, so a view the pager builds again is refilled from
        // the cache and then from the server.
        GetChats();
        GetGroups();
    }

    public void GetChats() {
        // URL is built from the logged-in user's id; MainActivity.sLoginConfig must be set before
        // this runs.
        String url_mylife_getPMByF = SharedInfo.URL_PM_GROUP_By_Friend(MainActivity.sLoginConfig.getUserId(), "1");
        String getchat = "";
        if (fragAct != null) {
            getchat = SharedPrefs.getPreferenceString(fragAct, "getchat", "");

        }
        // A saved reply is parsed first so the list shows at once; the network reply later
        // replaces it through the same parser.
        if (getchat.length() > 0) {
            parserGetChat(getchat);
        }
        AsyncHttpClient chatC = new AsyncHttpClient();
        chatC.get(url_mylife_getPMByF, new HeldResponseHandler(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                // A reply arriving before onAttach has run is ignored, because parsing needs
                // fragAct for preferences and the UI thread.
                if (fragAct != null) {
                    parserGetChat(content);
                }
            }


        }));
    }

    /**
     * Same cache-then-network sequence as GetChats, using the "getgroupchat" preference key and
     * the group list parser.
     */
    public void GetGroups() {
        String url_mylife_get_group_chat_by_user = SharedInfo.URL_GET_GROUPS(MainActivity.sLoginConfig.getUserId(), "1");
        String getGroupChat = "";
        if (fragAct != null) {
            getGroupChat = SharedPrefs.getPreferenceString(fragAct, "getgroupchat", "");
        }
        if (getGroupChat.length() > 0) {
            parserGetGroup(getGroupChat);
        }
        AsyncHttpClient groupC = new AsyncHttpClient();
        groupC.get(url_mylife_get_group_chat_by_user, new HeldResponseHandler(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                if (fragAct != null) {
                    parserGetGroup(content);
                }

            }


        }));
    }

    /**
     * Hides one private chat: the row is removed locally first, then the server is asked to hide
     * it, and on success the chat list is fetched again.
     */
    private void DeleteChat(String userId, String friendId, ItemChatData item) {

        final MainActivity act = (MainActivity) getActivity();

        // Removing before the request makes the row disappear at once; if the server reports an
        // error the row stays gone locally until the next fetch.
        listOfChat.remove(item);
        chatAdapter.notifyDataSetChanged();

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(SharedInfo.URL_HIDE_PM_BY_FRIEND(userId, friendId), new HeldResponseHandler(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject objJson = new JSONObject(content);
                    // Only a "code" of "200" triggers a refetch; any other code shows the server's
                    // "msg" text in an alert titled with the app name.
                    if (objJson.getString("code").equalsIgnoreCase("200")) {
                        GetChats();
                    } else {
                        String desc = objJson.getString("msg");
                        UtilAlertDialog alert = new UtilAlertDialog(fragAct);
                        alert.showAlertDialogOneChoiceOK(fragAct.getString(net.londatiga.android.R.string.app_name), desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                act.dismissProgressDialog();
            }
        }));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Paging is reset so each section again shows at most sizeGap rows plus a load-more row
        // after the reload.
        mIdxChatFriend = sizeGap;
        mIdxChatGroup = sizeGap;

        GetChats();
        GetGroups();

        lvChats.onRefreshComplete();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_edit:
                // Each tap flips edit mode and the button label between "Done" and "Edit"; the
                // adapter is then told and redrawn so rows swap their icons for delete buttons.
                isEdit = !isEdit;

                if (isEdit) {

                    mBtEdit.setText("Done");

                } else {

                    mBtEdit.setText("Edit");

                }

                chatAdapter.setEdit(isEdit);
                chatAdapter.notifyDataSetChanged();
                break;
            case R.id.bt_add_friends:
                // Opens the friend picker with an empty preselected list; the result comes back to
                // onActivityResult under request code 3007.
                Intent intent = new Intent(fragAct, FindFriendActivity.class);

                intent.putExtra("typeSearch", "all");
                intent.putExtra("list_friend", new ArrayList<ContactData>());
                startActivityForResult(intent, 3007);

                break;

            default:
                break;
        }
    }

    /**
     * Caches the row's child views in the row's tag so a recycled row is rebound without repeated
     * findViewById calls.
     */
    public static class ViewHolder {
        LinearLayout llRoot;
        LinearLayout llIcons;
        LinearLayout llLoadmore;
        ImageView ivDisplay;
        ImageView ivIconStatus;
        TextView tvDisplayName;
        TextView tvNumGroup;
        EmoticonTextView tvStatus;
        TextView tvTime;
        Button btnDelete;
        ProgressBar pgLoad;
    }

    /**
     * Serves the two fixed sections: child counts come from the lists and paging indices, and each
     * child row is bound from listOfChat or listOfGroup by position.
     */
    public class ChatsAdapter extends BaseExpandableListAdapter {

        boolean isEdit = false;
        /**
         * One holder field is shared by all rows and reassigned on every getChildView call, so it
         * refers only to the row currently being bound.
         */
        ViewHolder holder = null;

        public ChatsAdapter() {

        }

        public void setEdit(boolean isEdit) {
            this.isEdit = isEdit;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Binds one row: common visibility is reset first, then the section's item fills the text,
         * time, image and status icon, and finally the click, long-click and delete handlers are
         * set for this position.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // A new row is inflated and its views cached only when the list has no recycled row to
            // hand over.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.tab_chats_list_item, null);

                holder = new ViewHolder();

                holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
                holder.ivDisplay = (ImageView) convertView.findViewById(R.id.iv_display);
                holder.tvDisplayName = (TextView) convertView.findViewById(R.id.tv_display_name);
                holder.tvStatus = (EmoticonTextView) convertView.findViewById(R.id.tv_status);
                holder.llIcons = (LinearLayout) convertView.findViewById(R.id.ll_icons);
                holder.ivIconStatus = (ImageView) convertView.findViewById(R.id.iv_icon_status);
                holder.btnDelete = (Button) convertView.findViewById(R.id.bt_delete);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvNumGroup = (TextView) convertView.findViewById(R.id.tv_num_group);
                holder.llLoadmore = (LinearLayout) convertView.findViewById(R.id.ll_loadmore);
                holder.pgLoad = (ProgressBar) convertView.findViewById(R.id.pg_load);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // These resets run on every bind because a recycled row may still carry a spinner or
            // member count from its previous use.
            holder.pgLoad.setVisibility(View.GONE);

            holder.tvNumGroup.setVisibility(View.GONE);

            // In edit mode the status icons make way for the delete button, and the other way
            // round outside edit mode.
            if (isEdit) {
                holder.llIcons.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.VISIBLE);
            } else {

                holder.llIcons.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.GONE);

            }

            switch (groupPosition) {
                case GROUP_CHATS:

                    try {
                        ItemChatData item = listOfChat.get(childPosition);

                        holder.tvDisplayName.setText(item.getDisplayname());

                        // Content descriptions depend on the friend id, with every other id
                        // receiving "root_others".
                        if (item.getFriend_id().trim().equalsIgnoreCase("6409564")) {
                            holder.llRoot.setContentDescription("root_friend_one");
                        } else if (item.getFriend_id().trim().equalsIgnoreCase("19028251")) {
                            holder.llRoot.setContentDescription("root_friend_two");
                        } else {
                            holder.llRoot.setContentDescription("root_others");
                        }
                        // Summary line is chosen by createViewStatus from the chat's message and
                        // media type.
                        createViewStatus(item.getMsg(), holder.tvStatus, item, false);

                        // Relative time text such as "5m ago" or "yesterday" comes from getTime.
                        String time = getTime(item.getDate_time());
                        holder.tvTime.setText(time);

                        // Display image
                        String imgDisplayUrl = SharedInfo.URL_AVATAR(item.getFriend_id());
                        // The plain avatar URL is loaded first, then the URL with the stored
                        // timestamp is loaded into the same view, replacing the first request.
                        ImageHelper.loadImage(fragAct, imgDisplayUrl, R.drawable.default_person, holder.ivDisplay);

                        // The database is keyed by the avatar URL ending in "&timestamp=", the
                        // same string later passed to checkUpdateImage.
                        String timeStampFriend = urlImageManagerDB.queryTimeStamp(imgDisplayUrl + "&timestamp=");
                        ImageHelper.loadImage(fragAct, imgDisplayUrl + "&timestamp=" + timeStampFriend, R.drawable.default_person, holder.ivDisplay);

                        // ensure image file latest.
                        ImageView ivDisplay = holder.ivDisplay;
                        // A fresh manager per bind checks whether the avatar changed and, if so,
                        // reloads the new URL into the ImageView captured just above.
                        UrlImageManager urlImage = new UrlImageManager(fragAct);
                        urlImage.setMyLifeProfileListener(new UrlImageManager.MyLifeProfileListener() {
                            @Override
                            public void onChange(String newUrl) {
                                ImageHelper.loadImage(fragAct, newUrl, R.drawable.default_person, ivDisplay);
                            }

                            @Override
                            public void onUnChange() {

                            }
                        });
                        urlImage.checkUpdateImage(imgDisplayUrl + "&timestamp=", System.currentTimeMillis());

                        // The unread-style status icon shows only when the chat's status equals
                        // "u", ignoring case.
                        if (!item.getStatus().equalsIgnoreCase("u")) {
                            holder.ivIconStatus.setVisibility(View.GONE);
                        } else {
                            holder.ivIconStatus.setVisibility(View.VISIBLE);
                        }


                        // The row at the paging index becomes the load-more row: its normal
                        // content is hidden and tapping it widens the visible range.
                        if (childPosition == mIdxChatFriend) {
                            holder.llRoot.setVisibility(View.GONE);
                            holder.llLoadmore.setVisibility(View.VISIBLE);
                            holder.llLoadmore.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // The index grows by sizeGap but is capped at the list size;
                                    // for 25 chats it goes 10, 20, then 25, at which point
                                    // getChildrenCount shows all 25 with no load-more row.
                                    if (mIdxChatFriend + sizeGap > listOfChat.size()) {
                                        mIdxChatFriend = listOfChat.size();
                                    } else {
                                        mIdxChatFriend = mIdxChatFriend + sizeGap;
                                    }

                                    ProgressBar pgLoad = (ProgressBar) v.findViewById(R.id.pg_load);
                                    if (pgLoad != null) {
                                        pgLoad.setVisibility(View.VISIBLE);
                                    }

                                    // Redrawing makes getChildrenCount return the larger count
                                    // from the new index; only the local list is used, with no new
                                    // fetch.
                                    ChatsAdapter.this.notifyDataSetChanged();

                                }
                            });
                        } else {
                            holder.llRoot.setVisibility(View.VISIBLE);
                            holder.llLoadmore.setVisibility(View.GONE);

                        }
                    } catch (IndexOutOfBoundsException e) {
                        // A position beyond the list, which can happen if the list shrank before
                        // the view redrew, is shown as an empty row with both parts hidden.
                        holder.llRoot.setVisibility(View.GONE);
                        holder.llLoadmore.setVisibility(View.GONE);

                    }
                    break;

                case GROUP_GROUPS:

                    // Member count is shown only in the group section; it was hidden for every row
                    // at the start of the bind.
                    holder.tvNumGroup.setVisibility(View.VISIBLE);

                    try {
                        final ItemGroupData itemGroup = listOfGroup.get(childPosition);

                        // Content descriptions depend on the group id, with every other id
                        // receiving "root_others".
                        if (itemGroup.getGroup_id().trim().equalsIgnoreCase("1942")) {
                            holder.llRoot.setContentDescription("root_crazy");
                        } else if (itemGroup.getGroup_id().trim().equalsIgnoreCase("1947")) {
                            holder.llRoot.setContentDescription("root_validatechattest");
                        } else {
                            holder.llRoot.setContentDescription("root_others");
                        }

                        holder.tvDisplayName.setText(itemGroup.getGroup_name());


                        // getNum_members is passed to setText, so it must return text (a
                        // CharSequence) for this to display the count.
                        holder.tvNumGroup.setText(itemGroup.getNum_members());

                        createViewStatus(itemGroup.getMsg(), holder.tvStatus, itemGroup, true);

                        String timeGroup = getTime(itemGroup.getDatetime());
                        holder.tvTime.setText(timeGroup);

                        // Group photos use "?timestamp=" as the suffix for both the database
                        // lookup and the update check, unlike avatars, which use "&timestamp=".
                        String timeStampGroup = urlImageManagerDB.queryTimeStamp(itemGroup.getPhoto() + "?timestamp=");
                        ImageHelper.loadImage(fragAct, itemGroup.getPhoto() + "?timestamp=" + timeStampGroup, R.drawable.default_group, holder.ivDisplay);

                        // ensure image file latest.
                        ImageView ivDisplay = holder.ivDisplay;
                        UrlImageManager urlImage = new UrlImageManager(fragAct);
                        urlImage.setMyLifeProfileListener(new UrlImageManager.MyLifeProfileListener() {
                            @Override
                            public void onChange(String newUrl) {
                                ImageHelper.loadImage(fragAct, newUrl, R.drawable.default_group, ivDisplay);
                            }

                            @Override
                            public void onUnChange() {

                            }
                        });
                        // Same update check as for avatars, with the default group image used as
                        // the placeholder when a changed photo is reloaded.
                        urlImage.checkUpdateImage(itemGroup.getPhoto() + "?timestamp=", System.currentTimeMillis());

                        // The icon shows only for a non-null status of "u"; the two checks below
                        // can then hide it again.
                        if (itemGroup.getStatus() != null) {
                            if (itemGroup.getStatus().equalsIgnoreCase("u")) {

                                holder.ivIconStatus.setVisibility(View.VISIBLE);

                            } else {
                                holder.ivIconStatus.setVisibility(View.GONE);
                            }
                        } else {
                            holder.ivIconStatus.setVisibility(View.GONE);
                        }

                        // Messages whose sender is "system" never show the icon, whatever the
                        // status.
                        if (itemGroup.getSender().trim().equalsIgnoreCase("system")) {
                            holder.ivIconStatus.setVisibility(View.GONE);
                        }


                        // Messages sent by the logged-in user never show the icon.
                        if (itemGroup.getSender().trim().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
                            holder.ivIconStatus.setVisibility(View.GONE);
                        }

                        if (childPosition == mIdxChatGroup) {
                            holder.llRoot.setVisibility(View.GONE);
                            holder.llLoadmore.setVisibility(View.VISIBLE);

                            holder.llLoadmore.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Same capped growth as the chat section, but widening the
                                    // range here also fetches the groups again from cache and
                                    // server.
                                    if (mIdxChatGroup + sizeGap > listOfGroup.size()) {
                                        mIdxChatGroup = listOfGroup.size();
                                    } else {
                                        mIdxChatGroup = mIdxChatGroup + sizeGap;
                                        GetGroups();
                                    }
                                    ProgressBar pgLoad = (ProgressBar) v.findViewById(R.id.pg_load);
                                    if (pgLoad != null) {
                                        pgLoad.setVisibility(View.VISIBLE);
                                    }

                                    ChatsAdapter.this.notifyDataSetChanged();
                                }
                            });
                        } else {
                            holder.llRoot.setVisibility(View.VISIBLE);
                            holder.llLoadmore.setVisibility(View.GONE);

                        }
                    } catch (IndexOutOfBoundsException e) {
                        // A position beyond the group list, such as after a leave removed a group,
                        // is shown as an empty row.
                        holder.llRoot.setVisibility(View.GONE);
                        holder.llLoadmore.setVisibility(View.GONE);

                    }
                    break;
            }

            // Long press opens the same confirm dialog as the delete button. Because it returns
            // false, the long press is not marked as consumed.
            convertView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    showDialogDelete(groupPosition, childPosition);
                    return false;
                }
            });

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping opens the chat screen for the row's item; the activity, not this
                    // fragment, starts it, so the result goes to the activity.
                    if (groupPosition == 0) {
                        Intent intentChat = new Intent(getActivity(), ChatPMActivity.class);
                        // The list is read again at tap time by position, so a list replaced since
                        // the bind yields whatever item is now at that position.
                        ItemChatData item = listOfChat.get(childPosition);
                        intentChat.putExtra("item", item);
                        fragAct.startActivityForResult(intentChat, 3019);

                    } else if (groupPosition == 1) {
                        Intent intentGroupChat = new Intent(getActivity(), ChatGMActivity.class);
                        ItemGroupData item = listOfGroup.get(childPosition);
                        intentGroupChat.putExtra("itemgroup", item);
                        intentGroupChat.putExtra("user_id", MainActivity.sLoginConfig.getUserId());
                        intentGroupChat.putExtra("displayname", item.getDatetime());
                        fragAct.startActivityForResult(intentGroupChat, 8);
                    }
                }
            });

            // Delete button, visible only in edit mode, asks for the same confirmation as a long
            // press.
            holder.btnDelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    showDialogDelete(groupPosition, childPosition);
                }
            });
            return convertView;
        }

        /**
         * Returns the visible row count per section: for 25 chats and index 10 it returns 11, with
         * positions 0 to 9 as chats and 10 as the load-more row; for 8 chats it returns 8.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int size = 0;
            if (groupPosition == GROUP_CHATS) {
                if (listOfChat.size() > mIdxChatFriend) {
                    size = mIdxChatFriend + 1;
                } else {
                    size = listOfChat.size();
                }
            } else if (groupPosition == GROUP_GROUPS) {
                if (listOfGroup.size() > mIdxChatGroup) {
                    size = mIdxChatGroup + 1;
                } else {
                    size = listOfGroup.size();
                }
            }
            return size;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * Always two sections, chats then groups, matching GROUP_CHATS and GROUP_GROUPS.
         */
        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Headers are inflated fresh on every call, not recycled, so each call starts from a
            // clean layout.
            View view = mInflater.inflate(R.layout.tab_friends_list_head, null);

            TextView tvTabs = (TextView) view.findViewById(R.id.tv_list_header);
            RelativeLayout rlBarHeaderList = (RelativeLayout) view.findViewById(R.id.bar_header_list);
            // Theme value 2 selects its own header background; every other theme uses the default
            // one.
            if (SharedInfo.THEME_APPLIED == 2) {
                rlBarHeaderList.setBackgroundResource(R.drawable.bg_list_header_tu2);
            } else {
                rlBarHeaderList.setBackgroundResource(R.drawable.bg_list_header);
            }

            tvTabs.setContentDescription("tab_chat_pm");

            ImageView tvExpandSign = (ImageView) view.findViewById(R.id.iv_expand_sign);
            switch (groupPosition) {
                case 0:

                    // The counts in the headers are the full list sizes, not the number of rows
                    // shown after paging.
                    tvTabs.setText("Chats (" + listOfChat.size() + ")");

                    break;
                case 1:

                    tvTabs.setText("Groups (" + listOfGroup.size() + ")");

                    break;
            }
            // Expand-arrow image depends on both the expanded state and the theme: themes 0 and 2
            // have their own icons, and all others use the default pair.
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
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, so they are not stable across list changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; taps are handled by the click listeners set on each row
            // view.
            return false;
        }
    }

    /**
     * Fills a row's summary line. For groups, a media keyword in the message becomes a "You sent"
     * or "Friend has sent you" sentence, depending on whether the sender is the logged-in user.
     * For private chats, the media type and direction decide the text.
     */
    public void createViewStatus(String msg, EmoticonTextView view, Object item, boolean isGroup) {
        String showText;
        if (isGroup) {

            // The item must match the flag: an ItemGroupData when isGroup is true, and an
            // ItemChatData otherwise, or the cast throws.
            ItemGroupData itemGroup = (ItemGroupData) item;
            String msggroup = itemGroup.getMsg();

            // Keywords are matched against the whole message, ignoring case, so "Video" matches
            // but "a video" does not.
            if (msggroup.equalsIgnoreCase("video")) {
                if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
                    showText = "You sent a video";
                } else {
                    showText = "Friend has sent you a video";
                }
                view.setText(showText);

            } else if (msggroup.equalsIgnoreCase("photo")) {
                if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
                    showText = "You sent a photo";
                } else {
                    showText = "Friend has sent you a photo";
                }
                view.setText(showText);
            } else if (msggroup.equalsIgnoreCase("audio")) {
                if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
                    showText = "You sent a audio";
                } else {
                    showText = "Friend has sent you a audio";
                }
                view.setText(showText);
            } else if (msggroup.equalsIgnoreCase("music")) {
                if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
                    showText = "You sent a music";
                } else {
                    showText = "Friend has sent you a music";
                }
                view.setText(showText);
            } else if (msggroup.equalsIgnoreCase("tv")) {
                if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
                    showText = "You sent a tv";
                } else {
                    showText = "Friend has sent you a tv";
                }
                view.setText(showText);

            } else if (msggroup.equalsIgnoreCase("pdf")) {

                if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
                    showText = "You sent a pdf";
                } else {
                    showText = "Friend has sent you a pdf";
                }
                view.setText(showText);
            } else {
                // Any other message containing "<" is shown as a sticker notice instead of its
                // text.
                if (msg.contains("<")) {
                    if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
                        showText = "You sent a sticker";
                    } else {
                        showText = "Friend has sent you a sticker";
                    }
                    view.setText(showText);
                } else {
                    // Plain text goes through the emoticon converter so emoticon codes appear as
                    // images.
                    view.setText(EmoticonTextView.getEmoticonText(fragAct, msg));
                }
            }


        } else {
            ItemChatData itemPC = (ItemChatData) item;
            // An empty media type means a text message; otherwise the type field decides
            // direction, with "r" read as received and anything else as sent.
            if (itemPC.getMedia_type().equalsIgnoreCase("")) {
                view.setText(EmoticonTextView.getEmoticonText(fragAct, msg));
            } else {

                String type = itemPC.getType();
                String mediaType = itemPC.getMedia_type();
                if (type.equalsIgnoreCase("r")) {
                    showText = "You receive a " + mediaType;
                    view.setText(showText);
                } else {
                    showText = "You send a " + mediaType;
                    view.setText(showText);
                }

            }

        }
    }

    /**
     * Turns a stored "yyyy-MM-dd hh:mm:ss" time into a short label from its age in minutes against
     * the current time. If parsing fails, the input string is returned unchanged, because DBtime
     * is replaced only after a successful format.
     */
    public String getTime(String time) {

        String DBtime = time;

        String curTime = DateDiff.getCurrentTimeStamp();
        DateDiff dDiff = new DateDiff(curTime, DBtime);
        try {

            long diff = dDiff.getDifferenceInMinutes(); // in min

            // Ages up to one minute are multiplied into seconds, so an age of 1 gives "60s ago"
            // and an age of 0 gives "0s ago".
            if (diff <= 1) {// up to 1 min, shown in seconds
                diff = diff * 60;
                DBtime = String.format("%ss ago", "" + diff);
            } else if (diff > 1 && diff < 60) {// 1 min - 1 hour
                DBtime = String.format("%sm ago", "" + diff);
            } else if (diff >= 60 && diff <= 60 * 3) {// 1 hour - 3 hours
                // Whole hours by integer division: 150 minutes gives "2h ago" and 180 gives "3h
                // ago".
                diff = diff / 60;
                DBtime = String.format("%sh ago", "" + diff);
            } else if (diff > 60 * 5 && diff < 60 * 24) {// 5 hours - 1 day
                // Between five hours and one day, only the time of day is shown, for example
                // "09:15 PM".
                String OLD_FORMAT = "yyyy-MM-dd hh:mm:ss";
                String NEW_FORMAT = "hh:mm a";

                SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
                Date d = sdf.parse(time);
                sdf.applyPattern(NEW_FORMAT);
                DBtime = sdf.format(d);

            } else if (diff >= (60 * 24) && diff < (60 * 48)) {// yesterday

                // Ages from 1440 up to 2879 minutes show as "yesterday".
                DBtime = "yesterday";

            } else if (diff >= (60 * 48)) { // 2 days and more

                // From 2880 minutes on, the date is shown, for example "Mar 04, 2021".
                String OLD_FORMAT = "yyyy-MM-dd hh:mm:ss";
                String NEW_FORMAT = "MMM dd, yyyy";

                SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
                Date d = sdf.parse(time);
                sdf.applyPattern(NEW_FORMAT);
                DBtime = sdf.format(d);
            } else {

                String OLD_FORMAT = "yyyy-MM-dd hh:mm:ss";
                String NEW_FORMAT = "MMM dd, yyyy";

                SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
                Date d = sdf.parse(time);
                sdf.applyPattern(NEW_FORMAT);
                DBtime = sdf.format(d);

            }

        } catch (ParseException e) {

            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return DBtime;

    }

    /**
     * Asks for confirmation before acting on a row: in the group section the leave message is
     * shown and confirming leaves the group; in the chat section confirming hides the chat.
     */
    public void showDialogDelete(final int groupPosition, final int childPosition) {
        final MainActivity act = (MainActivity) getActivity();

        String msg = act.getString(R.string.delete_comment);
        String yes = act.getString(R.string.button_yes);
        String no = act.getString(R.string.button_no);
        if (groupPosition == GROUP_GROUPS) {
            msg = act.getString(R.string.leave_comment);
        }
        // The listener receives the pressed button; only the value 200 triggers the action, and
        // any other value just closes the progress dialog.
        UtilAlertDialog.showConfirmDialog(act, new OnAlertDialogListener() {
            @Override
            public void onConfirmDialog(int request, int selectedButton) {
                switch (selectedButton) {
                    case 200:
                        if (groupPosition == GROUP_GROUPS) {
                            // The item is looked up by position when the button is pressed, not
                            // when the dialog opened.
                            final ItemGroupData itemGroup = listOfGroup.get(childPosition);
                            // The preference keyed by user id plus group id is cleared before the
                            // leave request is sent.
                            SharedPrefs.setPreference(fragAct, MainActivity.sLoginConfig.getUserId() + itemGroup.getGroup_id(), "");
                            postLeaveGroup(itemGroup.getGroup_id());
                        } else {
                            final ItemChatData item = listOfChat.get(childPosition);
                            // The chat is removed and the hide request sent first; the preference
                            // keyed by user id plus friend id is cleared afterwards.
                            DeleteChat(MainActivity.sLoginConfig.getUserId(), item.getFriend_id(), item);
                            SharedPrefs.setPreference(fragAct, MainActivity.sLoginConfig.getUserId() + item.getFriend_id(), "");
                        }


                        break;
                    default:
                        act.dismissProgressDialog();
                        break;
                }

            }
        }, msg, yes, no, null, 30);

    }

    /**
     * Handles only the friend picker started by the quick-chat button under request code 3007;
     * other codes are passed to the superclass only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 3007:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<ContactData> listFriend = new ArrayList<ContactData>();
                    ArrayList<ContactData> listFriens = (ArrayList<ContactData>) data.getSerializableExtra("list_friend");

                    // Two or more picked friends create a group, one opens a private chat, and an
                    // empty pick does nothing.
                    if (listFriens.size() > 1) {
                        postCreateGroup(listFriens);
                    } else if (listFriens.size() == 1) {
                        IntentPrivateChat(listFriens.get(0));
                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * Opens a private chat for a contact with no prior history by building a chat item from the
     * contact's display name and friend id plus the current user id, with other fields empty.
     */
    private void IntentPrivateChat(ContactData contactData) {
        Intent intentChat = new Intent(getActivity(), ChatPMActivity.class);
        ItemChatData item = new ItemChatData("", contactData.getDisplayName(), contactData.getFriendId(), "", "", "", "", "", "", "", "", MainActivity.sLoginConfig.getUserId(), "", "");
        intentChat.putExtra("item", item);
        fragAct.startActivityForResult(intentChat, 3019);

    }

    /**
     * Creates a group from the picked contacts and opens its chat. Contacts are split into two
     * lists by their isMyLife and isTMV flags, and a contact with neither flag is left out of the
     * request.
     */
    private void postCreateGroup(ArrayList<ContactData> listFriend) {
        int sizeFriendsMl;
        int sizeFriendsSMS;
        //======================================================// Manage List
        ArrayList<ContactData> listFriendMl = new ArrayList<ContactData>();
        ArrayList<ContactData> listFriendSMS = new ArrayList<ContactData>();

        for (int i = 0; i < listFriend.size(); i++) {
            if (listFriend.get(i).isMyLife()) {
                // Handle MyLife
                listFriendMl.add(listFriend.get(i));
            } else if (listFriend.get(i).isTMV()) {
                // Handle TrueMove
                listFriendSMS.add(listFriend.get(i));
            }
        }
        //======================================================// Manage List

        //======================================================// Manage friendIds
        sizeFriendsMl = listFriendMl.size();
        sizeFriendsSMS = listFriendSMS.size();

        // Ids and numbers are joined with a trailing comma: friends with ids 5 and 7 give "5,7,",
        // and their names give a group name like "Ann,Bob,".
        String friendList = "";
        String mobileList = "";
        String allList = "";
        if (sizeFriendsMl == 0) {
            friendList = "";
        } else {
            for (int i = 0; i < sizeFriendsMl; i++) {
                friendList += (listFriendMl.get(i).getFriendId()) + ",";
                allList += listFriendMl.get(i).getDisplayName() + ",";
            }
        }

        if (sizeFriendsSMS == 0) {
            mobileList = "";
        } else {
            for (int i = 0; i < sizeFriendsSMS; i++) {
                mobileList += listFriendSMS.get(i).getMobileIsTMV() + ",";
                allList += listFriendSMS.get(i).getDisplayName() + ",";
            }
        }

        // The joined display names, trailing comma included, become the new group's name.
        final String mNewGroupName = allList;

        CreateGroupRequest request = new CreateGroupRequest();
        request.setUserId(MainActivity.sLoginConfig.getUserId());
        try {
            // The sender name is URL-encoded before it is set; if UTF-8 were unsupported it would
            // be left unset.
            request.setSenderDisplayName(URLEncoder.encode(MainActivity.sLoginConfig.getName(), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        request.setGroupName(mNewGroupName);
        request.setMobileList(mobileList);
        request.setFriendList(friendList);

        // Both callbacks close the progress dialog shown just before the request runs.
        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse response) {
                CreateGroupResponse res = (CreateGroupResponse) response;
                fragAct.dismissProgressDialog();
                // Only a response code of 200 opens the chat, using the group id returned by the
                // server and the name built above.
                if (res.getCode() == 200) {
                    ItemGroupData itemGroup = new ItemGroupData();
                    itemGroup.setGroup_id(res.getGroupId());
                    itemGroup.setGroup_name(mNewGroupName);

                    Intent intentGroupChat = new Intent(getActivity(), ChatGMActivity.class);
                    intentGroupChat.putExtra("itemgroup", itemGroup);
                    intentGroupChat.putExtra("user_id", MainActivity.sLoginConfig.getUserId());
                    intentGroupChat.putExtra("isgroup", true);
                    intentGroupChat.putExtra("displayname", itemGroup.getDatetime());
                    fragAct.startActivityForResult(intentGroupChat, 8);
                }
            }

            @Override
            public void onConnectionError(Exception throwable) {
                fragAct.dismissProgressDialog();
                SendLog.sendError("postCreateGroup", "throwable : " + throwable.getCause() + " , content : " + throwable.getMessage());
            }
        });
        // The dialog is shown before executing so it is already up when either callback tries to
        // dismiss it.
        fragAct.showProgressDialog(null, fragAct.getString(R.string.loading), false);
        MyLifeApiService.execute(request);
    }

    /**
     * Asks the server to remove the user from a group. A description of "ok" refreshes the group
     * lists here and in the friends tab; otherwise a failure toast is shown.
     */
    public void postLeaveGroup(String groupId) {
        LeaveGroupRequest request = new LeaveGroupRequest();
        request.setUserId(MainActivity.sLoginConfig.getUserId());
        request.setGroupId(groupId);
        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse response) {
                LeaveGroupResponse res = (LeaveGroupResponse) response;

                if (res.getDescription().equalsIgnoreCase("ok")) {
                    // Refreshes through getInstance, so the most recently created fragment is
                    // updated rather than this one if they differ.
                    getInstance().GetGroups();

                    // update group list in friends tab
                    FriendsFragment.getInstance().getGroups();
                } else {
                    Toast.makeText(fragAct, "Send message fail.", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onConnectionError(Exception throwable) {

                SendLog.sendError("LeaveGroup", "throwable : " + throwable.getCause() + " , content : " + throwable.getMessage());

                Toast.makeText(fragAct, "Send message fail.", Toast.LENGTH_SHORT).show();
            }
        });
        MyLifeApiService.execute(request);
    }

    /**
     * Parses a chat-list reply off the UI thread, saves it in preferences for the next cached
     * load, and swaps the parsed items into listOfChat on the UI thread.
     */
    private void parserGetChat(final String response) {
        new Thread(new Runnable() {
            public void run() {
                Gson gson = new Gson();
                // An empty reply is never saved, so it cannot overwrite a good cached copy.
                if (response.length() > 0) {
                    SharedPrefs.setPreference(fragAct, "getchat", response);
                }
                // Gson returns null for an empty string, and the null checks below then skip the
                // update, so the list keeps its previous content.
                getPMGroupbyFriend = gson.fromJson(response, GetPMGroupbyFriendData.class);
                if (getPMGroupbyFriend != null && getPMGroupbyFriend.getFriends() != null) {
                    Friends friends = getPMGroupbyFriend.getFriends();

                    if (friends != null) {
                        final ArrayList<ItemChatData> items = friends.getItem();

                        if (items != null) {

                            // refresh adapter. The list is swapped on the UI thread, where the
                            // adapter reads it, and the adapter is told at once, in edit mode too.
                            fragAct.runOnUiThread(new Runnable() {
                                public void run() {
                                    listOfChat.clear();
                                    listOfChat.addAll(items);
                                    chatAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Same flow as parserGetChat for groups: save the non-empty reply under "getgroupchat", parse
     * it, and replace listOfGroup on the UI thread.
     */
    private void parserGetGroup(final String response) {
        new Thread(new Runnable() {
            public void run() {

                if (response.length() > 0) {
                    SharedPrefs.setPreference(fragAct, "getgroupchat", response);
                }

                Gson gson = new Gson();

                // The group items sit inside the groups object; if any level is missing, the
                // current list is left as it is.
                GetGroupData groups = gson.fromJson(response, GetGroupData.class);
                if (groups != null && groups.getGroups() != null) {
                    final ArrayList<ItemGroupData> item = groups.getGroups().getItem();

                    if (item != null) {
                        fragAct.runOnUiThread(new Runnable() {
                            public void run() {
                                listOfGroup.clear();
                                listOfGroup.addAll(item);
                                chatAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }).start();
    }

}
