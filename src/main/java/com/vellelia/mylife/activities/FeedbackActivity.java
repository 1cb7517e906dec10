/*
 * Hosts the feedback screen, whose work is done by a FeedbackController created in initController.
 * onStart reports a view event and starts traffic counting. onStop reads the counters for two
 * interfaces, logs any nonzero usage and then ends counting, so each start is paired with one end.
 * Any confirm dialog result closes the screen.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.FeedbackController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

public class FeedbackActivity extends ASCoreFragmentActivity {

    /**
     * Set in initController; nothing else in this class reads it after that.
     */
    FeedbackController mController;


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
    protected void initController() {
        mController = new FeedbackController(this);
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void cleanUp() {
    }

    @Override
    protected void onConfirmDialogResult(int requestCode, int resultCode) {
        super.onConfirmDialogResult(requestCode, resultCode);
        // The screen closes on every confirm dialog result, whatever requestCode and resultCode it
        // carries.
        finish();
    }
    @Override
    protected void onStart() {
        super.onStart();
        SendLog.sendView("FeedbackActivity");
        NetworkUtility.startTrafficStats(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The record read with 1 is logged as "cellular" and the one read with 2 below as "wifi";
        // a null record skips its log.
        TrafficRecord Trmobile =  NetworkUtility.getTrafficStatsByInterface(this, 1);
        TrafficRecord Trwifi =  NetworkUtility.getTrafficStatsByInterface(this, 2);
        if(Trmobile != null){
            // Only zero sent and zero received together suppress the log; e.g. 0 sent and 512
            // received still logs.
            if(Trmobile.sentBytes > 0 || Trmobile.recievedBytes > 0){
                SendLog.dataUsage(""+Trmobile.recievedBytes,""+Trmobile.sentBytes,"cellular");

            }


        }
        if(Trwifi != null) {
            if(Trwifi.sentBytes >0 || Trwifi.recievedBytes >0){
                SendLog.dataUsage(""+Trwifi.recievedBytes,""+Trwifi.sentBytes,"wifi");
            }
        }
        // Runs after both reads, closing the counting opened in onStart.
        NetworkUtility.endTrafficStats();
    }
}
