/*
 * Holds shared HTTP settings: method codes, connection and read timeouts, buffer size and a
 * timestamp helper.
 */
package com.vellelia.mylife.lib.api;

public class ApiSettings {

    public static final boolean DEBUG = true;

    /**
     * The four method codes are the distinct values 1 to 4.
     */
    public static final int HTTP_GET = 1;
    public static final int HTTP_POST = 2;
    public static final int HTTP_DELETE = 3;
    public static final int HTTP_UPLOAD_FILE = 4;

    public static final int HTTP_CONNECT_TIMEOUT = 10000;
    public static final int HTTP_READ_TIMEOUT = 15000;
    /**
     * Evaluates to 10240.
     */
    public static final int HTTP_BUFFER_SIZE = 1024 * 10;

    public static String getTimestamp() {
        // Milliseconds since the epoch, written as a plain decimal number.
        return Long.toString(System.currentTimeMillis());
    }
}
