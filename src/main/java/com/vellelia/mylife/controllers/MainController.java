package com.vellelia.mylife.controllers;

import android.content.Intent;
import android.view.View;

import com.alrovio.mobile.android.mylifelite.spw.ForceUpdate;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.vellelia.mylife.fragments.ChatFragment;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.listener.OnSocketInputListener;
import com.vellelia.mylife.services.FriendContactSyncService;
import com.vellelia.mylife.views.MainView;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.SharedPrefs;

/**
 * Controller for the main screen: the tab bar, the chat connection, the contact sync and the
 * forced-update check. It is ChatHub's listener while the main screen is in front.
 */
public class MainController extends ASCoreController implements OnSocketInputListener {
	MainView mView;

	public MainController(ASCoreFragmentActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mView = new MainView(this);
	}

	@Override
	protected void initValue() {
		mView.selectTab(MainView.TAB_FRIENDS);
		// Registered before connecting, so this controller is already the listener when the
		// connection starts.
		ChatHub.getInstance().setListerner(this);
		ChatHub.getInstance().connect(fragAct);
		// Contacts are synced while the user lets the app import them
		if (SharedPrefs.getPreferenceBoolean(fragAct, "import_contacts", true)) {
			fragAct.startService(new Intent(fragAct, FriendContactSyncService.class));
		}
		new ForceUpdate(fragAct).checkFoceUpdateLocal();
	}

	/**
	 * A chat room registers itself with ChatHub; the main screen takes it back when it returns.
	 */
	public void onResume() {
		ChatHub.getInstance().setListerner(this);
	}

	@Override
	public void cleanUp() {
		// Stops the sync started in initValue; stopping a service that is not running does
		// nothing.
		fragAct.stopService(new Intent(fragAct, FriendContactSyncService.class));
	}

	@Override
	public void onClick(View v) {
		// Ids other than the five tabs are ignored.
		switch (v.getId()) {
		case R.id.tabbar_friends:
			mView.selectTab(MainView.TAB_FRIENDS);
			break;
		case R.id.tabbar_chat:
			mView.selectTab(MainView.TAB_CHAT);
			break;
		case R.id.tabbar_camera:
			mView.selectTab(MainView.TAB_CAMERA);
			break;
		case R.id.tabbar_enjoy:
			mView.selectTab(MainView.TAB_ENJOY);
			break;
		case R.id.tabbar_more:
			mView.selectTab(MainView.TAB_MORE);
			break;
		}
	}

	@Override
	public void notifyDataChange() {
		// A latest reply or a queued message: the chat list shows the new last messages
		fragAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChatFragment.getInstance().GetChats();
			}
		});
	}

	@Override
	public void notifyDataChangeAtFirst() {
	}

	@Override
	public void onInputHistory() {
	}

	@Override
	public void notifyUpdateMsgLoss() {
	}

	@Override
	public void notifyUpdateStatus() {
	}
}
