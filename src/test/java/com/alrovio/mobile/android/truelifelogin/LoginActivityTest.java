package com.alrovio.mobile.android.truelifelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.alrovio.mobile.android.mylifelite.spw.SplashAlroVioActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.alrovio.mobile.android.truelifelogin.utils.LoginConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

	private static final String HOME = MainActivity.class.getName();

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");

	/** The login screen as the launcher opens it. */
	private LoginActivity openLogin() {
		// Uses the splash's started intent, so the login screen gets the extras the splash gives.
		SplashAlroVioActivity splash = Robolectric.buildActivity(SplashAlroVioActivity.class).setup().get();
		Intent intent = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void signIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.truelifelogin_edittext_username)).setText(user);
		((EditText) login.findViewById(R.id.truelifelogin_edittext_password)).setText(password);
		login.findViewById(R.id.truelifelogin_button_signin).performClick();
	}

	/** Signs in and takes the started home intent off the queue. */
	private void signInOnce() {
		LoginActivity first = openLogin();
		signIn(first, "somchai@mail.example", "p@ss word");
		Screens.waitFor(first::isFinishing);
		// The started-activity queue is shared, so this home intent is taken off before a test
		// checks what the next login screen starts.
		shadowOf(first).getNextStartedActivity();
	}

	@Test
	public void signingInWritesTheLoginFileAndOpensHome() {
		LoginActivity login = openLogin();
		signIn(login, "somchai@mail.example", "p@ss word");
		Screens.waitFor(login::isFinishing);

		assertEquals(HOME, shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		LoginConfig config = new LoginConfig(login);
		assertEquals(screens.uid, config.getUserId());
		assertEquals("Somchai", config.getName());
		// The saved token is the one the stub server gave this account.
		assertEquals(screens.uid, StubServer.accountForToken(config.getAccessToken()).uid);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStays() {
		LoginActivity login = openLogin();
		signIn(login, "somchai@mail.example", "wrong");
		// The toast marks the failed reply as handled; only after it do the checks below mean
		// anything.
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The text is the server's, so only its presence is checked.
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
	}

	@Test
	public void emptyFieldsAreRefusedWithTheirOwnMessage() {
		LoginActivity login = openLogin();
		// The username is checked first: both fields empty gives the username message.
		String[][] cases = {
				{ "", "", login.getString(R.string.login_campus_error_username) },
				{ "", "secret", login.getString(R.string.login_campus_error_username) },
				{ "somchai@mail.example", "", login.getString(R.string.truelifelogin_error_msg_016) } };
		for (String[] c : cases) {
			signIn(login, c[0], c[1]);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals(c[2], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// Each case's dialog is closed before the next click.
			dialog.dismiss();
		}
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aSavedLoginIsCheckedAgainAndGoesStraightOn() {
		signInOnce();

		LoginActivity again = openLogin();
		// Nothing is typed: a saved login is checked with the server and the screen finishes by
		// itself.
		Screens.waitFor(again::isFinishing);
		assertEquals(HOME, shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSavedLoginWhoseTokenIsNoLongerValidShowsTheLoginForm() {
		signInOnce();
		// Reset drops the accounts and their tokens, so the saved token no longer checks out.
		StubServer.reset();

		LoginActivity again = openLogin();
		// The loading frame going away marks the token check as answered; before that, not
		// finishing proves nothing.
		Screens.waitFor(() -> again.findViewById(R.id.truelifelogin_loadingframe).getVisibility() == View.GONE);
		assertFalse(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
