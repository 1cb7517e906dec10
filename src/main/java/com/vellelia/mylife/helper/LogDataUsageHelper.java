/*
 * Measures network traffic between a start and a stop call and reports it to a Parse "DataUsage"
 * class, keeping one record for mobile data and one for Wi-Fi. start turns traffic statistics on
 * and takes both records from NetworkUtility into static fields. stop sends each record that shows
 * any traffic and then turns the statistics off. A shared flag makes each report also go out a
 * second time under a fixed app name.
 */
package com.vellelia.mylife.helper;

import android.content.Context;

import com.parse.ParseObject;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SharedInfo;

import net.londatiga.android.R;

public class LogDataUsageHelper {
    /**
     * Static state shared by start and stop; the Context is only read in stop, when reports are
     * built.
     */
    private static Context mContext;
    /**
     * Taken with interface code 1 and reported with the operator name as the carrier.
     */
    private static TrafficRecord trMobile;
    /**
     * Taken with interface code 2 and reported with "Wifi" as the carrier.
     */
    private static TrafficRecord trWifi;

    /**
     * Statistics are started before either record is fetched, and a new start replaces both
     * records and the stored Context.
     */
    public static void start(Context context) {
        NetworkUtility.startTrafficStats(context);
        mContext = context;
        trMobile = NetworkUtility.getTrafficStatsByInterface(mContext, 1);
        trWifi = NetworkUtility.getTrafficStatsByInterface(mContext, 2);
    }

    /**
     * The data is logged before the statistics are ended; if start never ran, both records are
     * null and nothing is logged.
     */
    public static void stop() {
        logDataUsage();
        NetworkUtility.endTrafficStats();
    }

    private static void logDataUsage() {
        // Only sent if the record exists and shows bytes in at least one direction, so a session
        // with 0 sent and 0 received bytes sends nothing.
        if (null != trMobile && (trMobile.sentBytes > 0 || trMobile.recievedBytes > 0)) {
            logData(mContext.getResources().getString(R.string.app_name), trMobile, true);
            if (SharedInfo.MUTI_TRACKING_DATA_USAGE) logData("myCampus TU", trMobile, true);
        }
        if (null != trWifi && (trWifi.sentBytes > 0 || trWifi.recievedBytes > 0)) {
            logData(mContext.getResources().getString(R.string.app_name), trWifi, false);
            if (SharedInfo.MUTI_TRACKING_DATA_USAGE) logData("myCampus TU", trWifi, false);
        }
    }

    /**
     * Builds one Parse row per call; saveInBackground queues the save and returns at once, and no
     * callback is passed, so the result is not checked here.
     */
    private static void logData(String appName, TrafficRecord trRecord, boolean isMobile) {
        ParseObject logDataObject = new ParseObject("DataUsage");
        logDataObject.put("App_Name", appName);
        logDataObject.put("App_Version", mContext.getResources().getString(com.alrovio.mobile.android.mylifelite.spw.R.string.app_version));
        logDataObject.put("Device", NetworkUtility.getDeviceModel());
        logDataObject.put("Platform", "Android");
        logDataObject.put("Data_Download", trRecord.recievedBytes);
        logDataObject.put("Data_Upload", trRecord.sentBytes);
        // The user id comes from a static login config on MainActivity and falls back to the text
        // "undefined" when no login is held.
        if (MainActivity.sLoginConfig != null) {
            logDataObject.put("User_ID", MainActivity.sLoginConfig.getUserId());
        } else {
            logDataObject.put("User_ID", "undefined");
        }
        if (isMobile) {
            logDataObject.put("Carrier", NetworkUtility.getNetworkOperatorName(mContext));
        } else {
            logDataObject.put("Carrier", "Wifi");
        }
        logDataObject.saveInBackground();
    }
}
