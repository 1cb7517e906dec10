package com.alrovio.mobile.android.mylifelite.spw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alrovio.mobile.android.truelifelogin.LoginActivity;
import com.alrovio.mobile.android.truelifelogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * The start command (see README): starts the stub server, builds the launcher, follows each activity that is
 * started and prints each screen's class and visible texts. With no saved login it signs in on the login screen
 * with an account it makes on the stub server. Surefire's default includes don't match its name.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		StubServer.addAccount("demo@mail.example", "demo", "Demo");
		// Built with no intent, as a tap on the launcher icon starts it.
		Activity activity = Robolectric.buildActivity(SplashAlroVioActivity.class).setup().get();
		while (true) {
			// One idle of the main looper, so work the new screen posted runs before its texts are
			// read.
			Screens.waitFor(() -> true);
			System.out.println("== " + activity.getClass().getName());
			for (String text : Screens.visibleTexts(activity)) {
				System.out.println("   " + text);
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Signing in is needed only when the login screen has started nothing and is still
			// open; a login screen that is finishing has moved on by itself.
			if (next == null && activity instanceof LoginActivity && !activity.isFinishing()) {
				// No saved login: sign in as a person would, with the account made above
				System.out.println("   (signing in as demo@mail.example)");
				((EditText) activity.findViewById(R.id.truelifelogin_edittext_username)).setText("demo@mail.example");
				((EditText) activity.findViewById(R.id.truelifelogin_edittext_password)).setText("demo");
				activity.findViewById(R.id.truelifelogin_button_signin).performClick();
				// The screen finishes once the server's answer is handled; only then has the next
				// screen been started.
				Screens.waitFor(activity::isFinishing);
				next = shadowOf(activity).getNextStartedActivity();
			}
			// A screen that starts nothing ends the walk.
			if (next == null) {
				return;
			}
			String name = next.getComponent().getClassName();
			Class<? extends Activity> screen;
			try {
				// A started screen whose class isn't on the class path ends the walk with its name
				// instead of failing the run.
				screen = Class.forName(name).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("== " + name + " (not built yet)");
				return;
			}
			// The started intent is passed on, so the next screen gets the extras it was sent.
			activity = Robolectric.buildActivity(screen, next).setup().get();
		}
	}
}
