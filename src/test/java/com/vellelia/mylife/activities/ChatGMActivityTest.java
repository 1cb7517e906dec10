package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.ChatPeerScreens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.helper.ChatHub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.ApiEndpoints;

@RunWith(AppTestRunner.class)
public class ChatGMActivityTest {

	@Rule
	public final ChatPeerScreens screens = new ChatPeerScreens();
	private String group;

	@Before
	public void setUp() throws Exception {
		// Bob creates the group with Ann in it before each test.
		group = screens.bob.createGroup("Trip", screens.uid);
	}

	/**
	 * Bob sends a plain text to the group, with empty media.
	 */
	private void groupSays(String msgId, String text) throws Exception {
		screens.bob.emit("gm", new JSONObject().put("msg_id", msgId).put("group_id", group).put("msg", text)
				.put("media_type", "").put("media_url", ""));
	}

	@Test
	public void aGroupRoomSendsToTheMembersAndShowsTheirMessagesWithTheirEffects() throws Exception {
		groupSays("g1", "welcome");
		ChatGMActivity chat = screens.build(ChatGMActivity.class, ChatScreens.tapChat(screens.openChatTab(), "Trip"));
		// The title is the name plus the member count: Bob and Ann make 2.
		assertEquals("Trip (2)", ((TextView) chat.findViewById(R.id.tv_nav_title)).getText().toString());
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("welcome"));

		((EditText) chat.findViewById(R.id.edt_chat)).setText("thanks");
		chat.findViewById(R.id.bt_send).performClick();
		assertEquals(group, screens.bob.await("gm", "thanks").getString("receiver_id"));

		groupSays("g2", "Miss you all");
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("Miss you all"));
		// This message's effect adds views to the particle layer.
		assertTrue(((ViewGroup) chat.findViewById(R.id.rl_particle_view)).getChildCount() > 0);
	}

	@Test
	public void messagesQueuedWhileDisconnectedGoToTheirOwnChatsOnReconnect() throws Exception {
		groupSays("g1", "welcome");
		screens.bob.say(screens.uid, "m1", "psst");
		// Waits for both the Trip and Bob rows, so the private chat exists to forward to.
		ChatGMActivity chat = screens.open(ChatGMActivity.class, ChatScreens.tapChat(screens.openChatTab(), "Trip", "Bob"));
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("welcome"));
		ChatHub.getInstance().disconnect();
		// Both the message and the forward below are made while the socket is down.
		ChatScreens.waitFor(() -> !ChatHub.getInstance().isConnected());

		((EditText) chat.findViewById(R.id.edt_chat)).setText("on my way");
		chat.findViewById(R.id.bt_send).performClick();
		// and, from this group room, the group's welcome forwarded to the private chat with Bob
		ChatScreens.find(chat.getWindow().getDecorView(), "welcome").performLongClick();
		shadowOf(ChatScreens.dialog()).clickOnItem(1); // Forward
		ChatScreens.waitFor(() -> chat.findViewById(R.id.bt_forward_seleted).isShown());
		chat.findViewById(R.id.bt_forward_seleted).performClick();
		ForwardMsgActivity screen = screens.open(ForwardMsgActivity.class, shadowOf(chat).getNextStartedActivity());
		screen.findViewById(R.id.bt_forward_chats).performClick();
		ChatScreens.waitFor(() -> Screens.visibleTexts(screen).contains("Bob"));
		ChatScreens.row((ViewGroup) screen.findViewById(R.id.lv_fw_chat), "Bob").findViewById(R.id.ll_search_row).performClick();
		screen.findViewById(R.id.bt_ok).performClick();

		// Reconnecting sends whatever was queued, each item to its own chat.
		ChatHub.getInstance().reconnectSocketIO();
		assertEquals(group, screens.bob.await("gm", "on my way").getString("receiver_id"));
		assertEquals(screens.uid, screens.bob.await("pm", "welcome").getString("sender_id"));
		// Two messages: welcome and "on my way".
		assertEquals(2, ApiEndpoints.messages("gm|" + group).size()); // the forwarded welcome is not in the group
	}
}
