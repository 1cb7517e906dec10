package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.helper.StickerDB;
import com.vellelia.mylife.utils.DownloadStickerUtil;
import com.vellelia.mylife.utils.SharedInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.MoreEndpoints;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class MoreStickerTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");
	private StickerActivity shop;
	private StickerDetailActivity detail;
	private MainActivity main;

	@Before
	public void setUp() {
		main = screens.signIn();
		Screens.see(main, "Somchai");
	}

	/** The shop as the chat bar's shop button opens it, with its list loaded. */
	private StickerActivity openShop() {
		screens.close(shop);
		shop = screens.open(StickerActivity.class, new Intent(main, StickerActivity.class));
		Screens.waitFor(() -> list(shop).getAdapter().getCount() >= 2);
		return shop;
	}

	private static ListView list(StickerActivity act) {
		return (ListView) act.findViewById(R.id.lv_sticker_shop);
	}

	private static int position(StickerActivity act, String name) {
		for (int i = 0; i < list(act).getAdapter().getCount(); i++) {
			if (row(act, i).startsWith(name + " ")) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String row(StickerActivity act, int position) {
		View row = list(act).getAdapter().getView(position, null, list(act));
		return ((TextView) row.findViewById(R.id.tv_title)).getText() + " / " + ((TextView) row.findViewById(R.id.tv_desc)).getText();
	}

	/** Taps the row; returns the detail screen it opens. */
	private StickerDetailActivity openDetail(StickerActivity act, int position) {
		list(act).performItemClick(null, position, position);
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(4010, started.requestCode);
		screens.close(detail);
		detail = screens.open(StickerDetailActivity.class, started.intent);
		return detail;
	}

	private void downloadFirst(StickerActivity act) {
		StickerDetailActivity info = openDetail(act, position(act, "Rabbit"));
		assertEquals("Rabbit", ((TextView) info.findViewById(R.id.tv_nav_title)).getText().toString());
		assertTrue(info.findViewById(R.id.btn_download).isShown());
		info.findViewById(R.id.btn_download).performClick();
		Screens.waitFor(info::isFinishing);
		assertEquals(1001, shadowOf(info).getResultCode());
		shadowOf(act).receiveResult(info.getIntent(), 1001, null);
		assertEquals(1001, shadowOf(act).getResultCode());
	}

	private String localBuy(String productId) {
		return new StickerDB(main).query("product_id=? AND sso_id=?",
				new String[] {productId, MainActivity.sLoginConfig.getUserId()}).get(0).getBuy();
	}

	/** Whether the server's shop lists the sticker as bought by this user. */
	private static boolean boughtOnServer(String productId) throws Exception {
		try (InputStream in = new URL("http://api.service.example/campus/sticker.json?group_id_list=1&access_token="
				+ MainActivity.sLoginConfig.getAccessToken()).openStream()) {
			String shop = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			JSONArray shelves = new JSONObject(shop).getJSONArray("data").getJSONObject(0).getJSONArray("sticker_detail");
			for (int j = 0; j < shelves.length(); j++) {
				JSONArray products = shelves.getJSONObject(j).getJSONArray("products");
				for (int i = 0; i < products.length(); i++) {
					if (products.getJSONObject(i).getString("product_id").equals(productId)) {
						return products.getJSONObject(i).getString("buy").equals("true");
					}
				}
			}
		}
		throw new AssertionError("no product " + productId);
	}

	@Test
	public void aStickerIsListedDownloadedShownInstalledAndDeleted() {
		StickerActivity act = openShop();
		// Newest first.
		assertTrue(position(act, "Rabbit") < position(act, "Happy Cat"));
		assertEquals("Happy Cat / Free", row(act, position(act, "Happy Cat")));

		downloadFirst(act);
		assertTrue(new File(SharedInfo.PATH_STICKER + "12/_tab.png").exists());
		int rabbit = position(act, "Rabbit");
		assertEquals("Rabbit (Installed) / Free", row(act, rabbit));

		StickerDetailActivity info = openDetail(act, rabbit);
		assertTrue(info.findViewById(R.id.btn_delete).isShown());
		info.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(info::isFinishing);
		assertEquals(2001, shadowOf(info).getResultCode());
		assertFalse(new File(SharedInfo.PATH_STICKER + "12").exists());
		assertEquals(0, new StickerDB(main).query("product_id=?", new String[] {"12"}).size());
		shadowOf(act).receiveResult(info.getIntent(), 2001, null);
		assertEquals("Rabbit / Free", row(act, rabbit));
	}

	@Test
	public void anUnpaidOrderLeavesTheStickerUnboughtUntilTheAccountHasPaid() throws Exception {
		StickerActivity act = openShop();
		downloadFirst(act);
		// The download goes ahead, but the billing has not been paid: the sticker is not bought.
		Screens.waitForReplies();
		assertFalse(boughtOnServer("12"));
		assertEquals("false", localBuy("12"));

		// Once paid, opening the shop orders the stickers still unbought again, and they are bought.
		MoreEndpoints.markPaid(MainActivity.sLoginConfig.getUserId());
		openShop();
		Screens.waitFor(() -> "true".equals(localBuy("12")));
		assertTrue(boughtOnServer("12"));
	}

	@Test
	public void aPackThatFailsToDownloadIsNotInstalledAndCanBeDownloadedAgain() throws Exception {
		StickerActivity act = openShop();
		StickerDetailActivity info = openDetail(act, position(act, "Rabbit"));
		StubServer.stop(); // the network is gone while the pack downloads
		try {
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			info.findViewById(R.id.btn_download).performClick();
			for (Thread download : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(download) && download.getName().startsWith("Thread-")) {
					download.join(5000); // Decompress's thread
				}
			}
		} finally {
			StubServer.start();
		}
		Screens.waitFor(() -> true); // the failure reaches the screen
		assertFalse(info.isFinishing());
		assertFalse(new File(SharedInfo.PATH_STICKER + "12").exists());
		assertEquals(0, new StickerDB(main).query("product_id=?", new String[] {"12"}).size());
		assertFalse(DownloadStickerUtil.getInstance().checkIsLoading("12"));

		info.findViewById(R.id.btn_download).performClick();
		Screens.waitFor(info::isFinishing);
		assertEquals(1001, shadowOf(info).getResultCode());
		assertTrue(new File(SharedInfo.PATH_STICKER + "12/_tab.png").exists());
	}
}
