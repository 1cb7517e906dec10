package com.vellelia.mylife.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.vellelia.mylife.datamodels.BookmarksData;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.datamodels.StickerData;
import com.vellelia.mylife.datamodels.StickerPriceData;
import com.vellelia.mylife.datamodels.ThemeData;
import com.vellelia.mylife.datamodels.UnreadMessageData;
import com.vellelia.mylife.helper.BookmarksHelper;
import com.vellelia.mylife.helper.ChatSocketDB;
import com.vellelia.mylife.helper.ConversationDB;
import com.vellelia.mylife.helper.StickerDB;
import com.vellelia.mylife.helper.StickerPricesDB;
import com.vellelia.mylife.helper.ThemeDB;
import com.vellelia.mylife.helper.UrlImageManagerDB;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The DB_MYLIFE tables keep and give back what the app stores in them. */
@RunWith(AppTestRunner.class)
public class LocalDatabasesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Every message gets msgStatus 3 and text "hi " plus its id; status is "R" when readAmount is
	 * above zero, else "U".
	 */
	private static ConversationData message(String msgId, String ref, boolean play, int readAmount) {
		return new ConversationData(msgId, "", "11", "SSO", "A", "22", "SSO", "B", "2015-01-02 10:00:00",
				"1420167600000", "S", "", "hi " + msgId, "text", "", "android", 3, readAmount > 0 ? "R" : "U", ref,
				play, readAmount, false);
	}

	/** A message written again from the socket keeps its played and first-unread marks and takes the new read count. */
	@Test
	public void conversationsKeepReadCountsAndMarks() {
		ConversationDB db = new ConversationDB(ctx);
		db.updateConversation(message("m1", "11,22", false, 0));
		db.updateConversation(message("m2", "11,33", false, 0));
		// m1 is written three times in all, yet the room holds a single row.
		db.updateConversation(message("m1", "11,22", true, 0));
		ConversationData first = db.queryByRef("11,22").get(0);
		first.setFirstUnread(true);
		// The first-unread mark is saved only through forceUpdateIsFirstRead; the later
		// updateConversation must not clear it.
		db.forceUpdateIsFirstRead(first);

		db.updateConversation(message("m1", "11,22", false, 2));

		ArrayList<ConversationData> room = db.queryByRef("11,22");
		assertEquals(1, room.size());
		ConversationData c = room.get(0);
		assertEquals(2, c.getReadAmount());
		assertEquals("R", c.getStatus());
		assertEquals(3, c.getMsgStatus());
		assertEquals("hi m1", c.getMsg());
		assertTrue(c.isPlay());
		assertTrue(c.isFirstUnread());
		// One ref id per distinct ref: "11,22" and "11,33" give 2.
		assertEquals(2, db.queryRefId().length);
	}

	/** A downloaded sticker set is listed with its prices, a bought one is marked bought, and a theme is kept. */
	@Test
	public void stickersKeepPricesAndPurchasesAndThemesAreKept() {
		StickerData sticker = new StickerData();
		sticker.setProductId("000123");
		sticker.setName("Cats");
		sticker.setSsoID("u1");
		sticker.setBuy("false");
		new StickerDB(ctx).insert(sticker);
		StickerPricesDB prices = new StickerPricesDB(ctx);
		// One price row per currency; the lookup by currency id "1" turns the stored "35" into
		// 35f.
		prices.insert(new StickerPriceData("000123", "p1", "1", "THB", "35"));
		prices.insert(new StickerPriceData("000123", "p2", "2", "USD", "1.5"));
		ThemeData theme = new ThemeData();
		theme.setProductId("000777");
		theme.setBuy("false");
		new ThemeDB(ctx).insert(theme);

		// Marks the sticker with this product id as bought; the theme in its own table keeps
		// "false".
		new StickerDB(ctx).updatePurchased("000123");

		ArrayList<StickerData> mine = new StickerDB(ctx).query("sso_id=?", new String[] { "u1" });
		assertEquals(1, mine.size());
		assertEquals("Cats", mine.get(0).getName());
		assertEquals("true", mine.get(0).getBuy());
		assertEquals(2, prices.query("product_id=?", new String[] { "000123" }).size());
		assertEquals(35f, prices.queryPriceAtCurrencyId("product_id=? AND currency_id=?", new String[] { "000123", "1" }), 0f);
		assertEquals("false", new ThemeDB(ctx).query("product_id=?", new String[] { "000777" }).get(0).getBuy());
	}

	/** Bookmarks come back per user, tag and type, newest first, 20 to a page. */
	@Test
	public void bookmarksByUserTagAndTypeInPagesOf20() {
		BookmarksHelper helper = new BookmarksHelper(ctx);
		// 25 rows: i 0..21 belong to u1 (22 rows), 22..24 to u2. Even i are "work", 13 across both
		// users, since the tag query ignores the user. b0..b2 are "pdf" and only b1 is downloaded.
		for (int i = 0; i < 25; i++) {
			BookmarksData b = new BookmarksData();
			b.setBookmarkId("b" + i);
			b.setUserId(i < 22 ? "u1" : "u2");
			b.setTag(i % 2 == 0 ? "work" : "fun");
			b.setType(i < 3 ? "pdf" : "text");
			b.setMessage("msg " + i);
			b.setDownloaded(i == 1 ? 1 : 0);
			helper.insert(b);
		}

		ArrayList<BookmarksData> page1 = helper.queryByUserId("u1", 0);
		assertEquals(20, page1.size());
		assertEquals("b21", page1.get(0).getBookmarkId());
		// The second argument is an offset; passing 20 leaves the last 2 of u1's 22.
		assertEquals(2, helper.queryByUserId("u1", page1.size()).size());
		assertEquals(13, helper.queryByTag("work", 0).size());
		ArrayList<BookmarksData> pdfs = helper.queryByType("pdf", 0);
		assertEquals(3, pdfs.size());
		// Newest first puts b2, b1, b0 in that order, so index 1 is b1.
		assertEquals(1, pdfs.get(1).getDownloaded());
	}

	/** Image stamps and socket messages are upserted, not stored twice. */
	@Test
	public void imageStampsAndSocketMessagesAreUpdatedInPlace() {
		UrlImageManagerDB images = new UrlImageManagerDB(ctx);
		// Arguments are url, data, timestamp; updateData replaces both for the same url.
		images.insert("http://a/p.jpg&timestamp=", "100", "1");
		images.updateData("http://a/p.jpg&timestamp=", "200", "2");
		assertEquals("2", images.queryTimeStamp("http://a/p.jpg&timestamp="));
		assertEquals("200", images.queryData("http://a/p.jpg&timestamp=")[0]);

		ChatSocketDB socket = new ChatSocketDB(ctx);
		UnreadMessageData m = new UnreadMessageData();
		m.setMsgId("m1");
		m.setRef("pm|11-22");
		m.setMsg("one");
		socket.insertKeepStatusRead(m);
		m.setMsg("two");
		m.setReadDB(true);
		socket.insertKeepStatusRead(m);
		ArrayList<UnreadMessageData> rows = socket.query("ref=?", new String[] { "pm|11-22" });
		assertEquals(1, rows.size());
		assertEquals("two", rows.get(0).getMsg());
		assertTrue(rows.get(0).isReadDB());
	}
}
