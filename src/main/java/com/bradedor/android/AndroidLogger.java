package com.bradedor.android;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects log lines and uploads them to the log service under the account's token. Each line is
 * uploaded as soon as it is logged; a subclass that returns false from getImmediateUpload keeps
 * the lines until it calls uploadAllLogs.
 * 
 */
public class AndroidLogger {

	private static final String UPLOAD_URL = "http://logs.service.example/logs/";

	private final String token;
	private final String source;
	/**
	 * Every access is synchronized on this list, because worker threads put failed lines back into
	 * it.
	 */
	private final List<String> logLines = new ArrayList<String>();

	/**
	 * AndroidLogger constructor.
	 * 
	 * @param ctx
	 * @param token - The log service token the lines are uploaded under
	 */
	protected AndroidLogger(Context ctx, String token) {
		this.token = token;
		this.source = ctx.getPackageName();
	}

	/**
	 * @return true to upload each line as it is logged
	 */
	public boolean getImmediateUpload() {
		return true;
	}

	/**
	 * Adds one line to the logs, and uploads at once when getImmediateUpload is true.
	 * 
	 * @param message
	 */
	public void log(String message) {
		synchronized (logLines) {
			// Each line starts with the epoch time in milliseconds.
			logLines.add(System.currentTimeMillis() + " " + message);
		}
		if (getImmediateUpload()) {
			uploadAllLogs();
		}
	}

	/**
	 * Uploads every line collected so far on a background thread, one line per row in the body.
	 * Lines whose upload fails are put back to go with the next upload.
	 */
	public void uploadAllLogs() {
		final List<String> lines;
		synchronized (logLines) {
			if (logLines.isEmpty()) {
				return;
			}
			// The copy is taken and the list cleared under one lock, so lines logged during this
			// upload wait for the next one.
			lines = new ArrayList<String>(logLines);
			logLines.clear();
		}

		// Each call starts a new thread. With immediate upload, that means one thread and one
		// request per logged line.
		new Thread(new Runnable() {
			public void run() {
				StringBuilder body = new StringBuilder();
				for (String line : lines) {
					body.append(line).append('\n');
				}
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(UPLOAD_URL + token).openConnection();
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
					con.setRequestProperty("X-Log-Source", source);
					OutputStream out = con.getOutputStream();
					out.write(body.toString().getBytes("utf-8"));
					out.close();
					int status = con.getResponseCode();
					con.disconnect();
					// Only a 2xx status counts as delivered. Any other status, or an IOException,
					// falls through and puts the lines back.
					if (status / 100 == 2) {
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				synchronized (logLines) {
					// Putting them back at the front keeps them ahead of lines logged in the
					// meantime.
					logLines.addAll(0, lines);
				}
			}
		}).start();
	}
}
