package com.vellelia.mylife.fragments;

import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.vellelia.mylife.activities.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiEndpoints;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough for the list to lay out every row
public class FriendsFragmentTest {

	private ActivityController<MainActivity> home;
	private String me;
	private String bob;
	private String carol;
	private String dan;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		me = StubServer.addAccount("somchai@spu.example", "secret", "Somchai");
		bob = StubServer.addAccount("bob@mail.example", "secret", "Bob");
		carol = StubServer.addAccount("carol@mail.example", "secret", "Carol");
		dan = StubServer.addAccount("dan@mail.example", "secret", "Dan");
		ApiEndpoints.requestFriend(carol, me);
		ApiEndpoints.requestFriend(me, carol);
		ApiEndpoints.requestFriend(bob, me);
		ApiEndpoints.requestFriend(dan, me);
	}

	@After
	public void tearDown() {
		if (home != null) {
			home.pause().stop().destroy();
		}
	}

	private MainActivity open() {
		home = Robolectric.buildActivity(MainActivity.class, Screens.signIn("somchai@spu.example", "secret")).setup();
		return home.get();
	}

	private static boolean holds(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holds(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The friends list's row that shows the text. */
	public static View row(String text) {
		PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) FriendsFragment.getInstance().getView()
				.findViewById(R.id.lv_friends);
		ViewGroup rows = list.getRefreshableView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (holds(rows.getChildAt(i), text)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Waits until the screen shows all the texts. */
	static void see(android.app.Activity screen, String... texts) {
		try {
			Screens.waitFor(() -> Screens.visibleTexts(screen).containsAll(Arrays.asList(texts)));
		} catch (AssertionError e) {
			throw new AssertionError("shown: " + Screens.visibleTexts(screen));
		}
	}

	private static void answer(int button) {
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	@Test
	public void theTabShowsTheProfileOfficialAccountsRequestsAndFriendsAndAnswersRequests() {
		MainActivity main = open();
		see(main, "Somchai", "SPU News", "Friends Request (2/2)", "Bob", "Dan", "Friends (1)", "Carol");

		row("Bob").findViewById(R.id.bt_accept_invitation).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		Screens.waitFor(() -> ApiEndpoints.areFriends(me, bob));
		see(main, "Friends Request (1/1)", "Friends (2)", "Bob");

		row("Dan").findViewById(R.id.bt_accept_invitation).performClick();
		answer(DialogInterface.BUTTON_NEUTRAL);
		Screens.waitFor(() -> !Screens.visibleTexts(main).contains("Dan"));
		StubServer.addAccount("erin@mail.example", "secret", "Erin");
		ApiEndpoints.requestFriend(StubServer.account("erin@mail.example").uid, me);
		pull(main);
		see(main, "Friends Request (1/1)", "Erin");
		assertFalse(Screens.visibleTexts(main).contains("Dan"));
		assertFalse(ApiEndpoints.areFriends(me, dan));
	}

	@Test
	public void theSearchBoxFiltersTheFriends() {
		MainActivity main = open();
		see(main, "Friends (1)", "Carol");

		((EditText) main.findViewById(R.id.et_search)).setText("car");
		Screens.waitFor(() -> Screens.visibleTexts(main).contains("Carol") && !Screens.visibleTexts(main).contains("Somchai"));
		((EditText) main.findViewById(R.id.et_search)).setText("zz");
		Screens.waitFor(() -> Screens.visibleTexts(main).contains("Friends (0)"));
		assertFalse(Screens.visibleTexts(main).contains("Carol"));
	}

	@Test
	public void loadMoreShowsTheNextPageOfRequests() {
		for (int i = 1; i <= 4; i++) {
			ApiEndpoints.requestFriend(StubServer.addAccount("fan" + i + "@mail.example", "secret", "Fan " + i), me);
		}
		MainActivity main = open();
		see(main, "Friends Request (5/6)", "Bob", "Dan", "Fan 3");
		row("Fan 3").findViewById(R.id.ll_loadmore).performClick();
		see(main, "Friends Request (1/6)", "Fan 4");
		assertFalse(Screens.visibleTexts(main).contains("Bob"));
	}

	/** What a pull on the list does (the library calls the listener only at the end of a touch drag). */
	public static void pull(MainActivity main) {
		PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) main.findViewById(R.id.lv_friends);
		list.setRefreshing(false);
		FriendsFragment.getInstance().onRefresh(list);
	}
}
