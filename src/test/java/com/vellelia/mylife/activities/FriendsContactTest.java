package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.datamodels.ItemChatData;
import com.vellelia.mylife.fragments.FriendsFragmentTest;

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

/** A friend's contact card, opened from the friend's row in the Friends tab. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FriendsContactTest {

	private ActivityController<MainActivity> home;
	private ActivityController<ContactActionActivity> card;
	private String carol;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		String me = StubServer.addAccount("somchai@mail.example", "secret", "Somchai");
		carol = StubServer.addAccount("carol@mail.example", "secret", "Carol");
		ApiEndpoints.requestFriend(carol, me);
		ApiEndpoints.requestFriend(me, carol);
	}

	@After
	public void tearDown() {
		if (card != null) {
			card.pause().stop().destroy();
		}
		if (home != null) {
			home.pause().stop().destroy();
		}
	}

	private ContactActionActivity openCard() {
		home = Robolectric.buildActivity(MainActivity.class, Screens.signIn("somchai@mail.example", "secret")).setup();
		MainActivity main = home.get();
		FriendsAddTest.see(main, "Friends (1)", "Carol");
		FriendsFragmentTest.row("Carol").findViewById(R.id.ll_root).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactActionActivity.class.getName(), started.getComponent().getClassName());
		card = Robolectric.buildActivity(ContactActionActivity.class, started).setup();
		FriendsAddTest.see(card.get(), "Carol");
		return card.get();
	}

	@Test
	public void theChatButtonOpensAChatWithTheFriend() {
		ContactActionActivity contact = openCard();
		contact.findViewById(R.id.bt_dialog_chat).performClick();
		Intent chat = shadowOf(contact).getNextStartedActivity();
		assertEquals(ChatPMActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(carol, ((ItemChatData) chat.getSerializableExtra("item")).getFriend_id());
		assertEquals(80, shadowOf(contact).getResultCode());
	}

	@Test
	public void freeCallWhileItIsOffOffersTheMobileSettings() {
		ContactActionActivity contact = openCard();
		contact.findViewById(R.id.bt_dialog_freecall).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please activate \"Free Call & SMS Setting\" to get extra benefit.", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.waitFor(() -> shadowOf(contact).peekNextStartedActivity() != null);
		assertEquals(MobileSettingActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
	}
}
