package com.alrovio.mobile.android.truelifelogin;

import static com.alrovio.mobile.android.truelifelogin.SignUp.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.alrovio.mobile.android.truelifelogin.utils.LoginConfig;
import com.vellelia.mylife.utils.SharedInfo;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.RegistrationEndpoints;
import stubserver.StubServer;

/** The registration and password web pages the login screen opens, and their app://{json} links. */
@RunWith(AppTestRunner.class)
public class WebViewActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	private static WebView webView(WebViewActivity screen) {
		return (WebView) screen.findViewById(R.id.trueregisterwebview_webview);
	}

	@Test
	public void theCardRegistrationPageRegistersAndSignsIn() throws Exception {
		LoginActivity login = SignUp.openLogin();
		login.findViewById(R.id.truelifelogin_button_register_truecard).performClick();
		WebViewActivity screen = SignUp.open(WebViewActivity.class);
		WebView view = webView(screen);
		String page = SignUp.page(view);

		SignUp.tap(view, page, "newPage");
		assertTrue(shadowOf(webView(SignUp.open(WebViewActivity.class))).getLastLoadedUrl().startsWith("https://register-api.example/web/terms?"));
		SignUp.tap(view, page, "externalLink");
		assertEquals(Intent.ACTION_VIEW, SignUp.next().getAction());
		SignUp.tap(view, page, "self");
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://register-api.example/web/register_card?lang=th&m_ssoid="));

		SignUp.tap(view, SignUp.submit(view, page, "account=fon%40mail.example&display_name=Fon&password=fon%40123"), "register_success");
		assertEquals(HOME, SignUp.next().getComponent().getClassName());
		assertTrue(screen.isFinishing() && login.isFinishing());
		assertEquals(StubServer.account("fon@mail.example").uid, new LoginConfig(screen).getUserId());
	}

	/** Where the app registers by web pages only (register_native off), "forgot password" is a web page too. */
	@Test
	public void thePasswordPageChangesThePassword() throws Exception {
		StubServer.addAccount("fon@mail.example", "old pass", "Fon");
		SharedInfo.REGISTER_NATIVE = false;
		LoginActivity login;
		try {
			login = SignUp.openLogin();
		} finally {
			SharedInfo.REGISTER_NATIVE = true;
		}
		login.findViewById(R.id.truelifelogin_button_forgetpassword).performClick();
		WebView view = webView(SignUp.open(WebViewActivity.class));
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(login.getString(R.string.truelifelogin_forget_password)));

		String sent = SignUp.submit(view, SignUp.page(view), "account=fon%40mail.example");
		SignUp.tap(view, sent, "forgetpassword_success");
		String code = RegistrationEndpoints.lastCode("fon@mail.example");
		SignUp.tap(view, SignUp.submit(view, sent, "code=" + code + "&new_password=n3w%40pass"), "changepassword_success");
		assertEquals("Your password was changed.", SignUp.dialog());

		SignUp.signIn(login, "fon@mail.example", "n3w@pass");
		Screens.waitFor(login::isFinishing);
		assertEquals(HOME, SignUp.next().getComponent().getClassName());
	}

	@Test
	public void aNewPageWhoseAddressHasAQueryGetsTheLoginAfterIt() throws Exception {
		LoginActivity login = SignUp.openLogin();
		login.findViewById(R.id.truelifelogin_button_register_truecard).performClick();
		WebView view = webView(SignUp.open(WebViewActivity.class));
		SignUp.tap(view, RegistrationEndpoints.link("Terms", "newPage",
				Collections.<String, Object>singletonMap("url", "https://register-api.example/web/terms?lang=th")), "newPage");
		String opened = shadowOf(webView(SignUp.open(WebViewActivity.class))).getLastLoadedUrl();
		assertTrue(opened, opened.contains("terms?lang=th&m_ssoid="));

		// a page of another host gets no login
		SignUp.tap(view, RegistrationEndpoints.link("Elsewhere", "newPage",
				Collections.<String, Object>singletonMap("url", "https://elsewhere.example/page?lang=th")), "newPage");
		assertEquals("https://elsewhere.example/page?lang=th",
				shadowOf(webView(SignUp.open(WebViewActivity.class))).getLastLoadedUrl());
	}
}
