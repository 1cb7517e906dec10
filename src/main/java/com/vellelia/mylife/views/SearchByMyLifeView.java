/*
 * Runs a friend-search screen with three tabs: by name, by gender and age, and by campus. Each tab
 * has its own input, result list and adapter. The controller receives clicks from the tab, search
 * and picker views, reads the keywords through the getters, and pushes results back through the
 * update methods, which fill the three backing lists the adapters draw from. The mode field, set
 * by the toTab methods, decides which kind of load a pull-to-refresh asks for. Rows show add,
 * requested or accept controls from each entry's friend flags, and the updateView methods change
 * those flags after a request or reply and then redraw the list.
 */
package com.vellelia.mylife.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.activities.ContactActionActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.controllers.SearchByMyLifeController;
import com.vellelia.mylife.datamodels.CampusGetInfoData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.utils.ContactUtils;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

/**
 * initValue creates the three adapters, so the update and updateView methods, which call
 * notifyDataSetChanged on them, need initValue to have run first.
 */
@SuppressWarnings("deprecation")
public class SearchByMyLifeView extends ASCoreView implements OnRefreshListener<ListView>, ProjectDirectory {
	/**
	 * Picker modes accepted by initDialog's pickerMode argument; any other value shows a dialog
	 * with only its title set.
	 */
	private static final int PICKER_GENDER = 0;
	private static final int PICKER_MINAGE = 1;
	private static final int PICKER_MAXAGE = 2;

	/**
	 * Each tab owns one panel, one tab button, one result list and one result label; the toTab
	 * methods show one panel at a time.
	 */
	private LinearLayout llTabName, llTabGenderAge, llTabByCampus;
	private ASButton btSearchName, btSearchGenderAge, btSearchByCampus;
	private ASButton btSearch;
	private EditText etKeywordName, etKeywordCampus;
	private TextView tvKeywordMaxage, tvKeywordMinage, tvKeywordGender;
	private PullToRefreshListView lvSearchResultName, lvSearchResultGenderAge, lvSearchResultByCampus;
	private TextView tvSearchResultName, tvSearchResultGender, tvSearchResultByCampus;
	SearchResultNameAdapter searchResultNameAdapter;
	SearchResultGenderAgeAdapter searchResultGenderAgeAdapter;
	SearchResultByCampusAdapter searchResultCampusAdapter;

	/**
	 * Tab modes. mode starts on the name tab and changes only through the toTab methods; the same
	 * values are passed to the updateView methods and to the controller's addSearchResult.
	 */
	private static final int MODE_NAME = 0;
	private static final int MODE_GENDER_AGE = 1;
	private static final int MODE_CAMPUS = 2;
	int mode = MODE_NAME;

	/**
	 * Add-button text colors: COLOR_TEXT_ADD for the clickable Add state, COLOR_TEXT_WAITING for
	 * the inert Requested state.
	 */
	private static final int COLOR_TEXT_ADD = 0xFF333333;
	private static final int COLOR_TEXT_WAITING = 0xFFb3b3b3;

	/**
	 * Request codes passed to showConfirmDialog by the accept buttons; name and campus rows use
	 * REQUEST_CODE_INVITATION_NAME, gender and age rows use REQUEST_CODE_INVITATION_GEN.
	 */
	private static final int REQUEST_CODE_INVITATION_NAME = 88;
	private static final int REQUEST_CODE_INVITATION_GEN = 89;

	/**
	 * Positions last picked in each dialog. indexMinAge and indexMaxAge are offered as the checked
	 * item when the age dialogs reopen, and they index the filtered array built at that moment,
	 * not the full resource array.
	 */
	int indexGender;
	int indexMinAge;
	int indexMaxAge;
	/**
	 * Builder from the most recent initDialog call; the toPick methods reuse it, so they need
	 * initDialog to have run at least once or builder is null.
	 */
	AlertDialog.Builder builder;

