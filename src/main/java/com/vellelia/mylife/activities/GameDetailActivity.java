/*
 * Hosts a game detail screen backed by a GameDetailController, and lets that controller claim the
 * back key before the default close. onStart sends a view event and starts traffic counting.
 * onStop reads the cellular and wifi counts, logs those with any sent or received bytes and ends
 * counting.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.GameDetailController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

public class GameDetailActivity extends ASCoreFragmentActivity {

    /**
     * Created in initController and asked first on every back press.
     */
    GameDetailController gameDetail;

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
        gameDetail = new GameDetailController(this);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void cleanUp() {

    }

    @Override
    public void onBackPressed() {
        // The screen closes only when the web view has no page to go back to.
        if (!gameDetail.onBackPressed()) {
            // A true return from the controller means it handled the press itself, so the default
            // close is skipped.
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SendLog.sendView("GameDetailActivity");
        NetworkUtility.startTrafficStats(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interface 1 is logged as "cellular" and interface 2 as "wifi"; a null record is not
        // logged.
        TrafficRecord Trmobile =  NetworkUtility.getTrafficStatsByInterface(this, 1);
        TrafficRecord Trwifi =  NetworkUtility.getTrafficStatsByInterface(this, 2);
        if(Trmobile != null){
            // A record with zero bytes in both directions is dropped, so idle visits send nothing.
            if(Trmobile.sentBytes > 0 || Trmobile.recievedBytes > 0){
                SendLog.dataUsage(""+Trmobile.recievedBytes,""+Trmobile.sentBytes,"cellular");

            }


        }
        if(Trwifi != null) {
            if(Trwifi.sentBytes >0 || Trwifi.recievedBytes >0){
                SendLog.dataUsage(""+Trwifi.recievedBytes,""+Trwifi.sentBytes,"wifi");
            }
        }
        // Ends the counting begun in onStart, after both reads.
        NetworkUtility.endTrafficStats();
    }
}
