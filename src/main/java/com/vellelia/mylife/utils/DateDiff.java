package com.vellelia.mylife.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time from one "yyyy-MM-dd HH:mm:ss" time to a later one.
 */
public class DateDiff {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private String later;
	private String earlier;

	public DateDiff(String later, String earlier) {
		this.later = later;
		this.earlier = earlier;
	}

	public static String getCurrentTimeStamp() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	public long getDifferenceInMinutes() throws ParseException {
		// A fresh formatter per call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
		// Both strings must match FORMAT or ParseException is thrown. Division truncates: 90
		// seconds gives 1 and minus 90 seconds gives -1.
		return (sdf.parse(later).getTime() - sdf.parse(earlier).getTime()) / (60 * 1000);
	}
}
