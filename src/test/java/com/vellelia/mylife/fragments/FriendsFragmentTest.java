package com.vellelia.mylife.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.helper.UrlImageManagerDB;

import java.net.URL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubserver.ApiEndpoints;
import stubserver.StubServer;

/**
 * The two-way request between Carol and the user makes her the one friend, and Bob's and Dan's
 * one-way requests are the two pending requests the tab shows.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough for the list to lay out every row
public class FriendsFragmentTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@spu.example", "secret", "Somchai");
	private String me;
	private String bob;
	private String carol;
	private String dan;

	@Before
	public void setUp() {
		me = screens.uid;
		bob = StubServer.addAccount("bob@mail.example", "secret", "Bob");
		carol = StubServer.addAccount("carol@mail.example", "secret", "Carol");
		dan = StubServer.addAccount("dan@mail.example", "secret", "Dan");
		ApiEndpoints.requestFriend(carol, me);
		ApiEndpoints.requestFriend(me, carol);
		ApiEndpoints.requestFriend(bob, me);
		ApiEndpoints.requestFriend(dan, me);
	}

	/** The friends list's row that shows the text. */
	public static View row(String text) {
		// Rows are looked up in the inner list that the pull-to-refresh wrapper holds, not in the
		// wrapper itself.
		return ChatScreens.row(((PullToRefreshExpandableListView) FriendsFragment.getInstance().getView()
				.findViewById(R.id.lv_friends)).getRefreshableView(), text);
	}

	@Test
	public void theTabShowsTheProfileOfficialAccountsRequestsAndFriendsAndAnswersRequests() throws Exception {
		MainActivity main = screens.signIn();
		Screens.see(main, "Somchai", "SPU News", "Friends Request (2/2)", "Bob", "Dan", "Friends (1)", "Carol");
		// the row's picture is checked for changes by its size, which a HEAD request reads
		String avatar = "http://upload.service.example/avatar/avatar.php?user_id=" + bob + "&size=small&w=300&h=300?timestamp=";
		// The size can only be compared once the image cache holds an entry for this exact URL,
		// query string included.
		Screens.waitFor(() -> new UrlImageManagerDB(main).queryData(avatar) != null);
		String size = new URL(avatar).openConnection().getHeaderField("Content-Length");
		// The first field of the cached entry must equal the Content-Length that the server
		// reports for the picture.
		assertEquals(size, new UrlImageManagerDB(main).queryData(avatar)[0]);

		row("Bob").findViewById(R.id.bt_accept_invitation).performClick();
		ChatScreens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> ApiEndpoints.areFriends(me, bob));
		Screens.see(main, "Friends Request (1/1)", "Friends (2)", "Bob");

		row("Dan").findViewById(R.id.bt_accept_invitation).performClick();
		// The neutral button drops Dan's request without making him a friend, as the last two
		// assertions check.
		ChatScreens.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screens.waitFor(() -> !Screens.visibleTexts(main).contains("Dan"));
		Screens.waitForReplies(); // the request is dropped on the screen at once, on the server when its reply comes
		StubServer.addAccount("erin@mail.example", "secret", "Erin");
		ApiEndpoints.requestFriend(StubServer.account("erin@mail.example").uid, me);
		// The reload must bring Erin's new request in and keep Dan's request gone.
		pull(main);
		Screens.see(main, "Friends Request (1/1)", "Erin");
		assertFalse(Screens.visibleTexts(main).contains("Dan"));
		assertFalse(ApiEndpoints.areFriends(me, dan));
	}

	@Test
	public void theSearchBoxFiltersTheFriends() {
		MainActivity main = screens.signIn();
		Screens.see(main, "Friends (1)", "Carol");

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
		MainActivity main = screens.signIn();
		// Setup gives 2 requests and the loop adds 4, so 6 in all; the first page shows 5 of them
		// (Bob, Dan, Fan 1 to 3) and ends in the load-more row.
		Screens.see(main, "Friends Request (5/6)", "Bob", "Dan", "Fan 3");
		row("Fan 3").findViewById(R.id.ll_loadmore).performClick();
		// The next page replaces the first rather than adding to it: 1 of 6 is shown, and Bob is
		// gone.
		Screens.see(main, "Friends Request (1/6)", "Fan 4");
		assertFalse(Screens.visibleTexts(main).contains("Bob"));
		assertEquals(View.GONE, row("Fan 4").findViewById(R.id.ll_loadmore).getVisibility()); // the last page
	}

	/** What a pull on the list does (the library calls the listener only at the end of a touch drag). */
	public static void pull(MainActivity main) {
		PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) main.findViewById(R.id.lv_friends);
		// This puts the list in its refreshing state without scrolling, since the listener is not
		// called here and is invoked by hand below.
		list.setRefreshing(false);
		FriendsFragment.getInstance().onRefresh(list);
	}
}
