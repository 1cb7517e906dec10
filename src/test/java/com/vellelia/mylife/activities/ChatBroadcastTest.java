package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.vellelia.mylife.ChatPeer;
import com.vellelia.mylife.ChatPeerScreens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.helper.ConversationDB;
import com.vellelia.mylife.lib.api.data.friend.ContactData;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ChatBroadcastTest {

	@Rule
	public final ChatPeerScreens screens = new ChatPeerScreens();

	private static void type(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.edt_chat)).setText(text);
		screen.findViewById(R.id.bt_send).performClick();
	}

	@Test
	public void aBroadcastReachesEachChosenFriendAndIsKeptInTheirRooms() throws Exception {
		String ann = screens.uid;
		ChatPeer bob = screens.bob;
		screens.openChatTab();
		// The screen is opened with no intent.
		BroadcastActivity screen = screens.open(BroadcastActivity.class, null); // as the add-friends screen opens it

		// With no friend chosen yet, sending only shows the dialog asking for friends.
		type(screen, "party tonight");
		AlertDialog noOne = ChatScreens.dialog();
		assertTrue(shadowOf(noOne).getMessage().toString().equals(screen.getString(R.string.msg_choose_friends)));
		noOne.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		screen.findViewById(R.id.bt_add_ml_friends).performClick();
		Intent find = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(FindFriendActivity.class.getName(), find.getComponent().getClassName());
		ArrayList<ContactData> chosen = new ArrayList<ContactData>();
		// Only the name "Bob" and Bob's uid are filled in.
		chosen.add(new ContactData("", "", "", "", "", "", "", "", "", "", "", "", "", null, null, null, "Bob", bob.uid, ""));
		// No SMS friends are chosen, but an empty list is still passed.
		shadowOf(screen).receiveResult(find, Activity.RESULT_OK, new Intent().putExtra("list_friend_ml", chosen)
				.putExtra("list_friend_sms", new ArrayList<ContactData>()));

		type(screen, "party tonight");
		assertEquals(ann, bob.await("pm", "party tonight").getString("sender_id"));
		// The local ref joins both uids, smaller number first, with a comma. For uids 7 and 12
		// that gives "7,12", whereas a string comparison would put "12" first.
		String ref = Long.parseLong(ann) < Long.parseLong(bob.uid) ? ann + "," + bob.uid : bob.uid + "," + ann;
		// Exactly one message is stored for the pair.
		ChatScreens.waitFor(() -> new ConversationDB(screen).queryByRef(ref).size() == 1);
		assertEquals("party tonight", new ConversationDB(screen).queryByRef(ref).get(0).getMsg());
		// The sent dialog's OK closes the broadcast screen.
		ChatScreens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ChatScreens.waitFor(screen::isFinishing);
	}
}
