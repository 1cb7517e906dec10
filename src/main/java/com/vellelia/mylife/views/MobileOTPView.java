/*
 * Runs the same two-panel number and code flow as the sync screen on the same layout, with clicks
 * sent to the controller. The controller moves between panels through goNext and goBack and reads
 * the input through the getters. Backing out from the number panel finishes the activity without
 * setting a result. The detail text is not set during setup. It is filled only when isPopUp is
 * called, and until then the layout's own text stays.
 */
package com.vellelia.mylife.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class MobileOTPView extends ASCoreView {

	Button btMobileNoOk;
	Button btMobileNoCancel;
	Button btOtpOk;
	Button btOtpCancel;
	Button btResendOtp;
	EditText etMobileNumber;
	EditText etOtp;
	LinearLayout llMobileNumber;
	LinearLayout llOtp;
	/**
	 * True while the code panel is visible. Only the two show helpers change it.
	 */
	boolean isOtpInputShowing;
	TextView tvDetail;

	public MobileOTPView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		// initValue uses these fields, so this must run first.
		this.act.setContentView(R.layout.mobile_otp);

		btMobileNoOk = (Button) this.act.findViewById(R.id.bt_mobile_no_ok);
		btMobileNoCancel = (Button) this.act.findViewById(R.id.bt_mobile_no_cancel);
		btOtpOk = (Button) this.act.findViewById(R.id.bt_otp_ok);
		btOtpCancel = (Button) this.act.findViewById(R.id.bt_otp_cancel);
		btResendOtp = (Button) this.act.findViewById(R.id.bt_resend_otp);

		etMobileNumber = (EditText) this.act.findViewById(R.id.et_mobile_no);
		etOtp = (EditText) this.act.findViewById(R.id.et_otp);

		llMobileNumber = (LinearLayout) this.act.findViewById(R.id.ll_input_number);
		llOtp = (LinearLayout) this.act.findViewById(R.id.ll_input_otp);
		
		tvDetail = (TextView) this.act.findViewById(R.id.tv_mobile_detail);
	}

	@Override
	protected void initValue() {
		btMobileNoOk.setOnClickListener(this.controller);
		btMobileNoCancel.setOnClickListener(this.controller);
		btOtpOk.setOnClickListener(this.controller);
		btOtpCancel.setOnClickListener(this.controller);
		btResendOtp.setOnClickListener(this.controller);

		// The screen always starts on the number panel, with the flag reset to false.
		showMobileNumberInput();
	}

	@Override
	public void cleanUp() {

	}

	public String getEtMobileValue() {
		return etMobileNumber.getText().toString();
	}

	public String getEtOtpValue() {
		return etOtp.getText().toString();
	}

	/**
	 * On the code panel a back step returns to the number panel. Otherwise it finishes the
	 * activity with no result data. It returns true either way.
	 */
	public boolean goBack() {
		if (isOtpInputShowing) {
			showMobileNumberInput();
		} else
			this.act.finish();
		return true;
	}

	/**
	 * It returns true only on the step from number to code. A call made while the code panel is
	 * already up returns false and leaves the view as it is.
	 */
	public boolean goNext() {
		if (!isOtpInputShowing) {
			showOtpInput();
			return true;
		}
		return false;
	}

	private void showMobileNumberInput() {
		isOtpInputShowing = false;
		llMobileNumber.setVisibility(View.VISIBLE);
		llOtp.setVisibility(View.GONE);
	}

	private void showOtpInput() {
		isOtpInputShowing = true;
		llOtp.setVisibility(View.VISIBLE);
		llMobileNumber.setVisibility(View.GONE);
	}
	
	/**
	 * Despite its name this returns nothing. It picks the detail message: true gives the
	 * contacts-sync text, and false gives the mobile-setting text.
	 */
	public void isPopUp(boolean isPopup) {
		if (isPopup) {
			tvDetail.setText(act.getString(R.string.mobile_sync_contacts));
		} else {
			tvDetail.setText(act.getString(R.string.mobile_setting_detail));
		}
	}

}
