package com.alrovio.mobile.android.truelifelogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.alrovio.mobile.android.mylifelite.spw.SplashAlroVioActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.alrovio.mobile.android.util.file.CacheObj;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the sign-up and password tests: the screens as the app opens them, their dialogs and web pages. */
final class SignUp {

	static final String HOME = MainActivity.class.getName();

	private SignUp() {
	}

	/** The login screen as the launcher opens it. */
	static LoginActivity openLogin() {
		Robolectric.buildActivity(SplashAlroVioActivity.class).setup();
		return Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
	}

	/** The next activity the app started (taken off the queue), or null. */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start the screen, and opens it with the app's intent. */
	static <T extends Activity> T open(Class<T> screen) {
		return build(screen).get();
	}

	/** The screen started last, made and shown, with the controller that can take it on to its destruction. */
	static <T extends Activity> ActivityController<T> build(Class<T> screen) {
		Intent[] started = new Intent[1];
		Screens.waitFor(() -> (started[0] = next()) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, started[0]).setup();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void signIn(LoginActivity login, String user, String password) {
		type(login, R.id.truelifelogin_edittext_username, user);
		type(login, R.id.truelifelogin_edittext_password, password);
		login.findViewById(R.id.truelifelogin_button_signin).performClick();
	}

	/** Waits for a message dialog (not a progress one) and returns its text. */
	static String dialog() {
		Screens.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses OK on the dialog shown. */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> true);
	}

	/** Deletes the saved login, as signing out does, so the login screen asks again. */
	static void forgetLogin(Context context) {
		String id = new CacheObj(context, context.getString(com.alrovio.mobile.android.mylifelite.spw.R.string.cache_name)).getcacheId();
		new File(context.getFilesDir(), id + "/cache/setting/" + context.getString(R.string.truelifelogin_fobject_login_file_config)).delete();
	}

	// ------------------------------------------------------------------------------------------
	// Web pages: the test plays the browser inside the WebView
	// ------------------------------------------------------------------------------------------

	/** The page the WebView was asked to load, as the stub server sends it. */
	static String page(WebView view) throws Exception {
		return http(shadowOf(view).getLastLoadedUrl(), null);
	}

	/** Fills in the page's form (its hidden fields plus these, URL-encoded name=value pairs) and returns the answer. */
	static String submit(WebView view, String page, String fields) throws Exception {
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		action.find();
		Matcher hidden = Pattern.compile("name=\"([^\"]+)\" type=\"hidden\" value=\"([^\"]*)\"").matcher(page);
		StringBuilder form = new StringBuilder(fields);
		while (hidden.find()) {
			form.append('&').append(hidden.group(1)).append('=').append(hidden.group(2));
		}
		return http(new URL(new URL(shadowOf(view).getLastLoadedUrl()), action.group(1)).toString(), form.toString());
	}

	/** Taps the page's app:// link whose method is this, as the WebView hands it to the app. */
	static void tap(WebView view, String page, String method) {
		Matcher links = Pattern.compile("href=\"(app://[^\"]+)\"").matcher(page);
		while (links.find()) {
			if (URLDecoder.decode(links.group(1), StandardCharsets.UTF_8).contains("\"method\":\"" + method + "\"")) {
				shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, links.group(1));
				Screens.waitFor(() -> true);
				return;
			}
		}
		throw new AssertionError("no " + method + " link in " + page);
	}

	private static String http(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
