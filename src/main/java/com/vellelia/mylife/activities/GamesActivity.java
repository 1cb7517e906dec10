/*
 * Hosts the games list screen through a GamesController. Unlike a bare host, it hands cleanUp to
 * the controller so the controller can release what it holds. It also reports a view event in
 * onStart and logs the nonzero cellular and wifi traffic in onStop, between starting and ending
 * traffic counting.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.GamesController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

public class GamesActivity extends ASCoreFragmentActivity {

    /**
     * Created in initController and needed again in cleanUp.
     */
    GamesController gamesController;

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

        gamesController = new GamesController(this);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void cleanUp() {

         // Relies on initController having run first; otherwise gamesController is null here.
         gamesController.cleanUp();
    }
    @Override
    protected void onStart() {
        super.onStart();
        SendLog.sendView("GamesActivity");
        NetworkUtility.startTrafficStats(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The reads are labelled "cellular" for interface 1 and "wifi" for interface 2; a null
        // record skips its log.
        TrafficRecord Trmobile =  NetworkUtility.getTrafficStatsByInterface(this, 1);
        TrafficRecord Trwifi =  NetworkUtility.getTrafficStatsByInterface(this, 2);
        if(Trmobile != null){
            // Logs when either count is above zero; e.g. 0 sent and 2048 received still logs.
            if(Trmobile.sentBytes > 0 || Trmobile.recievedBytes > 0){
                SendLog.dataUsage(""+Trmobile.recievedBytes,""+Trmobile.sentBytes,"cellular");

            }


        }
        if(Trwifi != null) {
            if(Trwifi.sentBytes >0 || Trwifi.recievedBytes >0){
                SendLog.dataUsage(""+Trwifi.recievedBytes,""+Trwifi.sentBytes,"wifi");
            }
        }
        // Ends the counting started in onStart, after both records are read.
        NetworkUtility.endTrafficStats();
    }
}
