/*
 * Hosts the message forwarding screen, whose behaviour lives in a ForwardMsgController. The
 * activity forwards confirm dialog results to that controller. onStart and onStop bracket each
 * visible span with a view event and a traffic count, and onStop logs the cellular and wifi bytes
 * that are nonzero.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.ForwardMsgController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class ForwardMsgActivity extends ASCoreActivity {

    /**
     * Built in initController and used again when a confirm dialog returns.
     */
    ForwardMsgController mController;

    @Override
    protected void initController() {

        mController = new ForwardMsgController(this);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void cleanUp() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WARNING: must call this.initActivity(); at bottom of onCreate() every time.
		/******************************
		 * Initialize part : don't modify
		 ***********************************/
		this.initActivity();
    }

    @Override
    protected void onConfirmDialogResult(int requestCode, int resultCode) {
        super.onConfirmDialogResult(requestCode, resultCode);
        // The base class handles the dialog result first, and then the controller acts on the same
        // request and result codes; the screen stays open unless the controller closes it.
        mController.onConfirmDialogResult(requestCode, resultCode);
    }
    @Override
    protected void onStart() {
        super.onStart();
        SendLog.sendView("ForwardMsgActivity");
        NetworkUtility.startTrafficStats(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The record from interface 1 is labelled "cellular" and the one from interface 2 "wifi";
        // a null record is skipped.
        TrafficRecord Trmobile =  NetworkUtility.getTrafficStatsByInterface(this, 1);
        TrafficRecord Trwifi =  NetworkUtility.getTrafficStatsByInterface(this, 2);
        if(Trmobile != null){
            // Logs only when at least one direction moved bytes, e.g. 100 sent and 0 received.
            if(Trmobile.sentBytes > 0 || Trmobile.recievedBytes > 0){
                SendLog.dataUsage(""+Trmobile.recievedBytes,""+Trmobile.sentBytes,"cellular");

            }


        }
        if(Trwifi != null) {
            if(Trwifi.sentBytes >0 || Trwifi.recievedBytes >0){
                SendLog.dataUsage(""+Trwifi.recievedBytes,""+Trwifi.sentBytes,"wifi");
            }
        }
        // Closes the counting opened in onStart once both interfaces have been read.
        NetworkUtility.endTrafficStats();
    }
}
