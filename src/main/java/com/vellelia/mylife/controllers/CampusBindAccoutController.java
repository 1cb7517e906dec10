/*
 * Fetches the user's campus account info, stores the raw JSON in shared preferences under
 * "get_info", and then either shows the account or opens CampusVerifyAccountActivity with request
 * code 14. When the request fails, or the reply cannot be parsed as JSON, the cached copy is
 * parsed instead when one exists. When verification returns RESULT_OK, the same service fetches
 * the info again with showVerifyMsg set.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.activities.CampusVerifyAccountActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.CampusGetInfoData;
import com.vellelia.mylife.httpservices.CampusAccoutHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.logdatausage.SharedPrefs;
import com.vellelia.mylife.parsers.GetInfoParser;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.CampusBindAccountView;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.londatiga.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusBindAccoutController extends ASCoreController {

    private CampusBindAccountView mView;
    /**
     * Kept as a field so onActivityResult can reuse it, with the same response handler, to fetch
     * again.
     */
    CampusAccoutHttpService sv;
    /**
     * Set after a successful verification. It stops parseGetInfo from reopening verification when
     * a later reply fails to parse.
     */
    private boolean showVerifyMsg = false;


    public CampusBindAccoutController(ASCoreActivity act) {
        super(act);

    }

    @Override
    protected void initView() {
        mView = new CampusBindAccountView(this);
    }

    @Override
    protected void initValue() {

        sv = new CampusAccoutHttpService();
        sv.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {
                // Fall back to the cached info when the request fails.
                String getInfoJson = SharedPrefs.getPreferenceString(act, "get_info", "");
                // With nothing cached, an alert reports the connection failure; its OK button only
                // closes it.
                if (getInfoJson.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(act);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(com.alrovio.mobile.android.mylifelite.spw.R.string.campus_connect_fail);
                    builder.setPositiveButton(com.alrovio.mobile.android.mylifelite.spw.R.string.truelifelogin_button_ok, null);
                    builder.show();
                } else {
                    parseGetInfo(getInfoJson);
                }
            }

            @Override
            public void onComplete(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply with "data" is cached and shown. A reply without it is treated as an
                    // unbound account and sends the user to verification.
                    if (json.has("data")) {
                        SharedPrefs.setPreference(act, "get_info", response);
                        parseGetInfo(response);
                    } else {
                        mView.dismissLoading();
                        Intent intentCampus = new Intent(act, CampusVerifyAccountActivity.class);
                        act.startActivityForResult(intentCampus, 14);
                        mView.dismissLoading();
                        mView.drawLayout(1);
                    }
                } catch (JSONException e) {
                    // For a malformed reply the cached copy is used when present; with no cache,
                    // nothing more happens here.
                    String getInfoJson = SharedPrefs.getPreferenceString(act, "get_info", "");
                    if (!getInfoJson.equals("")) {
                        parseGetInfo(getInfoJson);
                    }
                    e.printStackTrace();
                }
            }
        });
        sv.getInfo(MainActivity.sLoginConfig.getAccessToken());

    }

    /**
     * "data" is a JSON string holding "campus_info" and "profile_info"; both are parsed into the
     * static sCampusGetInfoData, where other code can read it.
     */
    private void parseGetInfo(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String data = json.getString("data");
            JSONObject jData = new JSONObject(data);
            SharedInfo.sCampusGetInfoData = new CampusGetInfoData(GetInfoParser.campusParseCampusInfo(jData.getString("campus_info")),
                    GetInfoParser.parseProfileInfoList(jData.getString("profile_info")));

            // An account with no email details counts as not yet verified.
            if (SharedInfo.sCampusGetInfoData.getCampusInfoData().getEmailDetailList().size() == 0) {
                Intent intentCampus = new Intent(act, CampusVerifyAccountActivity.class);
                act.startActivityForResult(intentCampus, 14);
                mView.dismissLoading();
                mView.drawLayout(1);
            } else {
                mView.setDataAccount(SharedInfo.sCampusGetInfoData);
            }

        } catch (JSONException e) {
            // After a verification has already succeeded, a parse failure only redraws the layout
            // and does not reopen verification.
            if (!showVerifyMsg) {
                Intent intentCampus = new Intent(act, CampusVerifyAccountActivity.class);
                act.startActivityForResult(intentCampus, 14);
            }
            mView.dismissLoading();
            mView.drawLayout(1);
            e.printStackTrace();
        }
    }

    @Override
    public void cleanUp() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 14 is handled; any other result, and any result other than RESULT_OK,
        // is ignored.
        switch (requestCode) {

            case 14:
                if (resultCode == Activity.RESULT_OK) {
                    showVerifyMsg = true;
                    sv.getInfo(MainActivity.sLoginConfig.getAccessToken());
                }
                break;
        }
    }

    public void onConfirmDialogResult(int requestCode, int resultCode) {

    }

}
