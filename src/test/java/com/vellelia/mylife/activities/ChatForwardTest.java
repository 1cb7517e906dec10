package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.ChatPeer;
import com.vellelia.mylife.ChatScreens;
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
public class ChatForwardTest {

	private ActivityController<MainActivity> home;
	private ActivityController<ChatPMActivity> room;
	private ActivityController<ForwardMsgActivity> forward;
	private ChatPeer bob;
	private String ann;
	private String group;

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
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() {
		ChatHub.getInstance().disconnect();
		bob.close();
		for (ActivityController<?> screen : new ActivityController<?>[] {forward, room, home}) {
			if (screen != null) {
				screen.pause().stop().destroy();
			}
		}
	}

	@Test
	public void aMessageForwardedFromARoomGoesToTheChosenGroup() throws Exception {
		bob.say(ann, "m1", "meet at 9");
		home = ChatScreens.openChatTab("ann@mail.example", "secret");
		room = Robolectric.buildActivity(ChatPMActivity.class, ChatScreens.tapChat(home.get(), "Bob", "Trip")).setup();
		ChatPMActivity chat = room.get();
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("meet at 9"));

		ChatScreens.find(chat.getWindow().getDecorView(), "meet at 9").performLongClick();
		shadowOf(ChatScreens.dialog()).clickOnItem(1); // Forward
		ChatScreens.waitFor(() -> chat.findViewById(R.id.bt_forward_seleted).isShown());
		chat.findViewById(R.id.bt_forward_seleted).performClick();
		Intent started = shadowOf(chat).getNextStartedActivity();
		assertEquals(ForwardMsgActivity.class.getName(), started.getComponent().getClassName());

		forward = Robolectric.buildActivity(ForwardMsgActivity.class, started).setup();
		ForwardMsgActivity screen = forward.get();
		screen.findViewById(R.id.bt_forward_chats).performClick();
		ChatScreens.waitFor(() -> Screens.visibleTexts(screen).contains("Trip"));
		ChatScreens.row((ViewGroup) screen.findViewById(R.id.lv_fw_chat), "Trip").findViewById(R.id.ll_search_row).performClick();
		screen.findViewById(R.id.bt_ok).performClick();

		assertEquals(group, bob.await("gm", "meet at 9").getString("receiver_id"));
		AlertDialog done = ChatScreens.dialog();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ChatScreens.waitFor(screen::isFinishing);
	}
}
