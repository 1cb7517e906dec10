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

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class ChatGMActivityTest {

	private ActivityController<MainActivity> home;
	private ActivityController<ChatGMActivity> room;
	private ChatPeer bob;
	private String group;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		String ann = StubServer.addAccount("ann@mail.example", "secret", "Ann");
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
}
