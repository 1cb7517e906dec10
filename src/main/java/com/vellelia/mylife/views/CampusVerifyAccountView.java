/*
 * Holds the campus email entry screen: it sends send-button clicks to the controller, exposes the
 * typed address, and offers a progress overlay the controller shows and hides.
 */
package com.vellelia.mylife.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class CampusVerifyAccountView extends ASCoreView {

    private EditText etEmailVerify;
    private Button btSendVerify;
    private LinearLayout rootProgress;

    public CampusVerifyAccountView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        act.setContentView(R.layout.campus_verify_account);
        etEmailVerify = (EditText) act.findViewById(R.id.et_email_verify);
        btSendVerify = (Button) act.findViewById(R.id.bt_send_verify);
        rootProgress = (LinearLayout) act.findViewById(R.id.root_progress);
        // The overlay starts hidden until the controller calls showProgress.
        rootProgress.setVisibility(View.GONE);
    }

    @Override
    protected void initValue() {
        btSendVerify.setOnClickListener(controller);
    }

    @Override
    public void cleanUp() {

    }

    public String getEtEmailVerifyText(){
        // Surrounding spaces are stripped, so input of only spaces returns an empty string.
        return etEmailVerify.getText().toString().trim();
    }

    public void hideProgress(){
        rootProgress.setVisibility(View.GONE);
    }

    public void showProgress(){
        rootProgress.setVisibility(View.VISIBLE);
    }

}
