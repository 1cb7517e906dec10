/*
 * Lets the user pick friends, groups and chats as targets for forwarding the conversation messages
 * passed in the launching intent, then sends every picked message to every picked target.
 * initLayout binds the widgets and search boxes. initValue loads and prunes the backup contact
 * list, builds the three adapters, starts loading chats and wires the OK button. Chats come from
 * cached JSON: GetChats parses private chats on a worker thread, then GetGroups merges them with
 * groups and hands the result to the UI thread. The three tabs share two selection lists keyed by
 * id, and each filter replaces the list its adapter shows while keeping a separate full source
 * list to search.
 */
package com.vellelia.mylife.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.datamodels.Friends;
import com.vellelia.mylife.datamodels.GetGroupData;
import com.vellelia.mylife.datamodels.GetPMGroupbyFriendData;
import com.vellelia.mylife.datamodels.ItemChatData;
import com.vellelia.mylife.datamodels.ItemGroupData;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.utils.ContactUtils;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASLinearLayout;
import com.vellelia.mylife.widgets.EmoticonTextView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;
import net.zalralia.library.utils.SharedPrefs;

public class ForwardMsgView extends ASCoreView {
	private Button btClose;
	private Button btForwardFriends;
	private Button btForwardGroups;
	private Button btForwardChats;
	private LinearLayout llFriendTab;
	private LinearLayout llGroupTab;
	private LinearLayout llChatTab;
	private ListView lvFriend;
	private ListView lvGroup;
	private ListView lvChat;
	private EditText etSearchFriend;
	private EditText etSearchChat;
	private EditText etSearchGroup;
	private ASButton btOk;
	/**
	 * Set by setLayout. "friendmylife" or "tmv" chooses which contacts are pruned, and getFindType
	 * reads it back.
	 */
	private String findType;
	private ContactUtils contactUtil;
	/**
	 * The list the friend adapter shows. ValueFilterFriends replaces it with each search result,
	 * so it can be a subset of contactMergeDataFilterList, which holds the full searchable set.
	 */
	private ArrayList<ContactData> contactMergeDataList;
	private ArrayList<ContactData> contactMergeDataFilterList;
	private ArrayList<ContactData> listCheckeds;
	/**
	 * The conversation messages to forward, read from the intent extra "list_checked". Each
	 * selected target receives every one of them.
	 */
	private ArrayList<ConversationData> listChecked;
	/**
	 * mGroupList is what the group adapter shows. mGroupFilterList is the full copy its filter
	 * searches.
	 */
	private ArrayList<ItemGroupData> mGroupList;
	private ArrayList<ItemGroupData> mGroupFilterList;
	/**
	 * mChatList is what the chat adapter shows: private chats followed by groups. mChatListFilter
	 * is the full copy its filter searches. Both are assigned on the UI thread in parserGetGroup.
	 */
	private ArrayList<ItemGroupData> mChatList;
	private ArrayList<ItemGroupData> mChatListFilter;
	/**
	 * Private chat items parsed from the cached "getchat" JSON. They are filled on a worker
	 * thread, then converted into chat rows by parserGetGroup.
	 */
	private ArrayList<ItemChatData> listOfChat;

	/**
	 * Selections from all three tabs. Friend rows add to the contact list, while group and chat
	 * rows add to the group list. isSelected checks ids across both lists, so the same id counts
	 * as one selection in every tab.
	 */
	private ArrayList<ContactData> mListContactChecked;
	private ArrayList<ItemGroupData> mListGroupChecked;

	private FriendListAdapter friendListAdapter;
	private GroupListAdapter groupListAdapter;
	private ChatListAdapter chatListAdapter;

