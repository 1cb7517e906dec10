package com.alrovio.mobile.android.truelifelogin;

import static com.alrovio.mobile.android.truelifelogin.SignUp.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.alrovio.mobile.android.truelifelogin.utils.LoginConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import stubserver.RegistrationEndpoints;
import stubserver.StubServer;

/** Signing up from the login screen: by e-mail or mobile number (the SDK's registerAll), on the login screen itself
 * (registerGlobal and the e-mail calls), and with a one-time PIN. */
@RunWith(AppTestRunner.class)
public class RegistrationTest {

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void registeringByEmailSignsTheNewAccountIn() throws IOException {
		LoginActivity login = SignUp.openLogin();
		login.findViewById(R.id.truelifelogin_button_register_email).performClick();
		RegisterEmailActivity register = SignUp.open(RegisterEmailActivity.class);
		SignUp.type(register, R.id.trueregister_email_edittext_displayname, "Malee");
		SignUp.type(register, R.id.trueregister_email_edittext_username, "malee@mail.example");
		SignUp.type(register, R.id.trueregister_email_edittext_password, "s3cret pass");
		SignUp.type(register, R.id.trueregister_email_edittext_comfirm_password, "s3cret pass");
		register.findViewById(R.id.trueregister_email_button_register).performClick();
		SignUp.dialog();
		SignUp.ok();

		assertEquals(HOME, SignUp.next().getComponent().getClassName());
		assertTrue(register.isFinishing() && login.isFinishing());
		LoginConfig config = new LoginConfig(register);
		assertEquals(StubServer.account("malee@mail.example").uid, config.getUserId());
		assertEquals("Malee", config.getName());
		assertFalse(onSharedStorage(register));

		SignUp.forgetLogin(register);
		LoginActivity again = SignUp.openLogin();
		SignUp.signIn(again, "malee@mail.example", "s3cret pass");
		Screens.waitFor(again::isFinishing);
		assertEquals(HOME, SignUp.next().getComponent().getClassName());
	}

	@Test
	public void registeringByTheNetworksMobileNumberSignsItIn() throws IOException {
		StubServer.setNetworkMsisdn("66812345678");
		LoginActivity login = SignUp.openLogin();
		Screens.waitFor(() -> !"".equals(ReflectionHelpers.getField(login, "MSISDN")));
		login.findViewById(R.id.truelifelogin_button_register).performClick();
		RegisterMobileActivity register = SignUp.open(RegisterMobileActivity.class);
		assertEquals("0812345678", ((TextView) register.findViewById(R.id.trueregister_textview_msisdn)).getText().toString());
		SignUp.type(register, R.id.trueregister_edittext_password, "pin1234");
		SignUp.type(register, R.id.trueregister_edittext_comfirm_password, "pin1234");
		register.findViewById(R.id.trueregister_button_register).performClick();
		SignUp.dialog();
		SignUp.ok();

		assertEquals(HOME, SignUp.next().getComponent().getClassName());
		assertEquals(StubServer.account("0812345678").uid, new LoginConfig(register).getUserId());
		assertFalse(onSharedStorage(register));
	}

	/** Whether the saved login, with its access token, lies in the app's folder on shared external storage. */
	private static boolean onSharedStorage(Context context) throws IOException {
		String name = context.getString(R.string.truelifelogin_fobject_login_file_config);
		try (Stream<Path> files = Files.walk(context.getExternalFilesDir(null).toPath())) {
			return files.anyMatch(file -> file.endsWith(name));
		}
	}

	@Test
	public void anAccountThatExistsIsNotRegisteredAgain() {
		StubServer.addAccount("malee@mail.example", "old pass", "Malee");
		LoginActivity login = SignUp.openLogin();
		login.findViewById(R.id.truelifelogin_button_register_email).performClick();
		RegisterEmailActivity register = SignUp.open(RegisterEmailActivity.class);
		SignUp.type(register, R.id.trueregister_email_edittext_displayname, "Malee");
		SignUp.type(register, R.id.trueregister_email_edittext_username, "malee@mail.example");
		SignUp.type(register, R.id.trueregister_email_edittext_password, "new pass");
		SignUp.type(register, R.id.trueregister_email_edittext_comfirm_password, "new pass");
		register.findViewById(R.id.trueregister_email_button_register).performClick();

		assertTrue(SignUp.dialog().contains("(3003)"));
		assertNull(SignUp.next());
		assertEquals("", new LoginConfig(register).getUserId());
	}

