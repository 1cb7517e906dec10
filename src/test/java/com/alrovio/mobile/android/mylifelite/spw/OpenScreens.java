package com.alrovio.mobile.android.mylifelite.spw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.vellelia.mylife.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * A test's screens, as a rule: before the test the stub server is started and emptied and the user's account made;
 * after it the screens opened through the rule are closed, the last first.
 */
public class OpenScreens extends ExternalResource {

	/** The user's id on the stub server. */
	public String uid;
	private final String user;
	private final String password;
	private final String name;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	public OpenScreens(String user, String password, String name) {
		this.user = user;
		this.password = password;
		this.name = name;
	}

	@Override
	protected void before() throws Exception {
		// Each test calls start, and reset then empties the accounts that earlier tests made.
		StubServer.start();
		StubServer.reset();
		// Filled in before each test, so it can be read only inside one.
		uid = StubServer.addAccount(user, password, name);
	}

	@Override
	protected void after() {
		// Closed newest first, so each screen goes before the one it was opened over.
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.get(i).pause().stop().destroy();
		}
	}

	/** Keeps a screen set up elsewhere, to close it after the test. */
	public <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
		screens.add(screen);
		return screen;
	}

	/** Sets up the screen that the intent starts. */
	public <T extends Activity> T open(Class<T> type, Intent intent) {
		return keep(Robolectric.buildActivity(type, intent).setup()).get();
	}

	/** Checks that the intent starts a screen of the type, and sets it up. */
	public <T extends Activity> T build(Class<T> type, Intent intent) {
		// Fails on the class name before anything is built if the intent starts another screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Closes the screen, if it is one the rule keeps, before the test ends. */
	public void close(Activity screen) {
		// Counts down so that removing an entry skips none; a screen kept twice is closed twice,
		// and screens not kept are left alone.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i).get() == screen) {
				// Removed, so after() does not close it again.
				screens.remove(i).pause().stop().destroy();
			}
		}
	}

	/** Signs the user in through the login screen; the main screen it opens. */
	public MainActivity signIn() {
		return build(MainActivity.class, Screens.signIn(user, password));
	}
}
