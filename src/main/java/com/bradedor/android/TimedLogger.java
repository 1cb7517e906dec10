package com.bradedor.android;

import android.content.Context;
import android.os.Handler;

/**
 * An extension to the {@link AndroidLogger} that uploads logs periodically
 * instead of immediately.
 * 
 */
public class TimedLogger extends AndroidLogger {

	private static TimedLogger loggerInstance;
	private Handler handler;

	/**
	 * TimedLogger constructor.
	 * 
	 * @param ctx
	 * @param token
	 */
	protected TimedLogger(Context ctx, String token) {
		super(ctx, token);
	}

	@Override
	public boolean getImmediateUpload() {
		return false;
	}

	/**
	 * Starts uploading the logs periodically.
	 * 
	 * @param timeDelay - The time in seconds to wait between uploads of the logs
	 */
	public void start(final float timeDelay) {
		// The handler is shared across calls, so each start call adds another runnable that
		// repeats on its own.
		if (handler == null) {
			handler = new Handler();
		}

		// Each run posts itself again, so uploads keep repeating every timeDelay seconds.
		Runnable r = new Runnable() {
			public void run() {
				uploadAllLogs();
				// Run every timeDelay seconds
				handler.postDelayed(this, (long) (timeDelay*1000));
			}
		};

		handler.postDelayed(r, (long) (timeDelay*1000));
	}

}
