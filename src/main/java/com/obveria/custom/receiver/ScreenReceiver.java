package com.obveria.custom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps track of whether the screen is on. The screen on/off broadcasts reach only a receiver
 * registered at run time, with an IntentFilter for Intent.ACTION_SCREEN_ON and ACTION_SCREEN_OFF.
 */
public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * True until a screen-off broadcast arrives, since the screen is on while the app starts.
	 */
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action leaves the flag unchanged. The flag is static, so every instance and
		// every reader shares it.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			wasScreenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			wasScreenOn = true;
		}
	}
}
