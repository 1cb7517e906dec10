package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.alrovio.mobile.android.truelifelogin.LoginActivity;
import com.vellelia.mylife.fragments.MoreTabTest;
import com.vellelia.mylife.helper.ChatHub;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import net.zalralia.library.utils.SharedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MoreEndpoints;
import stubserver.StubServer;

/**
 * The account and password in this rule are the ones the password test checks on the stub server
 * before and after a change.
 */
@RunWith(AppTestRunner.class)
public class MoreSettingsTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");
	/**
	 * Kept as a field so the logout test can hand Settings' result back to the same main screen
	 * that opened it.
	 */
	private MainActivity main;

	/** Opens Settings from the More tab's cell and waits for the profile. */
	private SettingsActivity openSettings() {
		main = MoreTabTest.openMoreTab(screens);
		MoreTabTest.cell(main, "Settings").performClick();
		SettingsActivity act = screens.open(SettingsActivity.class, shadowOf(main).getNextStartedActivity());
		// Tests edit the profile rows, so they start only once the loaded display name is on
		// screen.
		Screens.waitFor(() -> "Somchai".equals(text(act, R.id.tv_display_name)));
		return act;
	}

	/**
	 * Assumes the id names a TextView; any other view type throws ClassCastException.
	 */
	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * A dialog must already be showing; with none, getLatestAlertDialog returns null and this
	 * throws.
	 */
	private static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theProfileEditsAndTheFontSizeAreSaved() {
		SettingsActivity act = openSettings();
		// Each edit is checked twice: on screen and in the server's copy of the account.
		StubServer.Account account = StubServer.account("somchai@mail.example");

		act.findViewById(R.id.ll_display_name).performClick();
		// The condition is always true, so this call only lets the work queued by the click run,
		// so the dialog is shown before it is read.
		Screens.waitFor(() -> true);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_input)).setText("Somchai K.");
		clickPositive();
		Screens.waitFor(() -> "Somchai K.".equals(text(act, R.id.tv_display_name)));
		assertEquals("Somchai K.", account.displayName);

		act.findViewById(R.id.ll_gender).performClick();
		Screens.waitFor(() -> true);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_female).performClick();
		Screens.waitFor(() -> "Female".equals(text(act, R.id.tv_gender)));
		// The row shows "Female" while the server stores the lowercase "female".
		assertEquals("female", account.gender);

		act.findViewById(R.id.ll_birthday).performClick();
		Screens.waitFor(() -> true);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here: 1990, 0, 5 is saved and shown as 1990-01-05.
		date.updateDate(1990, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> "1990-01-05".equals(text(act, R.id.tv_birthday)));
		assertEquals("1990-01-05", account.birthday);

		act.findViewById(R.id.ll_font_size).performClick();
		String[] sizes = act.getResources().getStringArray(R.array.font_sizes_arr);
		// The preference holds the index, not the label: item 2 stores 2, and the row shows
		// sizes[2].
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The fallback 1 differs from the expected 2, so a save that never happened fails this
		// check.
		assertEquals(2, SharedPrefs.getPreferenceInt(act, "font_size", 1));
		assertEquals(sizes[2], text(act, R.id.tv_font_size));
	}

	/**
	 * Only submits the dialog; callers wait for whichever outcome they expect.
	 */
	private void changePassword(SettingsActivity act, String oldPassword, String newPassword) {
		act.findViewById(R.id.ll_change_password).performClick();
		Screens.waitFor(() -> true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_input_old)).setText(oldPassword);
		((EditText) dialog.findViewById(R.id.et_input_new)).setText(newPassword);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aWrongOldPasswordIsRefusedAndTheRightOneChangesIt() {
		SettingsActivity act = openSettings();
		changePassword(act, "not mine", "n3w pass");
		// A wrong old password brings up the password-rule message, and the server keeps the old
		// password.
		String rule = act.getString(R.string.forgot_password_condtion_password);
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& rule.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertTrue(MoreEndpoints.hasPassword("somchai@mail.example", "p@ss word"));

		changePassword(act, "p@ss word", "n3w pass");
		Screens.waitFor(() -> MoreEndpoints.hasPassword("somchai@mail.example", "n3w pass"));
		// The toast text ends with a space, and the comparison is exact.
		Screens.waitFor(() -> "Password Changed ".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewPictureIsUploadedAndHandedBackToTheMoreTab() throws Exception {
		SettingsActivity act = openSettings();
		act.findViewById(R.id.bt_profile_picture).performClick();
		// The picture button must start ImagePickerActivity for a result.
		ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());

		File picture = new File(act.getCacheDir(), "crop.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Seven bytes; the upload check below expects exactly this length back.
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
		}
		shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, new Intent(null, Uri.fromFile(picture)));
		// Settings ends with RESULT_OK and hands the same file URI to its caller, the More tab.
		Screens.waitFor(() -> shadowOf(act).getResultCode() == Activity.RESULT_OK);
		assertEquals(Uri.fromFile(picture), shadowOf(act).getResultIntent().getData());
		String uid = MainActivity.sLoginConfig.getUserId();
		// The uploaded avatar is read back from the stub upload service by user id.
		try (java.io.InputStream in = new URL("http://upload.service.example/avatar/avatar.php?user_id=" + uid).openStream()) {
			assertEquals(7, in.readAllBytes().length);
		}
	}

	@Test
	public void theRowsOpenTheWebPagesMobileAndSoundSettings() throws Exception {
		SettingsActivity act = openSettings();
		String uid = MainActivity.sLoginConfig.getUserId();
		act.findViewById(R.id.ll_notification_setting).performClick();
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(SocialActivity.class.getName(), web.getComponent().getClassName());
		// The notification page's URL must carry the current user id.
		assertTrue(web.getStringExtra("url").contains(uid));
		act.findViewById(R.id.ll_privacy).performClick();
		assertEquals(SocialActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.ll_true_iservice).performClick();
		assertTrue(MorePhotoWallTest.fetch(shadowOf(act).getNextStartedActivity().getStringExtra("url")).contains("<h1>iService</h1>"));
		act.findViewById(R.id.ll_mobile_setting).performClick();
		assertEquals(MobileSettingActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		act.findViewById(R.id.ll_setting_sound).performClick();
		SoundSettingActivity sound = screens.open(SoundSettingActivity.class, shadowOf(act).getNextStartedActivity());
		// Tapping the "on" button turns sound off: the preference becomes false and the "off"
		// button is shown. The fallback true makes an unsaved preference fail.
		sound.findViewById(R.id.bt_sound_on).performClick();
		assertFalse(SharedPrefs.getPreferenceBoolean(act, "setting_sound", true));
		assertTrue(sound.findViewById(R.id.bt_sound_off).isShown());
	}

	@Test
	public void logoutClearsTheUserDisconnectsTheChatAndOpensTheLoginScreen() {
		SettingsActivity act = openSettings();
		// The chat must be connected first, or the later disconnect check would pass without
		// logout doing anything.
		Screens.waitFor(() -> ChatHub.getInstance().isConnected());
		SharedPrefs.setPreference(act, "loadtheam", true);
		act.findViewById(R.id.ll_logout).performClick();
		clickPositive();
		Screens.waitFor(() -> act.isFinishing());
		// Logout finishes Settings with result code 5000.
		assertEquals(5000, shadowOf(act).getResultCode());
		// This reads back with a fallback of true, so it passes only if logout stores false, not
		// if it just removes the key.
		assertFalse(SharedPrefs.getPreferenceBoolean(act, "loadtheam", true));
		Screens.waitFor(() -> !ChatHub.getInstance().isConnected());

		// Older starts are cleared so the next started activity is the one this result causes.
		shadowOf(main).clearNextStartedActivities();
		// Settings' result is delivered to main with code 5000; main must then start
		// LoginActivity.
		shadowOf(main).receiveResult(new Intent(main, SettingsActivity.class), 5000, shadowOf(act).getResultIntent());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertNotNull(login);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