	/** Fills in and sends the registration form that slides over the login screen. */
	private void registerOnTheLoginScreen(LoginActivity login, String email, String password) {
		login.findViewById(com.alrovio.mobile.android.mylifelite.spw.R.id.bt_regis_mylife).performClick();
		SignUp.type(login, R.id.trueregister_email_edittext_username, email);
		SignUp.type(login, R.id.trueregister_email_edittext_displayname, "Nok");
		SignUp.type(login, R.id.trueregister_email_edittext_password, password);
		SignUp.type(login, R.id.trueregister_email_edittext_comfirm_password, password);
		login.findViewById(R.id.trueregister_email_button_register).performClick();
	}

	@Test
	public void registeringOnTheLoginScreenAsksToConfirmTheEmailAndTheAccountSignsIn() {
		LoginActivity login = SignUp.openLogin();
		registerOnTheLoginScreen(login, "nok@mail.example", "pa ss@1");

		assertEquals(login.getString(R.string.register_campus_success), SignUp.dialog());
		assertTrue(RegistrationEndpoints.lastMail("nok@mail.example").startsWith("Please confirm"));
		SignUp.ok();
		SignUp.signIn(login, "nok@mail.example", "pa ss@1");
		Screens.waitFor(login::isFinishing);
		assertEquals(HOME, SignUp.next().getComponent().getClassName());
	}

	@Test
	public void anEmailAlreadyRegisteredOnTheLoginScreenIsMailedInstead() {
		StubServer.addAccount("nok@mail.example", "old pass", "Nok");
		LoginActivity login = SignUp.openLogin();
		registerOnTheLoginScreen(login, "nok@mail.example", "new pass");

		assertEquals(login.getString(R.string.register_by_true_id), SignUp.dialog());
		assertTrue(RegistrationEndpoints.lastMail("nok@mail.example").contains("already has an account"));
	}

	/** Opens the PIN screen from the login screen (the network gives no mobile number) and asks for a PIN. */
	private ActivityController<OTPActivity> requestPin(String mobile) {
		LoginActivity login = SignUp.openLogin();
		login.findViewById(R.id.truelifelogin_button_register).performClick();
		ActivityController<OTPActivity> screen = SignUp.build(OTPActivity.class);
		OTPActivity otp = screen.get();
		SignUp.type(otp, R.id.trueotp_edittext_username, mobile);
		otp.findViewById(R.id.trueotp_button_request_pin).performClick();
		Screens.waitFor(() -> otp.findViewById(R.id.trueotp_loadingframe).getVisibility() == View.GONE);
		return screen;
	}

	@Test
	public void aOneTimePinSignsANewMobileNumberIn() {
		OTPActivity otp = requestPin("0898765432").get();
		SignUp.type(otp, R.id.trueotp_edittext_password, StubServer.lastOtp("0898765432"));
		otp.findViewById(R.id.trueotp_button_validate_pin).performClick();
		Screens.waitFor(otp::isFinishing);

		assertEquals(HOME, SignUp.next().getComponent().getClassName());
		assertEquals(StubServer.account("0898765432").uid, new LoginConfig(otp).getUserId());
	}

	@Test
	public void aWrongPinIsRefused() {
		OTPActivity otp = requestPin("0898765432").get();
		SignUp.type(otp, R.id.trueotp_edittext_password, "000000".equals(StubServer.lastOtp("0898765432")) ? "000001" : "000000");
		otp.findViewById(R.id.trueotp_button_validate_pin).performClick();

		assertTrue(SignUp.dialog().contains("(3011)"));
		assertFalse(otp.isFinishing());
		assertNull(SignUp.next());
	}

	/** The PIN is checked by an AsyncTask, run here on an executor of the test's own so the test can wait for it; its
	 * onPostExecute is posted to the main looper, which runs it only once the test idles it, so after the destroy. */
	@Test
	public void backWhileThePinIsCheckedNeitherSignsInNorOpensTheNextScreen() {
		ActivityController<OTPActivity> screen = requestPin("0898765432");
		OTPActivity otp = screen.get();
		SignUp.type(otp, R.id.trueotp_edittext_password, StubServer.lastOtp("0898765432"));
		ExecutorService check = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(check);
		otp.findViewById(R.id.trueotp_button_validate_pin).performClick();
		otp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.pause().stop().destroy();
		check.shutdown();
		Screens.waitFor(() -> check.isTerminated() && shadowOf(Looper.getMainLooper()).isIdle());

		assertNull(StubServer.lastOtp("0898765432"));
		assertNull(SignUp.next());
		assertEquals("", new LoginConfig(otp).getUserId());
	}
}
