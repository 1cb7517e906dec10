/*
 * Stores theme records in the TB_THEME SQLite table through a DatabaseHelper, turning ThemeData
 * objects into rows and rows back into ThemeData. Each public operation calls open to get a
 * writable database, runs one statement, and calls close in a finally block, so callers never open
 * or close around these methods. Errors are printed and swallowed. A failed write gives the caller
 * no signal, and a failed read yields whatever rows were gathered before the failure.
 */
package com.vellelia.mylife.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellelia.mylife.datamodels.ThemeData;

import java.util.ArrayList;

import net.zalralia.library.utils.ASLog;

public class ThemeDB {
	// Database fields
	private SQLiteDatabase database;

	/**
	 * Created once per instance. Every open and close goes through it, so one ThemeDB can be
	 * reused across many calls.
	 */
	private DatabaseHelper dbHelper;

	public ThemeDB(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes through the helper, which also closes the database that open obtained.
	 */
	public void close() {
		dbHelper.close();
	}

	// ////////// DELETE Row Data ////////////////////////////////
	public void delete(String strSQL, String[] whereArgs) {
		try {
			open();
			// strSQL is the WHERE clause, and its ? placeholders are filled from whereArgs in
			// order. Passing null as strSQL deletes every row in TB_THEME.
			database.delete("TB_THEME", strSQL, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	// ////////// INSERT Row Data ////////////////////////////////
	public void insert(ThemeData themeData) {

		try {
			open();

			// Keys must match TB_THEME column names exactly. The same 21 names appear in the
			// column list used by query.
			ContentValues cv = new ContentValues();

			cv.put("group_id", themeData.getGroupId());
			cv.put("name_th", themeData.getNameTh());
			cv.put("name_en", themeData.getNameEn());
			cv.put("group_name", themeData.getGroupName());
			cv.put("product_id", themeData.getProductId());
			cv.put("product_type", themeData.getProductType());
			cv.put("name", themeData.getName());
			cv.put("expiredDate", themeData.getExpiredDate());
			cv.put("status", themeData.getStatus());
			cv.put("exclusive", themeData.getExclusive());
			cv.put("prefix", themeData.getPrefix());
			cv.put("screensize", themeData.getScreenSize());
			cv.put("os", themeData.getOs());
			cv.put("icon_image", themeData.getIconImage());
			cv.put("preview_image", themeData.getPreviewImage());
			cv.put("info_url", themeData.getInfoUrl());
			cv.put("download_url", themeData.getDownloadUrl());
			cv.put("created_at", themeData.getCreatedAt());
			cv.put("update_at", themeData.getUpdateAt());
			cv.put("buy", themeData.getBuy());
            cv.put("sso_id", themeData.getSsoID());
			
			// The returned row id, or -1 on a rejected row, is ignored, so a failed insert is
			// silent.
			database.insert("TB_THEME", null, cv);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
	
	public void updatePurchased(String productID) {
		
		try {
			open();
			
			// productID is bound as a parameter rather than concatenated into the SQL. buy is
			// stored as the text 'true', matching how buy is read back as a string in query.
			String query = "UPDATE TB_STICKER SET buy='true' WHERE product_id= ?";
			database.execSQL(query, new Object[] { productID });
			
		} catch(Exception e) {
			e.printStackTrace();
			
			ASLog.d("koko", "error update purchase "  + e.getMessage() );
			
		} finally {
			close();
		}
	}
	// ////////// QUERY Row Data ////////////////////////////////
	public ArrayList<ThemeData> query(String strSQL, String[] whereArgs) {

		ArrayList<ThemeData> lstThemeData = new ArrayList<ThemeData>();

		// The setter calls below read columns by index into this array, so the order here and the
		// index used in each setter must change together.
		String[] strCols = { "group_id", "name_th", "name_en", "group_name", "product_id", "product_type", "name",
				"expiredDate", "status", "exclusive", "prefix", "screensize", "os", "icon_image", "preview_image",
				"info_url", "download_url", "created_at", "update_at", "buy", "sso_id" };

		try {
			open();
			// A null strSQL selects every row. No ordering is given, so list order is whatever
			// SQLite returns.
			Cursor cursor = database.query("TB_THEME", strCols, strSQL, whereArgs, null, null, null);

			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and an empty list is returned.
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				ThemeData cc = new ThemeData();

				cc.setGroupId(cursor.getString(cursor.getColumnIndex(strCols[0])));
				cc.setNameTh(cursor.getString(cursor.getColumnIndex(strCols[1])));
				cc.setNameEn(cursor.getString(cursor.getColumnIndex(strCols[2])));
				cc.setGroupName(cursor.getString(cursor.getColumnIndex(strCols[3])));
				cc.setProductId(cursor.getString(cursor.getColumnIndex(strCols[4])));
				cc.setProductType(cursor.getString(cursor.getColumnIndex(strCols[5])));
				cc.setName(cursor.getString(cursor.getColumnIndex(strCols[6])));
				cc.setExpiredDate(cursor.getString(cursor.getColumnIndex(strCols[7])));
				cc.setStatus(cursor.getString(cursor.getColumnIndex(strCols[8])));
				cc.setExclusive(cursor.getString(cursor.getColumnIndex(strCols[9])));
				cc.setPrefix(cursor.getString(cursor.getColumnIndex(strCols[10])));
				cc.setScreenSize(cursor.getString(cursor.getColumnIndex(strCols[11])));
				cc.setOs(cursor.getString(cursor.getColumnIndex(strCols[12])));
				cc.setIconImage(cursor.getString(cursor.getColumnIndex(strCols[13])));
				cc.setPreviewImage(cursor.getString(cursor.getColumnIndex(strCols[14])));
				cc.setInfoUrl(cursor.getString(cursor.getColumnIndex(strCols[15])));
				cc.setDownloadUrl(cursor.getString(cursor.getColumnIndex(strCols[16])));
				cc.setCreatedAt(cursor.getString(cursor.getColumnIndex(strCols[17])));
				cc.setUpdateAt(cursor.getString(cursor.getColumnIndex(strCols[18])));
				cc.setBuy(cursor.getString(cursor.getColumnIndex(strCols[19])));
                cc.setSsoID(cursor.getString(cursor.getColumnIndex(strCols[20])));

				lstThemeData.add(cc);

				cursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		// Never null. On an exception the list holds only the rows read before the failure.
		return lstThemeData;
	}
}
