/*
 * Hosts the friend search screen and leaves its behaviour to a FindFriendController built in
 * initController. Around that, onStart sends a view event and starts traffic counting, and onStop
 * reads cellular and wifi byte counts, logs the nonzero ones and ends counting.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.FindFriendController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class FindFriendActivity extends ASCoreActivity {

    /**
     * Created in initController and held for the activity's life.
     */
    FindFriendController mController;

    @Override
    protected void initController() {
        mController = new FindFriendController(this);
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
    protected void onStart() {
        super.onStart();
        SendLog.sendView("FindFriendActivity");
        NetworkUtility.startTrafficStats(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interface 1 is reported as "cellular" and interface 2 as "wifi"; either call may give
        // null.
        TrafficRecord Trmobile =  NetworkUtility.getTrafficStatsByInterface(this, 1);
        TrafficRecord Trwifi =  NetworkUtility.getTrafficStatsByInterface(this, 2);
        if(Trmobile != null){
            // A visit with no bytes moved in either direction sends no usage log for that
            // interface.
            if(Trmobile.sentBytes > 0 || Trmobile.recievedBytes > 0){
                SendLog.dataUsage(""+Trmobile.recievedBytes,""+Trmobile.sentBytes,"cellular");

            }


        }
        if(Trwifi != null) {
            if(Trwifi.sentBytes >0 || Trwifi.recievedBytes >0){
                SendLog.dataUsage(""+Trwifi.recievedBytes,""+Trwifi.sentBytes,"wifi");
            }
        }
        // Ends the counting started in onStart, after both records have been read.
        NetworkUtility.endTrafficStats();
    }
}
