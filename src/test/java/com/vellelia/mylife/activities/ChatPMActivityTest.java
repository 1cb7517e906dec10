package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.ChatPeerScreens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.helper.ConversationDB;

import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiEndpoints;

@RunWith(AppTestRunner.class)
public class ChatPMActivityTest {

	@Rule
	public final ChatPeerScreens screens = new ChatPeerScreens();

	/** Signs Ann in, opens the chat tab and taps Bob's chat; returns the room it opens. */
	private ChatPMActivity openRoomWithBob() {
		return screens.build(ChatPMActivity.class, ChatScreens.tapChat(screens.openChatTab(), "Bob"));
	}

	private static void type(ChatPMActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edt_chat)).setText(text);
		chat.findViewById(R.id.bt_send).performClick();
	}

	@Test
	public void aMessageTypedInTheRoomReachesTheFriendAndTheirReadReceiptComesBack() throws Exception {
		screens.bob.say(screens.uid, "m1", "hello Ann");
		ChatPMActivity chat = openRoomWithBob();
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_nav_title)).getText().toString());
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("hello Ann"));

		type(chat, "hi Bob");
		JSONObject got = screens.bob.await("pm", "hi Bob");
		assertEquals(screens.uid, got.getString("sender_id"));
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("hi Bob"));
		// the room's read receipt for Bob's message reaches Bob; it marks that message read, not Ann's
		screens.bob.await("ack", "m1");
		ConversationDB db = new ConversationDB(chat);
		ChatScreens.waitFor(() -> db.query("msg_id=?", new String[] {"m1"}).get(0).getStatus().equals("R"));
		assertEquals("U", db.query("msg_id=?", new String[] {got.getString("msg_id")}).get(0).getStatus());
		assertFalse(Screens.visibleTexts(chat).contains("Read"));

		screens.bob.emit("ack", new JSONObject().put("ref", got.getString("ref")).put("messages",
				new JSONArray().put(new JSONObject().put("msg_id", got.getString("msg_id")).put("status", "read"))));
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("Read"));

		screens.bob.say(screens.uid, "m3", "see you");
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("see you"));
	}

	@Test
	public void aMessageTypedWhileDisconnectedIsQueuedAndSentOnReconnect() throws Exception {
		screens.bob.say(screens.uid, "m1", "hello Ann");
		ChatPMActivity chat = openRoomWithBob();
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("hello Ann"));
		ChatHub.getInstance().disconnect();
		ChatScreens.waitFor(() -> !ChatHub.getInstance().isConnected());

		type(chat, "sent later");
		type(chat, "   ");
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("sent later"));
		String ref = "pm|" + (screens.uid.compareTo(screens.bob.uid) < 0 ? screens.uid + "-" + screens.bob.uid
				: screens.bob.uid + "-" + screens.uid);
		assertEquals(1, ApiEndpoints.messages(ref).size());

		ChatHub.getInstance().reconnectSocketIO();
		screens.bob.await("pm", "sent later");
		assertEquals(2, ApiEndpoints.messages(ref).size());
	}

	@Test
	public void olderMessagesLoadWhenTheRoomIsPulledDown() throws Exception {
		for (int i = 1; i <= 25; i++) {
			screens.bob.say(screens.uid, "h" + i, "message " + i);
		}
		ChatPMActivity chat = openRoomWithBob();
		PullToRefreshListView list = (PullToRefreshListView) chat.findViewById(R.id.list_chat_message);
		ChatScreens.waitFor(() -> ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount() == 20);

		chat.onRefresh(list); // the list calls its refresh listener when a pull from the top is let go
		ChatScreens.waitFor(() -> ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount() == 25);
		assertEquals("message 1", ((ConversationData) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter())
				.getWrappedAdapter().getItem(0)).getMsg());
	}

	@Test
	public void aRoomRestoredFromItsSavedStateOpensAgainWithItsBottomBar() throws Exception {
		screens.bob.say(screens.uid, "m1", "hello Ann");
		ActivityController<ChatPMActivity> room = screens.keep(Robolectric.buildActivity(ChatPMActivity.class,
				ChatScreens.tapChat(screens.openChatTab(), "Bob")).setup());
		ChatScreens.waitFor(() -> Screens.visibleTexts(room.get()).contains("hello Ann"));

		// saves the room's state, destroys it and creates it again from that state, as a process restore does
		ChatPMActivity chat = room.recreate().get();
		Screens.waitForReplies();
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("hello Ann"));
		assertNotNull(chat.findViewById(R.id.edt_chat));
		type(chat, "back again");
		screens.bob.await("pm", "back again");
	}

	/**
	 * Opens the sticker shop from the room's sticker panel (for the bottom bar, 5003), taps the sticker's row and the
	 * detail screen's button (download, or delete and confirm), backs out of the shop and hands its result to the room.
	 */
	private void inShop(ChatPMActivity chat, String name, int button) {
		chat.findViewById(R.id.bt_emo).performClick();
		chat.findViewById(R.id.bt_bottom_shop).performClick();
		ShadowActivity.IntentForResult toShop = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(5003, toShop.requestCode & 0xffff);
		StickerActivity shop = screens.open(StickerActivity.class, toShop.intent);
		ListView list = (ListView) shop.findViewById(R.id.lv_sticker_shop);
		ChatScreens.waitFor(() -> list.getAdapter().getCount() > 0);
		int row = 0;
		while (!((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_title)).getText().toString().startsWith(name)) {
			row++;
		}
		list.performItemClick(null, row, row);
		StickerDetailActivity detail = screens.open(StickerDetailActivity.class, shadowOf(shop).getNextStartedActivityForResult().intent);
		detail.findViewById(button).performClick();
		if (button == R.id.btn_delete) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		ChatScreens.waitFor(detail::isFinishing);
		shadowOf(shop).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		shop.onBackPressed();
		shadowOf(chat).receiveResult(toShop.intent, shadowOf(shop).getResultCode(), null);
		screens.close(detail);
		screens.close(shop);
	}

	/** The first sticker of the panel's pages (tagged "sticker:<file>"). */
	private static View firstSticker(View view) {
		if (view.getTag() instanceof String && ((String) view.getTag()).startsWith("sticker:")) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = firstSticker(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The picture of the room's sticker bubble (ChatStickerView) for this msg, or null. */
	private static ImageView stickerBubble(ChatPMActivity chat, String msg) {
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.list_chat_message)).getRefreshableView();
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			ConversationData row = (ConversationData) rows.getItem(i);
			if (row.getMsg().equals(msg) && row.getMediaType().equals("sticker")) {
				return (ImageView) ((ViewGroup) rows.getView(i, null, list)
						.findViewById(row.getType().equals("S") ? R.id.root_text_me : R.id.root_text_friend)).getChildAt(0);
			}
		}
		return null;
	}

	@Test
	public void theShopOpenedFromTheRoomHandsItsStickersBackToTheBottomBar() throws Exception {
		screens.bob.say(screens.uid, "m1", "hello Ann");
		ChatPMActivity chat = openRoomWithBob();
		inShop(chat, "Rabbit", R.id.btn_download);
		assertNotNull(chat.findViewById(R.id.mygallery).findViewWithTag("12")); // the pack's tab
		inShop(chat, "Rabbit", R.id.btn_delete);
		assertNull(chat.findViewById(R.id.mygallery).findViewWithTag("12"));
	}

	@Test
	public void aTappedStickerOfADownloadedPackReachesTheFriendAndShowsAsAStickerOnBothSides() throws Exception {
		screens.bob.say(screens.uid, "m1", "hello Ann");
		ChatPMActivity chat = openRoomWithBob();
		inShop(chat, "Rabbit", R.id.btn_download);
		chat.findViewById(R.id.mygallery).findViewWithTag("12").performClick();
		ChatScreens.waitFor(() -> firstSticker(chat.findViewById(R.id.pager)) != null); // the pager lays out its pages
		View sticker = firstSticker(chat.findViewById(R.id.pager));
		String msg = ((String) sticker.getTag()).replaceAll(".*/(.*)\\.png ?", "<$1>"); // "<12_1>"
		sticker.performClick();
		JSONObject got = screens.bob.await("pm", msg);
		assertEquals("sticker", got.getString("media_type"));
		assertNotNull(ImageIO.read(new URL(got.getString("media_url")))); // a picture the server serves
		ChatScreens.waitFor(() -> stickerBubble(chat, msg) != null);

		screens.bob.emit("pm", new JSONObject().put("msg_id", "s2").put("receiver_id", screens.uid).put("msg", "<5_2>")
				.put("media_type", "sticker").put("media_url", ""));
		ChatScreens.waitFor(() -> stickerBubble(chat, "<5_2>") != null);
		assertEquals(chat.getResources().getDisplayMetrics().widthPixels / 3, stickerBubble(chat, "<5_2>").getLayoutParams().width);
	}
}
