package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.utils.SharedInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiEndpoints;
import stubserver.StubServer;

/** Add Friends (from the Friends tab's add button): suggestions, and the search it opens. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FriendsAddTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "secret", "Somchai");
	private String me;
	private String bob;
	private String dan;

	@Before
	public void setUp() {
		me = screens.uid;
		bob = StubServer.addAccount("bob@mail.example", "secret", "Bob");
		String carol = StubServer.addAccount("carol@mail.example", "secret", "Carol");
		dan = StubServer.addAccount("dan@mail.example", "secret", "Dan Brown");
		ApiEndpoints.requestFriend(carol, me);
		ApiEndpoints.requestFriend(me, carol);
		ApiEndpoints.requestFriend(dan, me);
	}

	/** Signs in, then taps the Friends tab's add button. */
	private AddFriendsActivity openAddFriends() {
		MainActivity main = screens.signIn();
		Screens.see(main, "Somchai");
		main.findViewById(R.id.bt_add_friends).performClick();
		return screens.build(AddFriendsActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** Add Friends, then its search by name, gender and age. */
	private SearchByCampusActivity openCampusSearch() {
		AddFriendsActivity add = openAddFriends();
		add.findViewById(R.id.bt_search_by_mylife).performClick();
		return screens.build(SearchByCampusActivity.class, shadowOf(add).getNextStartedActivity());
	}

	/** The row of the pull-to-refresh list that shows the text. */
	static View row(Activity screen, int list, String text) {
		return ChatScreens.row(((PullToRefreshListView) screen.findViewById(list)).getRefreshableView(), text);
	}

	@Test
	public void aSuggestedUserIsAskedToBeAFriend() {
		AddFriendsActivity add = openAddFriends();
		Screens.see(add, "Friend suggestions (2)", "Bob", "Dan Brown");
		assertFalse(Screens.visibleTexts(add).contains("Carol"));

		row(add, R.id.lv_suggest_fri, "Bob").findViewById(R.id.bt_add).performClick();
		Screens.waitFor(() -> ((TextView) row(add, R.id.lv_suggest_fri, "Bob").findViewById(R.id.bt_add)).getText().toString().equals("Requested"));
		ApiEndpoints.requestFriend(bob, me); // Bob asks back: the request Somchai sent makes them friends
		assertTrue(ApiEndpoints.areFriends(me, bob));
	}

	@Test
	public void theSearchFindsUsersByNameAndAcceptsTheirRequest() {
		SearchByCampusActivity search = openCampusSearch();

		search.findViewById(R.id.bt_search).performClick();
		assertEquals("Please input keyword.", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.et_keyword_name)).setText("brown");
		search.findViewById(R.id.bt_search).performClick();
		Screens.see(search, "Dan Brown");
		assertFalse(Screens.visibleTexts(search).contains("Bob"));
		row(search, R.id.lv_search_result_name, "Dan Brown").findViewById(R.id.bt_accept_invitation).performClick();
		ChatScreens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> ApiEndpoints.areFriends(me, dan));
	}

	@Test
	public void afterTheHighestMinAgeIsPickedTheMaxAgePickerOpensWithNoAgesLeft() {
		SearchByCampusActivity search = openCampusSearch();
		((Spinner) search.findViewById(R.id.sp_search_type)).setSelection(1); // by gender and age
		Screens.waitFor(() -> search.findViewById(R.id.ll_tab_gender_age).getVisibility() == View.VISIBLE);

		search.findViewById(R.id.tv_keyword_minage).performClick();
		AlertDialog minAges = ChatScreens.dialog();
		shadowOf(minAges).clickOnItem(minAges.getListView().getCount() - 1);
		assertEquals("60", ((TextView) search.findViewById(R.id.tv_keyword_minage)).getText().toString());
		search.findViewById(R.id.tv_keyword_maxage).performClick();
		assertEquals(0, ChatScreens.dialog().getListView().getCount()); // no age above 60 is offered
		assertFalse(search.isFinishing());
	}

	@Test
	public void theMyLifeSearchFindsAUserByMobileNumberToAdd() {
		String eve = StubServer.addAccount("0891112222", "secret", "Eve");
		SharedInfo.SEARCH_CAMPUS = false; // the flavours without campus search
		try {
			AddFriendsActivity add = openAddFriends();
			add.findViewById(R.id.bt_search_by_mylife).performClick();
			SearchByMyLifeActivity search = screens.build(SearchByMyLifeActivity.class, shadowOf(add).getNextStartedActivity());
			((EditText) search.findViewById(R.id.et_keyword_name)).setText("0891112222");
			search.findViewById(R.id.bt_search).performClick();
			Screens.see(search, "Eve");
			row(search, R.id.lv_search_result_name, "Eve").findViewById(R.id.bt_add_frd).performClick();
			Screens.waitFor(() -> "Invite sent".equals(ShadowToast.getTextOfLatestToast()));
			ApiEndpoints.requestFriend(eve, me);
			assertTrue(ApiEndpoints.areFriends(me, eve));
		} finally {
			SharedInfo.SEARCH_CAMPUS = true;
		}
	}
}
