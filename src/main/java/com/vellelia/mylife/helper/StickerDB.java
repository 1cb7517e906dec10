/*
 * Reads and writes sticker rows in the local TB_STICKER table through the shared DatabaseHelper
 * schema, converting them to and from StickerData. Each public data method opens the writable
 * database, does a single operation and closes the helper again in a finally block, so no
 * connection is kept open between calls. Errors are printed and swallowed, so callers get no
 * exception: a failed write simply does nothing, and a failed read returns whatever rows had been
 * read by then. Rows are matched by product_id, which the schema does not make unique.
 */
package com.vellelia.mylife.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellelia.mylife.datamodels.StickerData;

import java.util.ArrayList;

import net.zalralia.library.utils.ASLog;

public class StickerDB {
    // Database fields
    private SQLiteDatabase database;
    /**
     * Each StickerDB makes its own helper, but they all open the same database file.
     */
    private DatabaseHelper dbHelper;

    public StickerDB(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * The first call on a new or older database file runs the helper's onCreate or onUpgrade.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper closes the handle stored in database, so every data method calls open
     * again before use.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * strSQL is a WHERE clause without the keyword, whose ? marks are filled in order from arg;
     * with a null clause Android deletes every row in the table.
     */
    public void delete(String strSQL, String[] arg) {
        try {
            open();
            database.delete(DatabaseHelper.TABLE_NAME_STICKER, strSQL, arg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Overwrites all 21 columns of every row whose product_id equals the one in mStickerData; if
     * no row matches, nothing is inserted, and the count of changed rows is ignored.
     */
    public void update(StickerData mStickerData) {

        try {
            open();
            ContentValues values = new ContentValues();


            values.put("campus_group_id", mStickerData.getCampus_groupId());
            values.put("name_th", mStickerData.getNameTh());
            values.put("name_en", mStickerData.getNameEn());
            values.put("group_id", mStickerData.getGroupId());
            values.put("group_name", mStickerData.getGroupName());
            values.put("product_id", mStickerData.getProductId());
            values.put("product_type", mStickerData.getProductType());
            values.put("name", mStickerData.getName());
            values.put("description", mStickerData.getDescription());
            values.put("expired_date", mStickerData.getExpiredDate());
            values.put("status", mStickerData.getStatus());
            values.put("exclusive", mStickerData.getExclusive());
            values.put("prefix", mStickerData.getPrefix());
            values.put("os", mStickerData.getOs());
            values.put("icon_image", mStickerData.getIconImage());
            values.put("preview_image", mStickerData.getPreviewImage());
            values.put("download_url", mStickerData.getDownloadUrl());
            values.put("created_at", mStickerData.getCreatedAt());
            values.put("update_at", mStickerData.getUpdateAt());
            values.put("buy", mStickerData.getBuy());
            values.put("sso_id", mStickerData.getSsoID());
            database.update(DatabaseHelper.TABLE_NAME_STICKER, values, "product_id= ?", new String[]{mStickerData.getProductId()});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

    }

    public void updatePurchased(String strID) {

        try {
            open();
            // buy is stored as the text 'true', the same text form that insert and update write
            // through getBuy; the id is bound through the ? mark, not joined into the SQL.
            String strSQL = "UPDATE " + DatabaseHelper.TABLE_NAME_STICKER + " SET buy='true' WHERE product_id= ?";
            ASLog.d("koko", "sql " + strSQL);
            database.execSQL(strSQL, new Object[]{strID});

        } catch (Exception e) {
            e.printStackTrace();
            ASLog.d("koko", "error update purchase " + e.getMessage());
        } finally {
            close();
        }

    }

    /**
     * Nothing checks for an existing row, so inserting the same product twice gives two rows, and
     * later updates or purchase flags change both; SQLiteDatabase.insert reports a failure by
     * returning -1, which is ignored here.
     */
    public void insert(StickerData mStickerData) {
        try {
            open();

            ContentValues values = new ContentValues();

            values.put("campus_group_id", mStickerData.getCampus_groupId());
            values.put("name_th", mStickerData.getNameTh());
            values.put("name_en", mStickerData.getNameEn());
            values.put("group_id", mStickerData.getGroupId());
            values.put("group_name", mStickerData.getGroupName());
            values.put("product_id", mStickerData.getProductId());
            values.put("product_type", mStickerData.getProductType());
            values.put("name", mStickerData.getName());
            values.put("description", mStickerData.getDescription());
            values.put("expired_date", mStickerData.getExpiredDate());
            values.put("status", mStickerData.getStatus());
            values.put("exclusive", mStickerData.getExclusive());
            values.put("prefix", mStickerData.getPrefix());
            values.put("os", mStickerData.getOs());
            values.put("icon_image", mStickerData.getIconImage());
            values.put("preview_image", mStickerData.getPreviewImage());
            values.put("download_url", mStickerData.getDownloadUrl());
            values.put("created_at", mStickerData.getCreatedAt());
            values.put("update_at", mStickerData.getUpdateAt());
            values.put("buy", mStickerData.getBuy());
            values.put("sso_id", mStickerData.getSsoID());
            database.insert(DatabaseHelper.TABLE_NAME_STICKER, null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

    }

    /**
     * strSQL and arg work as in delete, so a null clause returns every sticker; an empty list
     * means either no match or an error.
     */
    public ArrayList<StickerData> query(String strSQL, String[] arg) {

        ArrayList<StickerData> stickerDatas  = new ArrayList<StickerData>();
        StickerData mStickerData;
        // The order of the columns does not matter, because each value is read back by column
        // name.
        String[] columns = new String[]{

                "campus_group_id",
                "name_th",
                "name_en",
                "group_id",
                "group_name",
                "product_id",
                "product_type",
                "name",
                "description",
                "expired_date",
                "status",
                "exclusive",
                "prefix",
                "os",
                "icon_image",
                "preview_image",
                "download_url",
                "created_at",
                "update_at",
                "buy",
                "sso_id"
        };

        try {
            open();
            Cursor result = database.query(DatabaseHelper.TABLE_NAME_STICKER, columns, strSQL, arg, null, null, null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // does not run.
            result.moveToFirst();
            while (!result.isAfterLast()) {
                mStickerData = new StickerData();
                mStickerData.setCampus_groupId(result.getString(result.getColumnIndex("campus_group_id")));
                mStickerData.setNameTh(result.getString(result.getColumnIndex("name_th")));
                mStickerData.setNameEn(result.getString(result.getColumnIndex("name_en")));
                mStickerData.setGroupId(result.getString(result.getColumnIndex("group_id")));
                mStickerData.setGroupName(result.getString(result.getColumnIndex("group_name")));
                mStickerData.setProductId(result.getString(result.getColumnIndex("product_id")));
                mStickerData.setProductType(result.getString(result.getColumnIndex("product_type")));
                mStickerData.setName(result.getString(result.getColumnIndex("name")));
                mStickerData.setDescription(result.getString(result.getColumnIndex("description")));
                mStickerData.setExpiredDate(result.getString(result.getColumnIndex("expired_date")));
                mStickerData.setStatus(result.getString(result.getColumnIndex("status")));
                mStickerData.setExclusive(result.getString(result.getColumnIndex("exclusive")));
                mStickerData.setPrefix(result.getString(result.getColumnIndex("prefix")));
                mStickerData.setOs(result.getString(result.getColumnIndex("os")));
                mStickerData.setIconImage(result.getString(result.getColumnIndex("icon_image")));
                mStickerData.setPreviewImage(result.getString(result.getColumnIndex("preview_image")));
                mStickerData.setDownloadUrl(result.getString(result.getColumnIndex("download_url")));
                mStickerData.setCreatedAt(result.getString(result.getColumnIndex("created_at")));
                mStickerData.setUpdateAt(result.getString(result.getColumnIndex("update_at")));
                mStickerData.setBuy(result.getString(result.getColumnIndex("buy")));
                mStickerData.setSsoID(result.getString(result.getColumnIndex("sso_id")));

                // A row is added only after all its fields are read, so an error partway through
                // leaves out that row and all later ones.
                stickerDatas.add(mStickerData);
                result.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return stickerDatas;
    }

}
