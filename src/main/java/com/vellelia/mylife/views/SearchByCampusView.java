/*
 * Builds and drives a friend search screen. Two custom spinners pick the result source, a
 * FriendData list or a CampusGetInfoData list, and the search type, which is name, gender and age,
 * or email. Each choice is passed to a SearchByCampusController through setMainMode and setMode.
 * The public update methods take results in, change the shared friendResultName and campusResult
 * lists and notify an adapter. Both adapters share one PullToRefreshListView, so a source switch
 * clears both lists before swapping. Each row's flags choose its action button, and tapping a row
 * opens ContactActionActivity.
 */
package com.vellelia.mylife.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.activities.ContactActionActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.controllers.SearchByCampusController;
import com.vellelia.mylife.datamodels.CampusGetInfoData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.utils.ContactUtils;
import com.vellelia.mylife.utils.LoginUtil;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASSpinner;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

@SuppressWarnings({"deprecation", "unused"})
public class SearchByCampusView extends ASCoreView implements
		ProjectDirectory, PullToRefreshBase.OnRefreshListener<ListView> {

	// Request code handed to act.showConfirmDialog when the accept button on a pending friend
	// request is tapped, from either result adapter.
	private static final int REQUEST_CODE_INVITATION_NAME = 88;
	private EditText etKeywordName;
	private TextView tvKeywordGender, tvKeywordMinage, tvKeywordMaxage;
	private LinearLayout llTabName, llTabGenderAge;
	private ASButton btSearch;
	private ASSpinner spSearchType, spSearchMode;
	private PullToRefreshListView lvSearchResultName;
	// The first three values match positions in the type spinner (0 name, 1 gender and age, 2
	// email). MODE_CAMPUS and MODE_MYLIFE are values for mainMode and setMainMode, which is
	// tracked separately from the type position.
	private static final int MODE_NAME = 0, MODE_GENDER_AGE = 1,
			MODE_EMAIL = 2, MODE_CAMPUS = 2, MODE_MYLIFE = 3;
	private SearchResultNameAdapter searchResultNameAdapter;
	private SearchResultByCampusAdapter searchResultCampusAdapter;
	// Last positions picked in the mode and type spinners; the dropdown adapters read them to mark
	// the current row as selected.
	private int seletedModePo, seletedTypePo;
	// Rows of the name-style result list; null means nothing is loaded, and the adapter's getCount
	// then hides the results header.
	private ArrayList<FriendData> friendResultName;
	private TextView tvSearchResultName;
	// Opaque ARGB text colors for the add button in its normal and "requested" states.
	private static final int COLOR_TEXT_ADD = 0xff333333, COLOR_TEXT_WAITING = 0xffb3b3b3;
	// Rows of the campus result list; each update replaces it whole rather than appending.
	private ArrayList<CampusGetInfoData> campusResult;
	private AlertDialog.Builder builder;
	// Last chosen index in each picker dialog. The min and max indices are passed back as the
	// preselected item and point into the filtered lists built in initDialog, not into the full
	// resource array.
	int indexGender, indexMinAge, indexMaxAge;
	// Which result list is active, MODE_MYLIFE or MODE_CAMPUS; onRefresh switches on it to decide
	// what to load.
	int mainMode;
	private SearchTypeAdapter adapterType;
	private SearchModeAdapter adapterMode;

	// Values for initDialog's pickerMode argument.
	private static final int PICKER_GENDER = 0, PICKER_MINAGE = 1,
			PICKER_MAXAGE = 2;

	// Drawable tables indexed by spinner position: the mode tables hold two entries and the type
	// tables three, so positions must stay in those ranges. The suffixes give one variant per
	// theme value, chosen in the listeners and adapters below.
	int[] btMode = new int[] { R.drawable.bt_campus_search_all,
			R.drawable.bt_campus_search_by_campus };
	int[] btModeSPW = new int[] { R.drawable.bt_campus_search_all,
			R.drawable.bt_spw_search_by_fashion };
	int[] btType = new int[] { R.drawable.bt_campus_by_name,
			R.drawable.bt_campus_by_gender, R.drawable.bt_campus_search_by_email };
	int[] bgDropdownMode = {R.drawable.dropdown_search_all, R.drawable.dropdown_search_by_campus};
	int[] bgDropdownModeSPW = {R.drawable.dropdown_search_all, R.drawable.dropdown_search_by_fashion};
	int[] bgDropdownType = {R.drawable.dropdown_by_name, R.drawable.dropdown_by_gender, R.drawable.dropdown_search_by_email};
	int[] btModeWhite = new int[] { R.drawable.bt_campus_search_all2,
			R.drawable.bt_campus_search_by_campus2 };
	int[] btTypeWhite = new int[] { R.drawable.bt_campus_by_name2,
			R.drawable.bt_campus_by_gender2, R.drawable.bt_campus_search_by_email2 };
	int[] bgDropdownModeWhite = {R.drawable.dropdown_search_all2, R.drawable.dropdown_search_by_campus2};
	int[] bgDropdownTypeWhite = {R.drawable.dropdown_by_name2, R.drawable.dropdown_by_gender2, R.drawable.dropdown_search_by_email2};
	int[] btModeTU2 = new int[] { R.drawable.bt_campus_search_all_tu2,
			R.drawable.bt_campus_search_by_campus_tu2 };
	int[] btTypeTU2 = new int[] { R.drawable.bt_campus_by_name_tu2,
			R.drawable.bt_campus_by_gender_tu2, R.drawable.bt_campus_search_by_email_tu2 };
	int[] bgDropdownModeTU2 = {R.drawable.dropdown_search_all_tu2, R.drawable.dropdown_search_by_campus_tu2};
	int[] bgDropdownTypeTU2 = {R.drawable.dropdown_by_name_tu2, R.drawable.dropdown_by_gender_tu2, R.drawable.dropdown_search_by_email_tu2};
	
	// Current type tab as 0, 1 or 2, set by toTabName, toTabGenderAge and toTabEmail.
	int mode = 0;

	public SearchByCampusView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		// Inflates the layout into the host activity and looks up every widget; initValue uses
		// these fields, so this has to run first.
		act.setContentView(R.layout.search_campus);

		spSearchType = (ASSpinner) act.findViewById(R.id.sp_search_type);
		spSearchMode = (ASSpinner) act.findViewById(R.id.sp_search_mode);
		llTabName = (LinearLayout) act.findViewById(R.id.ll_tab_name);
		llTabGenderAge = (LinearLayout) act.findViewById(R.id.ll_tab_gender_age);
		btSearch = (ASButton) act.findViewById(R.id.bt_search);
		etKeywordName = (EditText) act.findViewById(R.id.et_keyword_name);
		tvKeywordGender = (TextView) act.findViewById(R.id.tv_keyword_gender);
		tvKeywordMaxage = (TextView) act.findViewById(R.id.tv_keyword_maxage);
		tvKeywordMinage = (TextView) act.findViewById(R.id.tv_keyword_minage);
		lvSearchResultName = (PullToRefreshListView) act.findViewById(R.id.lv_search_result_name);
		// Relabels the release hint, since pulling the list loads more rows through onRefresh.
		lvSearchResultName.getLoadingLayoutProxy().setReleaseLabel(act.getString(R.string.txt_release_loadmore));
		tvSearchResultName = (TextView) act.findViewById(R.id.tv_search_result_name);
		// Theme value 2 gets its own header background; every other value uses the default one.
		if (SharedInfo.THEME_APPLIED == 2) {
			tvSearchResultName.setBackgroundResource(R.drawable.bg_list_header_tu2);
		}else{
			tvSearchResultName.setBackgroundResource(R.drawable.bg_list_header);
		}
	}

	@Override
	protected void initValue() {

		// The mode spinner adds no strings; its item count comes from the SPAWN_ID checks in
		// SearchModeAdapter.getCount.
		adapterMode = new SearchModeAdapter(act, R.layout.search_type_item_row);
		spSearchMode.setAdapter(adapterMode);

		// Initial background shows the first ("all") entry: theme 0 uses the ...2 drawables, theme
		// 2 the _tu2 ones, anything else the plain ones.
		if (SharedInfo.THEME_APPLIED == 0) {
			spSearchMode.setBackgroundResource(R.drawable.bt_campus_search_all2);
		} else if (SharedInfo.THEME_APPLIED == 2) {
			spSearchMode.setBackgroundResource(R.drawable.bt_campus_search_all_tu2);
		} else {
			spSearchMode.setBackgroundResource(R.drawable.bt_campus_search_all);
		}
		spSearchMode
				.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// Stored first so the dropdown adapter highlights the chosen row the next
						// time it draws.
						seletedModePo = position;

						// SPAWN_ID 2 or 4 follows the theme like the other controls, SPAWN_ID 3
						// always uses the SPW table, and any other value leaves the background
						// unchanged.
						if (SharedInfo.SPAWN_ID == 2 || SharedInfo.SPAWN_ID == 4) {
							if (SharedInfo.THEME_APPLIED == 0) {
								spSearchMode
									.setBackgroundResource(btModeWhite[position]);
							} else if (SharedInfo.THEME_APPLIED == 2) {
								spSearchMode.setBackgroundResource(btModeTU2[position]);
							} else {
								spSearchMode
										.setBackgroundResource(btMode[position]);
							}
						} else if (SharedInfo.SPAWN_ID == 3) {
							spSearchMode
									.setBackgroundResource(btModeSPW[position]);
						}

						// Position 0 shows the name-style list and position 1 the campus list.
						// Both lists are cleared before the adapter is swapped, so rows from the
						// other source never show, and the controller is told which source to use
						// next.
						if (position == 0) {
							mainMode = MODE_MYLIFE;
							clearResult();
							lvSearchResultName.setAdapter(searchResultNameAdapter);
							((SearchByCampusController) controller).setMainMode(MODE_MYLIFE);
						} else {
							mainMode = MODE_CAMPUS;
							clearResult();
							lvSearchResultName
									.setAdapter(searchResultCampusAdapter);
							((SearchByCampusController) controller).setMainMode(MODE_CAMPUS);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		adapterMode.notifyDataSetChanged();

		// Type spinner with three entries that match MODE_NAME, MODE_GENDER_AGE and MODE_EMAIL by
		// position.
		adapterType = new SearchTypeAdapter(act, R.layout.search_type_item_row);
		spSearchType.setAdapter(adapterType);
		spSearchType.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				seletedTypePo = position;
				if (SharedInfo.THEME_APPLIED == 0) {
					spSearchType.setBackgroundResource(btTypeWhite[position]);
				} else if (SharedInfo.THEME_APPLIED == 2) {
					spSearchType.setBackgroundResource(btTypeTU2[position]);
				} else {
					spSearchType.setBackgroundResource(btType[position]);
				}

				// Each type change empties the results and shows the matching input tab.
				if (position == MODE_NAME) {
					clearResult();
					toTabName();
				} else if (position == MODE_GENDER_AGE) {
					clearResult();
					toTabGenderAge();
				} else if (position == MODE_EMAIL) {
					clearResult();
					toTabEmail();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		adapterType.notifyDataSetChanged();

		// set background when init
		if (SharedInfo.THEME_APPLIED == 0) {
			spSearchType.setBackgroundResource(R.drawable.bt_campus_by_name2);
		} else if (SharedInfo.THEME_APPLIED == 2) {
			spSearchType.setBackgroundResource(R.drawable.bt_campus_by_name_tu2);
		} else {
			spSearchType.setBackgroundResource(R.drawable.bt_campus_by_name);
		}

		// Pull gestures on the list call back into onRefresh in this class.
		lvSearchResultName.setOnRefreshListener(this);

		// The search button and the three gender and age fields send their clicks straight to the
		// controller, which therefore acts as a View.OnClickListener.
		btSearch.setOnClickListener(controller);
		tvKeywordGender.setOnClickListener(controller);
		tvKeywordMaxage.setOnClickListener(controller);
		tvKeywordMinage.setOnClickListener(controller);
		// Any editor action on the keyword field, whatever its action id or event, clicks the
		// search button and is reported as handled.
		etKeywordName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				btSearch.performClick();
				return true;
			}
		});

		// Both result adapters read the outer lists directly, so updates only need
		// notifyDataSetChanged.
		searchResultNameAdapter = new SearchResultNameAdapter();
		searchResultCampusAdapter = new SearchResultByCampusAdapter();

		// With SEARCH_SHOW_DEFAULT set, the screen opens on the campus list: position 1 is stored
		// and selected in the mode spinner, and the controller is set to MODE_CAMPUS. Otherwise
		// the name-style list is attached and the spinner is left alone.
		if (SharedInfo.SEARCH_SHOW_DEFAULT) {
			
			lvSearchResultName.setAdapter(searchResultCampusAdapter);
			
			mainMode = MODE_CAMPUS;
			seletedModePo = 1;
			btModeWhite = new int[] { R.drawable.bt_campus_search_all2,
					R.drawable.bt_campus_search_by_campus2 };
			btModeTU2 = new int[] { R.drawable.bt_campus_search_all_tu2,
					R.drawable.bt_campus_search_by_campus_tu2 };
			btMode = new int[] { R.drawable.bt_campus_search_all,
					R.drawable.bt_campus_search_by_campus };
			btModeSPW = new int[] { R.drawable.bt_campus_search_all,
					R.drawable.bt_spw_search_by_fashion };
			spSearchMode.setSelection(seletedModePo);
			((SearchByCampusController) controller).setMainMode(MODE_CAMPUS);
			 
		} else {
			mainMode = MODE_MYLIFE;
			lvSearchResultName.setAdapter(searchResultNameAdapter);
		}
	}

	// The name and email tabs share one text field; only the hint and the mode sent to the
	// controller differ.
	public void toTabName() {
		mode = 0;
		llTabName.setVisibility(View.VISIBLE);
		llTabGenderAge.setVisibility(View.GONE);
		etKeywordName.setHint("Input display name, firstname, lastname");
		((SearchByCampusController) controller).setMode(MODE_NAME);
	}

	// Hides the keyboard first because the text field it was typing into is about to be hidden.
	public void toTabGenderAge() {
		((SearchByCampusController) controller).hideSoftKeyBoard(etKeywordName);
		mode = 1;
		llTabName.setVisibility(View.GONE);
		llTabGenderAge.setVisibility(View.VISIBLE);
		((SearchByCampusController) controller).setMode(MODE_GENDER_AGE);
	}

	public void toTabEmail() {
		mode = 2;
		llTabName.setVisibility(View.VISIBLE);
		llTabGenderAge.setVisibility(View.GONE);
		etKeywordName.setHint("Input email");
		((SearchByCampusController) controller).setMode(MODE_EMAIL);
	}

	@Override
	public void cleanUp() {
	}

	// True when the login user name parses as a long, e.g. "12345" or "-7". Letters, an empty or
	// null name, or more digits than a long can hold all end in the caught exception and give
	// false. The rows use this to tag the user type as MOBILE or SSO.
	private boolean isMsisdn() {
		boolean result = false;
		try {
			Long.parseLong(MainActivity.sLoginConfig.getUserName());
			result = true;
		} catch (Exception e) {
			
		}
		return result;
	}

	// Pull-to-refresh loads the next page. For the campus and name lists the controller is asked
	// for more only when rows are already present, so an empty or cleared list just closes the
	// indicator. The indicator is closed at once in every branch, and any other mainMode asks for
	// more results unconditionally.
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		switch (mainMode) {
		case MODE_CAMPUS:
			if(campusResult != null && campusResult.size() != 0){
				((SearchByCampusController) controller).addLimitCampus();
			}
			refreshView.onRefreshComplete();
			break;
		case MODE_MYLIFE:
			if(friendResultName != null && friendResultName.size()!=0){
				((SearchByCampusController) controller).addSearchResult();
			}
			refreshView.onRefreshComplete();
			break;
		default:
			((SearchByCampusController) controller).addSearchResult();
			refreshView.onRefreshComplete();
			break;
		}
		
	}

	// Shows the results header with the plain search_results string; setTotalResultMobile shows
	// the same text.
	public void setTotalResultName() {
		tvSearchResultName.setVisibility(View.VISIBLE);
		tvSearchResultName.setText(String.format(act
				.getString(R.string.search_results)));
	}

	public void setTotalResultMobile() {
		tvSearchResultName.setVisibility(View.VISIBLE);
		tvSearchResultName.setText(String.format(act
				.getString(R.string.search_results)));
	}

	public void hideTotalResultName() {
		tvSearchResultName.setVisibility(View.VISIBLE);
		tvSearchResultName.setVisibility(View.GONE);
	}

	// The attached adapter's getCount hides the header again whenever its list is null.
	public void setNoResultByMode() {
		tvSearchResultName.setVisibility(View.VISIBLE);
		tvSearchResultName.setText("no result");
	}

	// Keyword getters return trimmed text, so a blank field gives an empty string.
	public String getKeywordName() {

		return etKeywordName.getText().toString().trim();
	}

	public String getKeywordGender() {

		return tvKeywordGender.getText().toString().trim();
	}

	public String getKeywordMaxAge() {

		return tvKeywordMaxage.getText().toString().trim();
	}

	public String getKeywordMinAge() {

		return tvKeywordMinage.getText().toString().trim();
	}

	// The first batch after a clear is kept by reference as the list; later batches are appended,
	// so pull-to-refresh pages accumulate until clearResult sets it back to null.
	public void updateListName(ArrayList<FriendData> friendResult) {
		if (friendResultName == null) {
			friendResultName = friendResult;
		} else {
			friendResultName.addAll(friendResult);
		}
		searchResultNameAdapter.notifyDataSetChanged();
	}

	// Replaces the campus list with the given one instead of appending.
	public void updateListCampus(ArrayList<CampusGetInfoData> campusResult) {

		this.campusResult = campusResult;
		searchResultCampusAdapter.notifyDataSetChanged();

	}

	// Same as updateListCampus, but it also closes the pull-to-refresh indicator and hides the
	// keyboard.
	public void updateListCampusDefault(ArrayList<CampusGetInfoData> campusResult) {

		this.campusResult = campusResult;
		searchResultCampusAdapter.notifyDataSetChanged();
		lvSearchResultName.onRefreshComplete();
		((SearchByCampusController) controller).hideSoftKeyBoard(etKeywordName);
		
	}

	// Empties both lists, not only the active one, and notifies both adapters; each getCount then
	// returns 0 and hides the header.
	public void clearResult() {
		friendResultName = null;
		campusResult = null;
		searchResultNameAdapter.notifyDataSetChanged();
		searchResultCampusAdapter.notifyDataSetChanged();
	}

	// Marks every entry whose trimmed id equals userId as requested, comparing the SSO id in the
	// campus list and the user id in the name list; the row then draws the disabled "requested"
	// button. The list for the given mode must be non-null, and any other mode value changes
	// nothing.
	public void updateViewWaiting(String userId, int mainMode) {
		switch (mainMode) {
		case MODE_CAMPUS:
			for (int i = 0; i < campusResult.size(); i++) {
				if (campusResult.get(i).getCampusInfoData().getSsoId().trim()
						.equals(userId)) {
					
					campusResult.get(i).getProfileInfoData().setRequest(true);
				}
			}
			searchResultCampusAdapter.notifyDataSetChanged();
			break;
		case MODE_MYLIFE:

			for (int i = 0; i < friendResultName.size(); i++) {
				if (friendResultName.get(i).getUserId().trim().equals(userId)) {
					friendResultName.get(i).setRequest(true);
				}
			}
			searchResultNameAdapter.notifyDataSetChanged();
			break;
		}
	}

	// Matching entries become friends with no pending request, so getView moves them to the friend
	// branch with its contact lookup on tap.
	public void updateViewAccept(String userId, int mainMode) {
		switch (mainMode) {
		case MODE_CAMPUS:
			for (int i = 0; i < campusResult.size(); i++) {
				if (campusResult.get(i).getCampusInfoData().getSsoId().trim()
						.equals(userId)) {
					
					campusResult.get(i).getProfileInfoData().setFriend(true);
					campusResult.get(i).getProfileInfoData()
							.setFriendRequested(false);
				}
			}
			searchResultCampusAdapter.notifyDataSetChanged();
			break;
		case MODE_MYLIFE:

			for (int i = 0; i < friendResultName.size(); i++) {
				if (friendResultName.get(i).getUserId().trim().equals(userId)) {
					friendResultName.get(i).setFriend(true);
					friendResultName.get(i).setFriendRequested(false);
				}
			}
			searchResultNameAdapter.notifyDataSetChanged();
			break;
		}
	}

	// Both flags are cleared, so the row falls back to the add button, or to the disabled
	// requested button if its request flag is still set.
	public void updateViewNotNow(String userId, int mainMode) {
		switch (mainMode) {
		case MODE_CAMPUS:
			for (int i = 0; i < campusResult.size(); i++) {
				if (campusResult.get(i).getCampusInfoData().getSsoId().trim()
						.equals(userId)) {
					campusResult.get(i).getProfileInfoData().setFriend(false);
					campusResult.get(i).getProfileInfoData()
							.setFriendRequested(false);
				}
			}
			searchResultCampusAdapter.notifyDataSetChanged();
			break;
		case MODE_MYLIFE:

			for (int i = 0; i < friendResultName.size(); i++) {
				if (friendResultName.get(i).getUserId().trim().equals(userId)) {
					friendResultName.get(i).setFriend(false);
					friendResultName.get(i).setFriendRequested(false);
				}
			}
			searchResultNameAdapter.notifyDataSetChanged();
			break;
		}
	}

	// Builds and shows a single-choice dialog for one picker; selectedItems is a string-array
	// resource id, and the chosen text goes into the matching keyword field.
	public void initDialog(String topping, int selectedItems, int pickerMode) {
		final String[] setected = act.getResources().getStringArray(selectedItems);
		builder = new AlertDialog.Builder(act);

		switch (pickerMode) {
		case PICKER_GENDER:
			// Gender opens with no item checked (-1) and stores the picked index.
			builder.setSingleChoiceItems(selectedItems, -1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int indexS) {
							indexGender = indexS;
							tvKeywordGender.setText(setected[indexS]);
							dialog.dismiss();
						}
					});

			break;
		case PICKER_MINAGE:
			// A max age that is not a number falls back to "80", so every listed age below 80 is
			// offered.
			String max = getKeywordMaxAge();
			try {
				Integer.parseInt(max);
			} catch (Exception e) {
				max = "80";
			}

			StringBuilder selectedMin = new StringBuilder();
			// Reads the first eight resource entries, so the array needs at least eight numeric
			// strings. Example: with entries 10, 20 through 80 and a max age of 40, the builder
			// holds "10,20,30," and ends up as the array {10, 20, 30}.
			for (int i = 0; i < 8; i++) {
				if (Integer.parseInt(setected[i]) < Integer.parseInt(max)) {
					selectedMin.append(setected[i]).append(",");
				}
			}
			// Drops the trailing comma the loop leaves behind.
			selectedMin.deleteCharAt(selectedMin.length() - 1);
			
			final String[] selectedMinAsArray = selectedMin.toString().split(",");
			// indexMinAge preselects by position in this filtered array, which can differ from the
			// position in the full resource.
			builder.setSingleChoiceItems(selectedMinAsArray, indexMinAge,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int indexS) {
							indexMinAge = indexS;
							tvKeywordMinage.setText(selectedMinAsArray[indexS]);
							dialog.dismiss();
						}
					});

			break;
		case PICKER_MAXAGE:
			// A min age that is not a number falls back to "10", so only ages above 10 are
			// offered.
			String min = getKeywordMinAge();
			try {
				Integer.parseInt(min);
			} catch (Exception e) {
				min = "10";
			}

			StringBuilder selectedMax = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				// The comparison is strict, so the current min age itself is left out; with
				// entries 10 through 80 and a min of 70 the list is just {80}.
				if (Integer.parseInt(setected[i]) > Integer.parseInt(min)) {
					selectedMax.append(setected[i]).append(",");
				}
			}
			// This is skipped if no entry is greater than the current min age, because the builder
			// is still empty.
			if (selectedMax.length() > 0) {
				selectedMax.deleteCharAt(selectedMax.length() - 1);
			}
			
			// An empty builder gives an empty array, because splitting an empty string would give
			// one blank item.
			final String[] selectedMaxAsArray = selectedMax.length() > 0 ? selectedMax.toString().split(",") : new String[0];
			builder.setSingleChoiceItems(selectedMaxAsArray, indexMaxAge,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int indexS) {
							indexMaxAge = indexS;
							tvKeywordMaxage.setText(selectedMaxAsArray[indexS]);
							dialog.dismiss();
						}
					});
			break;
		}
		// The title comes from the caller; the result of create is not kept, and show builds and
		// displays a dialog on its own.
		builder.setTitle(topping);
		builder.create();
		builder.show();
	}

	// Mode dropdown whose items are drawn only as background images, so getCount alone sets the
	// entry count.
	public class SearchModeAdapter extends ArrayAdapter<String> {

		public SearchModeAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			// SPAWN_ID 2 or 4 gives two entries, SPAWN_ID 3 gives two from the SPW table, and any
			// other value gives an empty spinner.
			if (bgDropdownMode != null
					&& (SharedInfo.SPAWN_ID == 2 || SharedInfo.SPAWN_ID == 4)) {
				return bgDropdownMode.length;
			} else if (bgDropdownModeSPW != null
					&& SharedInfo.SPAWN_ID == 3) {
				return bgDropdownModeSPW.length;
			} else {
				return 0;
			}
		}

		@Override
		public String getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			
			// Reuses a recycled row when one is offered; the background and selected state are set
			// on every call, so a reused row never keeps another position's look.
			if (convertView == null) {
				convertView = act.getLayoutInflater().inflate(
						R.layout.search_type_item_row, parent, false);

			}

			TextView label = (TextView) convertView
					.findViewById(R.id.tv_search_mode);
			if (SharedInfo.SPAWN_ID == 2 || SharedInfo.SPAWN_ID == 4) {
				if (SharedInfo.THEME_APPLIED == 0) {
					label.setBackgroundResource(bgDropdownModeWhite[position]);
				} else if (SharedInfo.THEME_APPLIED == 2){
					label.setBackgroundResource(bgDropdownModeTU2[position]);
				} else {
					label.setBackgroundResource(bgDropdownMode[position]);
				}
				
			} else if (SharedInfo.SPAWN_ID == 3) {
				label.setBackgroundResource(bgDropdownModeSPW[position]);
			}

			if (seletedModePo == position) {
				label.setSelected(true);
			} else {
				label.setSelected(false);
			}
			return convertView;
		}

	}

	// Type dropdown with three image-only entries, one per search type, styled by theme.
	public class SearchTypeAdapter extends ArrayAdapter<String> {

		public SearchTypeAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			if (bgDropdownType != null) {
				return  bgDropdownType.length;
			}
			return 0;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call rather than reusing convertView.
			View row = act.getLayoutInflater().inflate(
					R.layout.search_type_item_row, parent, false);
			TextView label = (TextView) row.findViewById(R.id.tv_search_mode);
			if (SharedInfo.THEME_APPLIED == 0) {
				label.setBackgroundResource(bgDropdownTypeWhite[position]);
			} else if (SharedInfo.THEME_APPLIED == 2){
				label.setBackgroundResource(bgDropdownTypeTU2[position]);
			}else {
				label.setBackgroundResource(bgDropdownType[position]);
			}

			if (position == seletedTypePo) {
				label.setSelected(true);
			} else {
				label.setSelected(false);
			}
			return row;
		}
	}

	// Caches the widget lookups of a campus result row in the row's tag, so recycled rows skip
	// findViewById.
	private static class ViewHolderByCampus {
		ImageView ivDisplay;
		TextView tvDisplayName, tvFullName;
		Button btAddFrd, btIgnoreFrd, btAcceptInvitation;
		LinearLayout llMain;
	}

	// Draws campus results. Its getCount also shows the header whenever a list is set, even an
	// empty one, and hides it when the list is null.
	public class SearchResultByCampusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (campusResult == null) {
				tvSearchResultName.setVisibility(View.GONE);
			} else {
				tvSearchResultName.setVisibility(View.VISIBLE);
			}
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolderByCampus holder;
			// New rows build and tag a holder; recycled rows fetch it back from the tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.search_friends_list_item,null);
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

			// Reads campusResult directly, so it must still hold this position when the list asks
			// for the row.
			final CampusGetInfoData campusGetInfoData = campusResult.get(position);
			holder.tvDisplayName.setText(campusGetInfoData.getProfileInfoData().getDisplayName());
			holder.tvFullName.setText(campusGetInfoData.getProfileInfoData().getFirstName() + " " + 
					campusGetInfoData.getProfileInfoData().getLastName());

			// The avatar URL ends with the current time divided by 30,000 ms, which stays the same
			// within each 30-second window: 59,999 ms gives 1 and 60,000 ms gives 2. The image
			// loader therefore gets the same URL for up to 30 seconds.
			ImageHelper.loadImage(act, SharedInfo.URL_AVATAR(campusGetInfoData
					.getCampusInfoData().getSsoId())
					+ "&timestamp="
					+ (System.currentTimeMillis() / 30000L),
					R.drawable.default_person, holder.ivDisplay);
			// Every control is reset to hidden and enabled first, because recycled rows carry the
			// previous row's state; each branch below then shows only what it needs.
			holder.btIgnoreFrd.setVisibility(View.GONE);
			holder.btAddFrd.setVisibility(View.GONE);
			holder.btAcceptInvitation.setVisibility(View.GONE);
			holder.tvFullName.setVisibility(View.VISIBLE);
			holder.btAddFrd.setEnabled(true);
			// Three states in order of priority: friend, then incoming friend request, then an
			// outgoing request that is either waiting or not yet sent.
			if (campusGetInfoData.getProfileInfoData().isFriend()) {
				// is friend
				holder.btAddFrd.setVisibility(View.GONE);
				holder.btIgnoreFrd.setVisibility(View.GONE);
				// Tapping a friend opens the contact screen for the first cached contact whose
				// friend id equals this SSO id, passing that contact's flags.
				holder.llMain.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no contact list loaded, or no matching contact, tapping a friend
						// row does nothing.
						if (ContactUtils.sContactDataList == null) {
							return;
						}
						for (ContactData contactData : ContactUtils.sContactDataList) {
							if (contactData != null
									&& contactData.getFriendId() != null
									&& contactData
											.getFriendId()
											.equals(campusGetInfoData.getCampusInfoData().getSsoId())) {
								Intent intent = new Intent(act,
										ContactActionActivity.class);
								intent.putExtra(
										"display_image",

										SharedInfo.URL_AVATAR(campusGetInfoData
												.getCampusInfoData().getSsoId()));
								intent.putExtra(
										"display_name",
										campusGetInfoData.getProfileInfoData()
												.getDisplayName());
								intent.putExtra("status", "");
								intent.putExtra("is_tmv",
										contactData.isTMV());
								intent.putExtra("is_mylife",
										contactData.isMyLife());
								intent.putExtra(
										"friend_id",
										campusGetInfoData.getCampusInfoData().getSsoId());
								intent.putExtra("user_id",
										MainActivity.sLoginConfig.getUserId());
								act.startActivity(intent);
								act.overridePendingTransition(R.anim.fade_in, 0);
								break;
							}
						}

					}
				});
			} else {
				if (campusGetInfoData.getProfileInfoData().isFriendRequested()) {
					// Pending request rows get no row listener; only the accept button responds,
					// storing the SSO id in the controller before the confirm dialog opens.
					holder.llMain.setOnClickListener(null);
					// friend requested
					holder.btAddFrd.setVisibility(View.GONE);
					holder.btIgnoreFrd.setVisibility(View.GONE);
					holder.btAcceptInvitation.setVisibility(View.VISIBLE);
					holder.btAcceptInvitation.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((SearchByCampusController) controller)
									.setUserIdForAcceptation(campusGetInfoData.getCampusInfoData().getSsoId());
							// call dialog
							act.showConfirmDialog(
									"Friend Request",
									"",
									act.getString(R.string.button_accept),
									act.getString(R.string.button_not_now),
									"", REQUEST_CODE_INVITATION_NAME, true);
						}
					});
				} else {
					if (campusGetInfoData.getProfileInfoData().isRequest()) {
						// waiting
						holder.btAddFrd.setVisibility(View.VISIBLE);
						holder.btAddFrd.setText(act
								.getString(R.string.button_requested));
						holder.btAddFrd.setTextColor(COLOR_TEXT_WAITING);
						// Disabled, so taps do nothing while the request waits; the
						// setEnabled(true) above undoes this when the row is bound again.
						holder.btAddFrd.setEnabled(false);
						holder.btAddFrd.setSelected(true);
					} else {
						// add
						holder.btAddFrd.setVisibility(View.VISIBLE);
						holder.btAddFrd.setText(act.getString(R.string.button_add));
						holder.btAddFrd.setTextColor(COLOR_TEXT_ADD);
						holder.btAddFrd.setSelected(false);
						// Looks up the entry in campusResult at click time by position rather than
						// using the bound object, then asks the controller to send an "add"
						// request.
						holder.btAddFrd.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((SearchByCampusController) controller)
										.callAddFriends(
												campusResult.get(position)
														.getCampusInfoData().getSsoId(),
												"add");
							}
						});
					}

					// Both the waiting and the add rows open the contact screen for result code
					// 1010, marked as not TMV and as MyLife, with the login phone number and a
					// user type taken from isMsisdn.
					holder.llMain
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(act,
											ContactActionActivity.class);
									intent.putExtra(
											"display_image",
											SharedInfo.URL_AVATAR(campusGetInfoData
													.getCampusInfoData().getSsoId()));
									intent.putExtra(
											"display_name",
											campusGetInfoData.getProfileInfoData()
													.getDisplayName());
									intent.putExtra("status", "");
									intent.putExtra("is_tmv", false);
									intent.putExtra("is_mylife", true);
									intent.putExtra("ssoid",
											campusGetInfoData.getCampusInfoData().getSsoId());
									intent.putExtra("mobile", "");
									intent.putExtra(
											"friend_id",
											campusGetInfoData.getCampusInfoData().getSsoId());
									intent.putExtra("user_id",
											MainActivity.sLoginConfig.getUserId());
									intent.putExtra("msisdn",
											LoginUtil.getLoginPhoneNumber(act));
									if(isMsisdn()){
										intent.putExtra("user_type", "MOBILE");
									}else{
										intent.putExtra("user_type","SSO");
									}
									act.startActivityForResult(intent, 1010);
									act.overridePendingTransition(
											R.anim.fade_in, 0);
								}
							});
				}

			}
			return convertView;
		}
	}

	// Same holder shape as ViewHolderByCampus, used by the name list.
	private static class ViewHolderName {
		ImageView ivDisplay;
		TextView tvDisplayName, tvFullName;
		Button btAddFrd, btIgnoreFrd, btAcceptInvitation;
		LinearLayout llMain;
	}

	// Draws FriendData rows with the same three-state logic as the campus adapter, matching on
	// user id and using each entry's own avatar URL.
	private class SearchResultNameAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (friendResultName == null) {
				tvSearchResultName.setVisibility(View.GONE);
			} else {
				tvSearchResultName.setVisibility(View.VISIBLE);
			}
			return friendResultName != null ? friendResultName.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return friendResultName != null ? friendResultName.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolderName holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.search_friends_list_item,null);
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

			final FriendData friendsData = friendResultName.get(position);
			holder.tvDisplayName.setText(friendsData.getDisplayName());
			holder.tvFullName.setText(friendsData.getName());

			// The same 30-second timestamp suffix as the campus rows, appended to the entry's
			// avatar URL.
			ImageHelper.loadImage(act,
					friendsData.getAvatar() + "&timestamp="
							+ (System.currentTimeMillis() / 30000L),
					R.drawable.default_person, holder.ivDisplay);
			holder.btIgnoreFrd.setVisibility(View.GONE);
			holder.btAddFrd.setVisibility(View.GONE);
			holder.btAcceptInvitation.setVisibility(View.GONE);
			holder.tvFullName.setVisibility(View.VISIBLE);
			holder.btAddFrd.setEnabled(true);
			// The friend branch looks up the cached contact by user id; with no cached list or no
			// match, the tap does nothing.
			if (friendsData.isFriend()) {
				// is friend
				holder.btAddFrd.setVisibility(View.GONE);
				holder.btIgnoreFrd.setVisibility(View.GONE);

				holder.llMain.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ContactUtils.sContactDataList != null) {
							for (ContactData contactData : ContactUtils.sContactDataList) {
								if (contactData != null
										&& contactData.getFriendId() != null
										&& contactData
												.getFriendId()
												.equals(friendsData
														.getUserId())) {
									Intent intent = new Intent(act,
											ContactActionActivity.class);
									intent.putExtra("display_image", friendsData.getAvatar());
									intent.putExtra("display_name", friendsData.getDisplayName());
									intent.putExtra("status", "");
									intent.putExtra("is_tmv", contactData.isTMV());
									intent.putExtra("is_mylife", contactData.isMyLife());
									intent.putExtra("friend_id", friendsData.getUserId());
									intent.putExtra("user_id", MainActivity.sLoginConfig.getUserId());
									act.startActivity(intent);
									act.overridePendingTransition(R.anim.fade_in, 0);
									break;
								}
							}
						}
					}
				});
			} else {
				// From here on, entries are read from friendResultName by position rather than
				// through friendsData, so the click handlers use the list as it is at tap time.
				if (friendResultName.get(position).isFriendRequested()) {
					holder.llMain.setOnClickListener(null);
					// friend requested
					holder.btAddFrd.setVisibility(View.GONE);
					holder.btIgnoreFrd.setVisibility(View.GONE);
					holder.btAcceptInvitation.setVisibility(View.VISIBLE);
					holder.btAcceptInvitation.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((SearchByCampusController) controller).setUserIdForAcceptation(friendResultName.get(position).getUserId());
							// call dialog
							act.showConfirmDialog("Friend Request", "",
									act.getString(R.string.button_accept),
									act.getString(R.string.button_not_now),
									"", REQUEST_CODE_INVITATION_NAME, true);
						}
					});
				} else {
					if (friendResultName.get(position).isRequest()) {
						// waiting
						holder.btAddFrd.setVisibility(View.VISIBLE);
						holder.btAddFrd.setText(act
								.getString(R.string.button_requested));
						holder.btAddFrd.setTextColor(COLOR_TEXT_WAITING);
						holder.btAddFrd.setEnabled(false);
						holder.btAddFrd.setSelected(true);
					} else {
						// add
						holder.btAddFrd.setVisibility(View.VISIBLE);
						holder.btAddFrd.setText(act.getString(R.string.button_add));
						holder.btAddFrd.setTextColor(COLOR_TEXT_ADD);
						holder.btAddFrd.setSelected(false);
						holder.btAddFrd.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((SearchByCampusController) controller)
										.callAddFriends(
												friendResultName.get(position).getUserId(),
												"add");
							}
						});
					}

					// Opens the contact screen for result code 1010, with the same fixed flags and
					// user type rule as the campus list.
					holder.llMain
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(act, ContactActionActivity.class);
									intent.putExtra("display_image", friendResultName.get(position).getAvatar());
									intent.putExtra("display_name", friendResultName.get(position).getDisplayName());
									intent.putExtra("status", "");
									intent.putExtra("is_tmv", false);
									intent.putExtra("is_mylife", true);
									intent.putExtra("ssoid", friendResultName.get(position).getUserId());
									intent.putExtra("mobile", "");
									intent.putExtra("friend_id", friendResultName.get(position).getUserId());
									intent.putExtra("user_id", MainActivity.sLoginConfig.getUserId());
									intent.putExtra("msisdn", LoginUtil.getLoginPhoneNumber(act));
									if(isMsisdn()){
										intent.putExtra("user_type", "MOBILE");
									}else{
										intent.putExtra("user_type","SSO");
									}
									act.startActivityForResult(intent, 1010);
									act.overridePendingTransition(R.anim.fade_in, 0);
								}
							});
				}

			}

			return convertView;
		}
	}
}
