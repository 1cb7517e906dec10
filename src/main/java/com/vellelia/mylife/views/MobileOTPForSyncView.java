/*
 * Runs a two-step phone check on one layout: a panel for typing a mobile number and a panel for
 * typing a one-time code, with only one panel visible at a time. All five buttons send their
 * clicks to the controller. The controller reads the typed text through the two getters and moves
 * between panels with goNext and goBack. The isOtpInputShowing flag records which panel is up, and
 * only the two show helpers change it. Backing out from the number panel ends the activity with an
 * "isSync" extra of false.
 */
package com.vellelia.mylife.views;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class MobileOTPForSyncView extends ASCoreView {

	private RelativeLayout rlMain;
	private Button btMobileNoOk;
	private Button btMobileNoCancel;
	private Button btOtpOk;
	private Button btOtpCancel;
	private Button btResendOtp;
	private EditText etMobileNumber;
	private EditText etOtp;
	private LinearLayout llMobileNumber;
	private LinearLayout llOtp;
	/**
	 * True while the code panel is visible. It has package access, so other classes in this
	 * package can read it.
	 */
	boolean isOtpInputShowing;
	private TextView tvMobileDetail;

	public MobileOTPForSyncView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		// initValue uses every field found here, so this lookup must run before it or those calls
		// hit null.
		this.act.setContentView(R.layout.mobile_otp);

		rlMain = (RelativeLayout) this.act.findViewById(R.id.rl_main);
		rlMain.setBackgroundColor(android.R.color.transparent);
		btMobileNoOk = (Button) this.act.findViewById(R.id.bt_mobile_no_ok);
		btMobileNoCancel = (Button) this.act.findViewById(R.id.bt_mobile_no_cancel);
		btOtpOk = (Button) this.act.findViewById(R.id.bt_otp_ok);
		btOtpCancel = (Button) this.act.findViewById(R.id.bt_otp_cancel);
		btResendOtp = (Button) this.act.findViewById(R.id.bt_resend_otp);

		etMobileNumber = (EditText) this.act.findViewById(R.id.et_mobile_no);
		etOtp = (EditText) this.act.findViewById(R.id.et_otp);

		llMobileNumber = (LinearLayout) this.act.findViewById(R.id.ll_input_number);
		llOtp = (LinearLayout) this.act.findViewById(R.id.ll_input_otp);
		
		tvMobileDetail = (TextView) this.act.findViewById(R.id.tv_mobile_detail);
	}

	@Override
	protected void initValue() {
		// One controller listens to all five buttons, so it has to tell the buttons apart by the
		// clicked view.
		btMobileNoOk.setOnClickListener(this.controller);
		btMobileNoCancel.setOnClickListener(this.controller);
		btOtpOk.setOnClickListener(this.controller);
		btOtpCancel.setOnClickListener(this.controller);
		btResendOtp.setOnClickListener(this.controller);

		// Every start opens on the number panel with the flag false. The detail text is set just
		// after.
		showMobileNumberInput();
		tvMobileDetail.setText(act.getString(R.string.mobile_sync_contacts));
		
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
	 * From the code panel this only returns to the number panel. From the number panel it finishes
	 * the activity. It returns true in both cases.
	 */
	public boolean goBack() {
		if (isOtpInputShowing) {
			showMobileNumberInput();
		} else {
			Intent returnIntentToFriend = new Intent();
			// The result code is RESULT_OK even when the user leaves, so the caller has to read
			// this extra to learn that no sync took place.
			returnIntentToFriend.putExtra("isSync", false);
			act.setResult(act.RESULT_OK, returnIntentToFriend);
			act.finish();
		}
		return true;
	}

	/**
	 * The first call swaps to the code panel and returns true. Once the code panel is showing, it
	 * changes nothing and returns false.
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
		// GONE, unlike INVISIBLE, frees the hidden panel's space, so the visible panel takes its
		// place.
		llOtp.setVisibility(View.GONE);
	}

	private void showOtpInput() {
		isOtpInputShowing = true;
		llOtp.setVisibility(View.VISIBLE);
		llMobileNumber.setVisibility(View.GONE);
	}

}
