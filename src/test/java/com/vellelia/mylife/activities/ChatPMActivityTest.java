package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.ChatPeer;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.fragments.ChatFragment;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.helper.ConversationDB;

import org.json.JSONArray;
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
public class ChatPMActivityTest {

	private ActivityController<MainActivity> home;
	private ActivityController<ChatPMActivity> room;
	private ChatPeer bob;
	private String ann;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		ann = StubServer.addAccount("ann@mail.example", "secret", "Ann");
		StubServer.addAccount("bob@mail.example", "secret", "Bob");
		bob = ChatPeer.connect("bob@mail.example");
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

	/** Signs Ann in, opens the chat tab and taps Bob's chat; returns the room it opens. */
	private ChatPMActivity openRoomWithBob() {
		home = ChatScreens.openChatTab("ann@mail.example", "secret");
		Intent started = ChatScreens.tapChat(home.get(), "Bob");
		assertEquals(ChatPMActivity.class.getName(), started.getComponent().getClassName());
		room = Robolectric.buildActivity(ChatPMActivity.class, started).setup();
		return room.get();
	}

	private static void type(ChatPMActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edt_chat)).setText(text);
		chat.findViewById(R.id.bt_send).performClick();
	}

	@Test
	public void aMessageTypedInTheRoomReachesTheFriendAndTheirReadReceiptComesBack() throws Exception {
		bob.say(ann, "m1", "hello Ann");
		ChatPMActivity chat = openRoomWithBob();
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_nav_title)).getText().toString());
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("hello Ann"));

		type(chat, "hi Bob");
		JSONObject got = bob.await("pm", "hi Bob");
		assertEquals(ann, got.getString("sender_id"));
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("hi Bob"));
		// the room's read receipt for Bob's message reaches Bob; it marks that message read, not Ann's
		bob.await("ack", "m1");
		ConversationDB db = new ConversationDB(chat);
		ChatScreens.waitFor(() -> db.query("msg_id=?", new String[] {"m1"}).get(0).getStatus().equals("R"));
		assertEquals("U", db.query("msg_id=?", new String[] {got.getString("msg_id")}).get(0).getStatus());
		assertFalse(Screens.visibleTexts(chat).contains("Read"));

		bob.emit("ack", new JSONObject().put("ref", got.getString("ref")).put("messages",
				new JSONArray().put(new JSONObject().put("msg_id", got.getString("msg_id")).put("status", "read"))));
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("Read"));

		bob.say(ann, "m3", "see you");
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("see you"));
	}

	@Test
	public void aMessageTypedWhileDisconnectedIsQueuedAndSentOnReconnect() throws Exception {
		bob.say(ann, "m1", "hello Ann");
		ChatPMActivity chat = openRoomWithBob();
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("hello Ann"));
		ChatHub.getInstance().disconnect();
		ChatScreens.waitFor(() -> !ChatHub.getInstance().isConnected());

		type(chat, "sent later");
		type(chat, "   ");
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("sent later"));
		assertEquals(1, ApiEndpoints.messages("pm|" + (ann.compareTo(bob.uid) < 0 ? ann + "-" + bob.uid : bob.uid + "-" + ann)).size());

		ChatHub.getInstance().reconnectSocketIO();
		bob.await("pm", "sent later");
		assertEquals(2, ApiEndpoints.messages("pm|" + (ann.compareTo(bob.uid) < 0 ? ann + "-" + bob.uid : bob.uid + "-" + ann)).size());
	}

	@Test
	public void olderMessagesLoadWhenTheRoomIsPulledDown() throws Exception {
		for (int i = 1; i <= 25; i++) {
			bob.say(ann, "h" + i, "message " + i);
		}
		ChatPMActivity chat = openRoomWithBob();
		PullToRefreshListView list = (PullToRefreshListView) chat.findViewById(R.id.list_chat_message);
		ChatScreens.waitFor(() -> ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount() == 20);

		chat.onRefresh(list); // the list calls its refresh listener when a pull from the top is let go
		ChatScreens.waitFor(() -> ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount() == 25);
		assertEquals("message 1", ((ConversationData) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter())
				.getWrappedAdapter().getItem(0)).getMsg());
	}
}
