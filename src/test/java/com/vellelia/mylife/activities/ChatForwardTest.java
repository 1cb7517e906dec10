package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.ChatPeerScreens;
import com.vellelia.mylife.ChatScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ChatForwardTest {

	@Rule
	public final ChatPeerScreens screens = new ChatPeerScreens();

	@Test
	public void aMessageForwardedFromARoomGoesToTheChosenGroup() throws Exception {
		// Bob creates the group with Ann in it and returns its id.
		String group = screens.bob.createGroup("Trip", screens.uid);
		screens.bob.say(screens.uid, "m1", "meet at 9");
		MainActivity main = screens.openChatTab();
		// Waits for both the Bob and Trip rows, then taps Bob's.
		ChatPMActivity chat = screens.open(ChatPMActivity.class, ChatScreens.tapChat(main, "Bob", "Trip"));
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("meet at 9"));

		ChatScreens.find(chat.getWindow().getDecorView(), "meet at 9").performLongClick();
		// The second item of the long-press menu.
		shadowOf(ChatScreens.dialog()).clickOnItem(1); // Forward
		// The forward button shows only once the room is in selection mode.
		ChatScreens.waitFor(() -> chat.findViewById(R.id.bt_forward_seleted).isShown());
		chat.findViewById(R.id.bt_forward_seleted).performClick();
		ForwardMsgActivity screen = screens.build(ForwardMsgActivity.class, shadowOf(chat).getNextStartedActivity());
		screen.findViewById(R.id.bt_forward_chats).performClick();
		ChatScreens.waitFor(() -> Screens.visibleTexts(screen).contains("Trip"));
		// Tapping the row's ll_search_row selects the chat.
		ChatScreens.row((ViewGroup) screen.findViewById(R.id.lv_fw_chat), "Trip").findViewById(R.id.ll_search_row).performClick();
		screen.findViewById(R.id.bt_ok).performClick();

		// The forward reaches the group: its receiver_id is the group's id.
		assertEquals(group, screens.bob.await("gm", "meet at 9").getString("receiver_id"));
		// The done dialog's OK closes the forward screen.
		AlertDialog done = ChatScreens.dialog();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ChatScreens.waitFor(screen::isFinishing);
	}
}
