package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.ChatPeerScreens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.datamodels.ExclusiveContentData;
import com.vellelia.mylife.datamodels.ExclusiveContentFileData;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.HorizontalListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiEndpoints;
import stubserver.EnjoyEndpoints;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class ChatEXActivityTest {

	@Rule
	public final ChatPeerScreens screens = new ChatPeerScreens();

	@Before
	public void setUp() throws Exception {
		// Bob joins ex42 through the chat server before each test, so the room has a member before
		// Ann. The stream is opened only to send the request; its body is not read.
		InputStream in = new URL("http://chat.service.example/pm2/?method=join_public_group&user_id=" + screens.bob.uid
				+ "&group_id=ex42").openStream();
		in.close();
	}

	@Test
	public void theExclusiveRoomJoinsShowsItsMembersChatsAndIsLeftOnStop() throws Exception {
		screens.openChatTab();
		// The group id in the content, "ex42", has to be the one Bob joined.
		ExclusiveContentData content = new ExclusiveContentData("7", "video", "Concert", "Live from the hall", "1", "ex42",
				new String[0], new String[0], "", "", "", "", "", "", new ArrayList<ExclusiveContentFileData>());
		// as the Enjoy tab's exclusive list opens it
		ActivityController<ChatEXActivity> room = screens.keep(Robolectric.buildActivity(ChatEXActivity.class,
				new Intent().putExtra("exclusive_info", content).putExtra("watch", false)).setup());
		ChatEXActivity chat = room.get();
		assertEquals("Concert", ((TextView) chat.findViewById(R.id.tv_nav_title)).getText().toString());
		// The join counts once the server lists Ann as a member.
		ChatScreens.waitFor(() -> ApiEndpoints.group("ex42").members.containsKey(screens.uid));
		Screens.waitForReplies(); // the members, asked for while the join was on its way
		HorizontalListView members = (HorizontalListView) chat.findViewById(R.id.grouplist_horizontal_listview);
		int shown = members.getAdapter().getCount(); // Bob, who was there first, and Ann if she joined first
		assertTrue(String.valueOf(shown), shown == 1 || shown == 2);

		((EditText) chat.findViewById(R.id.edt_chat)).setText("great show");
		chat.findViewById(R.id.bt_send).performClick();
		assertEquals(screens.uid, screens.bob.await("gm", "great show").getString("sender_id"));
		// Bob's message to the group, with no media.
		screens.bob.emit("gm", new JSONObject().put("msg_id", "x1").put("group_id", "ex42").put("msg", "agreed")
				.put("media_type", "").put("media_url", ""));
		// the room's list is below the preview, so its rows are read from its adapter
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
				chat.findViewById(R.id.list_chat_message)).getRefreshableView().getAdapter()).getWrappedAdapter();
		// Ann's message first, then Bob's reply at index 1: two rows in all.
		ChatScreens.waitFor(() -> rows.getCount() == 2 && "agreed".equals(((com.vellelia.mylife.datamodels.ConversationData) rows.getItem(1)).getMsg()));

		// The members button opens the member list for this group.
		chat.findViewById(R.id.iv_tran).performClick();
		Intent opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(GroupMembersActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("ex42", opened.getStringExtra("groupId"));

		// Stopping the room leaves the group.
		room.pause().stop();
		ChatScreens.waitFor(() -> !ApiEndpoints.group("ex42").members.containsKey(screens.uid));
		// Only Ann leaves; Bob is still a member.
		assertFalse(ApiEndpoints.group("ex42").members.isEmpty());
	}

	@Test
	public void aBanTheSocketReportsWhileInTheRoomShowsTheBanNotice() {
		String cat = StubServer.addAccount("cat@spu.example", "secret", "Cat"); // the campus joins her by her mail
		// Cleared so the wait below sees Cat's campus info, not a value left from before.
		SharedInfo.sCampusGetInfoData = null;
		ActivityController<MainActivity> home = screens.keep(Robolectric.buildActivity(MainActivity.class,
				Screens.signIn("cat@spu.example", "secret")).setup());
		MainActivity main = home.get();
		ChatScreens.waitFor(() -> SharedInfo.sCampusGetInfoData != null && ChatHub.getInstance().isConnected());
		main.findViewById(R.id.tabbar_enjoy).performClick();
		ChatScreens.waitFor(() -> main.findViewById(R.id.bt_enjoy_exclusive).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.bt_enjoy_exclusive).performClick();
		Screens.waitForReplies(); // the list shows the cached search first, then the new one
		ChatScreens.waitFor(() -> Screens.visibleTexts(main).contains("Semester calendar"));
		((View) ChatScreens.find(main.getWindow().getDecorView(), "Semester calendar").getParent()).performClick(); // the row's rl_to_info
		ActivityController<ChatEXActivity> room = screens.keep(Robolectric.buildActivity(ChatEXActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent));
		// Home is paused, then the room is set up, then home is stopped: the order in which a new
		// screen comes up on top of another.
		home.pause();
		room.setup();
		home.stop();
		// The group exists only after the room joins it, so null is checked first.
		ChatScreens.waitFor(() -> ApiEndpoints.group("ex501") != null && ApiEndpoints.group("ex501").members.containsKey(cat));

		EnjoyEndpoints.setBanned(cat, "3", true); // the campus bans her; the chat socket tells her
		// The notice is the latest dialog once it shows.
		AlertDialog notice = ChatScreens.dialog();
		assertEquals("Your account cannot view this content.", shadowOf(notice).getMessage().toString());
	}
}