	/**
	 * The controller is also the click listener for the close and tab buttons wired in initValue.
	 */
	public ForwardMsgView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		// The content view must be set before any of the findViewById lookups below can find their
		// views.
		act.setContentView(R.layout.forward_select_page);
		lvFriend = (ListView) act.findViewById(R.id.lv_fw_friend);
		lvGroup = (ListView) act.findViewById(R.id.lv_fw_group);
		lvChat = (ListView) act.findViewById(R.id.lv_fw_chat);
		btClose = (Button) act.findViewById(R.id.bt_close);
		etSearchFriend = (EditText) act.findViewById(R.id.et_search_fw_fri_tab);
		etSearchGroup = (EditText) act.findViewById(R.id.et_search_fw_group_tab);
		etSearchChat = (EditText) act.findViewById(R.id.et_search_fw_chat_tab);
		btForwardFriends = (Button) act.findViewById(R.id.bt_forward_friends);
		btForwardGroups = (Button) act.findViewById(R.id.bt_forward_groups);
		btForwardChats = (Button) act.findViewById(R.id.bt_forward_chats);
		llFriendTab = (LinearLayout) act.findViewById(R.id.ll_fw_friend_tab);
		llGroupTab = (LinearLayout) act.findViewById(R.id.ll_fw_group_tab);
		llChatTab = (LinearLayout) act.findViewById(R.id.ll_fw_chat_tab);
		btOk = (ASButton) act.findViewById(R.id.bt_ok);

