package com.alrovio.mobile.android.mylifelite.spw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alrovio.mobile.android.truelifelogin.LoginActivity;
import com.alrovio.mobile.android.truelifelogin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class PushTest {

	/**
	 * The id the service posts its notification under; deliver waits for this id.
	 */
	private static final int NOTIFICATION_ID = 6183291;

	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Sends a GCM message to the app as GCM does and runs the service it starts; returns the notification. */
	private Notification deliver(Intent message) {
		// The action and package are set as a GCM delivery sets them, so only this app's receiver
		// gets the broadcast.
		app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()));
		// Lets the receiver run and start its service.
		Screens.waitFor(() -> true);
		Intent started = shadowOf(app).getNextStartedService();
		// Robolectric only records the started service, so it is created and run here by hand with
		// start id 1.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		Screens.waitFor(() -> shadowOf(notifications).getNotification(NOTIFICATION_ID) != null);
		return shadowOf(notifications).getNotification(NOTIFICATION_ID);
	}

	@Test
	public void aTappedPushOpensTheSplashAndItsTypeReachesTheHomeScreenAfterSignIn() {
		StubServer.addAccount("somchai@mail.example", "secret", "Somchai");
		// The text names "payload": only the key decides the kind of push.
		Notification shown = deliver(new Intent().putExtra("message", "Your payload has arrived")
				.putExtra("type", "chat").putExtra("ref", "42"));
		assertEquals("Your payload has arrived", shadowOf(shown).getContentText());

		// The intent the notification's PendingIntent would start.
		Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SplashAlroVioActivity.class.getName(), tapped.getComponent().getClassName());
		// The push's "type" reaches the splash as "noti_type", and comes back as "type" on the
		// home intent after sign-in.
		assertEquals("chat", tapped.getStringExtra("noti_type"));
		assertEquals("42", tapped.getStringExtra("ref"));

		SplashAlroVioActivity splash = Robolectric.buildActivity(SplashAlroVioActivity.class, tapped).setup().get();
		// The start registers for pushes with the app's own service.
		assertEquals(GCMIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// setUp emptied the server, so there is no saved login and the splash goes to the login
		// screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.truelifelogin_edittext_username)).setText("somchai@mail.example");
		((EditText) login.findViewById(R.id.truelifelogin_edittext_password)).setText("secret");
		login.findViewById(R.id.truelifelogin_button_signin).performClick();
		Screens.waitFor(login::isFinishing);

		assertEquals("chat", shadowOf(login).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void aPayloadPushShowsThePayloadAndOpensTheSplashWithoutAType() {
		// With a "payload" key present, the payload is what is shown and what is passed on as
		// "message"; the push's own "message" is dropped.
		Notification shown = deliver(new Intent().putExtra("payload", "Sale today").putExtra("message", "ignored"));

		assertEquals("Sale today", shadowOf(shown).getContentText());
		Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals("Sale today", tapped.getStringExtra("message"));
		// No type gives an empty string, not null.
		assertEquals("", tapped.getStringExtra("noti_type"));
	}
}
