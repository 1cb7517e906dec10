/*
 * Shows suggested friends in a pull-to-refresh list, with a count label, per-row "add" buttons,
 * and row taps that open ContactActionActivity. The controller supplies data: pulling from the top
 * calls getFriendSuggest, and pulling from the bottom calls getFriendSuggestMore. Results arrive
 * through refreshList, which replaces the backing list, updates the count label, and ends the
 * refresh indicator. When a friend request is sent, updateViewWaiting flags the matching rows so
 * the adapter draws them as "requested".
 */
package com.vellelia.mylife.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.activities.ContactActionActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.controllers.AddFriendsController;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.utils.LoginUtil;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASLinearLayout;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class AddFriendsView extends ASCoreView implements PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView lvSuggestFri;
	private ArrayList<FriendData> suggestFriList;
	private TextView tvFriSugAmount;
	private SuggestFriAdapter suggestFriAdapter;
	private ASButton btBroadcast;
	private ASButton btCreateGroup;
	private ASButton searchByMylifeBt;
	/**
	 * Text colour of an active add button; COLOR_TEXT_WAITING greys out rows whose request is
	 * pending.
	 */
	private static final int COLOR_TEXT_ADD = 0xFF333333;

	private static final int COLOR_TEXT_WAITING = 0xFFB3B3B3;

	public AddFriendsView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.add_friends);

		searchByMylifeBt = (ASButton) act.findViewById(R.id.bt_search_by_mylife);
		btCreateGroup = (ASButton) act.findViewById(R.id.bt_create_group);
		btBroadcast = (ASButton) act.findViewById(R.id.bt_broadcast);
		tvFriSugAmount = (TextView) act.findViewById(R.id.tv_fri_sug_amount);
		// Placeholder shown until the first refreshList call replaces it with the count.
		tvFriSugAmount.setText("Loading...");
		lvSuggestFri = (PullToRefreshListView) act.findViewById(R.id.lv_suggest_fri);
		suggestFriAdapter = new SuggestFriAdapter();
		// This view receives both pull directions; onRefresh dispatches them by mode.
		lvSuggestFri.setOnRefreshListener(this);
		lvSuggestFri.setAdapter(suggestFriAdapter);

	}

	@Override
	protected void initValue() {
		searchByMylifeBt.setOnClickListener(controller);
		btCreateGroup.setOnClickListener(controller);
		btBroadcast.setOnClickListener(controller);
	}

	@Override
	public void cleanUp() {

	}

	private static class ViewHolder {
		TextView tvDisplayName;
		Button btAdd;
		ASLinearLayout llRoot;
		ImageView ivDisplay;
	}

	public class SuggestFriAdapter extends BaseAdapter {

		public SuggestFriAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// A null list means no data has arrived yet, so the list shows zero rows instead of
			// failing.
			return (suggestFriList != null ? suggestFriList.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return (suggestFriList != null ? suggestFriList.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are inflated once and then recycled, with child views cached in a ViewHolder
			// tag to avoid repeated findViewById calls.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.suggest_friends_item, null);
				holder = new ViewHolder();
				holder.llRoot = (ASLinearLayout) convertView.findViewById(R.id.ll_root_parent);
				holder.tvDisplayName = (TextView) convertView.findViewById(R.id.tv_display_name);
				holder.btAdd = (Button) convertView.findViewById(R.id.bt_add);
				holder.ivDisplay = (ImageView) convertView.findViewById(R.id.iv_display);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final FriendData suggestData = suggestFriList.get(position);
			// Setting View
			holder.tvDisplayName.setText(suggestData.getDisplayName());
			ImageHelper.loadImage(act, suggestData.getAvatar(), R.drawable.default_person, holder.ivDisplay);

			// Both branches set the text, colour, selection and listener because a recycled row
			// keeps whatever state its previous position left behind. Clearing the listener makes
			// a pending request button ignore taps.
			if (suggestData.isRequest()) {
				holder.btAdd.setText(act.getString(R.string.button_requested));

				holder.btAdd.setTextColor(COLOR_TEXT_WAITING);
				holder.btAdd.setSelected(true);
				holder.btAdd.setOnClickListener(null);
			} else {
				holder.btAdd.setText(act.getString(R.string.button_add));
				holder.btAdd.setTextColor(COLOR_TEXT_ADD);
				holder.btAdd.setSelected(false);
				// The click handler captures this row's FriendData, so the callback sends that
				// user's id and not the id of whatever row the view is later reused for.
				holder.btAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((AddFriendsController) controller).addFriendSuggest(suggestData.getUserId());
					}
				});
			}

			holder.llRoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent contactActionIntent = new Intent(act, ContactActionActivity.class);

					contactActionIntent.putExtra("display_image", suggestData.getAvatar());
					contactActionIntent.putExtra("display_name", suggestData.getDisplayName());
					contactActionIntent.putExtra("status", "");
					contactActionIntent.putExtra("is_tmv", false);
					contactActionIntent.putExtra("is_mylife", true);
					contactActionIntent.putExtra("ssoid", suggestData.getUserId());
					contactActionIntent.putExtra("mobile", "");
					contactActionIntent.putExtra("friend_id", suggestData.getUserId());
					// The current user's id and phone number are sent alongside the friend's id,
					// so the target screen has both sides of the contact.
					contactActionIntent.putExtra("user_id", MainActivity.sLoginConfig.getUserId());
					contactActionIntent.putExtra("msisdn", LoginUtil.getLoginPhoneNumber(act));
					// A numeric login name is treated as a phone number, which selects "MOBILE";
					// any other name selects "SSO".
					if (isMsisdn()) {
						contactActionIntent.putExtra("user_type", "MOBILE");
					} else {
						contactActionIntent.putExtra("user_type", "SSO");
					}
					// Request code 1010 identifies this launch when the activity result comes
					// back.
					act.startActivityForResult(contactActionIntent, 1010);
					act.overridePendingTransition(R.anim.fade_in, 0);
				}
			});

			return convertView;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Any other refresh mode triggers no load.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			((AddFriendsController) controller).getFriendSuggest();
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			((AddFriendsController) controller).getFriendSuggestMore();
		}

	}

	public void refreshList(ArrayList<FriendData> listData) {

		suggestFriList = listData;
		// The count is inserted as a string into the formatted resource, so a list of 12 fills the
		// placeholder with "12".
		tvFriSugAmount.setText(String.format(act.getString(R.string.friend_recommendation_amount), "" + listData.size()));
		suggestFriAdapter.notifyDataSetChanged();
		// Ends the pull-to-refresh spinner; without this call it stays visible after the data
		// loads.
		lvSuggestFri.onRefreshComplete();
	}

	/**
	 * The result is true only when Long.parseLong accepts the whole login name. For example,
	 * "0812345678" gives true, while a name containing letters, or digits beyond the long range,
	 * throws and leaves false.
	 */
	private boolean isMsisdn() {
		boolean result = false;

		try {
			Long.parseLong(MainActivity.sLoginConfig.getUserName());
			result = true;
		} catch (Exception e) {

		}

		return result;
	}

	public void updateViewWaiting(String request) {
		for (int i = 0; i < suggestFriList.size(); i++) {
			// Only the stored id is trimmed; the request argument is compared exactly as given.
			// Every matching row is flagged, so duplicate entries all switch to the requested
			// style.
			if (suggestFriList.get(i).getUserId().trim().equals(request)) {
				suggestFriList.get(i).setRequest(true);
			}
		}
		suggestFriAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides both the count label and the list together.
	 */
	public void hideFriSugAmount() {
		tvFriSugAmount.setVisibility(View.GONE);
		lvSuggestFri.setVisibility(View.GONE);
	}
}
