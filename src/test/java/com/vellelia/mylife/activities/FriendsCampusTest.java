package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.fragments.FriendsFragmentTest;
import com.vellelia.mylife.utils.SharedInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ServiceEndpoints;
import stubserver.StubServer;

/** The campus account: the Friends tab's Connect button binds one, verified by e-mail. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FriendsCampusTest {

	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private String me;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		me = StubServer.addAccount("somchai@mail.example", "secret", "Somchai");
		// the flavours that let the user connect a campus, verified by its mail domain
		SharedInfo.AUTO_CAMPUS_CONNECT = false;
		SharedInfo.SHOW_BT_MYCAMPUS_CONNECT = true;
	}

	@After
	public void tearDown() {
		SharedInfo.AUTO_CAMPUS_CONNECT = true;
		SharedInfo.SHOW_BT_MYCAMPUS_CONNECT = false;
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.get(i).pause().stop().destroy();
		}
	}

	private <T extends Activity> T build(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	private static AlertDialog dialog() {
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void send(Activity verify, String email) {
		((EditText) verify.findViewById(R.id.et_email_verify)).setText(email);
		verify.findViewById(R.id.bt_send_verify).performClick();
	}

	@Test
	public void aCampusEmailIsVerifiedAndItsGroupListed() {
		MainActivity main = build(MainActivity.class, Screens.signIn("somchai@mail.example", "secret"));
		FriendsAddTest.see(main, "Somchai");
		View connect = FriendsFragmentTest.row("Somchai").findViewById(R.id.bt_connect);
		assertEquals(View.VISIBLE, connect.getVisibility());
		connect.performClick();
		CampusBindAccountActivity bind = build(CampusBindAccountActivity.class, shadowOf(main).getNextStartedActivity());
		Screens.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		Intent verifying = shadowOf(bind).getNextStartedActivity();
		CampusVerifyAccountActivity verify = build(CampusVerifyAccountActivity.class, verifying);

		send(verify, "somchai@mail.example");
		assertEquals("This email does not belong to a campus.", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		send(verify, "somchai@spu.example");
		assertEquals(verify.getString(R.string.check_your_email), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(verify::isFinishing);
		assertTrue(ServiceEndpoints.campusGroups(me).contains("3"));

		shadowOf(bind).receiveResult(verifying, shadowOf(verify).getResultCode(), null);
		FriendsAddTest.see(bind, "Sripatum University");
	}
}
