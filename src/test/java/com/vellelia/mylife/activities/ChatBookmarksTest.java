package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.ChatPeer;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.helper.BookmarksHelper;
import com.vellelia.mylife.helper.ChatHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class ChatBookmarksTest {

	private ActivityController<MainActivity> home;
	private ActivityController<ChatPMActivity> room;
	private ActivityController<BookmarksActivity> bookmarks;
	private ActivityController<BookmarksEditActivity> edit;
	private ChatPeer bob;
	private String ann;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		ann = StubServer.addAccount("ann@mail.example", "secret", "Ann");
		StubServer.addAccount("bob@mail.example", "secret", "Bob");
		bob = ChatPeer.connect("bob@mail.example");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() {
		ChatHub.getInstance().disconnect();
		bob.close();
		for (ActivityController<?> screen : new ActivityController<?>[] {edit, bookmarks, room, home}) {
			if (screen != null) {
				screen.pause().stop().destroy();
			}
		}
	}

	@Test
	public void aMessageBookmarkedInARoomIsListedOpenedAndDeleted() throws Exception {
		bob.say(ann, "m1", "remember the milk");
		home = ChatScreens.openChatTab("ann@mail.example", "secret");
		room = Robolectric.buildActivity(ChatPMActivity.class, ChatScreens.tapChat(home.get(), "Bob")).setup();
		ChatPMActivity chat = room.get();
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("remember the milk"));
		ChatScreens.find(chat.getWindow().getDecorView(), "remember the milk").performLongClick();
		shadowOf(ChatScreens.dialog()).clickOnItem(2); // Add to bookmark
		room.pause().stop().destroy();
		room = null;

		home.get().findViewById(R.id.tabbar_more).performClick();
		ChatScreens.waitFor(() -> Screens.visibleTexts(home.get()).contains("Bookmarks"));
		((View) ChatScreens.find(home.get().getWindow().getDecorView(), "Bookmarks").getParent()).performClick();
		Intent opened = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(BookmarksActivity.class.getName(), opened.getComponent().getClassName());
		bookmarks = Robolectric.buildActivity(BookmarksActivity.class, opened).setup();
		BookmarksActivity list = bookmarks.get();
		ChatScreens.waitFor(() -> Screens.visibleTexts(list).containsAll(java.util.Arrays.asList("Bob", "remember the milk")));

		ViewGroup rows = ((PullToRefreshListView) list.findViewById(R.id.bookmarks_list_view)).getRefreshableView();
		View row = ChatScreens.row(rows, "remember the milk");
		row.findViewById(R.id.item_bookmark_text_root).performClick();
		edit = Robolectric.buildActivity(BookmarksEditActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		assertEquals(java.util.Arrays.asList("remember the milk"), Screens.visibleTexts(edit.get()).subList(0, 1));

		row.findViewById(R.id.bookmarks_profile_edit).performClick();
		shadowOf(ChatScreens.dialog()).clickOnItem(0); // Delete
		ChatScreens.waitFor(() -> ChatScreens.find(list.getWindow().getDecorView(), "remember the milk") == null);
		assertEquals(0, new BookmarksHelper(list).queryByUserId(ann, 0).size());
	}
}
