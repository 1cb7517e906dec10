package com.vellelia.mylife.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alrovio.mobile.android.truelifelogin.utils.LoginConfig;
import com.vellelia.mylife.controllers.MainController;
import com.vellelia.mylife.fragments.FriendsFragment;
import com.vellelia.mylife.fragments.MoreFragment;
import com.vellelia.mylife.utils.ConstantsUtil;
import com.vellelia.mylife.utils.LoginUtil;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;

import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.SharedPrefs;

/**
 * The main screen after sign-in: the five tabs of MainView, run by MainController.
 */
public class MainActivity extends ASCoreFragmentActivity {
	/**
	 * The signed-in account, read afresh from the login file each time the main screen is
	 * created, so a sign-in after a logout uses the new account.
	 */
	public static LoginConfig sLoginConfig;

	MainController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sLoginConfig = new LoginConfig(this);
		// Set before initActivity, so the account and theme are in place for whatever it starts.
		SharedInfo.currentUserId = sLoginConfig.getUserId();
		// The theme chosen in the theme shop, as ThemeController stores it
		SharedInfo.load_theme = SharedPrefs.getPreferenceBoolean(this, "loadtheam", false);
		SharedInfo.theme_name = SharedPrefs.getPreferenceString(this, "theam_name", "");
		initActivity();
	}

	@Override
	protected void initController() {
		mController = new MainController(this);
	}

	@Override
	protected void initValue() {
	}

	@Override
	protected void cleanUp() {
		mController.cleanUp();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("MainActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, not only the first.
		mController.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes not listed here get only the base class call above.
		switch (requestCode) {
		case 8:
		case 249:
			// Group and exclusive rooms, and the campus connect screen, started through this
			// activity by the tabs
			FriendsFragment.getInstance().onActivityResult(requestCode, resultCode, data);
			break;
		// A RESULT_OK without an image Uri, or any other result code, changes nothing.
		case MoreFragment.RC_SETTINGS:
			if (resultCode == 5000) {
				// Logged out: back to the login screen
				LoginUtil.login(this, "MainActivity", "MainActivity", "AboutActivity");
			} else if (resultCode == 2011) {
				// A new theme: build the screens again with it
				recreate();
			} else if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				MoreFragment.getInstance().setAvatar(data.getData());
			}
			break;
		}
	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		// The base class is not called here, so request codes other than these get no handling at
		// all.
		switch (requestCode) {
		case 80:
			// Friend request: Accept, or Not now to refuse it
			if (resultCode == ConstantsUtil.DIALOG_POSITIVE_CODE) {
				// The request leaves the pending list only on Accept or Not now. Any other answer
				// keeps it.
				FriendsFragment.getInstance().removeRequestFriendListbyId();
				FriendsFragment.getInstance().callAddFriends("accept");
			} else if (resultCode == ConstantsUtil.DIALOG_NUTRAL_CODE) {
				FriendsFragment.getInstance().removeRequestFriendListbyId();
				FriendsFragment.getInstance().callAddFriends("ignore");
			}
			break;
		case 248:
		case 1008:
			// Campus-connect prompt
			if (resultCode == ConstantsUtil.DIALOG_POSITIVE_CODE) {
				// 249 brings the result back to onActivityResult, which hands it to the friends
				// tab.
				startActivityForResult(new Intent(this, CampusBindAccountActivity.class), 249);
			}
			break;
		}
	}
}
