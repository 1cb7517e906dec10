package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics v3's Logger (not served by any registry): it keeps the level only.
 */
public class Logger {

	public enum LogLevel {
		INFO
	}

	private LogLevel level = LogLevel.INFO;

	public void setLogLevel(LogLevel level) {
		this.level = level;
	}
}
