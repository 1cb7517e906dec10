package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.fragments.CameraFragment;
import com.vellelia.mylife.fragments.ChatFragment;
import com.vellelia.mylife.fragments.EnjoyFragment;
import com.vellelia.mylife.fragments.FriendsFragment;
import com.vellelia.mylife.fragments.MoreFragment;
import com.vellelia.mylife.helper.ChatHub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");

	/** The tab's fragment that the pager shows. */
	private static Fragment shown(MainActivity main) {
		// Entries in the fragment list may be null. The pager keeps neighbouring tabs resumed, so
		// the user-visible hint picks the one on screen.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isResumed() && fragment.getUserVisibleHint()) {
				return fragment;
			}
		}
		// Null when no tab is visible, which fails every instanceof check below.
		return null;
	}

	@Test
	public void signingInOpensTheFriendsTabWithTheUsersNameAndConnectsTheChat() {
		MainActivity main = screens.signIn();
		Screens.see(main, "Somchai");
		Screens.waitFor(() -> ChatHub.getInstance().isConnected());

		assertEquals(StubServer.account("somchai@mail.example").uid, MainActivity.sLoginConfig.getUserId());
		assertTrue(shown(main) instanceof FriendsFragment);
	}

	@Test
	public void eachTabButtonShowsItsFragment() {
		MainActivity main = screens.signIn();
		// Parallel arrays: buttons[i] opens tabs[i]. Friends is clicked last, because sign-in
		// starts on it and the first click must move away.
		int[] buttons = { R.id.tabbar_chat, R.id.tabbar_camera, R.id.tabbar_enjoy, R.id.tabbar_more, R.id.tabbar_friends };
		Class<?>[] tabs = { ChatFragment.class, CameraFragment.class, EnjoyFragment.class, MoreFragment.class, FriendsFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// The condition always holds; the call only gives the tab switch a turn to settle
			// before the check.
			Screens.waitFor(() -> true);
			assertTrue(tabs[i].getSimpleName(), tabs[i].isInstance(shown(main)));
			assertTrue(main.findViewById(buttons[i]).isSelected());
		}
	}
}
