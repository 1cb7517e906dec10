/*
 * Shared integer codes: one set for the stage of an operation, one for the kind of notification.
 * The two sets reuse the values 0 to 3.
 */
package com.vellelia.mylife.utils;

public interface StatusMessage {

	public static final int MSG_STATUS_PREPARE = 0;
	public static final int MSG_STATUS_ONPROGRESS = 1;
	public static final int MSG_STATUS_FAIL = 2;
	public static final int MSG_STATUS_SUCCESS = 3;

	public static final int NOTIFY_TYPE_DATACHANGE = 0;
	public static final int NOTIFY_TYPE_HISTORY = 1;
	public static final int NOTIFY_TYPE_STATUS = 2;
	public static final int NOTIFY_TYPE_SELECT_FIRSTCHANGE = 3;
}
