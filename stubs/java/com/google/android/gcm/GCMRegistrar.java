package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's GCMRegistrar (not served by any registry). There is no GCM
 * service here, so register() plays its part: it hands the app's GCMIntentService a registration id
 * made on this device, as GCM's registration reply would.
 */
public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.INTENT_REGISTRATION);
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		new GCMBroadcastReceiver().onReceive(context, intent);
	}
}
