/*
 * Shows the user's backed-up contacts as a checkable list with a search box and collects the ones
 * the user checks. initValue reads the backup list and keeps contacts for which isMyLife or isTMV
 * is true; setLayout then narrows it by find type and drops people already in the given friend
 * lists. The adapter always draws from contactMergeDataList, which each search replaces with its
 * result, while contactMergeDataFilterList keeps the unfiltered list that searches read from.
 * Checked contacts collect in listCheckeds, returned by getListTemp.
 */
package com.vellelia.mylife.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.controllers.FindFriendController;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.helper.UrlImageManagerDB;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.utils.ContactUtils;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.utils.UrlImageManager;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

/**
 * Screen for picking contacts to add. The full backup list is narrowed by setLayout, and the
 * search box filters a snapshot of it retaken after that narrowing.
 */
public class FindFriendView extends ASCoreView implements ProjectDirectory {

	private Button btChoose, btClose;
	private ListView lvFriends;
	/**
	 * Holds contact objects rather than row positions, so a selection survives searches that
	 * reorder or hide rows; contains and remove match by equals.
	 */
	private ArrayList<ContactData> listCheckeds;
	private FriendListAdapter listAdapter;
	private ContactUtils contactUtil;
	/**
	 * The list the adapter shows; publishResults swaps it for each search result, so row positions
	 * index the current result.
	 */
	private ArrayList<ContactData> contactMergeDataList;
	private EditText etSearch;
	private ArrayList<ContactData> contactMergeDataFilterList;
	private UrlImageManagerDB urlImageManagerDB;
	/**
	 * Set only by setLayout and is null until it runs.
	 */
	private String findType;

	public FindFriendView(ASCoreController controller) {
		super(controller);

	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.find_friend);
		lvFriends = (ListView) act.findViewById(R.id.lv_friends);
		btClose = (Button) act.findViewById(R.id.bt_close);
		btChoose = (Button) act.findViewById(R.id.bt_choose);
		etSearch = (EditText) act.findViewById(R.id.et_search);

		
		// Each keystroke runs the whole search again from the snapshot; the null check covers text
		// changes before initValue builds the adapter.
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (listAdapter != null) {
					listAdapter.getFilter().filter(s);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		hideSoftKeyboard();
	}



	@Override
	protected void initValue() {
		btClose.setOnClickListener(controller);
		btChoose.setOnClickListener(controller);

		contactMergeDataList = new ArrayList<ContactData>();
		contactMergeDataFilterList = new ArrayList<ContactData>();
		// A failed read leaves an empty list, so the screen shows no rows.
		contactUtil = new ContactUtils(act, MainActivity.sLoginConfig.getUserId());
		try {
			contactMergeDataList = contactUtil.readBackupContactList();
		} catch (IOException e) {
			contactMergeDataList = new ArrayList<ContactData>();
		}
		keepMLFriendAndTMVFriend();		
		// The snapshot is taken here and retaken once setLayout narrows contactMergeDataList, so
		// search draws only from the narrowed list.
		contactMergeDataFilterList.addAll(contactMergeDataList);
		
		listCheckeds = new ArrayList<ContactData>();
		if (contactMergeDataList != null) {
			listAdapter = new FriendListAdapter(act);
			lvFriends.setAdapter(listAdapter);
		}
		urlImageManagerDB = new UrlImageManagerDB(act);
	
	}

	/**
	 * A type other than "friendmylife" or "tmv" keeps every contact that initValue kept and only
	 * retakes the snapshot.
	 */
	public void setLayout(ArrayList<ContactData> listFriendML, ArrayList<ContactData> listFriendSMS,String findType) {
		this.findType = findType;
		if(findType.equals("friendmylife")){
			checkIsFriendMyLife();
			if(listFriendML != null){
				checkInListFriendMyLife(listFriendML);
			}
			
		}else if(findType.equals("tmv")){
			checkIsTMV();
			if(listFriendSMS != null){
				checkInListTMV(listFriendSMS);
			}
		}
		contactMergeDataFilterList = new ArrayList<ContactData>(contactMergeDataList);
	}

