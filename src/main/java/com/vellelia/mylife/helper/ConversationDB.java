/*
 * Stores and reads chat message rows in the SQLite table TB_NEW_CHAT through a database helper,
 * and the upserts identify a row by its msg_id and ref pair. Each public database operation opens
 * a writable database, does its work, and closes the helper in a finally block, so no connection
 * is kept between calls. Writes turn a ConversationData into ContentValues with one of the
 * putDataValue builders, and reads turn each cursor row back into a ConversationData. The two
 * upsert methods call msgExist on the same connection first, to choose between update and insert
 * and to carry over the stored is_play and is_firstunread flags. Database errors are caught inside
 * each public method rather than thrown, so a failure shows up as an empty or partial result or as
 * no change.
 */
package com.vellelia.mylife.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import com.vellelia.mylife.datamodels.ConversationData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.zalralia.library.utils.ASLog;

public class ConversationDB {

	private DatabaseHelper mDbHelper;
	/**
	 * Set by open() and used by every method until the next open(); it is not cleared by close().
	 */
	private SQLiteDatabase mDatabase;
	private Context mContext;

	public ConversationDB(Context context) {
		this.mDbHelper = new DatabaseHelper(context);
		this.mContext = context;
	}

	/**
	 * Failures are printed and not rethrown, so mDatabase keeps its earlier value (null before the
	 * first success). The caller's next use then throws inside the caller's own try block and is
	 * logged there.
	 */
	private void open() {
		try {
			this.mDatabase = this.mDbHelper.getWritableDatabase();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Closing the helper after every operation means each public method must call open() before
	 * touching mDatabase.
	 */
	private void close() {
		this.mDbHelper.close();
	}

	// ---------------------------------------------------------
	// Transaction hooks, currently no-ops
	// ----------------------------------------------------------
	private void beginTransaction() {
	}

	private void setTransactionSuccessful() {
	}

	private void endTransaction() {
	}

	/**
	 * Upsert that takes is_firstunread from the object itself for an existing row. For example, an
	 * object with isFirstUnread true and a matching stored row gives is_firstunread 1. With no
	 * stored row the insert always writes 0, whatever the object says.
	 */
	public synchronized void forceUpdateIsFirstRead(ConversationData conversationData) {
		try {
			open();
			beginTransaction();

			// msgExist calls open() itself and does not close, so the connection opened above is
			// still usable for the update or insert that follows.
			boolean[] newMsg = this.msgExist(conversationData.getMsgId(), conversationData.getRef());
			// check msg have exist
			if (newMsg[0]) {
				ContentValues values = putDataValueByObj(conversationData, conversationData.isFirstUnread());
				mDatabase.update("TB_NEW_CHAT", values, "msg_id = ? AND ref = ?", new String[] { conversationData.getMsgId(), conversationData.getRef() });
			} else {
				ContentValues values = putDataValueByObj(conversationData, false);
				mDatabase.insert("TB_NEW_CHAT", null, values);
			}
			setTransactionSuccessful();

		} catch (Exception ex) {
			ASLog.d("chatdb", "exception insert //" + ex.getMessage());
		} finally {
			endTransaction();
			close();
		}
	}

	/**
	 * Upsert that keeps the flags already stored for an existing row. is_firstunread is copied
	 * from the stored row, and the object's value is ignored. is_play stays 1 once stored as 1:
	 * stored 1 with object false still writes 1, while stored 0 with object true writes 1. A new
	 * row gets is_firstunread 0 and is_play from the object.
	 */
	public synchronized void updateConversation(ConversationData conversationData) {
		try {
			open();
			beginTransaction();

			boolean[] newMsg = this.msgExist(conversationData.getMsgId(), conversationData.getRef());
			// check msg have exist
			if (newMsg[0]) {
				// keep is_play set once it has been played
				if (newMsg[1]) {
					ContentValues values = putDataValueByObjIsPlayTrue(conversationData, newMsg[2]);
					mDatabase.update("TB_NEW_CHAT", values, "msg_id = ? AND ref = ?", new String[] { conversationData.getMsgId(), conversationData.getRef() });
				} else {
					ContentValues values = putDataValueByObj(conversationData, newMsg[2]);
					mDatabase.update("TB_NEW_CHAT", values, "msg_id = ? AND ref = ?", new String[] { conversationData.getMsgId(), conversationData.getRef() });
				}
			} else {
				ContentValues values = putDataValueByObj(conversationData, false);
				mDatabase.insert("TB_NEW_CHAT", null, values);
			}
			setTransactionSuccessful();

		} catch (Exception ex) {
			ASLog.d("chatdb", "exception insert //" + ex.getMessage());
		} finally {
			endTransaction();
			close();
		}
	}

	/**
	 * Returns every row whose ref equals the argument. No ORDER BY is given, so SQLite does not
	 * guarantee the row order. If an exception is thrown partway through, the rows already mapped
	 * are still returned.
	 */
	public synchronized ArrayList<ConversationData> queryByRef(String ref) {

		ArrayList<ConversationData> conversationList = new ArrayList<ConversationData>();
		String strSQL = "ref=?";
		String[] arg = new String[] { ref };
		// Every name read with getColumnIndex below must appear in this projection.
		String[] columns = { "msg_id", "sender_id", "sender_type", "action_type", "sender_displayname", "receiver_id", "receiver_type", "receiver_displayname", "datetime", "timestamp", "type", "subject", "msg", "media_type", "media_url", "channel", "msg_status", "status", "ref", "is_play", "readAmount", "is_firstunread" };

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[32 * 1024];
		options.inJustDecodeBounds = false;

		try {
			open();
			beginTransaction();
			Cursor cursor = mDatabase.query("TB_NEW_CHAT", columns, strSQL, arg, null, null, null);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				ConversationData conversationData = new ConversationData();

				conversationData.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
				conversationData.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
				conversationData.setSenderType(cursor.getString(cursor.getColumnIndex("sender_type")));
				conversationData.setActionType(cursor.getString(cursor.getColumnIndex("action_type")));
				conversationData.setSenderDisplayname(cursor.getString(cursor.getColumnIndex("sender_displayname")));
				conversationData.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_id")));
				conversationData.setReceiverType(cursor.getString(cursor.getColumnIndex("receiver_type")));
				conversationData.setReceiverDisplayname(cursor.getString(cursor.getColumnIndex("receiver_displayname")));
				conversationData.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
				conversationData.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
				conversationData.setType(cursor.getString(cursor.getColumnIndex("type")));
				conversationData.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				conversationData.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
				conversationData.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
				conversationData.setMediaUrl(cursor.getString(cursor.getColumnIndex("media_url")));
				conversationData.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
				// msg_status is read as an int, while most other columns are read as strings.
				conversationData.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msg_status")));
				conversationData.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				conversationData.setRef(cursor.getString(cursor.getColumnIndex("ref")));

				boolean valueIsPlay = false;
				// Booleans written through ContentValues are stored as 1 or 0, and any positive
				// value is read back as true.
				if (cursor.getInt(cursor.getColumnIndex("is_play")) > 0) {
					valueIsPlay = true;
				}

				conversationData.setPlay(valueIsPlay);
				conversationData.setReadAmount(cursor.getInt(cursor.getColumnIndex("readAmount")));
				conversationData.setFirstUnread(cursor.getInt(cursor.getColumnIndex("is_firstunread")) > 0);

				conversationList.add(conversationData);

				cursor.moveToNext();
			}
			cursor.close();
			setTransactionSuccessful();
		} catch (Exception ex) {
			ASLog.d("chatdb", "Exception db " + ex.getMessage());
		} finally {
			endTransaction();
			close();
		}
		return conversationList;
	}

	// [0] exists, [1] is_play, [2] is_firstunread
	private boolean[] msgExist(String messageId, String strRef) {

		boolean[] newMsg = new boolean[3];

		open();
		beginTransaction();

		String[] columns = { "msg_id", "ref", "is_play", "msg", "is_firstunread" };
		String whereClause = "msg_id = ? AND ref = ?";
		String[] whereArgs = new String[] { messageId, strRef };
		Cursor cursor = mDatabase.query("TB_NEW_CHAT", columns, whereClause, whereArgs, null, null, null, null);
		setTransactionSuccessful();

		// [0] is set only after the cursor is found non-empty; a null cursor falls through and
		// returns all false.
		if (cursor != null) {
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					cursor.getString(cursor.getColumnIndex("msg"));

					boolean valueIsPlay = false;
					if (cursor.getInt(cursor.getColumnIndex("is_play")) > 0) {
						valueIsPlay = true;
					}

					if (valueIsPlay) {
						newMsg[1] = true;
					} else {
						newMsg[1] = false;
					}

					boolean valueIsFirstRead = false;
					if (cursor.getInt(cursor.getColumnIndex("is_firstunread")) > 0) {
						valueIsFirstRead = true;
					}
					if (valueIsFirstRead) {
						newMsg[2] = true;
					} else {
						newMsg[2] = false;
					}

					cursor.moveToNext();
				}
				cursor.close();
				endTransaction();
				newMsg[0] = true;
				return newMsg;
			} else {
				newMsg[0] = false;
				cursor.close();
			}
		}

