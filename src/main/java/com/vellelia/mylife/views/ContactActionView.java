/*
 * Shows a contact's action card built from intent extras: picture, name and status, plus chat, SMS
 * and free-call buttons. initValue routes every click to the controller, fills the contact info
 * and decides which buttons are enabled. It then styles the buttons as a joined row whose shape
 * depends on whether VoIP is on. HIDE_SMS is checked last, so it can override the SMS state chosen
 * earlier.
 */
package com.vellelia.mylife.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASImageButton;
import com.vellelia.mylife.widgets.ASImageView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

/**
 * Contact information view
 *
 */
public class ContactActionView extends ASCoreView implements ProjectDirectory {

    ASImageView ivDisplay;
    TextView tvDisplayName;
    TextView tvStatus;
    public ASImageButton btSMS;
    ASImageButton btFreeCall;
    public ASImageButton btChat;
    Button btClose;
    String displayImg;
    String ssoId;
    private String ssoid;
    private String userTypeMem;
    private LinearLayout llDisplayName;

    public ContactActionView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        act.setContentView(R.layout.friend_action_dialog);
        ivDisplay = (ASImageView) act.findViewById(R.id.iv_display);
        tvDisplayName = (TextView) act.findViewById(R.id.tv_display_name);
        tvStatus = (TextView) act.findViewById(R.id.tv_status);
        btClose = (Button) act.findViewById(R.id.bt_close);
        btChat = (ASImageButton) act.findViewById(R.id.bt_dialog_chat);
        btSMS = (ASImageButton) act.findViewById(R.id.bt_dialog_sms);
        btFreeCall = (ASImageButton) act.findViewById(R.id.bt_dialog_freecall);
        llDisplayName = (LinearLayout) act.findViewById(R.id.ll_display_name);
        tvStatus = (TextView) act.findViewById(R.id.tv_status);
    }

    @Override
    protected void initValue() {
        btClose.setOnClickListener(controller);
        btChat.setOnClickListener(controller);
        btSMS.setOnClickListener(controller);
        btFreeCall.setOnClickListener(controller);
        llDisplayName.setOnClickListener(controller);
        tvStatus.setOnClickListener(controller);
        ivDisplay.setOnClickListener(controller);
        // Read before initButtonStates, which falls back on it when no is_mylife extra was passed.
        userTypeMem = act.getIntent().getStringExtra("user_type_mem");
        initContactInfo();
        initButtonStates();
        // With VoIP, chat, SMS and free call form a left, center, right group. Without it, free
        // call is hidden and chat and SMS form a left, right pair. Old background state is cleared
        // before each new background, and updateView applies it.
        if (SharedInfo.VOIP_ENABLE) {
            enableFreeCall();
            btChat.clearBackgroudState();
            btSMS.clearBackgroudState();
            btFreeCall.clearBackgroudState();

            btChat.setBackground(act, "popup_button_bg_left", 0);
            btSMS.setBackground(act, "popup_button_bg_center", 0);
            btFreeCall.setBackground(act, "popup_button_bg_right", 0);

            btChat.updateView();
            btSMS.updateView();
            btFreeCall.updateView();

        } else {
            disableFreeCall();
            btChat.clearBackgroudState();
            btSMS.clearBackgroudState();

            btChat.setBackground(act, "popup_button_bg_left", 0);
            btSMS.setBackground(act, "popup_button_bg_right", 0);

            btChat.updateView();
            btSMS.updateView();
        }

        // Runs after all enabling, so it has the final say on the SMS button.
        if (SharedInfo.HIDE_SMS) {
            btSMS.setEnabled(false);
            btSMS.setImageResource(android.R.color.transparent);
        }

    }

    /**
     * Init contact info
     */
    private void initContactInfo() {
        displayImg = act.getIntent().getStringExtra("display_image");
        // The timestamp parameter changes once every 30 seconds: 61000 ms and 89999 ms both give
        // 2, while 90000 gives 3. So the URL stays the same within a window and changes after it.
        ImageHelper.loadImage(act, displayImg + "&timestamp=" + (System.currentTimeMillis() / (1000 * 30)), R.drawable.default_person, ivDisplay);
        tvDisplayName.setText(act.getIntent().getStringExtra("display_name"));
        ssoid = act.getIntent().getStringExtra("ssoid");
    }

    /**
     * Init buttons states
     */
    private void initButtonStates() {

        boolean isTMV = act.getIntent().getBooleanExtra("is_tmv", false);
        boolean isMyLife = act.getIntent().getBooleanExtra("is_mylife", false);

        // Without an is_mylife extra, the type comes from user_type_mem: SSO marks a MyLife
        // contact, and anything else, including null, marks TMV.
        if (!act.getIntent().hasExtra("is_mylife")) {
            if (userTypeMem != null && userTypeMem.equalsIgnoreCase("SSO")) {
                isMyLife = true;
            } else {
                isTMV = true;
            }
        }

        btChat.setEnabled(isMyLife);
        btSMS.setEnabled(isTMV);


        // For TMV contacts the status shows only when ssoid is non-blank and not "0"; for others
        // it always shows.
        if (isTMV) {
            if (ssoid != null && ssoid.trim().length() != 0) {
                tvStatus.setVisibility(View.VISIBLE);
                if (ssoid.trim().equalsIgnoreCase("0")) {
                    tvStatus.setVisibility(View.GONE);
                }
            } else {
                tvStatus.setVisibility(View.GONE);
            }
        } else {
            tvStatus.setVisibility(View.VISIBLE);
        }

        String userType = act.getIntent().getStringExtra("user_type_mem");
        // When user_type_mem is present it overrides the enabling above: chat is always enabled,
        // and SMS only for MOBILE, ignoring case and spaces.
        if (userType != null) {
            if (userType.toString().trim().equalsIgnoreCase("MOBILE")) {
                btChat.setEnabled(true);
                btSMS.setEnabled(true);
            } else {
                btChat.setEnabled(true);
                btSMS.setEnabled(false);
            }
        }
    }

    @Override
    public void cleanUp() {

    }

    /**
     * GONE rather than INVISIBLE removes the button's space from the row as well as hiding it.
     */
    public void disableFreeCall() {
        btFreeCall.setVisibility(View.GONE);
        btFreeCall.setEnabled(false);
    }

    public void enableFreeCall() {
        btFreeCall.setVisibility(View.VISIBLE);
        btFreeCall.setEnabled(true);
    }
}
