/*
 * Sends analytics hits to one or two Google Analytics trackers held in a static list.
 * initGoogleAnalytic must run first to build that list; each send method then loops over the list
 * and sends the same hit to every tracker. Before init the list is null, so most methods hit a
 * NullPointerException, catch it, print it and drop the hit, while sendGender checks for null
 * instead. The carrier saved by operator and the id saved by setSsoid are shared static state that
 * later dataUsage, operator, model and firmware hits attach. Several methods pack key/value pairs
 * into the event label as a HashMap's toString text.
 */
package com.vellelia.mylife.utils;

import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendLog {

	private static GoogleAnalytics mGa;
	/**
	 * Null until initGoogleAnalytic runs, then holds the trackers that every send method loops
	 * over.
	 */
	private static ArrayList<Tracker> trackerList;

	/**
	 * Written only by operator, so dataUsage reports the initial value until operator has been
	 * called once.
	 */
	private static String carier = "";
	/**
	 * Written only by setSsoid; operator, model and firmware send this value as "ssoid", not their
	 * own ssoid argument.
	 */
	private static String sso = "";

	/**
	 * Calling again builds a new list of fresh trackers and replaces the old one.
	 */
	public static void initGoogleAnalytic(Context context) {
		mGa = GoogleAnalytics.getInstance(context);
		trackerList = new ArrayList<Tracker>();

		Tracker mTracker = mGa.getTracker("YOUR_GA_TRACKING_ID_1");
		trackerList.add(mTracker);

		// With the flag on, each hit goes out twice, once per tracker.
		if (SharedInfo.MUTI_TRACKING_GG_ANALYTIC) {
			Tracker mTrackerTMV = mGa.getTracker("YOUR_GA_TRACKING_ID_2");
			trackerList.add(mTrackerTMV);
		}
		mGa.getLogger().setLogLevel(Logger.LogLevel.INFO);
	}

	public static void sendView(String title) {
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i);
				// Set on the tracker itself, so this screen name also stays on that tracker's
				// later hits, not just this app view.
				mTracker.set("&cd", title);
				mTracker.send(MapBuilder.createAppView().build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void otherLog(String category, String action) {
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i);

				mTracker.send(MapBuilder.createEvent(category,action,null,null).build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void dataUsage(String download, String upload, String type) {
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i); // User's data_usage

				// The label is this map's toString, for example "{carrier=x, type=y, ...}", with
				// key order set by hashing rather than insertion.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("carrier", carier);
				params.put("download_usage", String.valueOf(download));
				params.put("type", type);
				params.put("upload_usage", String.valueOf(upload));


				Log.d ("data", "dataUsage : " + params.toString());
				mTracker.send(MapBuilder.createEvent("Data usage","Call",params.toString(),null).build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void operator(String _carrier, String ssoid) {

		// Built once outside the loop, so every tracker receives the same label text.
		HashMap<String, String> params = new HashMap<String, String>();

		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i);
				// The local shadows the static field; it is copied there below, so later dataUsage
				// hits carry this carrier.
				String carier = _carrier;
				params.put("carrier", carier);
				params.put("ssoid", sso);
				SendLog.carier = carier;
				mTracker.send(MapBuilder.createEvent("User's operator",
						"Call", params.toString(), null).build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void downloadSticker(String sticker_name){
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i);

				mTracker.send(MapBuilder.createEvent("ActivityLog",
						"download_sticker", sticker_name, null)
						.build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void buySticker (String sticker_name){
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i);

				mTracker.send(MapBuilder.createEvent("ActivityLog",
						"buy_sticker", sticker_name, null)
						.build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void sendGender(String gender) {
		try {
			// A null gender or an uninitialised list skips sending instead of relying on the
			// catch.
			if (trackerList != null && gender != null) {
				for (int i = 0; i < trackerList.size(); i++) {
					Tracker mTracker = trackerList.get(i);

					mTracker.send(MapBuilder.createEvent("UserProfile",
							"gender", gender, null).build());
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void sendAge(int age) {
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i);

				// The age becomes the label as decimal text, so 25 is sent as "25".
				mTracker.send(MapBuilder.createEvent("UserProfile", "age",
						String.valueOf(age), null).build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void viewVideo(String video_name) {
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i);

				mTracker.send(MapBuilder.createEvent("ActivityLog",
						"video_on_demand", video_name, null).build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// User's Model
	public static void model(String model, String ssoid) {
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i); // User's Model

				// A new map per tracker, but with the same two entries each time.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("model", model);
				params.put("ssoid", sso);
				mTracker.send(MapBuilder
						.createEvent("Model","Call",params.toString(),null).build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// User's Firmware
	public static void firmware(String firmware, String ssoid) {
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i); // User's Firmware

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("firmware", firmware);
				params.put("ssoid", sso);
				mTracker.send(MapBuilder
						.createEvent("Firmware", "Call",params.toString(),null)
						.build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// ERROR SUPPORT
	public static void sendError(String apiName, String responseMsg) {
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i);

				mTracker.send(MapBuilder.createEvent("Error", apiName,
						responseMsg, null).build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// API SUPPORT
	public static void sendCallApi(String apiName, HashMap<String, String> params) {
		try {
			for (int i = 0; i < trackerList.size(); i++) {
				Tracker mTracker = trackerList.get(i);

				// A null params map throws here and is caught, so nothing is sent for that call.
				mTracker.send(MapBuilder.createEvent("API", apiName,
						params.toString(), null).build());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only builds a map for sendCallApi and sends nothing; for api "login" and params {u=a} it
	 * returns URL=login and param="{u=a}". A null params throws, since nothing here catches it.
	 */
	public static HashMap<String, String> genApiLogParams(String api, Map<String, String> params){
		HashMap<String, String> maps = new HashMap<String, String>();

		maps.put("URL", api);
		maps.put("param", params.toString());

		return maps;
	}

	public static void setSsoid(String ssoid) {
		// Takes effect only for hits sent after this call.
		SendLog.sso = ssoid;
	}


}
