/*
 * Snapshot of received and sent byte counts, either given directly or read from TrafficStats for
 * this app's uid.
 */
package com.vellelia.mylife.datamodels;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

public class TrafficRecord {
	public long recievedBytes = 0, sentBytes = 0;

	public TrafficRecord(long Rx,long Tx){
		recievedBytes = Rx;
		sentBytes = Tx;
	}
	/**
	 * If the package lookup fails, uid stays 0 and the counts are read for uid 0 instead.
	 */
	public TrafficRecord(Context context) {
		int uid = 0;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			uid = pInfo.applicationInfo.uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// TrafficStats returns UNSUPPORTED (-1) on devices without per-uid statistics.
		recievedBytes = TrafficStats.getUidRxBytes(uid);
		sentBytes = TrafficStats.getUidTxBytes(uid);

	}
}
