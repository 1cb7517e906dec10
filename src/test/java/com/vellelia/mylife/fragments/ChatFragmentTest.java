package com.vellelia.mylife.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.ChatPeerScreens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.activities.ChatGMActivity;
import com.vellelia.mylife.activities.ChatPMActivity;
import com.vellelia.mylife.activities.FindFriendActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.ItemChatData;
import com.vellelia.mylife.datamodels.ItemGroupData;
import com.vellelia.mylife.lib.api.data.friend.ContactData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.ApiEndpoints;
import stubserver.StubServer;

/**
 * The Chat tab as the main screen shows it, with a second account sending messages and creating
 * groups.
 */
@RunWith(AppTestRunner.class)
public class ChatFragmentTest {

	@Rule
	public final ChatPeerScreens screens = new ChatPeerScreens();

	private static View row(String text) {
		return ChatScreens.chatRow(text);
	}

	private static void confirm() {
		ChatScreens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aFriendsMessagesShowInTheListWithTheNewestOneAsTheyArrive() throws Exception {
		// Sent before the tab opens, so the message comes with the first load of the list.
		screens.bob.say(screens.uid, "m1", "hello Ann");
		MainActivity main = screens.openChatTab();
		ChatScreens.showsChats("Chats (1)", "Bob", "hello Ann");
		assertEquals(View.VISIBLE, row("Bob").findViewById(R.id.iv_icon_status).getVisibility());

		screens.bob.say(screens.uid, "m2", "are you there?");
		ChatScreens.waitFor(() -> Screens.visibleTexts(main).contains("are you there?"));
		// A chat row shows only the newest message, so the older text is gone.
		assertFalse(Screens.visibleTexts(main).contains("hello Ann"));
	}

	@Test
	public void hidingAChatAndLeavingAGroupTakeThemOffTheList() throws Exception {
		screens.bob.say(screens.uid, "m1", "hello Ann");
		String group = screens.bob.createGroup("Trip", screens.uid);
		MainActivity main = screens.openChatTab();
		ChatScreens.showsChats("Chats (1)", "Groups (1)", "Trip");

		// Edit mode shows a delete button on each chat row.
		ChatFragment.getInstance().getView().findViewById(R.id.bt_edit).performClick();
		ChatScreens.waitFor(() -> row("Bob").findViewById(R.id.bt_delete).getVisibility() == View.VISIBLE);
		row("Bob").findViewById(R.id.bt_delete).performClick();
		confirm();
		ChatScreens.waitFor(() -> Screens.visibleTexts(main).contains("Chats (0)"));
		Screens.waitForReplies(); // the hide's, which loads the list again

		ChatFragment.getInstance().getView().findViewById(R.id.bt_edit).performClick(); // done: a long press asks too
		ChatScreens.showsChats("Chats (0)");
		// Outside edit mode the delete button is gone, so leaving the group goes through a long
		// press.
		ChatScreens.waitFor(() -> row("Trip").findViewById(R.id.bt_delete).getVisibility() == View.GONE);
		row("Trip").performLongClick();
		confirm();
		ChatScreens.waitFor(() -> Screens.visibleTexts(main).contains("Groups (0)"));
		// Leaving removes only this account. The group stays, with the other member still in it.
		assertFalse(ApiEndpoints.group(group).members.containsKey(screens.uid));
		assertTrue(ApiEndpoints.group(group).members.containsKey(screens.bob.uid));
	}

	@Test
	public void aNewChatWithOneFriendOpensTheirRoomAndWithTwoMakesAGroup() throws Exception {
		String cat = StubServer.addAccount("cat@mail.example", "secret", "Cat");
		MainActivity main = screens.openChatTab();
		// Only the name and the uid are filled in. Every other field is empty or null.
		ContactData bobContact = new ContactData("", "", "", "", "", "", "", "", "", "", "", "", "", null, null, null, "Bob",
				screens.bob.uid, "");
		ContactData catContact = new ContactData("", "", "", "", "", "", "", "", "", "", "", "", "", null, null, null, "Cat", cat, "");

		Intent started = pickFriends(main, bobContact);
		assertEquals(ChatPMActivity.class.getName(), started.getComponent().getClassName());
		// With one friend picked, the private room for that friend opens.
		assertEquals(screens.bob.uid, ((ItemChatData) started.getSerializableExtra("item")).getFriend_id());

		started = pickFriends(main, bobContact, catContact);
		assertEquals(ChatGMActivity.class.getName(), started.getComponent().getClassName());
		ApiEndpoints.Group group = ApiEndpoints.group(((ItemGroupData) started.getSerializableExtra("itemgroup")).getGroup_id());
		// Members are listed in order: the creator first, then the friends in the order they were
		// picked.
		assertEquals(java.util.Arrays.asList(screens.uid, screens.bob.uid, cat), new java.util.ArrayList<String>(group.members.keySet()));
	}

	/** Taps the new-chat button and picks the friends on the screen it opens; returns the screen opened then. */
	private static Intent pickFriends(MainActivity main, ContactData... friends) {
		ChatFragment.getInstance().getView().findViewById(R.id.bt_add_friends).performClick();
		Intent find = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(FindFriendActivity.class.getName(), find.getComponent().getClassName());
		shadowOf(main).receiveResult(find, Activity.RESULT_OK,
				new Intent().putExtra("list_friend", new java.util.ArrayList<ContactData>(java.util.Arrays.asList(friends))));
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] opened = new Intent[1];
		ChatScreens.waitFor(() -> {
			Intent next = shadowOf(main).getNextStartedActivity();
			// Each poll takes one started intent off the queue. The find-friend screen's intent is
			// skipped, so only the screen opened for the pick counts.
			opened[0] = next != null && !next.filterEquals(find) ? next : null;
			return opened[0] != null;
		});
		return opened[0];
	}
}
