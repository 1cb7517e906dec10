package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.fragments.MoreTabTest;
import com.vellelia.mylife.helper.ThemeDB;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASImageView;
import com.vellelia.mylife.widgets.PagerContainer;

import java.io.File;

import net.zalralia.library.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.MoreEndpoints;

@RunWith(AppTestRunner.class)
public class MoreThemeTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");
	private ThemeActivity themes;
	/**
	 * Kept across openThemes calls, so the same Settings screen receives the theme screen's
	 * result.
	 */
	private SettingsActivity settingsAct;
	private ShadowActivity.IntentForResult themeIntent;

	@Before
	public void setUp() {
		// Each test starts with no theme files, so a theme not yet fetched shows "Download".
		delete(new File(SharedInfo.PATH_THEME));
	}

	@After
	public void tearDown() {
		// This static state outlives the activities, so it is reset after each test.
		SharedInfo.load_theme = false;
		SharedInfo.theme_name = "";
	}

	private static void delete(File file) {
		if (file.isDirectory()) {
			// Children are deleted first because File.delete fails on a non-empty directory.
			for (File child : file.listFiles()) {
				delete(child);
			}
		}
		file.delete();
	}

	/** More tab, Settings, the theme row: the theme screen with its list loaded. */
	private ThemeActivity openThemes() {
		if (settingsAct == null) {
			MainActivity main = MoreTabTest.openMoreTab(screens);
			MoreTabTest.cell(main, "Settings").performClick();
			settingsAct = screens.open(SettingsActivity.class, shadowOf(main).getNextStartedActivity());
		}
		settingsAct.findViewById(R.id.ll_theam).performClick();
		themeIntent = shadowOf(settingsAct).getNextStartedActivityForResult();
		// Settings opens the theme screen for a result with request code 4009.
		assertEquals(4009, themeIntent.requestCode);
		screens.close(themes);
		themes = screens.open(ThemeActivity.class, themeIntent.intent);
		// More than one page: page 0 is Default and page 1 is Ocean.
		Screens.waitFor(() -> pager(themes).getAdapter().getCount() > 1);
		return themes;
	}

	private static android.support.v4.view.ViewPager pager(ThemeActivity act) {
		return ((PagerContainer) act.findViewById(R.id.pagerContainer)).getViewPager();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static void showPage(ThemeActivity act, int page, String name) {
		// The name is updated after the page changes, so the test waits for it.
		pager(act).setCurrentItem(page);
		Screens.waitFor(() -> name.equals(text(act, R.id.tv_theme_name)));
	}

	@Test
	public void aThemeIsDownloadedAppliedReadByTheWidgetsAndTheDefaultComesBack() {
		ThemeActivity act = openThemes();
		showPage(act, 1, "Ocean");
		// The button reads "Download", then "Apply" once fetched, then "In Used" once applied.
		assertEquals("Download", text(act, R.id.bt_apply));
		act.findViewById(R.id.bt_apply).performClick();
		Screens.waitFor(() -> "Apply".equals(text(act, R.id.bt_apply)));
		File themed = new File(SharedInfo.PATH_THEME + "t1/icon_more_settings.png");
		assertTrue(themed.exists());
		assertEquals(1, new ThemeDB(act).query("product_id=? AND sso_id=?",
				new String[] {"t1", MainActivity.sLoginConfig.getUserId()}).size());

		act.findViewById(R.id.bt_apply).performClick();
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// The stored theme name has slashes on both sides.
		assertEquals("/t1/", SharedPrefs.getPreferenceString(act, "theam_name", ""));
		assertTrue(SharedInfo.load_theme);
		ASImageView widget = new ASImageView(act);
		widget.clearImageState();
		widget.setImage(act, "icon_more_settings", 0);
		widget.updateView();
		// The expected width is the stub image width times SharedInfo.scale, rounded. For example,
		// 48 at a scale of 1.5 gives 72.
		assertEquals(Math.round(MoreEndpoints.THEME_WIDTH * SharedInfo.scale),
				((BitmapDrawable) widget.getDrawable().getCurrent()).getBitmap().getWidth());

		// Settings hands the new theme on to the main screen (2011: it recreates itself).
		shadowOf(settingsAct).receiveResult(themeIntent.intent, Activity.RESULT_OK, null);
		assertEquals(2011, shadowOf(settingsAct).getResultCode());

		ThemeActivity again = openThemes();
		showPage(again, 1, "Ocean");
		assertEquals("In Used", text(again, R.id.bt_apply));
		showPage(again, 0, "Default");
		// Applying Default clears the static theme state. The preference is read with a fallback
		// of true, so it must be stored as false.
		again.findViewById(R.id.bt_apply).performClick();
		assertFalse(SharedInfo.load_theme);
		assertEquals("", SharedInfo.theme_name);
		assertFalse(SharedPrefs.getPreferenceBoolean(again, "loadtheam", true));
	}

	@Test
	public void aFailedDownloadIsToldAndEndsTheScreen() throws Exception {
		new File(SharedInfo.PATH_THEME).mkdirs();
		new File(SharedInfo.PATH_THEME + "t1").createNewFile(); // no folder can be made for the theme
		ThemeActivity act = openThemes();
		showPage(act, 1, "Ocean");
		act.findViewById(R.id.bt_apply).performClick();
		String fail = act.getString(R.string.sticker_download_fail);
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& fail.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Confirming the failure dialog ends the screen with RESULT_CANCELED.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(act::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
	}
}
