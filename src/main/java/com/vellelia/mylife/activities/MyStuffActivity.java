/*
 * Shows the MyStuff view on a fragment-based core activity, with all view logic in a
 * MyStuffController built in initController. The activity itself adds only analytics. It sends a
 * view event in onStart and reports network usage in onStop, between starting and ending traffic
 * counting.
 */
package com.vellelia.mylife.activities;

import android.os.Bundle;

import com.vellelia.mylife.controllers.MyStuffController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreFragmentActivity;

/**
 * Activity for display MyStuff view
 * 
 */
public class MyStuffActivity extends ASCoreFragmentActivity {

   /**
    * No method of this class calls the controller after constructing it.
    */
   private MyStuffController mController;

   @Override
   protected void initController() {
      mController = new MyStuffController(this);
   }

   @Override
   protected void initValue() {

   }

   @Override
   protected void cleanUp() {

   }

   @Override
   protected void onCreate(Bundle arg0) {
      super.onCreate(arg0);
      initActivity();
   }

   @Override
   protected void onStart() {
      super.onStart();
      SendLog.sendView("MyStuffActivity");
      NetworkUtility.startTrafficStats(this);
   }

   @Override
   protected void onStop() {
      super.onStop();
      // interface 1 is cellular, 2 is wifi
      TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
      TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);

      if (trMobile != null) {
         // Each interface is judged on its own. Wifi with 0 sent and 2048 received gives one wifi
         // event, while an all-zero cellular record gives none.
         if (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)
            SendLog.dataUsage(trMobile.recievedBytes + "", trMobile.sentBytes + "", "cellular");
      }
      if (trWifi != null) {
         if (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)
            SendLog.dataUsage(trWifi.recievedBytes + "", trWifi.sentBytes + "", "wifi");
      }
      // Pairs with startTrafficStats in onStart, and runs only after both records have been taken.
      NetworkUtility.endTrafficStats();
   }

}
