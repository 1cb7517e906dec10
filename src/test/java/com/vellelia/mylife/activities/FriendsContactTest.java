package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.datamodels.ItemChatData;
import com.vellelia.mylife.fragments.FriendsFragmentTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubserver.ApiEndpoints;
import stubserver.StubServer;

/** A friend's contact card, opened from the friend's row in the Friends tab. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FriendsContactTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "secret", "Somchai");
	private String carol;

	@Before
	public void setUp() {
		// A request each way makes them friends, so the Friends tab shows "Friends (1)".
		carol = StubServer.addAccount("carol@mail.example", "secret", "Carol");
		ApiEndpoints.requestFriend(carol, screens.uid);
		ApiEndpoints.requestFriend(screens.uid, carol);
	}

	private ContactActionActivity openCard() {
		MainActivity main = screens.signIn();
		Screens.see(main, "Friends (1)", "Carol");
		FriendsFragmentTest.row("Carol").findViewById(R.id.ll_root).performClick();
		ContactActionActivity card = screens.build(ContactActionActivity.class, shadowOf(main).getNextStartedActivity());
		Screens.see(card, "Carol");
		return card;
	}

	@Test
	public void theChatButtonOpensAChatWithTheFriend() {
		ContactActionActivity contact = openCard();
		contact.findViewById(R.id.bt_dialog_chat).performClick();
		Intent chat = shadowOf(contact).getNextStartedActivity();
		assertEquals(ChatPMActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(carol, ((ItemChatData) chat.getSerializableExtra("item")).getFriend_id());
		// The card also finishes with result code 80 for the tab that opened it.
		assertEquals(80, shadowOf(contact).getResultCode());
	}

	@Test
	public void theNameOpensTheFriendsProfilePage() throws Exception {
		ContactActionActivity contact = openCard();
		contact.findViewById(R.id.ll_display_name).performClick();
		Intent profile = shadowOf(contact).getNextStartedActivity();
		assertEquals(SocialActivity.class.getName(), profile.getComponent().getClassName());
		// The profile page is fetched from the URL the card passes, and it must name the friend.
		assertTrue(MorePhotoWallTest.fetch(profile.getStringExtra("url")).contains("<h1>Carol</h1>"));
	}

	@Test
	public void freeCallWhileItIsOffOffersTheMobileSettings() {
		ContactActionActivity contact = openCard();
		contact.findViewById(R.id.bt_dialog_freecall).performClick();
		AlertDialog offer = ChatScreens.dialog();
		assertEquals("Please activate \"Free Call & SMS Setting\" to get extra benefit.", shadowOf(offer).getMessage().toString());
		// Only the negative button leads to the settings screen. It is started after the dialog
		// closes, hence the wait.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.waitFor(() -> shadowOf(contact).peekNextStartedActivity() != null);
		assertEquals(MobileSettingActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
	}
}
