/*
 * Keeps a per-URL record of an image's content length and timestamp in TB_URL_IMAGE_MANAGER, keyed
 * by the url_image column. Every operation opens the helper's writable database, runs one
 * statement and closes it in finally. queryData and queryTimeStamp return null when no row matches
 * or the query fails, so null marks a URL with no usable record.
 */
package com.vellelia.mylife.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import net.zalralia.library.utils.ASLog;

public class UrlImageManagerDB {
	public static String TAG = "UrlImageManagerDB";
	/**
	 * Assigned by open. It keeps its previous value if open fails.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public UrlImageManagerDB(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Failures here are only logged and leave database unchanged, so the statement that follows in
	 * each caller fails and is caught there instead.
	 */
	public void open() {
		try {
			database = dbHelper.getWritableDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
			ASLog.d("db", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			ASLog.d("db", e.getMessage());
		}
	}

	public void close() {
		dbHelper.close();
	}

	public void insert(String urlImage, String contentLength, String timeStamp) {
		ASLog.d("db", "insert timeStamp: " + timeStamp);
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("url_image", urlImage);
			cv.put("content_length", contentLength);
			cv.put("timestamp", timeStamp);
			// content_length and timestamp are stored as the strings given, with no parsing.
			database.insert("TB_URL_IMAGE_MANAGER", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	public String[] queryData(String url) {
		String[] result = new String[2];

		try {
			open();
			Cursor cursor = database.query("TB_URL_IMAGE_MANAGER", 
					new String[] { "content_length", "timestamp" }, "url_image = ?", 
					new String[] { url }, null, null, null);

			cursor.moveToFirst();

			// Only the first matching row is read when several share a URL. The result holds
			// content_length at index 0 and timestamp at index 1.
			if (!(cursor.getCount() == 0)) {
				result[0] = cursor.getString(cursor.getColumnIndex("content_length"));
				result[1] = cursor.getString(cursor.getColumnIndex("timestamp"));

				cursor.close();
			} else {
				result = null;
				cursor.close();
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		} finally {
			close();
		}

		return result;
	}

	public String queryTimeStamp(String url) {
		String result = null;

		try {
			open();
			Cursor cursor = database.query("TB_URL_IMAGE_MANAGER", 
					new String[] { "timestamp" }, "url_image = ?", 
					new String[] { url }, null, null, null);

			cursor.moveToFirst();

			if (!(cursor.getCount() == 0)) {
				result = cursor.getString(cursor.getColumnIndex("timestamp"));

				cursor.close();
			} else {
				result = null;
				cursor.close();
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		} finally {
			close();
		}

		ASLog.d("db", "queryTimeStamp timeStamp: " + result);
		return result;
	}

	// update data
	public void updateData(String urlImage, String contentLength, String timeStamp) {
		ASLog.d("db", "updateData timeStamp: " + timeStamp);
		try {
			open();

			ContentValues cv = new ContentValues();
			cv.put("url_image", urlImage);
			cv.put("content_length", contentLength);
			cv.put("timestamp", timeStamp);
			// Rewrites every row whose url_image equals urlImage. When none matches nothing is
			// written, so a URL with no row yet needs insert instead.
			database.update("TB_URL_IMAGE_MANAGER", cv, 
					"url_image = ?", new String[] { urlImage });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
}
