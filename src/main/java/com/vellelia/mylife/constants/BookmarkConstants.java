/*
 * Shared constants with no behaviour of their own: string keys prefixed COL_, integer type codes,
 * one key prefixed EXTRA_ and two action codes, all public static final so callers read them
 * without creating an instance.
 */
package com.vellelia.mylife.constants;

public class  BookmarkConstants {
	public static final String COL_BOOKMARK_ID = "bookmark_id";
	public static final String COL_CHAT_TIME = "chat_time";
	public static final String COL_CREATED_AT = "created_at";
	public static final String COL_ID = "id";
	public static final String COL_MESSAGE = "message";
	public static final String COL_ROOM_ID ="room_id";
	public static final String COL_SENDER_DISPLAY_NAME = "sender_display_name";
	public static final String COL_SENDER_ID = "sender_id";
	public static final String COL_UPDATED_AT = "updated_at";
	public static final String COL_USER_ID = "user_id";
	public static final String COL_FILE_NAME = "file_name";
	public static final String COL_FILE_PATH = "file_path";
	public static final String COL_FILE_SIZE = "file_size";
	public static final String COL_IS_DOWNLOADED = "is_downloaded";
	public static final String COL_TYPE = "type";
	public static final String COL_TAG = "tag";
	
	/**
	 * The three type codes are the distinct values 0, 1 and 2, so a stored type can be compared
	 * against them with plain integer equality.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_FILE = 2;
	
	public static final String EXTRA_BOOKMARK_TEXT = "bookmark_text";
	
	/**
	 * CANCEL is 1 and DELETE is 0, so the two choices can be told apart by value alone.
	 */
	public static final int CANCEL = 1;
	public static final int DELETE = 0;
}