		endTransaction();
		return newMsg;
	}

	/**
	 * Removes every row with this ref in one statement, and reports no error to the caller.
	 */
	public void deleteByRef(String ref) {
		try {
			open();
			String strSQL = "ref=?";
			String arg[] = { ref };
			mDatabase.delete("TB_NEW_CHAT", strSQL, arg);
		} catch (Exception ex) {
			ASLog.d("chatdb", "Exception db " + ex.getMessage());
		} finally {
			close();
		}
	}

	/**
	 * Matches on msg_id alone, so rows with that msg_id under any ref are deleted.
	 */
	public void deleteByMsgId(String param) {
		try {
			open();
			String strSQL = "msg_id=?";
			String arg[] = { param };
			mDatabase.delete("TB_NEW_CHAT", strSQL, arg);
		} catch (Exception ex) {
			ASLog.d("chatdb", "Exception db " + ex.getMessage());
		} finally {
			close();
		}
	}

	/**
	 * Copies the database file DB_MYLIFE byte for byte to a fixed external-storage path when it
	 * exists; an IOException is logged and printed, not rethrown.
	 */
	private void checkDb() {

		new ConversationDB(mContext);

		File dbFile = mContext.getDatabasePath("DB_MYLIFE");

		if (dbFile.exists()) {
			// The destination is a file path, and copy writes the database bytes directly to it.
			File exportDir = new File("/sdcard/Download/chatsocket_after");

			try {
				copy(dbFile, exportDir);
			} catch (IOException e) {
				ASLog.d("chatdb", "checkdb exception " + e.getMessage());
				e.printStackTrace();
			}
		}

	}

	/**
	 * Streams src into dst in 1 KB chunks; FileOutputStream truncates any existing dst first. read
	 * returns -1 at end of file, which ends the loop. For example, a 2500-byte file is written as
	 * 1024, 1024 and 452 bytes.
	 */
	public void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Maps every column from the object except is_firstunread, which comes from the parameter so
	 * the caller decides it. is_play is taken from the object.
	 */
	private ContentValues putDataValueByObj(ConversationData conversationData, boolean isFirstRead) {
		ContentValues values = new ContentValues();

		values.put("msg_id", conversationData.getMsgId());
		values.put("sender_id", conversationData.getSenderId());
		values.put("sender_type", conversationData.getSenderType());
		values.put("action_type", conversationData.getActionType());
		values.put("sender_displayname", conversationData.getSenderDisplayname());
		values.put("receiver_id", conversationData.getReceiverId());
		values.put("receiver_type", conversationData.getReceiverType());
		values.put("receiver_displayname", conversationData.getReceiverDisplayname());
		values.put("datetime", conversationData.getDatetime());
		values.put("timestamp", conversationData.getTimestamp());
		values.put("type", conversationData.getType());
		values.put("subject", conversationData.getSubject());
		values.put("msg", conversationData.getMsg());
		values.put("media_type", conversationData.getMediaType());
		values.put("media_url", conversationData.getMediaUrl());
		values.put("channel", conversationData.getChannel());
		values.put("status", conversationData.getStatus());
		values.put("ref", conversationData.getRef());
		values.put("is_play", conversationData.isPlay());
		values.put("readAmount", conversationData.getReadAmount());
		values.put("msg_status", conversationData.getMsgStatus());
		values.put("readAmount", conversationData.getReadAmount());
		values.put("is_firstunread", isFirstRead);
		return values;
	}

	/**
	 * Same mapping as putDataValueByObj, except that is_play is always written as true.
	 */
	private ContentValues putDataValueByObjIsPlayTrue(ConversationData conversationData, boolean isFirstRead) {
		ContentValues values = new ContentValues();
		values.put("msg_id", conversationData.getMsgId());
		values.put("sender_id", conversationData.getSenderId());
		values.put("sender_type", conversationData.getSenderType());
		values.put("action_type", conversationData.getActionType());
		values.put("sender_displayname", conversationData.getSenderDisplayname());
		values.put("receiver_id", conversationData.getReceiverId());
		values.put("receiver_type", conversationData.getReceiverType());
		values.put("receiver_displayname", conversationData.getReceiverDisplayname());
		values.put("datetime", conversationData.getDatetime());
		values.put("timestamp", conversationData.getTimestamp());
		values.put("type", conversationData.getType());
		values.put("subject", conversationData.getSubject());
		values.put("msg", conversationData.getMsg());
		values.put("media_type", conversationData.getMediaType());
		values.put("media_url", conversationData.getMediaUrl());
		values.put("channel", conversationData.getChannel());
		values.put("status", conversationData.getStatus());
		values.put("ref", conversationData.getRef());
		values.put("is_play", true);
		values.put("readAmount", conversationData.getReadAmount());
		values.put("msg_status", conversationData.getMsgStatus());
		values.put("readAmount", conversationData.getReadAmount());
		values.put("is_firstunread", isFirstRead);
		return values;
	} 
	/**
	 * Produces the same values as putDataValueByObjIsPlayTrue: is_play is forced to true and
	 * is_firstunread comes from the parameter.
	 */
	private ContentValues putDataValueByObIsFirstLocal(ConversationData conversationData, boolean isFirstRead) {
		ContentValues values = new ContentValues();
		values.put("msg_id", conversationData.getMsgId());
		values.put("sender_id", conversationData.getSenderId());
		values.put("sender_type", conversationData.getSenderType());
		values.put("action_type", conversationData.getActionType());
		values.put("sender_displayname", conversationData.getSenderDisplayname());
		values.put("receiver_id", conversationData.getReceiverId());
		values.put("receiver_type", conversationData.getReceiverType());
		values.put("receiver_displayname", conversationData.getReceiverDisplayname());
		values.put("datetime", conversationData.getDatetime());
		values.put("timestamp", conversationData.getTimestamp());
		values.put("type", conversationData.getType());
		values.put("subject", conversationData.getSubject());
		values.put("msg", conversationData.getMsg());
		values.put("media_type", conversationData.getMediaType());
		values.put("media_url", conversationData.getMediaUrl());
		values.put("channel", conversationData.getChannel());
		values.put("status", conversationData.getStatus());
		values.put("ref", conversationData.getRef());
		values.put("is_play", true);
		values.put("readAmount", conversationData.getReadAmount());
		values.put("msg_status", conversationData.getMsgStatus());
		values.put("readAmount", conversationData.getReadAmount());
		values.put("is_firstunread", isFirstRead);
		return values;
	}

	/**
	 * Overwrites every column of each row matching the caller's where clause, including msg_id and
	 * ref, and resets is_firstunread to 0. A clause matching three rows gives all three the same
	 * values.
	 */
	public void update(ConversationData conversationData, String strSQL, String[] arg) {
		try {
			open();
			beginTransaction();
			ContentValues values = putDataValueByObj(conversationData, false);
			mDatabase.update("TB_NEW_CHAT", values, strSQL, arg);
			setTransactionSuccessful();
		} catch (Exception ex) {
			ASLog.d("chatdb", "Exception db " + ex.getMessage());
		} finally {
			endTransaction();
			close();
		}
	}

	/**
	 * Same row mapping as queryByRef, but with a caller-supplied selection. A null strSQL selects
	 * every row in the table.
	 */
	public ArrayList<ConversationData> query(String strSQL, String[] arg) {

		ArrayList<ConversationData> conversationList = new ArrayList<ConversationData>();
		String[] columns = { "msg_id", "sender_id", "sender_type", "action_type", "sender_displayname", "receiver_id", "receiver_type", "receiver_displayname", "datetime", "timestamp", "type", "subject", "msg", "media_type", "media_url", "channel", "msg_status", "status", "ref", "is_play", "readAmount", "is_firstunread" };

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[32 * 1024];
		options.inJustDecodeBounds = false;

		try {
			open();
			beginTransaction();
			Cursor cursor = mDatabase.query("TB_NEW_CHAT", columns, strSQL, arg, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				ConversationData conversationData = new ConversationData();

				conversationData.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
				conversationData.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
				conversationData.setSenderType(cursor.getString(cursor.getColumnIndex("sender_type")));
				conversationData.setActionType(cursor.getString(cursor.getColumnIndex("action_type")));
				conversationData.setSenderDisplayname(cursor.getString(cursor.getColumnIndex("sender_displayname")));
				conversationData.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_id")));
				conversationData.setReceiverType(cursor.getString(cursor.getColumnIndex("receiver_type")));
				conversationData.setReceiverDisplayname(cursor.getString(cursor.getColumnIndex("receiver_displayname")));
				conversationData.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
				conversationData.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
				conversationData.setType(cursor.getString(cursor.getColumnIndex("type")));
				conversationData.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				conversationData.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
				conversationData.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
				conversationData.setMediaUrl(cursor.getString(cursor.getColumnIndex("media_url")));
				conversationData.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
				conversationData.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msg_status")));
				conversationData.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				conversationData.setRef(cursor.getString(cursor.getColumnIndex("ref")));

				boolean valueIsPlay = false;
				if (cursor.getInt(cursor.getColumnIndex("is_play")) > 0) {
					valueIsPlay = true;
				}

				conversationData.setPlay(valueIsPlay);
				conversationData.setReadAmount(cursor.getInt(cursor.getColumnIndex("readAmount")));
				conversationData.setFirstUnread(cursor.getInt(cursor.getColumnIndex("is_firstunread")) > 0);

				conversationList.add(conversationData);

				cursor.moveToNext();
			}
			cursor.close();
			setTransactionSuccessful();
		} catch (Exception ex) {
			ASLog.d("chatdb", "Exception db " + ex.getMessage());
		} finally {
			endTransaction();
			close();
		}
		return conversationList;
	}

	/**
	 * Returns each distinct ref once, in cursor order. The array is sized by the row count and
	 * filled by cursor position, so rows with refs a, a, b give a two-element array. It is null if
	 * open or the query fails before allocation, and a stored null ref appears as one null entry.
	 */
	public String[] queryRefId() {
		String[] refId = null;
		try {
			open();
			String sql = "SELECT DISTINCT ref from TB_NEW_CHAT";
			Cursor c1 = mDatabase.rawQuery(sql, null);
			refId = new String[c1.getCount()];
			c1.moveToFirst();
			while (!c1.isAfterLast()) {
				refId[c1.getPosition()] = c1.getString(c1.getColumnIndex("ref"));
				c1.moveToNext();
			}
			c1.close();

		} catch (Exception ex) {
		} finally {
			close();
		}
		return refId;
	}
}
