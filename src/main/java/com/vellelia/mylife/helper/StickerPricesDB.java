/*
 * Keeps sticker prices in the local TB_STICKER_PRICE table, using the same pattern as StickerDB:
 * open the writable database, do a single operation, close it in a finally block, and print any
 * error instead of throwing it. Rows convert to and from StickerPriceData, and all values are
 * stored as text. queryPriceAtCurrencyId reads a single amount back as a float for use in price
 * display or comparison.
 */
package com.vellelia.mylife.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellelia.mylife.datamodels.StickerPriceData;

import java.util.ArrayList;

import net.zalralia.library.utils.ASLog;

public class StickerPricesDB {
    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public StickerPricesDB(Context context) {
        // Uses its own helper instance for the shared database file.
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * strSQL is a WHERE clause with ? marks filled from arg; a null clause removes every price
     * row.
     */
    public void delete(String strSQL, String[] arg) {
        try {
            open();
            database.delete(DatabaseHelper.TABLE_STICKER_PRICE, strSQL, arg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Matches only on product_id, so if a product has several price rows, for example one per
     * currency, every one of them is overwritten with this currency and amount.
     */
    public void update(StickerPriceData mStickerPriceData) {

        try {
            open();
            ContentValues values = new ContentValues();

            values.put("product_id", mStickerPriceData.getProductId());
            values.put("currency_id", mStickerPriceData.getCurrencyId());
            values.put("currency_name", mStickerPriceData.getCurrencyName());
            values.put("id", mStickerPriceData.getId());
            values.put("amount", mStickerPriceData.getAmount());
            database.update(DatabaseHelper.TABLE_STICKER_PRICE, values, "product_id= ?", new String[]{mStickerPriceData.getProductId()});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

    }

    /**
     * No duplicate check: each call adds a row, and a failed insert returns -1, which is ignored,
     * without reaching the catch.
     */
    public void insert(StickerPriceData mStickerPriceData) {
        try {
            open();

            ContentValues values = new ContentValues();
            values.put("product_id", mStickerPriceData.getProductId());
            values.put("currency_id", mStickerPriceData.getCurrencyId());
            values.put("currency_name", mStickerPriceData.getCurrencyName());
            values.put("id", mStickerPriceData.getId());
            values.put("amount", mStickerPriceData.getAmount());
            database.insert(DatabaseHelper.TABLE_STICKER_PRICE, null, values);

        } catch (Exception e) {
            ASLog.d("koko","error insert price " +e.getMessage());
            e.printStackTrace();
        } finally {
            close();
        }

    }

    /**
     * Returns all matching rows as objects, an empty list if there is no match or an error, or the
     * rows read before an error.
     */
    public ArrayList<StickerPriceData> query(String strSQL, String[] arg) {

        ArrayList<StickerPriceData> stickerPriceDatas  = new ArrayList<StickerPriceData>();
        StickerPriceData mStickerPriceData;
        String[] columns = new String[]{

                "product_id",
                "currency_id",
                "currency_name",
                "id",
                "amount"
        };

        try {
            open();
            Cursor result = database.query(DatabaseHelper.TABLE_STICKER_PRICE, columns, strSQL, arg, null, null, null);
            result.moveToFirst();
            while (!result.isAfterLast()) {
                mStickerPriceData = new StickerPriceData();
                mStickerPriceData.setProductId(result.getString(result.getColumnIndex("product_id")));
                mStickerPriceData.setCurrencyId(result.getString(result.getColumnIndex("currency_id")));
                mStickerPriceData.setId(result.getString(result.getColumnIndex("id")));
                mStickerPriceData.setCurrencyName(result.getString(result.getColumnIndex("currency_name")));
                mStickerPriceData.setAmount(result.getString(result.getColumnIndex("amount")));
                stickerPriceDatas.add(mStickerPriceData);
                result.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return stickerPriceDatas;
    }

    /**
     * Returns the amount of the last matching row, or 0 when nothing matches or the read fails, so
     * a real price of 0 cannot be told apart from no price.
     */
    public float queryPriceAtCurrencyId(String strSQL, String[] arg) {

        float strPrice = 0;
        String[] columns = new String[]{

                "product_id",
                "currency_id",
                "currency_name",
                "id",
                "amount"
        };

        try {
            open();
            Cursor result = database.query(DatabaseHelper.TABLE_STICKER_PRICE, columns, strSQL, arg, null, null, null);
            result.moveToFirst();
            while (!result.isAfterLast()) {
                // The text amount is converted by SQLite: "12.50" gives 12.5, and text that is not
                // a number gives 0. With two matching rows holding "10" and "12.5", the loop
                // leaves strPrice at 12.5.
                strPrice = result.getFloat(result.getColumnIndex("amount"));
                result.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return strPrice;
    }

}
