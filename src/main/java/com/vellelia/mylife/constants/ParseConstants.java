/*
 * Holds two pairs of Parse application ID and client key strings, one plain and one with a _DEV
 * suffix.
 */
package com.vellelia.mylife.constants;

public class ParseConstants {
	public static final String APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
	public static final String CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";

	public static final String APPLICATION_ID_DEV = "YOUR_PARSE_APPLICATION_ID_DEV";
	public static final String CLIENT_KEY_DEV = "YOUR_PARSE_CLIENT_KEY_DEV";

}
