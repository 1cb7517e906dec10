/*
 * Receives GCM push messages and turns each one into a status-bar notification that opens
 * SplashAlroVioActivity with "message", "noti_type" and "ref" extras. onMessage chooses one of two
 * builders by the keys in the bundle. For "payload" messages only the text is passed on, with
 * empty type and ref. "message" messages also pass on their type and ref. Both builders use the
 * same notification ID and PendingIntent request code, so each new message replaces the shown
 * notification and its pending intent. The registration and error callbacks only log.
 */
package com.alrovio.mobile.android.mylifelite.spw;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.vellelia.mylife.utils.SharedInfo;

import net.zalralia.library.utils.ASLog;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Shared by both builders; together with FLAG_CANCEL_CURRENT, the previous notification's
	 * pending intent is cancelled and rebuilt with the new extras.
	 */
	public static final int RC_GCM_NOTIF = 1001; // RC = Request Code
	/**
	 * One fixed ID, so each notify call replaces the one posted before it.
	 */
	private static final int NOTIFICATION_ID = 6183291;

	private static final String TAG = "MyLife_GCMNotif";

	/**
	 * Vibration timings in milliseconds, off then on: wait 500 ms, then vibrate for 500 ms.
	 */
	public static final long pattern[] = { 500, 500};
	/**
	 * Resolved once, when the class loads, to the device's default notification sound.
	 */
	public static final Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

	public GCMIntentService() {
		// The base class receives the sender ID this service registers under.
		super(SharedInfo.GCM_SENDER_ID);
	}

	/**
	 * Invoked with the device has received a GCM message
	 *
	 * @param context
	 *            applicaion context
	 * @param intent
	 *            GCM data payload
	 */

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle messageBundle = intent.getExtras();
		Log.d("koko", "Recieved Message : " + messageBundle.toString());

		// Checked before "message", so a bundle with both keys takes this branch.
		if (messageBundle.containsKey("payload")) {
			String _payload = messageBundle.getString("payload");
			String _collapse_key = messageBundle.getString("collapse_key");
			String _from = messageBundle.getString("from");

			// collapse_key and from are only logged inside the builder and do not affect the
			// notification.
			generateNotificationMidori(context, _payload, _collapse_key, _from);

		} else if (messageBundle.containsKey("message")) {
			String _message = messageBundle.getString("message");
			String _noti_type = messageBundle.getString("type");
			String _ref = messageBundle.getString("ref");

			generateNotificationTrue(context, _message, _noti_type, _ref);
		}

	}

	@Override
	protected void onRegistered(Context context, String regId) {

		ASLog.d("noti_tob", "onRegistered");

	}

	@Override
	protected void onUnregistered(Context context, String regId) {

		 ASLog.d("noti_tob", "on unregister service");

	}

	@Override
	protected void onError(Context context, String errorId) {

		 ASLog.d("noti_tob", "on onError");

	}


	private static void generateNotificationTrue(Context context, String _message, String _noti_type, String _ref) {
		ASLog.d("noti_debug", "generateNotificationTrue");
		ASLog.d("koko", "message : " +_message);
		ASLog.d("koko", "type : " +_noti_type);
		ASLog.d("koko", "ref : " +_ref);




		Intent notificationIntent = new Intent(context, SplashAlroVioActivity.class);
		// Only this path sets FLAG_ACTIVITY_CLEAR_TOP; the payload path launches the activity
		// without it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("noti_type", _noti_type);
		notificationIntent.putExtra("ref", _ref);
		notificationIntent.putExtra("message", _message);


		PendingIntent contentIntent = PendingIntent.getActivity(context, RC_GCM_NOTIF,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = context.getResources();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		// Auto-cancel removes the notification when it is tapped; the ticker and the title both
		// show the app name, and the body shows the message text.
		builder.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
				.setTicker(res.getString(R.string.app_name))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle(res.getString(R.string.app_name))
				.setContentText(_message)
				.setVibrate(pattern)
				.setSound(alarmSound);

		Notification n = builder.build();



		nm.notify(NOTIFICATION_ID, n);

	}






	private static void generateNotificationMidori(Context context, String payload, String _collapse_key, String _from) {
		ASLog.d("noti_debug", "generateNotificationMidori");
		ASLog.d("noti_debug", "payload : " +payload);
		ASLog.d("noti_debug", "collapse_key : " +_collapse_key);
		ASLog.d("noti_debug", "from : " +_from);


		Intent notificationIntent = new Intent(context, SplashAlroVioActivity.class);
		notificationIntent.putExtra("message", payload);
		// Empty strings keep the same three extra keys present as in the other path, so the
		// activity receives the same shape either way.
		notificationIntent.putExtra("noti_type", "");
		notificationIntent.putExtra("ref", "");


		PendingIntent contentIntent = PendingIntent.getActivity(context, RC_GCM_NOTIF,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = context.getResources();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		builder.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
				.setTicker(res.getString(R.string.app_name))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle(res.getString(R.string.app_name))
				.setContentText(payload)
				.setVibrate(pattern)
				.setSound(alarmSound);

		Notification n = builder.build();



		nm.notify(NOTIFICATION_ID, n);

	}
}
