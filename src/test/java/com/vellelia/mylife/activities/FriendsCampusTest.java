package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.fragments.FriendsFragmentTest;
import com.vellelia.mylife.utils.SharedInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubserver.ServiceEndpoints;

/** The campus account: the Friends tab's Connect button binds one, verified by e-mail. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FriendsCampusTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "secret", "Somchai");

	/**
	 * These flags are static. tearDown puts back the values the other tests rely on.
	 */
	@Before
	public void setUp() {
		// the flavours that let the user connect a campus, verified by its mail domain
		SharedInfo.AUTO_CAMPUS_CONNECT = false;
		SharedInfo.SHOW_BT_MYCAMPUS_CONNECT = true;
	}

	@After
	public void tearDown() {
		SharedInfo.AUTO_CAMPUS_CONNECT = true;
		SharedInfo.SHOW_BT_MYCAMPUS_CONNECT = false;
	}

	private static void send(Activity verify, String email) {
		((EditText) verify.findViewById(R.id.et_email_verify)).setText(email);
		verify.findViewById(R.id.bt_send_verify).performClick();
	}

	@Test
	public void aCampusEmailIsVerifiedAndItsGroupListed() {
		MainActivity main = screens.signIn();
		Screens.see(main, "Somchai");
		Screens.waitForReplies(); // the campus groups decide whether Connect shows
		View connect = FriendsFragmentTest.row("Somchai").findViewById(R.id.bt_connect);
		assertEquals(View.VISIBLE, connect.getVisibility());
		connect.performClick();
		CampusBindAccountActivity bind = screens.build(CampusBindAccountActivity.class, shadowOf(main).getNextStartedActivity());
		// The bind screen opens the verify screen only after a reply, so the test waits for the
		// start.
		Screens.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		Intent verifying = shadowOf(bind).getNextStartedActivity();
		CampusVerifyAccountActivity verify = screens.build(CampusVerifyAccountActivity.class, verifying);

		send(verify, "somchai@mail.example");
		// A mail address outside a campus domain gets a dialog and no mail. Dismissing it leaves
		// the screen open for another address.
		assertEquals("This email does not belong to a campus.", shadowOf(ChatScreens.dialog()).getMessage().toString());
		ChatScreens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		send(verify, "somchai@spu.example");
		assertEquals(verify.getString(R.string.check_your_email), shadowOf(ChatScreens.dialog()).getMessage().toString());
		ChatScreens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(verify::isFinishing);
		// After the verification mail is confirmed, the server lists the campus group for this
		// user.
		assertTrue(ServiceEndpoints.campusGroups(screens.uid).contains("3"));

		// Only the result code is read here. The bind screen then lists the verified campus.
		shadowOf(bind).receiveResult(verifying, shadowOf(verify).getResultCode(), null);
		Screens.see(bind, "Sripatum University");
	}
}