	@Override
	public void cleanUp() {
	}

	public String getFindType() {
		return findType;
	}

	/**
	 * Reads the enclosing view's lists directly, so any change to contactMergeDataList shows after
	 * the next notifyDataSetChanged.
	 */
	class FriendListAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater mInflater;
		private ViewHolder holder = null;
		private Filter valueFilter;
		private int sizeFriend = 0;

		public FriendListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// The cap counts existing friends plus checked contacts: 299 when SPAWN_ID is 5,
			// otherwise 99.
			if (SharedInfo.SPAWN_ID == 5) {
				sizeFriend = 299;
			} else {
				sizeFriend = 99;
			}
		}

		@Override
		public int getCount() {
			return contactMergeDataList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.find_friend_row, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_friend);
				holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Set again on every bind so the listener uses this row's current position after the
			// view is recycled.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int sizeMl = ((FindFriendController) controller).getSizeFriendsML();
					int sizeSMS = ((FindFriendController) controller).getSizeFriendsSMS();
					int sizeChecked = listCheckeds.size();
					ContactData contactsData = contactMergeDataList.get(position);
					if (isChecked) {
						// Example with a cap of 99, 50 friends and 40 SMS friends: with 8 checked,
						// 98 is below 99 and the ninth is added; a tenth gives 99 >= 99 and is
						// refused.
						if (sizeMl + sizeSMS + sizeChecked >= sizeFriend) {
							if(!listCheckeds.contains(contactsData)){
								// Refused only for a new contact, so re-checking an already
								// selected one at the cap is left alone.
								act.showConfirmDialog(act.getString(R.string.dialog_appname), act.getString(R.string.msg_choose_only_100, sizeFriend), "OK", null, null, 0, true);
								buttonView.setChecked(false);
								notifyDataSetChanged();
							}
						} else {
							if(!listCheckeds.contains(contactsData))
								listCheckeds.add(contactsData);
						}
					} else {
						listCheckeds.remove(contactsData);
					}

					// Recomputed after every change so the Choose button shows the live count and
					// hides at zero.
					if (listCheckeds.size() > 0) {
						btChoose.setVisibility(View.VISIBLE);
						btChoose.setText("Choose(" + listCheckeds.size() + ")");
					} else {
						btChoose.setVisibility(View.INVISIBLE);
					}
				}
			});
			ContactData contactsData = contactMergeDataList.get(position);

			// The avatar URL plus "&timestamp=" is the key for the stored timestamp. Appending
			// that value busts the image cache once the picture changes.
			String timeStamp = urlImageManagerDB.queryTimeStamp(contactsData.getAvatar() + "&timestamp=");
			ImageHelper.loadImage(act, contactsData.getAvatar() + "&timestamp=" + timeStamp, R.drawable.default_person, holder.ivCover);
			
			/* update image */
			final ImageView mImageView = holder.ivCover; 
			
			// onChange passes the string it receives straight to loadImage as the address for this
			// row's ImageView.
			UrlImageManager urlImage = new UrlImageManager(act);
			urlImage.setMyLifeProfileListener(new UrlImageManager.MyLifeProfileListener() {
				
				@Override
				public void onUnChange() {
				}
				
				@Override
				public void onChange(String timeStamp) {
					ImageHelper.loadImage(act, timeStamp, R.drawable.default_person, mImageView);

				}
			});
			urlImage.checkUpdateImage( contactsData.getAvatar() + "&timestamp=",System.currentTimeMillis());
			
			// Some records carry the literal text "null" as a name, which is treated the same as a
			// missing name.
			if (contactsData.getDisplayName() != null && !contactsData.getDisplayName().equals("null")) {
				holder.tvName.setText(contactsData.getDisplayName());
			} else {
				holder.tvName.setText(act.getString(R.string.default_name));
			}

			// Runs the listener only when the recycled box's state differs; since the new state
			// then matches membership, listCheckeds is unchanged and only the button refreshes.
			holder.checkBox.setChecked(listCheckeds.contains(contactsData) ? true : false);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			// Created lazily and reused, so each search goes through one Filter object.
			if (valueFilter == null) {
				valueFilter = new ValueFilter();
			}
			return valueFilter;
		}

		class ViewHolder {
			CheckBox checkBox;
			ImageView ivCover;
			TextView tvName;
		}
	}

	class ValueFilter extends Filter {

		// Invoked in a worker thread to filter the data according to the
		// constraint.
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				ArrayList<ContactData> filterList = new ArrayList<ContactData>();
				for (int i = 0; i < contactMergeDataFilterList.size(); i++) {
					Locale locale = new Locale("UTF-8");
					// A contact matches when the lowercased search text is a substring of its
					// first, last, display or nick name, so "ann" matches a display name of
					// "Joanne".
					if ((contactMergeDataFilterList.get(i).getFirstName().toString().toLowerCase(locale))
							.contains(constraint.toString().toLowerCase(locale))
							|| (contactMergeDataFilterList.get(i).getLastName().toString().toLowerCase(locale))
									.contains(constraint.toString().toLowerCase(locale))
							|| (contactMergeDataFilterList.get(i).getDisplayName().toString().toLowerCase(locale))
									.contains(constraint.toString().toLowerCase(locale))
							|| (contactMergeDataFilterList.get(i).getNickName().toString().toLowerCase(locale))
									.contains(constraint.toString().toLowerCase(locale))) {
						filterList.add(contactMergeDataFilterList.get(i));
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				// Returns the snapshot object itself, so after the search is cleared both fields
				// refer to one list.
				results.count = contactMergeDataFilterList.size();
				results.values = contactMergeDataFilterList;
			}
			return results;
		}

		// Invoked in the UI thread to publish the filtering results in the user
		// interface.
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread, so the swap and redraw happen together there.
			contactMergeDataList = (ArrayList<ContactData>) results.values;
			listAdapter.notifyDataSetChanged();

		}

	}

	public void hideSoftKeyboard() {
		act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Iterates over a copy because removing from the list being iterated would throw
	 * ConcurrentModificationException; the same pattern is used in the methods below.
	 */
	private void checkIsFriendMyLife() {
		ArrayList<ContactData> temp = new ArrayList<ContactData>();
		temp.addAll(contactMergeDataList);
		for (ContactData con : temp) {
			if (!con.isMyLife()) {
				contactMergeDataList.remove(con);
			}
		}
	}

	private void checkIsTMV() {
		ArrayList<ContactData> temp = new ArrayList<ContactData>();
		temp.addAll(contactMergeDataList);
		for (ContactData con : temp) {
			if (!con.isTMV()) {
				contactMergeDataList.remove(con);
			}
		}
	}

	/**
	 * Keeps a contact if either flag is set, so both find types can later pick from the one list.
	 */
	private void keepMLFriendAndTMVFriend() {
		ArrayList<ContactData> temp = new ArrayList<ContactData>();
		temp.addAll(contactMergeDataList);
		for (ContactData con : temp) {
			if (!con.isMyLife() && !con.isTMV()) {
				contactMergeDataList.remove(con);
			}
		}
	}

	/**
	 * Drops each contact whose friend ID equals one in listFriendMl; the break stops after the
	 * first match because a single removal is enough.
	 */
	private void checkInListFriendMyLife(ArrayList<ContactData> listFriendMl) {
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
	 * Same as the MyLife check but compares getMobileIsTMV values, so SMS friends are matched by
	 * that value rather than by friend ID.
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

	/**
	 * Returns the live selection list itself, not a copy.
	 */
	public ArrayList<ContactData> getListTemp() {
		return listCheckeds;
	}

}
