package com.obveria.musicplayer.utils;

/**
 * Time and progress conversions for the player's labels, seek bars and sleep timer.
 */
public class MuzeUtilities {

	public MuzeUtilities() {
	}

	/**
	 * Milliseconds as a clock label: "m:ss", or "h:mm:ss" from one hour on. For example 185,000
	 * gives "3:05" and 3,725,000 gives "1:02:05".
	 */
	public static String milliSecondsToTimer(long milliseconds) {
		// Division truncates, so 185,999 ms still gives "3:05".
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;

		// Minutes are padded to two digits only when hours are shown.
		if (hours > 0) {
			return hours + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
		}
		return minutes + ":" + String.format("%02d", seconds);
	}

	/**
	 * How far currentDuration is into totalDuration, 0..100. For example 60,000 of 240,000 gives 25.
	 */
	public double getProgressPercentage(long currentDuration, long totalDuration) {
		// A total of zero or less gives 0, so there is no division by zero.
		if (totalDuration <= 0) {
			return 0;
		}
		return (currentDuration * 100.0) / totalDuration;
	}

	/**
	 * The playing position in milliseconds for a 0..100 seek bar value. For example 25 of a
	 * 240,000 ms track gives 60,000.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		// The cast truncates toward zero.
		return (int) ((progress / 100.0) * totalDuration);
	}

	/**
	 * Whole seconds as "hh : mm : ss". For example 5399 gives "01 : 29 : 59".
	 */
	public static String getElapsedTimeHoursMinutesSecondsString(long seconds) {
		// Hours are not wrapped at 24. For example, 90,000 gives "25 : 00 : 00".
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;

		return String.format("%02d", hours) + " : " + String.format("%02d", minutes) + " : " + String.format("%02d", secs);
	}
}
