package com.vellelia.mylife.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.activities.AboutActivity;
import com.vellelia.mylife.activities.GamesActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.SettingsActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.utils.SharedInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.zalralia.library.utils.SharedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class MoreTabTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");

	/** Signs in, opens the More tab and waits for its menu grid. */
	public static MainActivity openMoreTab(OpenScreens screens) {
		MainActivity main = screens.signIn();
		main.findViewById(R.id.tabbar_more).performClick();
		Screens.waitFor(() -> Screens.visibleTexts(main).contains("Settings"));
		// Activities started during sign-in are dropped, so each getNextStartedActivity below sees
		// only what the following click started.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** The menu cell (or other clickable view) whose text is shown. */
	public static View cell(MainActivity main, String text) {
		View root = MoreFragment.getInstance().getView();
		// This is null while the fragment has no view.
		return root == null ? null : find(root, text);
	}

	/**
	 * Depth-first search for a TextView whose text equals the given text exactly. A view that is
	 * not VISIBLE is skipped together with its whole subtree.
	 */
	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					// When the match is a direct child of a clickable group, the group is
					// returned, so performClick reaches the cell's listener. Otherwise the match
					// itself is returned.
					return view.isClickable() && found.getParent() == view ? view : found;
				}
			}
		}
		return null;
	}

	@Test
	public void theMenuComesFromTheServerOncePerDayAndEachCellOpensItsScreen() {
		MainActivity main = openMoreTab(screens);
		assertTrue(MoreFragment.getInstance().getView().findViewById(R.id.iv_more_profile).isShown()); // the user's picture

		assertTrue(SharedPrefs.getPreferenceString(main, "menus_more", "").contains("Bookmarks"));
		assertTrue(Screens.visibleTexts(main).containsAll(java.util.Arrays.asList("Settings", "My Stuff", "MyLife Social",
				"Notifications", "Games", "Privileges", "VPN", "Bookmarks")));

		cell(main, "Settings").performClick();
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		// Settings is started for a result, with the fragment's own request code.
		assertEquals(MoreFragment.RC_SETTINGS, settings.requestCode);

		cell(main, "Games").performClick();
		assertEquals(GamesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		cell(main, "Privileges").performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(SocialActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("Privileges", web.getStringExtra("title"));
		// The web menus take the access token as the end of their URL.
		assertTrue(web.getStringExtra("url").endsWith(MainActivity.sLoginConfig.getAccessToken()));

		main.findViewById(R.id.bt_info).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Today's menu is read from the cache: a menu the server no longer has stays until tomorrow.
		SharedPrefs.setPreference(main, "menus_more", "[{\"name\":\"Games\"}]");
		MoreFragment.getInstance().refreshMoreMenu();
		// The refresh reads the cached one-item menu, so the wait ends once the Settings cell is
		// no longer found.
		Screens.waitFor(() -> cell(main, "Settings") == null);
		assertTrue(Screens.visibleTexts(main).contains("Games"));
	}

	@Test
	public void aCampusEntryOpensItsWebPageFromTheServer() throws Exception {
		MainActivity main = openMoreTab(screens);

		cell(main, "Activities").performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		String url = SharedInfo.CAMPUS_WEB_MORE_ACTIVITIES + MainActivity.sLoginConfig.getAccessToken();
		assertEquals(url, web.getStringExtra("url"));
		SocialActivity page = screens.open(SocialActivity.class, web);
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(Screens.visibleTexts(page).contains("Activities"));
		// The page is fetched straight from the stub server, which checks that the URL given to
		// the WebView really serves the Activities page.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Activities</h1>"));
		}
	}
}
