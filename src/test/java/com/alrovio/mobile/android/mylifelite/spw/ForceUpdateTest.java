package com.alrovio.mobile.android.mylifelite.spw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vellelia.mylife.activities.MainActivity;

import net.zalralia.library.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The stub server's minimum version is 1.0 (stubs/server/data/social.json); the tests set the installed one. */
@RunWith(AppTestRunner.class)
public class ForceUpdateTest {

	private static final String STORE = "https://play.google.com/store/apps/details?id=com.alrovio.mobile.android.mylifelite.spw";

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "secret", "Somchai");
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** The check runs when the main screen opens after sign-in. */
	private MainActivity startWithInstalledVersion(String version) {
		// Set before sign-in, because the check runs as the main screen opens.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
		MainActivity main = screens.signIn();
		// A non-empty "forceupdate" preference marks the server's answer as handled in both tests.
		// Without this wait, the equal-version test could pass only because the answer had not yet
		// arrived.
		Screens.waitFor(() -> !SharedPrefs.getPreferenceString(app, "forceupdate", "").isEmpty());
		return main;
	}

	@Test
	public void aServerMinimumAboveTheInstalledVersionShowsABlockingDialogWhoseOkOpensTheStore() {
		// 0.9 is below the server's 1.0.
		MainActivity main = startWithInstalledVersion("0.9");

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("A new version is available.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The OK handler starts the store through the main looper, so the intent is only there
		// after idling.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
	}

	@Test
	public void aServerMinimumEqualToTheInstalledVersionShowsNothing() {
		// Equal versions show nothing: only an installed version below the minimum blocks.
		startWithInstalledVersion("1.0");

		assertNull(ShadowAlertDialog.getLatestDialog());
	}
}
