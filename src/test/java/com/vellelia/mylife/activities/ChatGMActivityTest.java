package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.ChatPeer;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.fragments.ChatFragment;
import com.vellelia.mylife.helper.ChatHub;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.ApiEndpoints;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class ChatGMActivityTest {

	private ActivityController<MainActivity> home;
	private ActivityController<ChatGMActivity> room;
	private ActivityController<ForwardMsgActivity> forward;
	private ChatPeer bob;
	private String group;
	private String ann;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		ann = StubServer.addAccount("ann@mail.example", "secret", "Ann");
		StubServer.addAccount("bob@mail.example", "secret", "Bob");
		bob = ChatPeer.connect("bob@mail.example");
		InputStream in = new URL("http://chat.service.example/pm2/?method=createGroup&user_id=" + bob.uid
				+ "&group_name=Trip&friend_list=" + ann + ",").openStream();
		group = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("group_id");
		in.close();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the sent and received sounds
	}

	@After
	public void tearDown() {
		ChatHub.getInstance().disconnect();
		bob.close();
		if (forward != null) {
			forward.pause().stop().destroy();
		}
		if (room != null) {
			room.pause().stop().destroy();
		}
		if (home != null) {
			home.pause().stop().destroy();
		}
	}

	private void groupSays(String msgId, String text) throws Exception {
		bob.emit("gm", new JSONObject().put("msg_id", msgId).put("group_id", group).put("msg", text)
				.put("media_type", "").put("media_url", ""));
	}

	@Test
	public void aGroupRoomSendsToTheMembersAndShowsTheirMessagesWithTheirEffects() throws Exception {
		groupSays("g1", "welcome");
		home = ChatScreens.openChatTab("ann@mail.example", "secret");
		Intent started = ChatScreens.tapChat(home.get(), "Trip");
		assertEquals(ChatGMActivity.class.getName(), started.getComponent().getClassName());
		room = Robolectric.buildActivity(ChatGMActivity.class, started).setup();
		ChatGMActivity chat = room.get();
		assertEquals("Trip (2)", ((TextView) chat.findViewById(R.id.tv_nav_title)).getText().toString());
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("welcome"));

		((EditText) chat.findViewById(R.id.edt_chat)).setText("thanks");
		chat.findViewById(R.id.bt_send).performClick();
		assertEquals(group, bob.await("gm", "thanks").getString("receiver_id"));

		groupSays("g2", "Miss you all");
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("Miss you all"));
		assertTrue(((ViewGroup) chat.findViewById(R.id.rl_particle_view)).getChildCount() > 0);
	}

	@Test
	public void messagesQueuedWhileDisconnectedGoToTheirOwnChatsOnReconnect() throws Exception {
		groupSays("g1", "welcome");
		bob.say(ann, "m1", "psst");
		home = ChatScreens.openChatTab("ann@mail.example", "secret");
		room = Robolectric.buildActivity(ChatGMActivity.class, ChatScreens.tapChat(home.get(), "Trip", "Bob")).setup();
		ChatGMActivity chat = room.get();
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("welcome"));
		ChatHub.getInstance().disconnect();
		ChatScreens.waitFor(() -> !ChatHub.getInstance().isConnected());

		((EditText) chat.findViewById(R.id.edt_chat)).setText("on my way");
		chat.findViewById(R.id.bt_send).performClick();
		// and, from this group room, the group's welcome forwarded to the private chat with Bob
		ChatScreens.find(chat.getWindow().getDecorView(), "welcome").performLongClick();
		shadowOf(ChatScreens.dialog()).clickOnItem(1); // Forward
		ChatScreens.waitFor(() -> chat.findViewById(R.id.bt_forward_seleted).isShown());
		chat.findViewById(R.id.bt_forward_seleted).performClick();
		forward = Robolectric.buildActivity(ForwardMsgActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
		ForwardMsgActivity screen = forward.get();
		screen.findViewById(R.id.bt_forward_chats).performClick();
		ChatScreens.waitFor(() -> Screens.visibleTexts(screen).contains("Bob"));
		ChatScreens.row((ViewGroup) screen.findViewById(R.id.lv_fw_chat), "Bob").findViewById(R.id.ll_search_row).performClick();
		screen.findViewById(R.id.bt_ok).performClick();

		ChatHub.getInstance().reconnectSocketIO();
		assertEquals(group, bob.await("gm", "on my way").getString("receiver_id"));
		assertEquals(ann, bob.await("pm", "welcome").getString("sender_id"));
		assertEquals(2, ApiEndpoints.messages("gm|" + group).size()); // the forwarded welcome is not in the group
	}
}
