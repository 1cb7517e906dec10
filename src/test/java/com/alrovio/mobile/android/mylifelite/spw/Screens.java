package com.alrovio.mobile.android.mylifelite.spw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.truelifelogin.LoginActivity;
import com.alrovio.mobile.android.truelifelogin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helpers: wait for the app's background work, and read what a screen shows. */
public final class Screens {

	private Screens() {
	}

	/** Idles the main looper until the condition holds (background threads post their results there). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, 15 seconds for the whole wait, because the background
		// threads do real work.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idled before the first check, so results that are already posted count.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Gives background threads time to run between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits until every request that the app has sent through loopj or lib/api (MyLifeApiService) has been answered
	 * and its reply handled on the main looper, the requests that those replies send included. Each request posts its
	 * reply to the main looper before it ends, so once all have ended, an idle main looper has handled them all.
	 */
	public static void waitForReplies() {
		// isIdle is checked last: a reply posted after the idle in waitFor leaves the looper busy,
		// and the loop goes round again.
		waitFor(() -> SentRequests.allAnswered() && !apiRequestRunning() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Whether a lib/api request is still on its way: CommandProcessor runs each on a thread of its own. */
	private static boolean apiRequestRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads with exactly this name count as running requests.
			if (thread.getName().equals("CommandProcessor Worker Thread")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Forgets the tab fragments' static instances, which outlive a main screen that a test leaves open, so the next
	 * main screen gets fresh tabs.
	 */
	public static void forgetTabs() {
		try {
			// Each class keeps its instance in its own field name, "sFragment" or "fragment". A
			// missing class or field fails here.
			for (String[] f : new String[][] {{"FriendsFragment", "sFragment"}, {"ChatFragment", "fragment"},
					{"CameraFragment", "sFragment"}, {"EnjoyFragment", "sFragment"}, {"MoreFragment", "fragment"}}) {
				java.lang.reflect.Field field = Class.forName("com.vellelia.mylife.fragments." + f[0]).getDeclaredField(f[1]);
				field.setAccessible(true);
				// A null target, because the fields are static.
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Signs in through the login screen as the launcher opens it; returns the intent for the screen it starts. The
	 * tabs of an earlier main screen are forgotten.
	 */
	public static Intent signIn(String user, String password) {
		// Done before the new screens are built, so the main screen the intent opens makes its own
		// tabs.
		forgetTabs();
		SplashAlroVioActivity splash = Robolectric.buildActivity(SplashAlroVioActivity.class).setup().get();
		// Uses the intent the splash started, so the login screen gets the extras the splash gives
		// it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.truelifelogin_edittext_username)).setText(user);
		((EditText) login.findViewById(R.id.truelifelogin_edittext_password)).setText(password);
		login.findViewById(R.id.truelifelogin_button_signin).performClick();
		waitFor(login::isFinishing);
		// Null if the sign-in started nothing; callers check the class.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Waits until the screen shows all the texts; fails with what it shows. */
	public static void see(Activity screen, String... texts) {
		try {
			waitFor(() -> visibleTexts(screen).containsAll(Arrays.asList(texts)));
		} catch (AssertionError e) {
			// The timeout's message is replaced by what the screen shows at the end.
			throw new AssertionError("shown: " + visibleTexts(screen));
		}
	}

	/** The texts and hints of the views that are shown on the activity's screen. */
	public static List<String> visibleTexts(Activity activity) {
		return visibleTexts(activity.getWindow().getDecorView());
	}

	/** The texts and hints of the views under this one that are shown. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that isn't VISIBLE hides its whole subtree, texts and hints alike.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text wins over hint, and a hint is bracketed: an empty field with hint "Email" gives
			// "[Email]".
			if (text.getText().length() > 0) {
				texts.add(text.getText().toString());
			} else if (text.getHint() != null) {
				texts.add("[" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
