/*
 * Drives the mobile settings screen, which shows either an add-mobile panel or a notification
 * panel labelled with the registered number. Inside the notification panel, one slot shows exactly
 * one of four things: an activate button, an on button, an off button or a spinner. A free-call
 * group works the same way with on, off and a spinner. That group is visible only when
 * SharedInfo.VOIP_ENABLE is set. All six buttons send their clicks to the controller, which
 * decides which show method to call, so the view itself keeps no state.
 */
package com.vellelia.mylife.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class MobileSettingView extends ASCoreView implements ProjectDirectory {

	Button btAddMobile;
	LinearLayout llAddMobile;
	private LinearLayout llMobileNotification;
	private Button btActivatedMobile;
	private Button btActivate;
	ASButton btOnNotification;
	ASButton btOffNotification;
	ProgressBar pbSmsNotif;

	// for VoIP
	private LinearLayout llFreecall;
	private ASButton btFreeCallOn;
	private ASButton btFreeCallOff;
	private ProgressBar pbFreeCall;
	private TextView tvMobileCongrat;
	private TextView tvMsgFreecall;

	public MobileSettingView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		this.act.setContentView(R.layout.mobile_setting);
		// initValue uses these fields, so this lookup has to come first.
		llAddMobile = (LinearLayout) this.act.findViewById(R.id.ll_add_mobile);
		btAddMobile = (Button) this.act.findViewById(R.id.bt_add_mobile);
		llMobileNotification = (LinearLayout) this.act.findViewById(R.id.ll_mobile_notification);
		pbSmsNotif = (ProgressBar) this.act.findViewById(R.id.pb_sms_notif);
		btActivatedMobile = (Button) this.act.findViewById(R.id.bt_mobile_no);
		btActivate = (Button) this.act.findViewById(R.id.bt_activate);
		btOnNotification = (ASButton) this.act.findViewById(R.id.bt_notification_on);
		btOffNotification = (ASButton) this.act.findViewById(R.id.bt_notification_off);

		pbFreeCall = (ProgressBar) this.act.findViewById(R.id.pb_freecall);
		btFreeCallOn = (ASButton) this.act.findViewById(R.id.bt_freecall_on);
		btFreeCallOff = (ASButton) this.act.findViewById(R.id.bt_freecall_off);
		tvMobileCongrat = (TextView) this.act.findViewById(R.id.tv_mobile);
		llFreecall = (LinearLayout) this.act.findViewById(R.id.ll_setting_freecall);
		tvMsgFreecall = (TextView) this.act.findViewById(R.id.tv_msg_freecall);

	}

	@Override
	protected void initValue() {
		btAddMobile.setOnClickListener(this.controller);
		btActivate.setOnClickListener(this.controller);
		btOnNotification.setOnClickListener(this.controller);
		btOffNotification.setOnClickListener(this.controller);
		btFreeCallOn.setOnClickListener(this.controller);
		btFreeCallOff.setOnClickListener(this.controller);

		// The free-call row and its message are shown or hidden together on this flag. The choice
		// is made once, when the screen is set up.
		if (!SharedInfo.VOIP_ENABLE) {
			llFreecall.setVisibility(View.GONE);
			tvMsgFreecall.setVisibility(View.GONE);
		} else {
			llFreecall.setVisibility(View.VISIBLE);
			tvMsgFreecall.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void cleanUp() {

	}

	public void onResume() {

	}

	public void showAddMobileLayout() {
		llAddMobile.setVisibility(View.VISIBLE);
		llMobileNotification.setVisibility(View.GONE);
	}

	/**
	 * The registered number becomes the text of a button on the notification panel, and the
	 * add-mobile panel is removed from the layout.
	 */
	public void showMobileNotificationLayout(String msisdn) {
		llMobileNotification.setVisibility(View.VISIBLE);
		llAddMobile.setVisibility(View.GONE);

		btActivatedMobile.setText(msisdn);
	}

	public void hideCongratLayout() {
		tvMobileCongrat.setVisibility(View.GONE);
	}

	/**
	 * The buttons are hidden with INVISIBLE, which keeps their space, so the row does not shift.
	 * The spinner is hidden with GONE, which removes it from the layout.
	 */
	public void showActivateButton() {
		btActivate.setVisibility(View.VISIBLE);
		btOnNotification.setVisibility(View.INVISIBLE);
		btOffNotification.setVisibility(View.INVISIBLE);
		pbSmsNotif.setVisibility(View.GONE);
	}

	/**
	 * Each show method sets all four slot members, so any sequence works. For example,
	 * showProgressBar followed by showOnButton leaves only the on button visible and removes the
	 * spinner.
	 */
	public void showOnButton() {
		btActivate.setVisibility(View.INVISIBLE);
		btOnNotification.setVisibility(View.VISIBLE);
		btOffNotification.setVisibility(View.INVISIBLE);

		pbSmsNotif.setVisibility(View.GONE);
	}

	public void showOffButton() {
		btActivate.setVisibility(View.INVISIBLE);
		btOnNotification.setVisibility(View.INVISIBLE);
		btOffNotification.setVisibility(View.VISIBLE);

		pbSmsNotif.setVisibility(View.GONE);
	}

	/**
	 * This mirrors the notification slot: one of on, off or spinner is visible, and the hidden
	 * buttons keep their space.
	 */
	public void showOnFreeCallBt() {
		btFreeCallOn.setVisibility(View.VISIBLE);
		btFreeCallOff.setVisibility(View.INVISIBLE);

		pbFreeCall.setVisibility(View.GONE);
	}

	public void showOffFreeCallBt() {
		btFreeCallOn.setVisibility(View.INVISIBLE);
		btFreeCallOff.setVisibility(View.VISIBLE);

		pbFreeCall.setVisibility(View.GONE);
	}
	
	/**
	 * Both free-call buttons are hidden while the spinner shows, so the user cannot tap again
	 * until showOnFreeCallBt or showOffFreeCallBt is called.
	 */
	public void showProgressBarFreecall() {
		btFreeCallOn.setVisibility(View.INVISIBLE);
		btFreeCallOff.setVisibility(View.INVISIBLE);

		pbFreeCall.setVisibility(View.VISIBLE);
	}

	/**
	 * The activate, on and off buttons are all hidden here. One of showActivateButton,
	 * showOnButton or showOffButton has to follow to bring a control back.
	 */
	public void showProgressBar() {
		btActivate.setVisibility(View.INVISIBLE);
		btOnNotification.setVisibility(View.INVISIBLE);
		btOffNotification.setVisibility(View.INVISIBLE);

		pbSmsNotif.setVisibility(View.VISIBLE);
	}

}
