package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService (com.google.android.gcm, not served by
 * any registry): it hands GCM's intents to the app's callbacks, a registration to onRegistered and a
 * message to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (INTENT_REGISTRATION.equals(intent.getAction())) {
			// Unlike the library, this never calls onError or onUnregistered for a registration
			// reply.
			onRegistered(context, intent.getStringExtra("registration_id"));
		} else if (INTENT_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
