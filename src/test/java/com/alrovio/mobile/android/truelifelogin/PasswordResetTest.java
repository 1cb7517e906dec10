package com.alrovio.mobile.android.truelifelogin;

import static com.alrovio.mobile.android.truelifelogin.SignUp.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RegistrationEndpoints;
import stubserver.StubServer;

/** A forgotten password: the three campus screens from the login screen (code, check, new password), and the SDK's
 * ForgetPasswordActivity. */
@RunWith(AppTestRunner.class)
public class PasswordResetTest {

	private static final String EMAIL = "somsri@mail.example";

	@Rule
	public final OpenScreens screens = new OpenScreens(EMAIL, "old pass", "Somsri");

	/** Asks for a code from the login screen and returns the screen where it is typed. */
	private ForgotPasswordCampusOTPActivity requestCode(LoginActivity login) {
		login.findViewById(R.id.truelifelogin_button_forgetpassword).performClick();
		ForgotPasswordCampusActivity request = SignUp.open(ForgotPasswordCampusActivity.class);
		SignUp.type(request, R.id.et_forgot_password_email, EMAIL);
		request.findViewById(R.id.bt_confirm_email_forgot_password).performClick();
		return SignUp.open(ForgotPasswordCampusOTPActivity.class);
	}

	private ForgotPasswordCampusUpdatePasswordActivity checkCode(LoginActivity login) {
		ForgotPasswordCampusOTPActivity otp = requestCode(login);
		SignUp.type(otp, R.id.et_otp, RegistrationEndpoints.lastCode(EMAIL));
		otp.findViewById(R.id.bt_confirm_otp).performClick();
		return SignUp.open(ForgotPasswordCampusUpdatePasswordActivity.class);
	}

	private void setPassword(ForgotPasswordCampusUpdatePasswordActivity update, String password) {
		SignUp.type(update, R.id.et_new_password, password);
		SignUp.type(update, R.id.et_confirm_new_password, password);
		update.findViewById(R.id.bt_confirm_new_password).performClick();
	}

	@Test
	public void theNewPasswordSignsInAndTheOldOneNoLonger() {
		LoginActivity login = SignUp.openLogin();
		ForgotPasswordCampusUpdatePasswordActivity update = checkCode(login);
		setPassword(update, "n3w@pass");
		assertEquals(login.getString(R.string.forgot_password_success), SignUp.dialog());
		SignUp.ok();
		assertEquals(LoginActivity.class.getName(), SignUp.next().getComponent().getClassName());

		SignUp.signIn(login, EMAIL, "old pass");
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(login.isFinishing());
		SignUp.signIn(login, EMAIL, "n3w@pass");
		Screens.waitFor(login::isFinishing);
		assertEquals(HOME, SignUp.next().getComponent().getClassName());
	}

	@Test
	public void aWrongCodeIsRefused() {
		ForgotPasswordCampusOTPActivity otp = requestCode(SignUp.openLogin());
		SignUp.type(otp, R.id.et_otp, "000000".equals(RegistrationEndpoints.lastCode(EMAIL)) ? "000001" : "000000");
		otp.findViewById(R.id.bt_confirm_otp).performClick();

		assertTrue(SignUp.dialog().contains("(3011)"));
		assertNull(SignUp.next());
	}

	@Test
	public void aNewPasswordMustHave4To16Characters() {
		ForgotPasswordCampusUpdatePasswordActivity update = checkCode(SignUp.openLogin());
		for (String password : new String[] { "abc", "seventeen chars!!" }) {
			setPassword(update, password);
			assertEquals(update.getString(R.string.forgot_password_condtion_password), SignUp.dialog());
			SignUp.ok();
		}
		assertNotNull(RegistrationEndpoints.lastCode(EMAIL));
	}

	/** Nothing in the app opens this screen; it is opened here with the extras its siblings get, and asked for a reset. */
	private static ActivityController<ForgetPasswordActivity> askForReset() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class).putExtra("app_name", "MyLife");
		ActivityController<ForgetPasswordActivity> screen = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup();
		SignUp.type(screen.get(), R.id.truelifeforgetpassword_email_edittext_username, EMAIL);
		screen.get().findViewById(R.id.truelifeforgetpassword_email_button_forget).performClick();
		return screen;
	}

	@Test
	public void theSdksForgetPasswordScreenStartsAReset() {
		ForgetPasswordActivity screen = askForReset().get();

		assertTrue(SignUp.dialog().contains(EMAIL));
		assertNotNull(StubServer.lastResetCode(EMAIL));
		SignUp.ok();
		assertTrue(screen.isFinishing());
	}

	/** UserProfile asks on a thread of its own (named "sso-" and the method), which posts the reply to the main looper
	 * before it ends; the reply is handled only once the test idles that looper, so after the screen is destroyed. */
	@Test
	public void backWhileTheResetIsPendingShowsNoDialogAfterTheScreenCloses() {
		ActivityController<ForgetPasswordActivity> screen = askForReset();
		screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.pause().stop().destroy();
		Screens.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("sso-forgetPassword"))
				&& shadowOf(Looper.getMainLooper()).isIdle());

		assertNotNull(StubServer.lastResetCode(EMAIL));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
