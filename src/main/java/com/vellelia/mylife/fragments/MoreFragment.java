/*
 * Shows the "More" tab: a profile avatar, an about button and a grid of menu tiles built from a
 * list of menu names. checkFirstLoadMenusInDay gets the names, from the server at most once per
 * calendar day or else from a cached copy in shared preferences, and passes them to parseData.
 * parseData pads the names into whole rows of three and posts updateMenuView to the UI thread.
 * updateMenuView inflates one tile per name into up to five row containers, and manageView gives
 * each tile its icon, label and the activity it opens. A static field holds the live instance from
 * onCreate until onDestroy.
 */
package com.vellelia.mylife.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellelia.mylife.activities.AboutActivity;
import com.vellelia.mylife.activities.BookmarksActivity;
import com.vellelia.mylife.activities.GamesActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.MobileSettingActivity;
import com.vellelia.mylife.activities.MyLifeSocialActivity;
import com.vellelia.mylife.activities.MyStuffActivity;
import com.vellelia.mylife.activities.NotificationActivity;
import com.vellelia.mylife.activities.PDFBrowseFileActivity;
import com.vellelia.mylife.activities.SettingsActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.httpservices.MenuMoreHttpService;
import com.vellelia.mylife.logdatausage.SharedPrefs;
import com.vellelia.mylife.utils.ImageLoaderUtils;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASImageView;
import com.vellelia.mylife.widgets.ASLinearLayout;
import com.vellelia.mylife.widgets.ASTextView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.Calendar;

