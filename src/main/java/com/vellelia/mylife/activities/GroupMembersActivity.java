/*
 * Hosts the group members screen through a GroupMembersController. A result that comes back with
 * request code 8, result code 80 and data is passed on to this screen's own caller, and the screen
 * closes. Traffic counting and view logging wrap onStart and onStop as on the other screens.
 */
package com.vellelia.mylife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.vellelia.mylife.controllers.GroupMembersController;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import net.zalralia.library.ASCoreActivity;

public class GroupMembersActivity extends ASCoreActivity {

	/**
	 * Assigned in initController.
	 */
	GroupMembersController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.initActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		this.mController = new GroupMembersController(this);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// pass the chat result back to the caller
		if(requestCode == 8 && resultCode == 80){
			// A matching result without data is not relayed, and the screen stays open.
			if(data != null){
				// The same code 80 and the same Intent go back to this screen's caller.
				setResult(80, data);
				finish();
			}
		}
		// The base handler runs for every result, including one just relayed.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("GroupMembersActivity");
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Interface 1 is reported as "cellular" and interface 2 as "wifi"; either may be null.
		TrafficRecord Trmobile =  NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord Trwifi =  NetworkUtility.getTrafficStatsByInterface(this, 2);
		if(Trmobile != null){
			// Zero bytes both ways means nothing is logged for that interface.
			if(Trmobile.sentBytes > 0 || Trmobile.recievedBytes > 0){
				SendLog.dataUsage(""+Trmobile.recievedBytes,""+Trmobile.sentBytes,"cellular");

			}


		}
		if(Trwifi != null) {
			if(Trwifi.sentBytes >0 || Trwifi.recievedBytes >0){
				SendLog.dataUsage(""+Trwifi.recievedBytes,""+Trwifi.sentBytes,"wifi");
			}
		}
		// Ends the counting opened in onStart.
		NetworkUtility.endTrafficStats();
	}
}
