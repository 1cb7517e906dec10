package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.ChatPeerScreens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.helper.BookmarksHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ChatBookmarksTest {

	@Rule
	public final ChatPeerScreens screens = new ChatPeerScreens();

	@Test
	public void aMessageBookmarkedInARoomIsListedOpenedAndDeleted() throws Exception {
		// Bob's message is sent before Ann signs in, so it is already waiting in her chat list.
		screens.bob.say(screens.uid, "m1", "remember the milk");
		MainActivity main = screens.openChatTab();
		ChatPMActivity chat = screens.open(ChatPMActivity.class, ChatScreens.tapChat(main, "Bob"));
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("remember the milk"));
		ChatScreens.find(chat.getWindow().getDecorView(), "remember the milk").performLongClick();
		// The third item of the message's long-press menu.
		shadowOf(ChatScreens.dialog()).clickOnItem(2); // Add to bookmark
		screens.close(chat);

		main.findViewById(R.id.tabbar_more).performClick();
		ChatScreens.waitFor(() -> Screens.visibleTexts(main).contains("Bookmarks"));
		((View) ChatScreens.find(main.getWindow().getDecorView(), "Bookmarks").getParent()).performClick();
		BookmarksActivity list = screens.build(BookmarksActivity.class, shadowOf(main).getNextStartedActivity());
		ChatScreens.waitFor(() -> Screens.visibleTexts(list).containsAll(java.util.Arrays.asList("Bob", "remember the milk")));

		ViewGroup rows = ((PullToRefreshListView) list.findViewById(R.id.bookmarks_list_view)).getRefreshableView();
		View row = ChatScreens.row(rows, "remember the milk");
		// Tapping the text part of the row opens the edit screen.
		row.findViewById(R.id.item_bookmark_text_root).performClick();
		BookmarksEditActivity edit = screens.open(BookmarksEditActivity.class, shadowOf(list).getNextStartedActivity());
		// Only the first visible text is compared, and it has to be the message itself.
		assertEquals(java.util.Arrays.asList("remember the milk"), Screens.visibleTexts(edit).subList(0, 1));

		// The row's edit button offers Delete as the dialog's first item.
		row.findViewById(R.id.bookmarks_profile_edit).performClick();
		shadowOf(ChatScreens.dialog()).clickOnItem(0); // Delete
		ChatScreens.waitFor(() -> ChatScreens.find(list.getWindow().getDecorView(), "remember the milk") == null);
		// The bookmark has to be gone from the database, not only from the list.
		assertEquals(0, new BookmarksHelper(list).queryByUserId(screens.uid, 0).size());
	}
}
