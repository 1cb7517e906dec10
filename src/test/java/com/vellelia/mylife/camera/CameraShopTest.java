package com.vellelia.mylife.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.camera.utils.CameraUtils;
import com.vellelia.mylife.utils.FileUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.CameraEndpoints;

/** The sticker and frame shop, opened from the photo editor. */
@RunWith(AppTestRunner.class)
public class CameraShopTest {

	@Rule
	public final CameraScreens screens = new CameraScreens();
	private PhotoEditActivity editor;
	private Intent shopIntent;

	@Before
	public void setUp() throws Exception {
		Intent edit = CameraScreens.takePhoto(screens.openCameraTab());
		CameraScreens.writePhoto(edit.getStringExtra("image_path"), 200, 200);
		editor = screens.open(PhotoEditActivity.class, edit);
	}

	/** "More stickers" (or frames) in the editor: the shop's list once loaded. */
	private ListView openShop(int more) {
		editor.findViewById(more).performClick();
		shopIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
		ShopActivity shop = screens.open(ShopActivity.class, shopIntent);
		ListView list = (ListView) shop.findViewById(R.id.lv_sticker_shop);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static String title(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
	}

	/** Taps the row: the detail screen it opens. */
	private ShopDetailActivity openDetail(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShopActivity shop = (ShopActivity) list.getContext();
		return screens.open(ShopDetailActivity.class, shadowOf(shop).getNextStartedActivityForResult().intent);
	}

	private static AlertDialog dialog() {
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return dialog;
	}

	@Test
	public void aDownloadedStickerSetIsInstalledAndOfferedInTheEditorThenDeleted() {
		ListView list = openShop(R.id.iv_more_stickers);
		assertEquals("Cute Cats", title(list, 0));
		ShopDetailActivity detail = openDetail(list, 0);
		detail.findViewById(R.id.btn_download).performClick();
		AlertDialog done = dialog();
		assertEquals(detail.getString(R.string.download_complete), shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(detail::isFinishing);
		assertEquals(1001, shadowOf(detail).getResultCode());

		ShopActivity shop = (ShopActivity) list.getContext();
		Intent detailIntent = detail.getIntent();
		shadowOf(shop).receiveResult(detailIntent, 1001, shadowOf(detail).getResultIntent());
		assertEquals("Cute Cats (Installed)", title(list, 0));
		shadowOf(editor).receiveResult(shopIntent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
		assertEquals(2, CameraUtils.sStickerSets.size());

		// the installed set's detail offers delete
		ShopDetailActivity installed = openDetail(list, 0);
		installed.findViewById(R.id.btn_delete).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> true);
		File[] sets = new File(CameraUtils.PATH_STICKERS).listFiles();
		assertEquals(1, sets.length);
		assertEquals("0-Basic", sets[0].getName());
	}

	@Test
	public void aDownloadedFrameSetGetsItsThumbnails() {
		ListView list = openShop(R.id.iv_more_frames);
		assertEquals("Film Strip", title(list, 0));
		ShopDetailActivity detail = openDetail(list, 0);
		detail.findViewById(R.id.btn_download).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(detail::isFinishing);
		assertEquals(1002, shadowOf(detail).getResultCode());
		File[] sets = new File(CameraUtils.PATH_FRAMES).listFiles((dir, name) -> name.endsWith("Film+Strip"));
		assertEquals(1, sets.length);
		assertTrue(new File(sets[0], "Frame_1x1/thumb/frame01.png").exists());
	}

	@Test
	public void theFrameShopListsItsSetsWhenNoFrameFolderExistsYet() {
		FileUtils.deleteDirectory(new File(CameraUtils.PATH_FRAMES));
		assertFalse(new File(CameraUtils.PATH_FRAMES).exists());
		ListView list = openShop(R.id.iv_more_frames);
		assertEquals("Film Strip", title(list, 0));
	}

	@Test
	public void aFailedDownloadSaysSoAndInstallsNothing() {
		CameraEndpoints.withdraw("Party Time");
		ListView list = openShop(R.id.iv_more_stickers);
		assertEquals("Party Time", title(list, 1));
		ShopDetailActivity detail = openDetail(list, 1);
		detail.findViewById(R.id.btn_download).performClick();
		assertEquals(detail.getString(R.string.download_fail), shadowOf(dialog()).getMessage().toString());
		assertFalse(title(list, 1).endsWith("(Installed)"));
		assertEquals(1, new File(CameraUtils.PATH_STICKERS).listFiles().length);
	}
}