	public SearchByMyLifeView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.search_mylife);
		btSearchName = (ASButton) act.findViewById(R.id.bt_search_name);
		btSearchGenderAge = (ASButton) act.findViewById(R.id.bt_search_gender_age);
		btSearchByCampus = (ASButton) act.findViewById(R.id.bt_search_by_campus);
		llTabName = (LinearLayout) act.findViewById(R.id.ll_tab_name);
		llTabGenderAge = (LinearLayout) act.findViewById(R.id.ll_tab_gender_age);
		llTabByCampus = (LinearLayout) act.findViewById(R.id.ll_tab_by_campus);
		btSearch = (ASButton) act.findViewById(R.id.bt_search);
		etKeywordName = (EditText) act.findViewById(R.id.et_keyword_name);
		tvKeywordGender = (TextView) act.findViewById(R.id.tv_keyword_gender);
		tvKeywordMaxage = (TextView) act.findViewById(R.id.tv_keyword_maxage);
		tvKeywordMinage = (TextView) act.findViewById(R.id.tv_keyword_minage);
		etKeywordCampus = (EditText) act.findViewById(R.id.et_keyword_by_campus);
		lvSearchResultName = (PullToRefreshListView) act.findViewById(R.id.lv_search_result_name);
		lvSearchResultGenderAge = (PullToRefreshListView) act.findViewById(R.id.lv_search_result_gender_age);
		lvSearchResultByCampus = (PullToRefreshListView) act.findViewById(R.id.lv_search_result_by_campus);

		tvSearchResultName = (TextView) act.findViewById(R.id.tv_search_result_name);
		tvSearchResultGender = (TextView) act.findViewById(R.id.tv_search_result_gender);
		tvSearchResultByCampus = (TextView) act.findViewById(R.id.tv_search_result_by_campus);

		// the campus tab is only offered for spawn ids 2 and 4
		if (SharedInfo.SPAWN_ID == 2 || SharedInfo.SPAWN_ID == 4) {
			btSearchByCampus.setVisibility(View.VISIBLE);
			setTextColor();
		} else {
			btSearchByCampus.setVisibility(View.GONE);
			btSearchGenderAge.setBackgroundResource(R.drawable.bt_segment_right);
		}
	}

	@Override
	protected void initValue() {
		// All three lists report pulls to this view's onRefresh, which chooses what to load from
		// mode rather than from the list that was pulled.
		lvSearchResultName.setOnRefreshListener(this);
		lvSearchResultGenderAge.setOnRefreshListener(this);
		lvSearchResultByCampus.setOnRefreshListener(this);
		// Tab buttons, the search button and the three picker labels share the controller as their
		// click listener, so one handler receives all of them and tells them apart by the view
		// passed in.
		btSearchName.setOnClickListener(controller);
		btSearchGenderAge.setOnClickListener(controller);
		btSearchByCampus.setOnClickListener(controller);
		btSearch.setOnClickListener(controller);
		tvKeywordGender.setOnClickListener(controller);
		tvKeywordMaxage.setOnClickListener(controller);
		tvKeywordMinage.setOnClickListener(controller);

		// The keyboard's search action on the name field takes the same path as tapping the search
		// button; for other actions it returns false, so the editor keeps its default handling.
		etKeywordName.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					btSearch.performClick();
					result = true;
				}
				return result;
			}
		});
		// Adapters read the backing lists directly at draw time; the lists start null, and
		// getCount reports zero until the first update arrives.
		searchResultNameAdapter = new SearchResultNameAdapter();
		lvSearchResultName.setAdapter(searchResultNameAdapter);
		searchResultGenderAgeAdapter = new SearchResultGenderAgeAdapter();
		lvSearchResultGenderAge.setAdapter(searchResultGenderAgeAdapter);
		searchResultCampusAdapter = new SearchResultByCampusAdapter();
		lvSearchResultByCampus.setAdapter(searchResultCampusAdapter);
	}

	/**
	 * Builds and shows a single-choice dialog titled topping, with choices from the string-array
	 * resource selectedItems. The age modes filter the choices against the other age field so the
	 * minimum stays below the maximum and the maximum above the minimum.
	 */
	public void initDialog(String topping, int selectedItems, int pickerMode) {
		final String[] selected = act.getResources().getStringArray(selectedItems);

		builder = new AlertDialog.Builder(act);

		switch (pickerMode) {
		case PICKER_GENDER:
			// Checked item -1 leaves nothing preselected, so the gender dialog opens blank each
			// time; a pick stores its index, shows its label and closes the dialog.
			builder.setSingleChoiceItems(selectedItems, -1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					indexGender = which;
					tvKeywordGender.setText(selected[which]);
					dialog.dismiss();
				}
			});
			break;
		case PICKER_MINAGE:
			// A maximum field that is empty or not a number counts as 80, so every entry below 80
			// is offered.
			String max = getKeywordMaxAge();
			try {
				Integer.parseInt(max);
			} catch (Exception e) {
				max = 80 + "";
			}

			// only ages below the chosen maximum can be picked
			StringBuilder selectedMin = new StringBuilder();
			// Only the first eight array entries are read, and each must parse as an integer. For
			// instance, with entries 10, 20 up to 80 and a maximum of 30, selectedMin collects
			// "10,20,", then loses its trailing comma, and the split gives [10, 20].
			for (int i = 0; i < 8; i++) {
				{
					if (Integer.parseInt(selected[i]) < Integer.parseInt(max)) {
						selectedMin.append(selected[i]).append(",");
					}
				}
			}

			selectedMin.deleteCharAt(selectedMin.length() - 1);
			final String[] selectedMinAsArray = selectedMin.toString().split(",");

			// indexMinAge is applied as a position in this freshly filtered array, so the checked
			// row is whichever entry now sits at that position.
			builder.setSingleChoiceItems(selectedMinAsArray, indexMinAge, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					indexMinAge = which;

					tvKeywordMinage.setText(selectedMinAsArray[which]);
					dialog.dismiss();
				}
			});
			break;
		case PICKER_MAXAGE:
			// A minimum field that is empty or not a number counts as 10, so only entries above 10
			// are offered.
			String min = getKeywordMinAge();
			try {
				Integer.parseInt(min);
			} catch (Exception e) {
				min = 10 + "";
			}

			// only ages above the chosen minimum can be picked
			StringBuilder selectedMax = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				{

					if (Integer.parseInt(selected[i]) > Integer.parseInt(min)) {
						selectedMax.append(selected[i]).append(",");
					}
				}
			}

			// When no entry is above the minimum, the dialog gets an empty array; splitting an
			// empty string in Java would instead give one blank item.
			if (selectedMax.length() > 0) {
				selectedMax.deleteCharAt(selectedMax.length() - 1);
			}
			final String[] selectedMaxAsArray = selectedMax.length() > 0 ? selectedMax.toString().split(",") : new String[0];

			builder.setSingleChoiceItems(selectedMaxAsArray, indexMaxAge, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					indexMaxAge = which;
					tvKeywordMaxage.setText(selectedMaxAsArray[which]);
					dialog.dismiss();
				}
			});
			break;
		}

		// Title and show run after the switch for every mode; show builds its own dialog from the
		// builder, so the create call just before it has no kept result.
		builder.setTitle(topping);
		builder.create();
		builder.show();
	}

	/**
	 * The toPick methods only call create on the builder left by the last initDialog; nothing is
	 * shown by them.
	 */
	public void toPickGender() {

		builder.create();
	}

	public void toPickMinAge() {

		builder.create();

	}

	public void toTabMaxAge() {

		builder.create();

	}

	/**
	 * No listeners or resources are released when the view is cleaned up.
	 */
	@Override
	public void cleanUp() {

	}

	/**
	 * Each toTab method sets mode, marks only its own button selected, shows only its own panel,
	 * and then recolors the tab labels; setTextColor reads the selected states just set, so
	 * selection has to come first.
	 */
	public void toTabName() {
		mode = MODE_NAME;
		btSearchName.setSelected(true);
		btSearchGenderAge.setSelected(false);
		btSearchByCampus.setSelected(false);
		llTabName.setVisibility(View.VISIBLE);
		llTabGenderAge.setVisibility(View.GONE);
		llTabByCampus.setVisibility(View.GONE);
		setTextColor();
	}

	public void toTabGenderAge() {
		mode = MODE_GENDER_AGE;
		btSearchGenderAge.setSelected(true);
		btSearchName.setSelected(false);
		btSearchByCampus.setSelected(false);
		llTabName.setVisibility(View.GONE);
		llTabGenderAge.setVisibility(View.VISIBLE);
		llTabByCampus.setVisibility(View.GONE);
		setTextColor();
	}

	public void toTabCampus() {
		mode = MODE_CAMPUS;
		btSearchName.setSelected(false);
		btSearchGenderAge.setSelected(false);
		btSearchByCampus.setSelected(true);
		llTabName.setVisibility(View.GONE);
		llTabGenderAge.setVisibility(View.GONE);
		llTabByCampus.setVisibility(View.VISIBLE);
		setTextColor();
	}

	public void setTotalResultName() {
		tvSearchResultName.setVisibility(View.VISIBLE);
		tvSearchResultName.setText(String.format(act.getString(R.string.search_results)));
	}

	/**
	 * Writes to the name tab's label, the same as setTotalResultName.
	 */
	public void setTotalResultMobile() {
		tvSearchResultName.setVisibility(View.VISIBLE);
		tvSearchResultName.setText(String.format(act.getString(R.string.search_results)));
	}

	/**
	 * Fills the search_results format with the gender/age total kept in SharedInfo.
	 */
	public void setTotalResultGender() {
		tvSearchResultGender.setVisibility(View.VISIBLE);
		tvSearchResultGender.setText(String.format(act.getString(R.string.search_results), SharedInfo.totalResult_Gender));
	}

	public void hideTotalResultName() {
		tvSearchResultName.setVisibility(View.GONE);
	}

	public void hideTotalResultCampus() {
		tvSearchResultByCampus.setVisibility(View.GONE);
	}

	public void hideTotalResultGender() {
		tvSearchResultGender.setVisibility(View.GONE);
	}

	/**
	 * Mode 0 is MODE_NAME and writes to the name label; every other mode, campus included, writes
	 * to the gender label.
	 */
	public void setNoResultByMode(int mode) {
		if (mode == 0) {
			tvSearchResultName.setText("no result");
		} else {
			tvSearchResultGender.setText("no result");
		}
	}

	/**
	 * Getters return the trimmed field text. The age getters also feed initDialog's bounds, and an
	 * unpicked age returns whatever text the view currently holds.
	 */
	public String getKeywordName() {
		return etKeywordName.getText().toString().trim();
	}

	public String getKeywordGender() {
		return tvKeywordGender.getText().toString().trim();
	}

	public String getKeywordCampus() {
		return etKeywordCampus.getText().toString().trim();
	}

	public String getKeywordMaxAge() {
		return tvKeywordMaxage.getText().toString().trim();
	}

	public String getKeywordMinAge() {
		return tvKeywordMinage.getText().toString().trim();
	}

	/**
	 * Clearing keeps the same list object, so the next updateListName appends to an empty list;
	 * before any update there is nothing to clear.
	 */
	public void clearListName() {
		if (friendResultName != null) {
			friendResultName.clear();
		}
	}

	public void clearListGenderAge() {
		if (friendResultGenderAge != null) {
			friendResultGenderAge.clear();
		}
	}

	/**
	 * The first batch becomes the backing list itself, and later batches are appended, which is
	 * how pulls add pages. A new search needs clearListName first, or the old rows stay above the
	 * new ones.
	 */
	public void updateListName(ArrayList<FriendData> friendResult) {
		if (friendResultName == null) {
			friendResultName = friendResult;
		} else {
			friendResultName.addAll(friendResult);
		}
		searchResultNameAdapter.notifyDataSetChanged();
	}

	public void updateListGenderAge(ArrayList<FriendData> friendResult) {
		if (friendResultGenderAge == null) {
			friendResultGenderAge = friendResult;
		} else {
			friendResultGenderAge.addAll(friendResult);
		}
		searchResultGenderAgeAdapter.notifyDataSetChanged();
		// Keeps the gender keyword that was in the field when these results arrived.
		gender = getKeywordGender();
	}

	/**
	 * Campus results replace the list outright rather than appending, so each batch must hold the
	 * full set to show.
	 */
	public void updateListCampus(ArrayList<CampusGetInfoData> campusResult) {
		this.campusResult = campusResult;
		searchResultCampusAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks every entry whose trimmed user id equals userId as requested, so its row redraws with
	 * the inert Requested button. userId itself is not trimmed, and the list for the given mode
	 * must be non-null. Campus entries match on the SSO id and set the flag on their profile data.
	 */
	public void updateViewWaiting(String userId, int mode) {
		switch (mode) {
		case MODE_NAME:
			for (int i = 0; i < friendResultName.size(); i++) {
				if (friendResultName.get(i).getUserId().trim().equals(userId)) {
					friendResultName.get(i).setRequest(true);
				}
			}
			searchResultNameAdapter.notifyDataSetChanged();
			break;
		case MODE_GENDER_AGE:
			for (int i = 0; i < friendResultGenderAge.size(); i++) {
				if (friendResultGenderAge.get(i).getUserId().trim().equals(userId)) {
					friendResultGenderAge.get(i).setRequest(true);
				}
			}
			searchResultGenderAgeAdapter.notifyDataSetChanged();
			break;
		case MODE_CAMPUS:
			for (int i = 0; i < campusResult.size(); i++) {
				if (campusResult.get(i).getCampusInfoData().getSsoId().trim().equals(userId)) {
					campusResult.get(i).getProfileInfoData().setRequest(true);
				}
			}
			searchResultCampusAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * After an incoming request is accepted, matching entries become friends and lose the pending
	 * flag, so their rows fall into the friend branch with no buttons.
	 */
	public void updateViewAccept(String userId, int mode) {
		switch (mode) {
		case MODE_NAME:
			for (int i = 0; i < friendResultName.size(); i++) {
				if (friendResultName.get(i).getUserId().trim().equals(userId)) {
					friendResultName.get(i).setFriend(true);
					friendResultName.get(i).setFriendRequested(false);
				}
			}
			searchResultNameAdapter.notifyDataSetChanged();
			break;
		case MODE_GENDER_AGE:
			for (int i = 0; i < friendResultGenderAge.size(); i++) {
				if (friendResultGenderAge.get(i).getUserId().trim().equals(userId)) {
					friendResultGenderAge.get(i).setFriend(true);
					friendResultGenderAge.get(i).setFriendRequested(false);
				}
			}
			searchResultGenderAgeAdapter.notifyDataSetChanged();
			break;
		case MODE_CAMPUS:
			for (int i = 0; i < campusResult.size(); i++) {
				if (campusResult.get(i).getCampusInfoData().getSsoId().trim().equals(userId)) {
					campusResult.get(i).getProfileInfoData().setFriend(true);
					campusResult.get(i).getProfileInfoData().setFriendRequested(false);
				}
			}
			searchResultCampusAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Declining clears both flags, so the row goes back to the Add button unless the entry's own
	 * request flag is still set.
	 */
	public void updateViewNotNow(String userId, int mode) {
		switch (mode) {
		case MODE_NAME:
			for (int i = 0; i < friendResultName.size(); i++) {
				if (friendResultName.get(i).getUserId().trim().equals(userId)) {
					friendResultName.get(i).setFriend(false);
					friendResultName.get(i).setFriendRequested(false);
				}
			}
			searchResultNameAdapter.notifyDataSetChanged();
			break;
		case MODE_GENDER_AGE:
			for (int i = 0; i < friendResultGenderAge.size(); i++) {
				if (friendResultGenderAge.get(i).getUserId().trim().equals(userId)) {
					friendResultGenderAge.get(i).setFriend(false);
					friendResultGenderAge.get(i).setFriendRequested(false);
				}

			}
			searchResultGenderAgeAdapter.notifyDataSetChanged();
			break;
		case MODE_CAMPUS:
			for (int i = 0; i < campusResult.size(); i++) {
				if (campusResult.get(i).getCampusInfoData().getSsoId().trim().equals(userId)) {
					campusResult.get(i).getProfileInfoData().setFriend(false);
					campusResult.get(i).getProfileInfoData().setFriendRequested(false);
				}

			}
			searchResultCampusAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	// ----------------------------------------- Search Result --------------------------------------
	private class SearchResultGenderAgeAdapter extends BaseAdapter {
		/**
		 * Count and items come from friendResultGenderAge, read live, so changing that list and
		 * calling notifyDataSetChanged is enough to redraw.
		 */
		@Override
		public int getCount() {
			return friendResultGenderAge != null ? friendResultGenderAge.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return friendResultGenderAge != null ? friendResultGenderAge.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids shift whenever the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolderGen holder;
			// Rows are recycled. A fresh row inflates the shared item layout and caches its child
			// views in a holder stored as its tag; a reused row gets the holder back instead of
			// looking the views up again.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.search_friends_list_item, null);

				holder = new ViewHolderGen();
				holder.ivDisplay = (ImageView) convertView.findViewById(R.id.iv_display);

				holder.tvDisplayName = (TextView) convertView.findViewById(R.id.tv_display_name);
				holder.btAddFrd = (Button) convertView.findViewById(R.id.bt_add_frd);
				holder.btIgnoreFrd = (Button) convertView.findViewById(R.id.bt_ignore_frd);
				holder.btAcceptInvitation = (Button) convertView.findViewById(R.id.bt_accept_invitation);
				holder.tvFullName = (TextView) convertView.findViewById(R.id.tv_fullname);
				holder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGen) convertView.getTag();
			}

			holder.tvDisplayName.setText(friendResultGenderAge.get(position).getDisplayName());
			holder.tvFullName.setVisibility(View.VISIBLE);
			holder.tvFullName.setText(friendResultGenderAge.get(position).getName());
			// The timestamp is the current time in 30-second steps, so the avatar URL stays the
			// same within a step and changes after it; for instance, 60000 ms and 89999 ms both
			// give 2, and 90000 gives 3.
			ImageHelper.loadImage(act, friendResultGenderAge.get(position).getAvatar() + "&timestamp=" + System.currentTimeMillis() / 30000, R.drawable.default_person, holder.ivDisplay);

			// All three buttons are hidden first because a recycled row may still show buttons
			// from its earlier entry; the branches below then show at most one of them.
			holder.btIgnoreFrd.setVisibility(View.GONE);
			holder.btAddFrd.setVisibility(View.GONE);
			holder.btAcceptInvitation.setVisibility(View.GONE);
			// Flags are checked in order: friend, incoming request, own pending request, and
			// otherwise addable. Friend rows set no row click here, while every non-friend row
			// opens the profile page.
			if (friendResultGenderAge.get(position).isFriend()) {
				holder.btAddFrd.setVisibility(View.GONE);
				holder.btIgnoreFrd.setVisibility(View.GONE);
			} else {
				if (friendResultGenderAge.get(position).isFriendRequested()) {
					holder.btAddFrd.setVisibility(View.GONE);
					holder.btIgnoreFrd.setVisibility(View.GONE);
					holder.btAcceptInvitation.setVisibility(View.VISIBLE);
					// Listeners look up the entry by position at click time, so they act on
					// whichever entry holds that position then. Accept records the user id on the
					// controller first, then opens the confirm dialog with
					// REQUEST_CODE_INVITATION_GEN.
					holder.btAcceptInvitation.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							((SearchByMyLifeController) controller).setUserIdForAcceptation(friendResultGenderAge.get(position).getUserId());
							act.showConfirmDialog("Friend Request", "", act.getString(R.string.button_accept), act.getString(R.string.button_not_now), "", REQUEST_CODE_INVITATION_GEN, true);
						}
					});
				} else if (friendResultGenderAge.get(position).isRequest()) {
					holder.btAddFrd.setVisibility(View.VISIBLE);
					holder.btAddFrd.setText(act.getString(R.string.button_requested));
					holder.btAddFrd.setTextColor(COLOR_TEXT_WAITING);
					holder.btAddFrd.setSelected(true);
					// Removing the listener keeps the Requested button visible but makes tapping
					// it do nothing.
					holder.btAddFrd.setOnClickListener(null);
				} else {
					holder.btAddFrd.setVisibility(View.VISIBLE);
					holder.btAddFrd.setText(act.getString(R.string.button_add));
					holder.btAddFrd.setTextColor(COLOR_TEXT_ADD);
					holder.btAddFrd.setSelected(false);
					// Add passes the row's user id and the "add" action to the controller.
					holder.btAddFrd.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							((SearchByMyLifeController) controller).callAddFriends(friendResultGenderAge.get(position).getUserId(), "add");
						}
					});
				}

				holder.llMain.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The profile URL combines the row's user id with the current access
						// token, so MainActivity.sLoginConfig must be set at the time of the tap.
						Intent intentSocial = new Intent(act, SocialActivity.class);
						intentSocial.putExtra("title", "Profile");
						intentSocial.putExtra("url", SharedInfo.URL_PROFILE_UID(friendResultGenderAge.get(position).getUserId(), MainActivity.sLoginConfig.getAccessToken()));
						act.startActivity(intentSocial);
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Child views of one row, cached in the row's tag so recycled rows skip the lookups.
	 */
	private static class ViewHolderGen {
		TextView tvDisplayName;
		TextView tvFullName;

		ImageView ivDisplay;
		Button btAddFrd, btIgnoreFrd, btAcceptInvitation;
		LinearLayout llMain;
	}

	private class SearchResultNameAdapter extends BaseAdapter {
		/**
		 * Same recycling and flag order as the gender and age adapter, but over friendResultName,
		 * and here friend rows open the contact action screen.
		 */
		@Override
		public int getCount() {
			return friendResultName != null ? friendResultName.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return friendResultName != null ? friendResultName.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolderName holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.search_friends_list_item, null);

				holder = new ViewHolderName();
				holder.ivDisplay = (ImageView) convertView.findViewById(R.id.iv_display);
				holder.tvDisplayName = (TextView) convertView.findViewById(R.id.tv_display_name);
				holder.btAddFrd = (Button) convertView.findViewById(R.id.bt_add_frd);
				holder.btIgnoreFrd = (Button) convertView.findViewById(R.id.bt_ignore_frd);
				holder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
				holder.btAcceptInvitation = (Button) convertView.findViewById(R.id.bt_accept_invitation);
				holder.tvFullName = (TextView) convertView.findViewById(R.id.tv_fullname);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderName) convertView.getTag();
			}

			// The friend-row click uses this captured entry, while the non-friend listeners look
			// up friendResultName by position when clicked.
			final FriendData friendsData = friendResultName.get(position);
			holder.tvDisplayName.setText(friendsData.getDisplayName());
			holder.tvFullName.setText(friendsData.getName());
			ImageHelper.loadImage(act, friendsData.getAvatar() + "&timestamp=" + System.currentTimeMillis() / 30000, R.drawable.default_person, holder.ivDisplay);

			holder.btIgnoreFrd.setVisibility(View.GONE);
			holder.btAddFrd.setVisibility(View.GONE);
			holder.btAcceptInvitation.setVisibility(View.GONE);
			holder.tvFullName.setVisibility(View.VISIBLE);
			if (friendsData.isFriend()) {
				holder.btAddFrd.setVisibility(View.GONE);
				holder.btIgnoreFrd.setVisibility(View.GONE);

				holder.llMain.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// The friend is matched by friend id in the shared contact list. Only the
						// first match opens the contact action screen; with no list or no match
						// the tap does nothing.
						if(ContactUtils.sContactDataList != null) {
							for (ContactData contactData : ContactUtils.sContactDataList) {
								if (contactData != null && contactData.getFriendId() != null && contactData.getFriendId().equals(friendsData.getUserId())) {
									Intent contactActionIntent = new Intent(act, ContactActionActivity.class);
									contactActionIntent.putExtra("display_image", friendsData.getAvatar());
									contactActionIntent.putExtra("display_name", friendsData.getDisplayName());
									contactActionIntent.putExtra("status", "");
									contactActionIntent.putExtra("is_tmv", contactData.isTMV());
									contactActionIntent.putExtra("is_mylife", contactData.isMyLife());
									act.startActivity(contactActionIntent);
									// Fade-in for the incoming screen and no exit animation for
									// this one.
									act.overridePendingTransition(R.anim.fade_in, 0);
									break;
								}
							}
						}
					}
				});
			} else {
				if (friendResultName.get(position).isFriendRequested()) {
					holder.btAddFrd.setVisibility(View.GONE);
					holder.btIgnoreFrd.setVisibility(View.GONE);
					holder.btAcceptInvitation.setVisibility(View.VISIBLE);
					holder.btAcceptInvitation.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							((SearchByMyLifeController) controller).setUserIdForAcceptation(friendResultName.get(position).getUserId());
							act.showConfirmDialog("Friend Request", "", act.getString(R.string.button_accept), act.getString(R.string.button_not_now), "", REQUEST_CODE_INVITATION_NAME, true);
						}
					});
				} else if (friendResultName.get(position).isRequest()) {
					holder.btAddFrd.setVisibility(View.VISIBLE);
					holder.btAddFrd.setText(act.getString(R.string.button_requested));
					holder.btAddFrd.setTextColor(COLOR_TEXT_WAITING);
					holder.btAddFrd.setSelected(true);
					holder.btAddFrd.setOnClickListener(null);
				} else {
					holder.btAddFrd.setVisibility(View.VISIBLE);
					holder.btAddFrd.setText(act.getString(R.string.button_add));
					holder.btAddFrd.setTextColor(COLOR_TEXT_ADD);
					holder.btAddFrd.setSelected(false);
					holder.btAddFrd.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							((SearchByMyLifeController) controller).callAddFriends(friendResultName.get(position).getUserId(), "add");
						}
					});
				}

				holder.llMain.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentSocial = new Intent(act, SocialActivity.class);
						intentSocial.putExtra("title", "Profile");
						intentSocial.putExtra("url", SharedInfo.URL_PROFILE_UID(friendResultName.get(position).getUserId(), MainActivity.sLoginConfig.getAccessToken()));
						act.startActivity(intentSocial);
					}
				});
			}

			return convertView;
		}
	}

	private static class ViewHolderName {
		TextView tvDisplayName;
		TextView tvFullName;
		ImageView ivDisplay;
		Button btAddFrd, btIgnoreFrd, btAcceptInvitation;
		LinearLayout llMain;
	}

	/**
	 * Backing lists for the three adapters, null until the first update; the name and gender lists
	 * are the list objects first passed in.
	 */
	private ArrayList<FriendData> friendResultName;
	private ArrayList<FriendData> friendResultGenderAge;
	private ArrayList<CampusGetInfoData> campusResult;
	private String gender = "";

	/**
	 * A pull on any of the lists asks the controller for more results in the current mode. The spinner
	 * is closed at once, without waiting for those results.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// mode comes from the last toTab call. Name and gender modes page through addSearchResult
		// with that mode; campus mode uses addLimitCampus.
		switch (mode) {
		case MODE_NAME:
			((SearchByMyLifeController) controller).addSearchResult(mode);
			refreshView.onRefreshComplete();
			break;
		case MODE_GENDER_AGE:
			((SearchByMyLifeController) controller).addSearchResult(mode);
			refreshView.onRefreshComplete();
			break;
		case MODE_CAMPUS:
			((SearchByMyLifeController) controller).addLimitCampus();
			refreshView.onRefreshComplete();
			break;
		default:
			break;
		}

	}

	/**
	 * Draws campus entries, whose friend flags live on getProfileInfoData and whose identity is
	 * the SSO id from getCampusInfoData; the avatar URL is built from that id rather than read
	 * from the entry.
	 */
	public class SearchResultByCampusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return campusResult != null ? campusResult.size() : 0;

		}

		@Override
		public Object getItem(int position) {
			return campusResult != null ? campusResult.get(position) : null;

		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolderByCampus holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.search_friends_list_item, null);
				holder = new ViewHolderByCampus();

				holder.ivDisplay = (ImageView) convertView.findViewById(R.id.iv_display);
				holder.tvDisplayName = (TextView) convertView.findViewById(R.id.tv_display_name);
				holder.btAddFrd = (Button) convertView.findViewById(R.id.bt_add_frd);
				holder.btIgnoreFrd = (Button) convertView.findViewById(R.id.bt_ignore_frd);
				holder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
				holder.btAcceptInvitation = (Button) convertView.findViewById(R.id.bt_accept_invitation);
				holder.tvFullName = (TextView) convertView.findViewById(R.id.tv_fullname);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderByCampus) convertView.getTag();
			}

			final CampusGetInfoData campusGetInfoData = campusResult.get(position);

			holder.tvDisplayName.setText(campusGetInfoData.getProfileInfoData().getDisplayName());
			// The full name joins first and last name with a space; a null part prints as "null"
			// under Java string concatenation.
			holder.tvFullName.setText(campusGetInfoData.getProfileInfoData().getFirstName() + " " + campusGetInfoData.getProfileInfoData().getLastName());
			ImageHelper.loadImage(act, SharedInfo.URL_AVATAR(campusGetInfoData.getCampusInfoData().getSsoId()) + "&timestamp=" + System.currentTimeMillis() / 30000,
					R.drawable.default_person, holder.ivDisplay);

			holder.btIgnoreFrd.setVisibility(View.GONE);
			holder.btAddFrd.setVisibility(View.GONE);
			holder.btAcceptInvitation.setVisibility(View.GONE);
			holder.tvFullName.setVisibility(View.VISIBLE);
			if (campusGetInfoData.getProfileInfoData().isFriend()) {
				holder.btAddFrd.setVisibility(View.GONE);
				holder.btIgnoreFrd.setVisibility(View.GONE);

				holder.llMain.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (ContactUtils.sContactDataList == null) {
							return;
						}
						for (ContactData contactData : ContactUtils.sContactDataList) {
							// Only the first contact whose friend id equals the SSO id opens the
							// contact action screen, with the avatar URL rebuilt from that id.
							if (contactData != null && contactData.getFriendId() != null && contactData.getFriendId().equals(campusGetInfoData.getCampusInfoData().getSsoId())) {
								Intent contactActionIntent = new Intent(act, ContactActionActivity.class);
								contactActionIntent.putExtra("display_image", SharedInfo.URL_AVATAR(campusGetInfoData.getCampusInfoData().getSsoId()));
								contactActionIntent.putExtra("display_name", campusGetInfoData.getProfileInfoData().getDisplayName());
								contactActionIntent.putExtra("status", "");
								contactActionIntent.putExtra("is_tmv", contactData.isTMV());
								contactActionIntent.putExtra("is_mylife", contactData.isMyLife());
								act.startActivity(contactActionIntent);
								act.overridePendingTransition(R.anim.fade_in, 0);
								break;
							}
						}
					}
				});

			} else if (campusGetInfoData.getProfileInfoData().isFriendRequested()) {
				// The row click is cleared here because a recycled row may still carry a friend's
				// contact click; accepting goes through the accept button with
				// REQUEST_CODE_INVITATION_NAME.
				holder.llMain.setOnClickListener(null);

				holder.btAddFrd.setVisibility(View.GONE);
				holder.btIgnoreFrd.setVisibility(View.GONE);
				holder.btAcceptInvitation.setVisibility(View.VISIBLE);
				holder.btAcceptInvitation.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						((SearchByMyLifeController) controller).setUserIdForAcceptation(campusGetInfoData.getCampusInfoData().getSsoId());
						act.showConfirmDialog("Friend Request", "", act.getString(R.string.button_accept), act.getString(R.string.button_not_now), "", REQUEST_CODE_INVITATION_NAME, true);
					}
				});

			} else if (campusGetInfoData.getProfileInfoData().isRequest()) {
				holder.btAddFrd.setVisibility(View.VISIBLE);
				holder.btAddFrd.setText(act.getString(R.string.button_requested));
				holder.btAddFrd.setTextColor(COLOR_TEXT_WAITING);
				holder.btAddFrd.setSelected(true);
				holder.btAddFrd.setOnClickListener(null);

			} else {
				holder.btAddFrd.setVisibility(View.VISIBLE);
				holder.btAddFrd.setText(act.getString(R.string.button_add));
				holder.btAddFrd.setTextColor(COLOR_TEXT_ADD);
				holder.btAddFrd.setSelected(false);
				// Add looks up the SSO id by position at click time and passes it with the "add"
				// action.
				holder.btAddFrd.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						((SearchByMyLifeController) controller).callAddFriends(campusResult.get(position).getCampusInfoData().getSsoId(), "add");
					}
				});
			}
			return convertView;
		}

	}

	private static class ViewHolderByCampus {
		TextView tvDisplayName;
		TextView tvFullName;
		ImageView ivDisplay;
		Button btAddFrd, btIgnoreFrd, btAcceptInvitation;
		LinearLayout llMain;
	}

	/**
	 * Gives the selected tab its accent color and the others gray; colors are color resources read
	 * through getString and parsed with Color.parseColor. Spawn ids 2 and 4 use red and 3 uses
	 * brown; any other id, or no selected tab, leaves the colors unchanged.
	 */
	private void setTextColor() {
		if (SharedInfo.SPAWN_ID == 2 || SharedInfo.SPAWN_ID == 4) {
			if (btSearchName.isSelected()) {
				btSearchName.setTextColor(Color.parseColor(act.getString(R.color.text_red)));
				btSearchGenderAge.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
				btSearchByCampus.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
			} else if (btSearchGenderAge.isSelected()) {
				btSearchName.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
				btSearchGenderAge.setTextColor(Color.parseColor(act.getString(R.color.text_red)));
				btSearchByCampus.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
			} else if (btSearchByCampus.isSelected()) {
				btSearchName.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
				btSearchGenderAge.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
				btSearchByCampus.setTextColor(Color.parseColor(act.getString(R.color.text_red)));
			}
		} else if (SharedInfo.SPAWN_ID == 3) {
			if (btSearchName.isSelected()) {
				btSearchName.setTextColor(Color.parseColor(act.getString(R.color.text_brown)));
				btSearchGenderAge.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
				btSearchByCampus.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
			} else if (btSearchGenderAge.isSelected()) {
				btSearchName.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
				btSearchGenderAge.setTextColor(Color.parseColor(act.getString(R.color.text_brown)));
				btSearchByCampus.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
			} else if (btSearchByCampus.isSelected()) {
				btSearchName.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
				btSearchGenderAge.setTextColor(Color.parseColor(act.getString(R.color.text_gray)));
				btSearchByCampus.setTextColor(Color.parseColor(act.getString(R.color.text_brown)));
			}
		}
	}

}