		// Each search box filters its own adapter on every keystroke. The adapters are only
		// assigned in initValue, so until then the null check makes the watcher do nothing.
		etSearchFriend.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (friendListAdapter != null) {
					friendListAdapter.getFilter().filter(s);
				}

			}
		});

		etSearchGroup.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (groupListAdapter != null) {
					groupListAdapter.getFilter().filter(s);
				}

			}
		});

		etSearchChat.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (chatListAdapter != null) {
					chatListAdapter.getFilter().filter(s);
				}
			}
		});

		// Keeps the soft keyboard hidden when the page opens, even though it has search fields.
		hideSoftKeyboard();
	}

	@Override
	protected void initValue() {

		// Unchecked cast of the serializable extra into the list of messages to forward.
		listChecked = (ArrayList<ConversationData>) act.getIntent().getSerializableExtra(
				"list_checked");
		// Close and tab clicks are handled by the controller, not in this class.
		btClose.setOnClickListener(controller);
		btForwardFriends.setOnClickListener(controller);
		btForwardGroups.setOnClickListener(controller);
		btForwardChats.setOnClickListener(controller);

		contactMergeDataList = new ArrayList<ContactData>();
		contactMergeDataFilterList = new ArrayList<ContactData>();
		contactUtil = new ContactUtils(act, MainActivity.sLoginConfig.getUserId());
		// If the backup contact file cannot be read, the list falls back to empty, so the friend
		// tab shows no rows instead of failing.
		try {
			contactMergeDataList = contactUtil.readBackupContactList();
		} catch (IOException e1) {
			contactMergeDataList = new ArrayList<ContactData>();
		}

		// Pruning happens before the copy into the search source, so searches only ever cover
		// MyLife or TMV contacts.
		keepMLFriendAndTMVFriend();

		contactMergeDataFilterList.addAll(contactMergeDataList);

		mListContactChecked = new ArrayList<ContactData>();
		mListGroupChecked = new ArrayList<ItemGroupData>();

		if (contactMergeDataList != null) {
			friendListAdapter = new FriendListAdapter(act);
			lvFriend.setAdapter(friendListAdapter);
		}

		// The group and chat adapters are created now but attached to their list views later, once
		// data arrives in setListGroup and parserGetGroup.
		groupListAdapter = new GroupListAdapter(act);
		chatListAdapter = new ChatListAdapter(act);
		listOfChat = new ArrayList<ItemChatData>();
		mChatList = new ArrayList<ItemGroupData>();

		GetChats();

		// Sends every message to every selected target, each with a fresh UUID message id. For
		// example, 2 contacts and 3 messages give 6 contact sends. Contacts are sent with false
		// and their friend and group ids. Group-list rows that have an owner id are sent with true
		// and the id in the group slot. Rows without an owner id, which includes private-chat rows
		// built in parserGetGroup, are sent with false and the id in the friend slot. A
		// confirmation dialog follows.
		btOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sending messages to selected contact
				for (int i = 0; i < mListContactChecked.size(); i++) {

					ContactData contactList = mListContactChecked.get(i);

					for (int j = 0; j < listChecked.size(); j++) {
						ConversationData conver = listChecked.get(j);
						String msgId = UUID.randomUUID().toString();
						ChatHub.getInstance().send(false, msgId, contactList.getFriendId(),
								contactList.getGroupId(), conver.getMsg(), conver.getMediaType(),
								conver.getMediaUrl());
					}
				}
				// Sending messages to selected group
				for (int i = 0; i < mListGroupChecked.size(); i++) {

					ItemGroupData groupData = mListGroupChecked.get(i);
					for (int j = 0; j < listChecked.size(); j++) {
						ConversationData conver = listChecked.get(j);

						String msgId = UUID.randomUUID().toString();

						if (groupData.getOwner_id() != null) {
							ChatHub.getInstance().send(true, msgId, "", groupData.getGroup_id(),
									conver.getMsg(), conver.getMediaType(), conver.getMediaUrl());
						} else {
							ChatHub.getInstance().send(false, msgId, groupData.getGroup_id(), "",
									conver.getMsg(), conver.getMediaType(), conver.getMediaUrl());
						}
					}
				}
				act.showConfirmDialog(act.getString(net.londatiga.android.R.string.app_name),
						act.getString(R.string.success_forword_msg), "OK", null, null, 15, false);
			}
		});

	}

	/**
	 * Shows only the friend tab and highlights its button. The refresh redraws check icons,
	 * because selections made in other tabs share ids with this one.
	 */
	public void setFriendMode() {
		llFriendTab.setVisibility(View.VISIBLE);
		llGroupTab.setVisibility(View.GONE);
		llChatTab.setVisibility(View.GONE);
		btForwardFriends.setBackgroundResource(R.drawable.btn_fw_friends_pressed);
		btForwardGroups.setBackgroundResource(R.drawable.btn_fw_groups_normal);
		btForwardChats.setBackgroundResource(R.drawable.btn_fw_chats_normal);

		friendListAdapter.notifyDataSetChanged();

	}

	/**
	 * Same as setFriendMode, but for the group tab.
	 */
	public void setGroupMode() {

		llFriendTab.setVisibility(View.GONE);
		llGroupTab.setVisibility(View.VISIBLE);
		llChatTab.setVisibility(View.GONE);
		btForwardFriends.setBackgroundResource(R.drawable.btn_fw_friends_normal);
		btForwardGroups.setBackgroundResource(R.drawable.btn_fw_groups_pressed);
		btForwardChats.setBackgroundResource(R.drawable.btn_fw_chats_normal);

		groupListAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as setFriendMode, but for the chat tab.
	 */
	public void setChatMode() {
		llFriendTab.setVisibility(View.GONE);
		llGroupTab.setVisibility(View.GONE);
		llChatTab.setVisibility(View.VISIBLE);
		btForwardFriends.setBackgroundResource(R.drawable.btn_fw_friends_normal);
		btForwardGroups.setBackgroundResource(R.drawable.btn_fw_groups_normal);
		btForwardChats.setBackgroundResource(R.drawable.btn_fw_chats_pressed);

		chatListAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the caller's list into both the displayed list and the search source, so later
	 * filtering never changes the list that was passed in. It then attaches the adapter.
	 */
	public void setListGroup(ArrayList<ItemGroupData> groupList) {
		mGroupList = new ArrayList<ItemGroupData>();
		mGroupList.addAll(groupList);
		mGroupFilterList = new ArrayList<ItemGroupData>();
		mGroupFilterList.addAll(groupList);

		lvGroup.setAdapter(groupListAdapter);
	}

	/**
	 * Narrows the contacts to one type, then drops any contact already present in the matching
	 * list passed in. For example, with findType "friendmylife", contacts A, B and C that are all
	 * MyLife, and listFriendML holding B, only A and C remain. Any other findType prunes nothing.
	 */
	public void setLayout(ArrayList<ContactData> listFriendML, ArrayList<ContactData> listFriendSMS, String findType) {
		this.findType = findType;

		if (findType.equals("friendmylife")) {
			checkIsFriendMyLife();
			if (listFriendML != null) {
				checkInListFriendMyLife(listFriendML);
			}
		} else if (findType.equals("tmv")) {
			checkIsTMV();
			if (listFriendSMS != null) {
				checkInListTMV(listFriendSMS);
			}
		}

		// Keeps the search source in step with the pruned list.
		contactMergeDataFilterList = new ArrayList<ContactData>(contactMergeDataList);
	}

	/**
	 * An empty cached string means nothing was stored. Then no parsing starts and the chat tab
	 * stays without an adapter.
	 */
	public void GetChats() {
		String json = "";
		if (act != null)
			json = SharedPrefs.getPreferenceString(act, "getchat", "");

		if (json.length() > 0) {
			parserGetChat(json);
		}
	}

	/**
	 * Reads the cached group JSON. It is reached from the chat parser, so groups load only after
	 * chats have parsed.
	 */
	public void GetGroups() {
		String json = "";
		if (act != null)
			json = SharedPrefs.getPreferenceString(act, "getgroupchat", "");

		if (json.length() > 0) {
			parserGetGroup(json);
		}
	}

	/**
	 * Parses on a new thread so Gson work stays off the UI thread. Only when the JSON holds a
	 * non-null friends item list does it replace listOfChat and chain into GetGroups.
	 */
	private void parserGetChat(final String response) {

		new Thread(new Runnable() {
			GetPMGroupbyFriendData getPMGroupbyFriend;

			@Override
			public void run() {

				Gson gson = new Gson();

				if (response.length() > 0) {
					// Writes the response back under the same key it was read from.
					SharedPrefs.setPreference(act, "getchat", response);
				}

				getPMGroupbyFriend = gson.fromJson(response, GetPMGroupbyFriendData.class);

				if (getPMGroupbyFriend != null && getPMGroupbyFriend.getFriends() != null) {
					Friends friends = getPMGroupbyFriend.getFriends();
					if (friends != null) {
						ArrayList<ItemChatData> items = friends.getItem();
						if (items != null) {

							listOfChat.clear();
							listOfChat.addAll(items);

							// Runs on this worker thread and starts the group parser's own thread.
							GetGroups();

						}
					}
				}

			}
		}).start();

	}

	/**
	 * Turns the cached group JSON plus listOfChat into the merged chat list, then publishes it on
	 * the UI thread.
	 */
	private void parserGetGroup(final String response) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (response.length() > 0) {
					SharedPrefs.setPreference(act, "getgroupchat", response);
				}

				Gson gson = new Gson();

				GetGroupData groups = gson.fromJson(response, GetGroupData.class);
				if (groups != null && groups.getGroups() != null) {
					ArrayList<ItemGroupData> listGroupData = groups.getGroups().getItem();
					if (listGroupData != null) {
						ArrayList<ItemGroupData> listOfChatTmp = new ArrayList<ItemGroupData>();

						// Each private chat becomes an ItemGroupData: the friend id serves as both
						// group id and sender, and the display name as the group name. Owner id is
						// left unset, which is how the OK handler and the chat adapter tell
						// private chats from groups.
						for (int i = 0; i < listOfChat.size(); i++) {
							ItemGroupData itemChat = new ItemGroupData();
							itemChat.setGroup_name(listOfChat.get(i).getDisplayname());
							itemChat.setGroup_id(listOfChat.get(i).getFriend_id());
							itemChat.setPhoto(listOfChat.get(i).getMedia_url());
							itemChat.setMsg(listOfChat.get(i).getMsg());
							itemChat.setSender(listOfChat.get(i).getFriend_id());

							listOfChatTmp.add(itemChat);
						}

						// Private chats come first and groups after, so rows appear in that order.
						final ArrayList<ItemGroupData> merged = new ArrayList<ItemGroupData>();
						merged.addAll(listOfChatTmp);
						merged.addAll(listGroupData);

						// Lists and adapter are only replaced on the UI thread. Re-running the
						// filter with the current search text applies any query typed before the
						// data arrived.
						act.runOnUiThread(new Runnable() {
							public void run() {
								mChatList = merged;
								mChatListFilter = new ArrayList<ItemGroupData>();
								mChatListFilter.addAll(merged);
								lvChat.setAdapter(chatListAdapter);
								chatListAdapter.notifyDataSetChanged();
								chatListAdapter.getFilter().filter(etSearchChat.getText());
							}
						});

					}
				}
			}
		}).start();

	}

	@Override
	public void cleanUp() {
	}

	public String getFindType() {
		return findType;
	}

	/**
	 * Sets the window's soft input mode to always hidden.
	 */
	public void hideSoftKeyboard() {
		act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Loop for keep only MyLife friend
	 */
	private void checkIsFriendMyLife() {
		// Iterates a copy so that removing from contactMergeDataList inside the loop does not
		// throw ConcurrentModificationException. The same pattern is used in the pruning methods
		// below.
		ArrayList<ContactData> temp = new ArrayList<ContactData>();
		temp.addAll(contactMergeDataList);
		for (ContactData con : temp) {
			if (!con.isMyLife()) {
				contactMergeDataList.remove(con);
			}
		}
	}

	/**
	 * Loop for keep only TMV friend
	 */
	private void checkIsTMV() {
		// Keeps only contacts whose isTMV is true.
		ArrayList<ContactData> temp = new ArrayList<ContactData>();
		temp.addAll(contactMergeDataList);
		for (ContactData con : temp) {
			if (!con.isTMV()) {
				contactMergeDataList.remove(con);
			}
		}
	}

	/**
	 * Loop for keep MyLife and TMV friend
	 */
	private void keepMLFriendAndTMVFriend() {
		// Keeps a contact if either flag is true, so a contact that is both MyLife and TMV stays.
		ArrayList<ContactData> temp = new ArrayList<ContactData>();
		temp.addAll(contactMergeDataList);
		for (ContactData con : temp) {
			if (!(con.isMyLife() || con.isTMV())) {
				contactMergeDataList.remove(con);
			}
		}
	}

	/**
	 * Loop for remove dup friend
	 * 
	 * @param listFriendMl
	 */
	private void checkInListFriendMyLife(ArrayList<ContactData> listFriendMl) {
		// Removes each contact whose friend id equals any friend id in listFriendMl. The inner
		// loop breaks after the first match because the contact is already gone.
		ArrayList<ContactData> listTemp = new ArrayList<ContactData>();
		listTemp.addAll(contactMergeDataList);
		for (ContactData con1 : listTemp) {
			for (ContactData con2 : listFriendMl) {
				if (con1.getFriendId().equals(con2.getFriendId())) {
					contactMergeDataList.remove(con1);
					break;
				}
			}
		}
	}

	/**
	 * Like checkInListFriendMyLife, but matches on the getMobileIsTMV value instead of the friend
	 * id.
	 */
	private void checkInListTMV(ArrayList<ContactData> listFriendSMS) {
		ArrayList<ContactData> listTemp = new ArrayList<ContactData>();
		listTemp.addAll(contactMergeDataList);
		for (ContactData con1 : listTemp) {
			for (ContactData con2 : listFriendSMS) {
				if (con1.getMobileIsTMV().equals(con2.getMobileIsTMV())) {
					contactMergeDataList.remove(con1);
					break;
				}
			}
		}
	}

	public ArrayList<ContactData> getListTemp() {
		return listCheckeds;
	}

	/**
	 * Shows mGroupList rows with a cover image, a name and a selection icon. Tapping a row toggles
	 * the group's selection.
	 */
	class GroupListAdapter extends BaseAdapter implements Filterable {

		public GroupListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The list is null until setListGroup runs, so the list shows zero rows until then.
			return mGroupList == null ? 0 : mGroupList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fw_select_friend_row, null);

				holder = new ViewHolder();
				holder.llSearchRow = (ASLinearLayout) convertView.findViewById(R.id.ll_search_row);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_select_friend);
				holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvRecentMsg = (TextView) convertView.findViewById(R.id.tv_recent_msg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ItemGroupData groupData = mGroupList.get(position);

			holder.tvName.setText(groupData.getGroup_name());

			ImageHelper.loadImage(act, groupData.getPhoto(), R.drawable.default_group, holder.ivCover);

			holder.tvRecentMsg.setVisibility(View.GONE);

			// Toggles by id, then relabels OK with the total across both selection lists. For
			// example, 2 contacts and 1 group give "OK (3)". The refresh redraws the check icon.
			holder.llSearchRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSelected(groupData.getGroup_id())) {
						remove(groupData.getGroup_id());
					} else {
						mListGroupChecked.add(groupData);
					}

					btOk.setText("OK (" + (mListContactChecked.size() + mListGroupChecked.size()) + ")");

					notifyDataSetChanged();
				}
			});
			// The icon is reset to unselected first, because a recycled row may still show the
			// selected icon from another item.
			holder.ivSelected.setImageResource(R.drawable.selector_msg_unselect);
			if (isSelected(groupData.getGroup_id())) {
				holder.ivSelected.setImageResource(R.drawable.selector_msg_selected);
			}

			return convertView;
		}

		/**
		 * holder is reassigned at the start of every getView call, so it only holds the row
		 * currently being bound.
		 */
		private ViewHolder holder = null;
		private LayoutInflater mInflater;
		private Filter valueFilter;

		class ViewHolder {
			public ASLinearLayout llSearchRow;
			ImageView ivCover;
			ImageView ivSelected;
			TextView tvName;
			public TextView tvRecentMsg;
		}

		@Override
		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			if (valueFilter == null) {
				valueFilter = new ValueFilterGroup();
			}
			return valueFilter;
		}
	}

	/**
	 * Shows the merged chat list. Each row also shows a preview of its last message from
	 * createViewStatus.
	 */
	@SuppressLint("DefaultLocale")
	class ChatListAdapter extends BaseAdapter implements Filterable {

		public ChatListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mChatList == null ? 0 : mChatList.size();
		}

		@Override
		public Object getItem(int position) {
			return mChatList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fw_select_friend_row, null);

				holder = new ViewHolder();
				holder.llSearchRow = (ASLinearLayout) convertView.findViewById(R.id.ll_search_row);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_select_friend);
				holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvRecentMsg = (EmoticonTextView) convertView.findViewById(R.id.tv_recent_msg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ItemGroupData groupData = mChatList.get(position);
			holder.tvName.setText(groupData.getGroup_name());

			// A row with an owner id is a group and uses its photo. Otherwise the image URL is
			// built from the row id, which for private chats is the friend id.
			if (groupData.getOwner_id() != null) {
				ImageHelper.loadImage(act, groupData.getPhoto(), R.drawable.default_group,
						holder.ivCover);
			} else {
				String imgDisplayUrl = SharedInfo.URL_PROFILE_PIC(groupData.getGroup_id());
				ImageHelper.loadImage(act, imgDisplayUrl, R.drawable.default_group, holder.ivCover);
			}

			// Passes true because every chat row is an ItemGroupData, including converted private
			// chats.
			createViewStatus(groupData.getMsg(), holder.tvRecentMsg, groupData, true);

			holder.tvRecentMsg.setVisibility(View.VISIBLE);

			holder.llSearchRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Private chats are also stored in mListGroupChecked. The OK handler later
					// routes them by their missing owner id.
					if (isSelected(groupData.getGroup_id())) {
						remove(groupData.getGroup_id());
					} else {
						mListGroupChecked.add(groupData);
					}

					btOk.setText("OK (" + (mListContactChecked.size() + mListGroupChecked.size()) + ")");

					notifyDataSetChanged();
				}
			});

			holder.ivSelected.setImageResource(R.drawable.selector_msg_unselect);
			if (isSelected(groupData.getGroup_id())) {
				holder.ivSelected.setImageResource(R.drawable.selector_msg_selected);
			}

			return convertView;
		}

		private ViewHolder holder = null;
		private LayoutInflater mInflater;
		private Filter valueFilter;

		class ViewHolder {
			public ASLinearLayout llSearchRow;
			ImageView ivCover;
			ImageView ivSelected;
			TextView tvName;
			public EmoticonTextView tvRecentMsg;
		}

		@Override
		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			if (valueFilter == null) {
				valueFilter = new ValueFilterChat();
			}
			return valueFilter;
		}
	}

	/**
	 * Shows contactMergeDataList with an avatar and a name. Selections go to mListContactChecked.
	 */
	class FriendListAdapter extends BaseAdapter implements Filterable {

		public FriendListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return contactMergeDataList == null ? 0 : contactMergeDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactMergeDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fw_select_friend_row, null);

				holder = new ViewHolder();
				holder.llSearchRow = (ASLinearLayout) convertView.findViewById(R.id.ll_search_row);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_select_friend);
				holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvRecentMsg = (TextView) convertView.findViewById(R.id.tv_recent_msg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ContactData contactsData = contactMergeDataList.get(position);

			ImageHelper.loadImage(act, contactsData.getAvatar(), R.drawable.default_person, holder.ivCover);

			holder.tvRecentMsg.setVisibility(View.GONE);

			// A literal "null" string is treated the same as a missing name and replaced by the
			// default name.
			if (contactsData.getDisplayName() != null && !contactsData.getDisplayName().equals("null")) {
				holder.tvName.setText(contactsData.getDisplayName());
			} else {
				holder.tvName.setText(act.getString(R.string.default_name));
			}

			holder.llSearchRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSelected(contactsData.getFriendId())) {
						remove(contactsData.getFriendId());
					} else {
						mListContactChecked.add(contactsData);
					}

					btOk.setText("OK (" + (mListContactChecked.size() + mListGroupChecked.size()) + ")");

					notifyDataSetChanged();
				}
			});

			holder.ivSelected.setImageResource(R.drawable.selector_msg_unselect);
			if (isSelected(contactsData.getFriendId())) {
				holder.ivSelected.setImageResource(R.drawable.selector_msg_selected);
			}

			return convertView;
		}

		private ViewHolder holder = null;
		private LayoutInflater mInflater;
		private Filter valueFilter;

		class ViewHolder {
			public ASLinearLayout llSearchRow;
			ImageView ivCover;
			ImageView ivSelected;
			TextView tvName;
			public TextView tvRecentMsg;
		}

		@Override
		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			if (valueFilter == null) {
				valueFilter = new ValueFilterFriends();
			}
			return valueFilter;
		}
	}

	/**
	 * Checks contacts by friend id, then groups by group id, so both kinds share one id space.
	 */
	private boolean isSelected(String selectedId) {
		for (ContactData contact : mListContactChecked) {
			String userSelectedId = contact.getFriendId();
			if (userSelectedId.equals(selectedId)) {
				return true;
			}
		}

		for (ItemGroupData data : mListGroupChecked) {
			String groupSelectedId = data.getGroup_id();
			if (groupSelectedId.equals(selectedId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Removes only the first match and returns at once. Returning straight after the removal also
	 * ends the loop over the list that was just changed.
	 */
	private void remove(String selectedId) {
		for (ContactData contact : mListContactChecked) {
			String userSelectedId = contact.getFriendId();
			if (userSelectedId.equals(selectedId)) {
				mListContactChecked.remove(contact);
				return;
			}
		}

		for (ItemGroupData data : mListGroupChecked) {
			String groupSelectedId = data.getGroup_id();
			if (groupSelectedId.equals(selectedId)) {
				mListGroupChecked.remove(data);
				return;
			}
		}

	}

	/**
	 * Case-insensitive substring match on the chat or group name against the full source list. For
	 * example, "ann" matches "Joanna". An empty query returns the source list itself, so every row
	 * is shown again.
	 */
	class ValueFilterChat extends Filter {
		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			if (constraint != null && constraint.length() > 0) {
				ArrayList<ItemGroupData> filterList = new ArrayList<ItemGroupData>();
				// searching for group name
				for (int i = 0; i < mChatListFilter.size(); i++) {
					Locale locale = new Locale("UTF-8");
					if ((mChatListFilter.get(i).getGroup_name().toString().toLowerCase(locale))
							.contains(constraint.toString().toLowerCase(locale))) {
						filterList.add(mChatListFilter.get(i));
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = mChatListFilter.size();
				results.values = mChatListFilter;
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread. It swaps the displayed list for the result, leaving the
			// source list untouched.
			mChatList = (ArrayList<ItemGroupData>) results.values;
			chatListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A group matches when the query appears in either its name or its last message, both
	 * lowercased.
	 */
	class ValueFilterGroup extends Filter {
		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			if (constraint != null && constraint.length() > 0) {
				ArrayList<ItemGroupData> filterList = new ArrayList<ItemGroupData>();
				// searching for group name or message
				for (int i = 0; i < mGroupFilterList.size(); i++) {
					Locale locale = new Locale("UTF-8");
					if ((mGroupFilterList.get(i).getGroup_name().toString().toLowerCase(locale))
							.contains(constraint.toString().toLowerCase(locale))
							|| (mGroupFilterList.get(i).getMsg().toString().toLowerCase(locale))
									.contains(constraint.toString().toLowerCase(locale))) {
						filterList.add(mGroupFilterList.get(i));
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = mGroupFilterList.size();
				results.values = mGroupFilterList;
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mGroupList = (ArrayList<ItemGroupData>) results.values;
			groupListAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("DefaultLocale")
	class ValueFilterFriends extends Filter {
		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			if (constraint != null && constraint.length() > 0) {
				ArrayList<ContactData> filterList = new ArrayList<ContactData>();
				for (int i = 0; i < contactMergeDataFilterList.size(); i++) {
					Locale locale = new Locale("UTF-8");
					// searching for firstname
					if ((contactMergeDataFilterList.get(i).getFirstName().toString()
							.toLowerCase(locale)).contains(constraint.toString().toLowerCase(locale))) {
						filterList.add(contactMergeDataFilterList.get(i));
					}

					// searching for Lastname
					else if ((contactMergeDataFilterList.get(i).getLastName().toString()
							.toLowerCase(locale)).contains(constraint.toString().toLowerCase(locale))) {
						filterList.add(contactMergeDataFilterList.get(i));
					}

					// searching for Displayname
					else if ((contactMergeDataFilterList.get(i).getDisplayName().toString()
							.toLowerCase(locale)).contains(constraint.toString().toLowerCase(locale))) {
						filterList.add(contactMergeDataFilterList.get(i));
					}

					// searching for Nickname
					else if ((contactMergeDataFilterList.get(i).getNickName().toString()
							.toLowerCase(locale)).contains(constraint.toString().toLowerCase(locale))) {
						filterList.add(contactMergeDataFilterList.get(i));
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = contactMergeDataFilterList.size();
				results.values = contactMergeDataFilterList;
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the friend adapter's displayed list with the filter result.
			contactMergeDataList = (ArrayList<ContactData>) results.values;
			friendListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the preview line. For group-style rows, a message equal to a media keyword such as
	 * "photo" becomes "You sent …" when the sender matches the logged-in user id (ignoring case),
	 * and "Friend has sent you …" otherwise. Text containing "<" is shown as a sticker notice.
	 * Other text longer than 30 characters is cut to 30 and given "..", so a 40-character message
	 * shows its first 30. For ItemChatData rows, an empty media type shows the text, and otherwise
	 * type "r" picks "recieve" over "send".
	 */
	public void createViewStatus(String msg, EmoticonTextView tv, Object object, boolean isGroup) {
		if (isGroup) {
			ItemGroupData itemGroup = (ItemGroupData) object;
			String msggroup = itemGroup.getMsg();
			if (msggroup.equalsIgnoreCase("video")) {
				if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
					tv.setText("You sent a video");
				} else {
					tv.setText("Friend has sent you a video");
				}
			} else if (msggroup.equalsIgnoreCase("photo")) {
				if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
					tv.setText("You sent a photo");
				} else {
					tv.setText("Friend has sent you a photo");
				}
			} else if (msggroup.equalsIgnoreCase("audio")) {
				if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
					tv.setText("You sent a audio");
				} else {
					tv.setText("Friend has sent you a audio");
				}
			} else if (msggroup.equalsIgnoreCase("music")) {
				if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
					tv.setText("You sent a music");
				} else {
					tv.setText("Friend has sent you a music");
				}
			} else if (msggroup.equalsIgnoreCase("tv")) {
				if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
					tv.setText("You sent a tv");
				} else {
					tv.setText("Friend has sent you a tv");
				}
			} else {
				if (msg.contains("<")) {
					if (itemGroup.getSender().equalsIgnoreCase(MainActivity.sLoginConfig.getUserId())) {
						tv.setText(("You sent a sticker"));
					} else {
						tv.setText(("Friend has sent you a sticker"));
					}
				} else {
					if (msg.length() > 30) {
						tv.setText(EmoticonTextView.getEmoticonText(act, msg.substring(0, 30) + ".."));
					} else {
						tv.setText(EmoticonTextView.getEmoticonText(act, msg));
					}
				}
			}
		} else {
			ItemChatData itemPC = (ItemChatData) object;
			if (itemPC.getMedia_type().equalsIgnoreCase("")) {
				tv.setText(EmoticonTextView.getEmoticonText(act, msg));
			} else {
				String type = itemPC.getType();
				String mediaType = itemPC.getMedia_type();

				if (type.equalsIgnoreCase("r")) {
					tv.setText("You recieve a " + mediaType);
				} else {
					tv.setText("You send a " + mediaType);
				}

			}
		}
	}
}
