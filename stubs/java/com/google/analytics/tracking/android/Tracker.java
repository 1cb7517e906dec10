package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's Tracker (not served by any registry): it keeps the values set on
 * it and logs each hit, with those values, instead of sending it.
 */
public class Tracker {

	private final String trackingId;
	private final Map<String, String> values = new HashMap<String, String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void set(String key, String value) {
		values.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> all = new HashMap<String, String>(values);
		all.putAll(hit);
		Log.i("GoogleAnalytics", trackingId + " " + all);
	}
}
