package com.vellelia.mylife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.fragments.ChatFragment;
import com.vellelia.mylife.helper.ChatHub;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers for the chat screens: the chat tab, its rows, and the views that show a text. */
public final class ChatScreens {

	private ChatScreens() {
	}

	/** Signs in, waits for the chat socket and opens the chat tab. */
	public static ActivityController<MainActivity> openChatTab(String user, String password) {
		try { // a new main screen gets a new chat tab, not the one an earlier test's screen kept
			java.lang.reflect.Field kept = ChatFragment.class.getDeclaredField("fragment");
			kept.setAccessible(true);
			// The field is static, so the instance argument is ignored and null clears the kept
			// tab.
			kept.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A field that can't be reached fails the test, rather than letting it run on a stale
			// tab.
			throw new AssertionError(e);
		}
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, Screens.signIn(user, password)).setup();
		// The tab is tapped only once the chat socket is connected.
		Screens.waitFor(() -> ChatHub.getInstance().isConnected());
		home.get().findViewById(R.id.tabbar_chat).performClick();
		return home;
	}

	/** The view under root that shows exactly this text, or null. */
	public static View find(View root, String text) {
		// Depth first, in child order: the first view whose whole text equals the given text wins,
		// and a partial match never counts.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row of the list that shows the text. */
	public static View row(ViewGroup list, String text) {
		// Only direct children are rows, and the row itself is returned, not the matching view
		// inside it. Only rows laid out as children are searched.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The chat tab's row that shows the text. */
	public static View chatRow(String text) {
		return row(((PullToRefreshExpandableListView) ChatFragment.getInstance().getView().findViewById(R.id.lv_chats))
				.getRefreshableView(), text);
	}

	/** Waits for the chat tab to show the text, taps its row and returns the intent of the room it opens. */
	public static Intent tapChat(Activity main, String... texts) {
		showsChats(texts);
		// At least one text is needed, and only the first is tapped; the others only have to be
		// shown.
		chatRow(texts[0]).performClick();
		// Null if the tap started no activity.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Waits until the app's replies have been handled and the chat tab (not the other tabs) shows the texts. */
	public static void showsChats(String... texts) {
		Screens.waitForReplies();
		waitFor(() -> Screens.visibleTexts(ChatFragment.getInstance().getView()).containsAll(java.util.Arrays.asList(texts)));
	}

	/** Like Screens.waitFor, but lets the main looper's clock run on, so posted layout passes and timers run too. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		Screens.waitFor(() -> {
			// Each poll moves the main looper's clock on by 50 ms before the condition is checked
			// again.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	/** The dialog shown last, once it shows. */
	public static AlertDialog dialog() {
		// The dialog has to be both an AlertDialog and showing, so one that was shown and then
		// dismissed doesn't count.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
