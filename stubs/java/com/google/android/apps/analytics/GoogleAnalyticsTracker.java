package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics v1 tracker (not served by any registry): it keeps the
 * session's account id and logs each page view instead of sending it.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		Log.i("GoogleAnalyticsTracker", accountId + " " + page);
	}
}