import net.zalralia.library.ASCoreFragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment implements ProjectDirectory, OnClickListener {

	ASCoreFragmentActivity fragAct;
	LayoutInflater inflater;
	ImageView ivProfile;
	/**
	 * Last created instance, set in onCreate and cleared in onDestroy, so getInstance returns the
	 * live fragment while one exists.
	 */
	static MoreFragment fragment;

	public MoreFragment() {
		super();
	}

	public static MoreFragment newInstance() {
		MoreFragment fragInstance = new MoreFragment();
		return fragInstance;
	}

	/**
	 * Lazily creates an instance only when none is cached; the one it creates is not attached to
	 * any activity by this call.
	 */
	public static MoreFragment getInstance() {
		if(fragment == null) {
			fragment = MoreFragment.newInstance();
		}

		return fragment;
	}

	/**
	 * Menu names padded to a multiple of three, with "" for empty cells; null until parseData
	 * first runs.
	 */
	private String[] menusArr;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cast assumes the host extends ASCoreFragmentActivity; any other host throws
		// ClassCastException here.
		fragAct = (ASCoreFragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater  = inflater;
		View viewContent = inflater.inflate(R.layout.tab_more, container, false);

		return viewContent;
	}

	FragmentManager fm;

	LinearLayout llProfile;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are looked up here, before onActivityCreated starts the menu load that shows or
		// hides rootProgress.
		super.onViewCreated(view, savedInstanceState);
		llSettings = (LinearLayout) view.findViewById(R.id.ll_more_settings);
		llMyStuff = (LinearLayout) view.findViewById(R.id.ll_more_mystuff);
		llProfile = (LinearLayout) view.findViewById(R.id.ll_more_profile);
		llMyLifeSocial = (LinearLayout) view.findViewById(R.id.ll_more_mylife_social);
		llNotification = (LinearLayout) view.findViewById(R.id.ll_more_notification);
		llMobileSetting = (LinearLayout) view.findViewById(R.id.ll_more_mobilesetting);
		llMoreGames = (LinearLayout) view.findViewById(R.id.ll_more_game);

		ivProfile = (ImageView) view.findViewById(R.id.iv_more_profile);

		btInfo = (ASButton) view.findViewById(R.id.bt_info);
		// Only this button uses the fragment as its click listener, so onClick handles just
		// bt_info.
		btInfo.setOnClickListener(this);
		
		llFirstRow = (LinearLayout) view.findViewById(R.id.ll_first_row);
		llSecondRow = (LinearLayout) view.findViewById(R.id.ll_second_row);
		llThirdRow = (LinearLayout) view.findViewById(R.id.ll_third_row);
		llFourthRow = (LinearLayout) view.findViewById(R.id.ll_fourth_row);
		llFifthRow = (LinearLayout) view.findViewById(R.id.ll_fifth_row);

		rootProgress = (LinearLayout) view.findViewById(R.id.root_progress);
	}

	LinearLayout llSettings, llMyStuff, llMyLifeSocial, llNotification, llMobileSetting, llMoreGames;
	MenuMoreHttpService sv;
	private LinearLayout rootProgress;
	/**
	 * Request code for SettingsActivity; the call is made on the activity, so the result goes to
	 * the activity's onActivityResult.
	 */
	public static final int RC_SETTINGS = 10;

	private LinearLayout llFirstRow, llSecondRow, llThirdRow, llFourthRow, llFifthRow;

	/**
	 * Called only from parseData, so menusArr is set by then. Clearing every row first stops
	 * repeated refreshes from stacking duplicate tiles.
	 */
	protected void updateMenuView() {

		llFirstRow.removeAllViews();
		llSecondRow.removeAllViews();
		llThirdRow.removeAllViews();
		llFourthRow.removeAllViews();
		llFifthRow.removeAllViews();

		// One shared params object with weight 1 gives the three tiles in a row equal widths.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.weight = 1;

		for (int i = 0; i < menusArr.length; i++) {
			LayoutInflater inflater = (LayoutInflater) fragAct
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ASLinearLayout llItem = (ASLinearLayout) inflater.inflate(
					R.layout.more_item, null);
			llItem.setOrientation(LinearLayout.VERTICAL);
			llItem.setLayoutParams(params);
			llItem.setClickable(true);
			// The tile's id is its index in menusArr.
			llItem.setId(i);
			ASImageView ivItem = (ASImageView) llItem.findViewById(R.id.icon);
			ASTextView tvItem = (ASTextView) llItem
					.findViewById(R.id.text_title);
			tvItem.setGravity(Gravity.CENTER_HORIZONTAL);

			manageView(ivItem, tvItem, menusArr[i], llItem);

			// Index picks the row: 0 to 2 first, 3 to 5 second, and with MORE_CAMPUS 6 to 8, 9 to
			// 11 and 12 to 14 in rows three to five. For example index 7 goes to the third row
			// only when MORE_CAMPUS is true; without it, and for index 15 and up, the tile is
			// inflated but never added.
			if (i < 3) {
				llFirstRow.addView(llItem);
			} else if (i < 6) {
				llSecondRow.addView(llItem);
			} else if (SharedInfo.MORE_CAMPUS) {
				if (i < 9) {
					llThirdRow.addView(llItem);
				} else if (i < 12) {
					llFourthRow.addView(llItem);
				} else if (i < 15) {
					llFifthRow.addView(llItem);
				}
			}
		}
	}

	/**
	 * Matches names case-insensitively in two passes: the first chain covers general items, and
	 * the second, only when MORE_CAMPUS is true, covers campus items. A blank name makes the tile
	 * invisible, keeping its grid cell. A name matching neither pass keeps the layout's default
	 * icon and text and gets no listener here.
	 */
	public void manageView(ASImageView iv, ASTextView tv, final String name,
			ASLinearLayout ll) {
		if (name.trim().length() == 0) {
			ll.setVisibility(View.INVISIBLE);
		} else if (name.equalsIgnoreCase("Setting")) {
			iv.clearImageState();
			iv.setImage(fragAct, "icon_more_settings", 0);
			iv.updateView();
			tv.setText(fragAct.getResources().getString(R.string.more_settings));

			// Content description set only on this tile; the others keep what the layout gives.
			ll.setContentDescription("setting_button");

			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intentSettings = new Intent(fragAct,
							SettingsActivity.class);
					fragAct.startActivityForResult(intentSettings,
							RC_SETTINGS);
				}
			});
		} else if (name.equalsIgnoreCase("My Stuff")) {
			iv.clearImageState();
			iv.setImage(fragAct, "icon_more_mystuff", 0);
			iv.updateView();
			tv.setText(fragAct.getResources().getString(
					R.string.more_mystuff));
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentMyStuff = new Intent(fragAct,
							MyStuffActivity.class);
					fragAct.startActivity(intentMyStuff);
				}
			});
		} else if (name.equalsIgnoreCase("myLife Social")) {

			iv.clearImageState();
			iv.setImage(fragAct, "icon_more_mylife_social", 0);
			iv.updateView();
			tv.setText(fragAct.getResources().getString(
					R.string.more_mylife_social));
			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentSocial = new Intent(fragAct,
							MyLifeSocialActivity.class);
					fragAct.startActivity(intentSocial);
				}
			});
		} else if (name.equalsIgnoreCase("Notification")) {
			iv.clearImageState();
			iv.setImage(fragAct, "icon_more_notification", 0);
			iv.updateView();
			tv.setText(fragAct.getResources().getString(
					R.string.more_notification));
			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentNotif = new Intent(fragAct,
							NotificationActivity.class);
					fragAct.startActivity(intentNotif);
				}
			});
		} else if (name.equalsIgnoreCase("Free Call")) {
			iv.clearImageState();
			iv.setImage(fragAct, "icon_more_mobilesetting", 0);
			iv.updateView();
			tv.setText(fragAct.getResources().getString(
					R.string.more_mobile_setting));

			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentMobileSetting = new Intent(fragAct,
							MobileSettingActivity.class);
					fragAct.startActivity(intentMobileSetting);
				}
			});
		} else if (name.equalsIgnoreCase("Games")) {
			iv.clearImageState();
			iv.setImage(fragAct, "icon_games", 0);
			iv.updateView();
			tv.setText(fragAct.getResources().getString(R.string.more_games));
			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentGames = new Intent(fragAct,
							GamesActivity.class);
					fragAct.startActivity(intentGames);
				}
			});
		}

		// Checked separately from the chain above, so a name can get settings from both passes.
		if (SharedInfo.MORE_CAMPUS) {
			if (name.equalsIgnoreCase("Privileges")) {
				iv.clearImageState();
				iv.setImage(fragAct, "icon_more_privileges", 0);
				iv.updateView();
				tv.setText(name);
				ll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intentPrivilege = new Intent(fragAct,
								SocialActivity.class);
						// The server-supplied name becomes the title extra, and the URL is the
						// campus base with the login access token appended.
						intentPrivilege.putExtra("title", name);
						intentPrivilege
								.putExtra(
										"url",
										SharedInfo.CAMPUS_WEB_MORE_PRIVILEGE + MainActivity.sLoginConfig.getAccessToken());
						fragAct.startActivity(intentPrivilege);
					}
				});
			} else if (name.equalsIgnoreCase("Activities")) {
				iv.clearImageState();
				iv.setImage(fragAct, "icon_more_activities", 0);
				iv.updateView();
				tv.setText(name);
				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentPrivilege = new Intent(fragAct,
								SocialActivity.class);
						intentPrivilege.putExtra("title", name);
						intentPrivilege
								.putExtra(
										"url",
										SharedInfo.CAMPUS_WEB_MORE_ACTIVITIES + MainActivity.sLoginConfig.getAccessToken());
						fragAct.startActivity(intentPrivilege);
					}
				});
			} else if (name.contains("Store")) {
				iv.clearImageState();
				iv.setImage(fragAct, "icon_more_store", 0);
				iv.updateView();
				// When SPAWN_ID is 4 or load_theme is set, a fixed string resource replaces the
				// server name, both on the tile and, below, as the title of the opened page.
				if(SharedInfo.SPAWN_ID == 4 || SharedInfo.load_theme) {
					tv.setText(getString(R.string.more_menu_store_tu));
				} else {
					tv.setText(name);
				}

				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentPrivilege = new Intent(fragAct,
								SocialActivity.class);
						if(SharedInfo.SPAWN_ID == 4 || SharedInfo.load_theme) {
							intentPrivilege.putExtra("title", getString(R.string.more_menu_store_tu));
						} else {
							intentPrivilege.putExtra("title", name);
						}

						intentPrivilege
								.putExtra("url", SharedInfo.CAMPUS_WEB_MORE_STORE);
						fragAct.startActivity(intentPrivilege);
					}
				});

			} else if (name.equalsIgnoreCase("Press")) {
				iv.clearImageState();
				iv.setImage(fragAct, "icon_more_press", 0);
				iv.updateView();

				tv.setText(name);
				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentPrivilege = new Intent(fragAct,
								SocialActivity.class);
						intentPrivilege.putExtra("title", name);
						intentPrivilege
								.putExtra("url", SharedInfo.CAMPUS_WEB_MORE_PRESS + MainActivity.sLoginConfig.getAccessToken());
						fragAct.startActivity(intentPrivilege);
					}
				});
			} else if (name.equalsIgnoreCase("Exclusive Contents")) {
				iv.clearImageState();
				iv.setImage(fragAct, "icon_more_exclusive_contents", 0);
				iv.updateView();

				// Each space becomes a line break and the view is fixed at two lines, so
				// "Exclusive Contents" shows as two stacked words.
				tv.setText(name.replace(" ", "\n"));
				tv.setLines(2);
				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentPrivilege = new Intent(fragAct,
								SocialActivity.class);
						intentPrivilege.putExtra("title", name);
						intentPrivilege
								.putExtra(
										"url",
										SharedInfo.CAMPUS_WEB_MORE_EXCLUSIVE + MainActivity.sLoginConfig.getAccessToken() + "&timestamp=" + System.currentTimeMillis());
						fragAct.startActivity(intentPrivilege);
					}
				});
			} else if (name.equalsIgnoreCase("Easy Buy")) {
				iv.clearImageState();
				iv.setImage(fragAct, "icon_more_easybuy_contents", 0);
				iv.updateView();

				tv.setText(name);
				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent easyBuy = new Intent(fragAct,
								SocialActivity.class);
						easyBuy.putExtra("title", name);
						easyBuy.putExtra("url", SharedInfo.CAMPUS_WEB_MORE_EASYBUY);
						fragAct.startActivity(easyBuy);
					}

				});
			} else if (name.equalsIgnoreCase("VPN")) {
				iv.clearImageState();
				iv.setImage(fragAct, "icon_more_vpn_contents", 0);
				iv.updateView();

				tv.setText(name);
				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent easyBuy = new Intent(fragAct,
								SocialActivity.class);
						easyBuy.putExtra("title", name);
						easyBuy.putExtra("url", SharedInfo.CAMPUS_WEB_MORE_VPN);
						fragAct.startActivity(easyBuy);
					}

				});
			} else if (name.equalsIgnoreCase("Files")) {
				iv.clearImageState();
				iv.setImage(fragAct, "icon_more_files", 0);
				iv.updateView();

				tv.setText(name);
				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent fileIntent = new Intent(fragAct, PDFBrowseFileActivity.class);
						// Opens the file browser with mode_edit true and no title extra.
						fileIntent.putExtra("mode_edit", true);
						fragAct.startActivity(fileIntent);
					}
				});
			} else if (name.equalsIgnoreCase("Bookmarks")) {

				iv.clearImageState();
				iv.setImage(fragAct, "icon_more_bookmarks", 0);
				iv.updateView();

				tv.setText(name);
				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent bookmark = new Intent(fragAct, BookmarksActivity.class);
						bookmark.putExtra("title", name);
						fragAct.startActivity(bookmark);
					}
				});
			} else if (name.trim().length() == 0) {
				ll.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Public entry for rebuilding the menu; it follows the same once-per-day rule as the first
	 * load.
	 */
	public void refreshMoreMenu() {
		checkFirstLoadMenusInDay();
	}

	// Menus are fetched from the server once per day; otherwise the cached list is used.
	private void checkFirstLoadMenusInDay() {
		// The day key is year, zero-based month and day of month, e.g. "2020-0-5" for January 5th;
		// it is only compared for equality, so the zero-based month does no harm.
		Calendar c = Calendar.getInstance();
		String lastDate = SharedPrefs.getPreferenceString(fragAct, "date_menus", "");
		final String nowDate = "" + c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
		if(lastDate.equals(nowDate)) {
			rootProgress.setVisibility(View.GONE);
			try {
				// A cached string that isn't a JSON array throws JSONException, which is printed
				// and leaves the rows as they were.
				JSONArray jArr = new JSONArray(SharedPrefs.getPreferenceString(fragAct, "menus_more", ""));
				parseData(jArr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			rootProgress.setVisibility(View.VISIBLE);
			sv = new MenuMoreHttpService();
			sv.getMenu(new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable e, String content) {
					super.onFailure(e, content);
					// On failure neither the date nor the cached list changes, so the next refresh
					// tries the server again.
					rootProgress.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					rootProgress.setVisibility(View.GONE);
					try {
						JSONObject content_ = new JSONObject(content);
						JSONArray imagesJSONArray = content_.getJSONArray("menus");
						// The "menus" array is cached first and then read back from preferences,
						// so the grid shows exactly what a later same-day cache read will return.
						SharedPrefs.setPreference(fragAct, "menus_more", imagesJSONArray.toString());
						imagesJSONArray = new JSONArray(SharedPrefs.getPreferenceString(fragAct, "menus_more", ""));
						parseData(imagesJSONArray);
						// The date is saved only after parsing succeeds; if the response lacks a
						// valid "menus" array the JSONException skips this line and the next
						// refresh refetches.
						SharedPrefs.setPreference(fragAct, "date_menus", nowDate);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Rounds the entry count up to a multiple of three. For example, 7 entries give 7 / 3 = 2,
	 * remainder 1, so 3 rows and 9 slots; slots 7 and 8 become "" and show as invisible tiles. An
	 * empty array gives a zero-length array and empty rows.
	 */
	private void parseData(JSONArray jArr) {
		int size = 0;
		if (jArr.length() != 0) {
			// แปลงเป็น 3 column แล้ว list ที่ได้ต้องหาร 3 ลงตัว
			size = (jArr.length() / 3);
			if (jArr.length() % 3 != 0) {
				size = size + 1;
			}
			size = size * 3;
		}
		menusArr = new String[size];

		for (int i = 0; i < jArr.length(); i++) {
			try {
				// An entry that is not an object or whose "name" is missing or not a String is
				// printed and skipped; its slot stays null until the loop below fills it.
				JSONObject jObject = (JSONObject) jArr.get(i);
				String name = (String) jObject.get("name");
				menusArr[i] = name;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}

		// Replaces nulls with "" so manageView can call trim and equalsIgnoreCase on every slot.
		for (int i = 0; i < menusArr.length; i++) {
			if (menusArr[i] == null) {
				menusArr[i] = "";
			}
		}

		// Posted through the activity because this can run from the network callback, and
		// updateMenuView changes views.
		fragAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
					updateMenuView();
			}
		});
	}

	ASButton btInfo;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Re-reads the host from getActivity, replacing the reference set in onAttach.
		fragAct = (ASCoreFragmentActivity) getActivity();

		// Loads the avatar for the logged-in user id, showing default_person as the placeholder,
		// then starts the menu load.
		ImageHelper.loadImage(fragAct, SharedInfo.URL_AVATAR(MainActivity.sLoginConfig.getUserId()), R.drawable.default_person, ivProfile);
		checkFirstLoadMenusInDay();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_info:
			Intent intentAbout = new Intent(fragAct,
					AboutActivity.class);
			fragAct.startActivity(intentAbout);

			break;

		default:
			break;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Clears the cached server avatar for this user so a later load from that URL fetches it
	 * again, then shows the given Uri at once.
	 */
	public void setAvatar(Uri avatar) {
		ImageLoaderUtils.removeFromCache(fragAct, SharedInfo.URL_AVATAR(MainActivity.sLoginConfig.getUserId()));
		ImageHelper.loadImage(fragAct, avatar.toString(), R.drawable.default_person, ivProfile);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static instance so getInstance doesn't hand out a destroyed fragment.
		fragment = null;
	}
}
