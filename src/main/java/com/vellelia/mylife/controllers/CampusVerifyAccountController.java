/*
 * Sends an email verification request for a campus account and reports the server's answer in
 * confirm dialogs. initValue reads the device IP and builds the HTTP service with its response
 * handler. Tapping the send button calls verifyEmail with the login access token, the entered
 * email, the literal "new" and that IP. A "200" status shows dialog 6001, and answering it with
 * result 101 closes the screen with RESULT_OK. Other statuses show the server's error message in
 * dialog 6002, and transport failures show the raw content in the same dialog.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.view.View;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.httpservices.CampusAccoutHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.views.CampusVerifyAccountView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.utils.DeviceUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusVerifyAccountController extends ASCoreController implements View.OnClickListener {

    /**
     * Supplies the entered email and the progress indicator.
     */
    private CampusVerifyAccountView mView;
    private CampusAccoutHttpService sv;
    /**
     * Read once in initValue and sent unchanged with every verify request.
     */
    private String mIp;


    public CampusVerifyAccountController(ASCoreActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mView = new CampusVerifyAccountView( this );
    }

    @Override
    protected void initValue() {
        mIp = DeviceUtility.getNetworkIp(true);
        sv = new CampusAccoutHttpService();
        // Answers to verifyEmail calls made in onClick arrive through this handler.
        sv.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onFail(Throwable error, String content) {
                act.showConfirmDialog( act.getString( net.londatiga.android.R.string.app_name ), "" + content, null, null, act.getString( R.string.button_ok ), 6002, true );
            }

            @Override
            public void onComplete(String result) {
                mView.hideProgress();
                try {
                    JSONObject job = new JSONObject( result );
                    String code = job.getJSONObject( "status" ).getString( "code" );
                    // The code is trimmed before the comparison, so " 200" also counts as success.
                    if ( code.trim().equalsIgnoreCase( "200" ) ) {
                        act.showConfirmDialog( act.getString( net.londatiga.android.R.string.app_name ), act.getString( R.string.check_your_email ), act.getString( R.string.button_ok ), null, null, 6001, true );
                    } else {
                        // A non-200 answer must carry "error.msg". If that field or "status.code"
                        // is missing, the JSONException is only printed and no dialog appears.
                        String msg = job.getJSONObject( "error" ).getString( "msg" );
                        act.showConfirmDialog( act.getString( net.londatiga.android.R.string.app_name ), msg, act.getString( R.string.button_ok ), null, null, 6002, true );
                    }
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void cleanUp() {

    }

    /**
     * Only dialog 6001 answered with 101 is acted on, closing the screen and reporting RESULT_OK
     * to the caller. Dialog 6002 and any other result are ignored.
     */
    public void onConfirmDialogResult(int dialogId, int resultCode) {
        switch ( dialogId ) {
            case 6001:
                switch ( resultCode ) {
                    case 101 :
                        act.setResult( Activity.RESULT_OK );
                        act.finish();
                        break;
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.bt_send_verify:
                sv.verifyEmail( MainActivity.sLoginConfig.getAccessToken(), mView.getEtEmailVerifyText(), "new", mIp );
                mView.hideProgress();
                break;
        }
    }
}
