/*
 * Gathers a feedback topic and comment from the view, adds device, OS, app version, network type
 * and user id, and posts them through FeedbackHttpService. The topic is chosen from a fixed list
 * shown in a dialog, which writes the picked label back into the view. A progress dialog stays
 * open while the request runs, and either a success dialog or a failure toast ends it.
 */
package com.vellelia.mylife.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.httpservices.FeedbackHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.views.FeedbackView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.DeviceUtility;

public class FeedbackController extends ASCoreController {
    private FeedbackView mView;
    /**
     * Topic labels in dialog order; showInviteDialog maps the tapped index back into this array.
     */
    private String[] feedbacks = {"Question", "Request", "Bug Report", "Media", "Business", "Other"};
    /**
     * Fields are reassigned on each send, so a value not set by a later send keeps its earlier
     * contents.
     */
    private String mTopic, mComment, mDevice, mOS, mOsVersion, mAppName, mDisplayName, mVersion, mCN,
            mNetwork, mUserId, mAccount, mLat, mLng, mFormat;

    public FeedbackController(ASCoreFragmentActivity act) {
        super(act);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_topic:
                showInviteDialog(feedbacks);
                break;
            case R.id.bt_send_feedback:
                sendFeedback();
                break;
        }
    }

    @Override
    protected void initView() {
        mView = new FeedbackView(this);
    }

    @Override
    protected void initValue() {
    }

    @Override
    public void cleanUp() {
    }

    private void sendFeedback() {
        // The progress dialog opens first, and both response callbacks close it.
        fragAct.showProgressDialog(null, fragAct.getString(R.string.loading), false);

        mTopic = mView.getTopic();
        mComment = mView.getComment();
        mDevice = DeviceUtility.getDeviceId(fragAct);
        mOS = "android";
        mOsVersion = Build.VERSION.RELEASE;
        mAppName = fragAct.getString(R.string.app_name);
        mDisplayName = fragAct.getString(R.string.app_name);

        try {
            // If the package lookup fails, mVersion keeps its previous value, null on the first
            // send.
            PackageInfo pInfo = fragAct.getPackageManager().getPackageInfo(fragAct.getPackageName(), 0);
            mVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mCN = "unknown";

        // -1 means no active connection
        int connection = DeviceUtility.getNetworkConnected(fragAct);
        // Connection types other than mobile or Wi-Fi leave mNetwork unchanged.
        if (connection == -1) {
            mNetwork = "unknown";
        } else if (connection == ConnectivityManager.TYPE_MOBILE) {
            mNetwork = "cellular";
        } else if (connection == ConnectivityManager.TYPE_WIFI) {
            mNetwork = "wifi";
        }

        mUserId = MainActivity.sLoginConfig.getUserId();
        mAccount = "";
        mLat = "";
        mLng = "";
        mFormat = "json";

        FeedbackHttpService service = new FeedbackHttpService();
        service.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onFail(Throwable throwable, String sContent) {
                SendLog.sendError("markPm", "throwable : " + throwable + " , content : " + sContent);
                fragAct.dismissProgressDialog();
                Toast.makeText(fragAct, "Failed to send feedback. Please try again. ", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(String result) {
                // A success dialog is shown whatever the response body contains.
                fragAct.showConfirmDialog(fragAct.getString(R.string.dialog_appname),
                                          fragAct.getString(R.string.msg_feedback_success), "OK", null, null, 0, false);
                fragAct.dismissProgressDialog();

            }
        });

        service.feedback(mTopic, mComment, mDevice, mOS, mOsVersion, mAppName, mDisplayName, mVersion, mCN, mNetwork,
                         mUserId, mAccount, mLat, mLng, mFormat);
    }

    private void showInviteDialog(final String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragAct);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is looked up in feedbacks rather than items, which match only because
                // feedbacks is what onClick passes in.
                mView.setTopic(feedbacks[which]);
            }
        });
        builder.create();
        builder.show();
    }
}
