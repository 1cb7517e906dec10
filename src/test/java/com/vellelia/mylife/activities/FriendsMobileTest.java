package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountEndpoints;

/** The mobile number (OTP by SMS) and the free call setting, from the mobile settings screen. */
@RunWith(AppTestRunner.class)
public class FriendsMobileTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "secret", "Somchai");

	/**
	 * ProgressDialog extends AlertDialog, so a loading spinner would also match; it is excluded,
	 * and the dialog must be showing, so only the message dialog is returned.
	 */
	private static AlertDialog dialog() {
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aNumberIsAddedWithItsOtpAndFreeCallIsSwitchedOn() {
		screens.signIn();
		Intent settings = new Intent(RuntimeEnvironment.getApplication(), MobileSettingActivity.class);
		MobileSettingActivity setting = screens.build(MobileSettingActivity.class, settings);
		// The settings screen hands over to the OTP screen and finishes; the started intent is
		// read only once it has finished.
		Screens.waitFor(setting::isFinishing);
		MobileOTPActivity otp = screens.build(MobileOTPActivity.class, shadowOf(setting).getNextStartedActivity());

		((EditText) otp.findViewById(R.id.et_mobile_no)).setText("081234");
		// A six-digit number is refused with the please-input prompt, and nothing moves on to the
		// OTP step.
		otp.findViewById(R.id.bt_mobile_no_ok).performClick();
		assertEquals(otp.getString(R.string.txt_pls_input_no), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

		((EditText) otp.findViewById(R.id.et_mobile_no)).setText("0812345678");
		otp.findViewById(R.id.bt_mobile_no_ok).performClick();
		// A ten-digit number is accepted, and the OTP input row appears only after the server
		// replies.
		Screens.waitFor(() -> otp.findViewById(R.id.ll_input_otp).getVisibility() == View.VISIBLE);
		((EditText) otp.findViewById(R.id.et_otp)).setText("wrong");
		otp.findViewById(R.id.bt_otp_ok).performClick();
		assertEquals("The OTP is not correct.", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

		((EditText) otp.findViewById(R.id.et_otp)).setText(AccountEndpoints.lastMobileOtp("0812345678"));
		otp.findViewById(R.id.bt_otp_ok).performClick();
		Screens.waitFor(otp::isFinishing);

		// Rebuilt from the same intent, the settings screen now shows the saved number instead of
		// handing over again.
		MobileSettingActivity again = screens.build(MobileSettingActivity.class, settings);
		Screens.see(again, "0812345678");
		Screens.waitForReplies(); // the free call's status
		// The off button shows while free call is off; pressing it swaps in the on button.
		assertEquals(View.VISIBLE, again.findViewById(R.id.bt_freecall_off).getVisibility());
		again.findViewById(R.id.bt_freecall_off).performClick();
		Screens.waitFor(() -> again.findViewById(R.id.bt_freecall_on).getVisibility() == View.VISIBLE);
	}
}
