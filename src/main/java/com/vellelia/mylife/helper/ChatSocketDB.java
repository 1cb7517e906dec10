/*
 * Keeps socket chat messages as UnreadMessageData rows in the TB_CHATSOCKET table of
 * DatabaseHelper's database, matching a message by the pair msg_id and ref. Each public operation
 * calls open, works on the shared database field and closes the helper in finally, so the
 * connection is not held between calls. putDataValueByObj and query are the write and read halves
 * of one column mapping. insertKeepStatusRead uses msgExist to choose between inserting a message
 * and overwriting the stored copy. Exceptions are logged through ASLog and swallowed, so callers
 * get an empty or partial result rather than an error.
 */
package com.vellelia.mylife.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import com.vellelia.mylife.datamodels.UnreadMessageData;

import java.util.ArrayList;

import net.zalralia.library.utils.ASLog;

public class ChatSocketDB {
    /**
     * Reassigned by every open call and shared by msgExist and the public methods.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private Context mContext;

    public ChatSocketDB(Context context) {
        dbHelper = new DatabaseHelper(context);
        mContext = context;
    }

    /**
     * Public, but each operation in this class already opens and closes the database for itself.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Removes the ten rows of one ref that have the smallest time values and leaves that ref's
     * newer messages.
     */
    public void deleteRowByRefId(String refId) {
        try {
            open();
            // The subquery picks the msg_ids of the ref's ten oldest rows. The outer ref test
            // keeps a row of another ref that shares one of those msg_ids. For example, a ref with
            // 15 rows keeps its newest 5, and a ref with 4 rows loses all 4.
            String strSQL = "DELETE FROM TB_CHATSOCKET WHERE ref = ? AND msg_id IN (SELECT msg_id FROM TB_CHATSOCKET WHERE ref = ? ORDER BY time LIMIT 10)";
            // execSQL runs the statement to completion, so the rows are removed here.
            database.execSQL(strSQL, new Object[]{refId, refId});
        } catch (Exception e) {
            ASLog.d("koko", "Exception db " + e.getMessage());
        } finally {
            close();
        }
    }

    /**
     * strSQL is the WHERE clause, with its ? placeholders filled from arg in order; a null clause
     * deletes all rows.
     */
    public void delete(String strSQL, String[] arg) {
        try {
            open();
            database.delete("TB_CHATSOCKET", strSQL, arg);
        } catch (Exception e) {
            ASLog.d("koko", "Exception db " + e.getMessage());
        } finally {
            close();
        }
    }

    /**
     * Replaces the stored row that has the same msg_id and ref, or inserts a new one. The check
     * and the write run inside one transaction, so they commit together.
     */
    public void insertKeepStatusRead(UnreadMessageData unreadMessageData) {
        try {
            open();

            database.beginTransaction();
            ContentValues values = putDataValueByObj(unreadMessageData);
            if (msgExist(unreadMessageData.getMsgId(), unreadMessageData.getRef()) == true) {
                database.update("TB_CHATSOCKET", values, "msg_id = ? AND ref = ?", new String[]{unreadMessageData.getMsgId(), unreadMessageData.getRef()});
            } else {
                database.insert("TB_CHATSOCKET", null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            ASLog.d("koko", "exception insert //" + e.getMessage());
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, so an exception in the
            // check or in the write rolls both back.
            database.endTransaction();
            close();
        }

    }

    /**
     * Returns true when at least one row has both the given msg_id and the given ref. It runs as a
     * nested transaction inside the caller's transaction.
     */
    private boolean msgExist(String msgId, String ref) {
        open();
        database.beginTransaction();
        Cursor c = database.query("TB_CHATSOCKET", new String[]{"msg_id", "ref"}, "msg_id = ? AND ref = ?", new String[]{msgId, ref}, null, null, null, null);
        database.setTransactionSuccessful();
        if (c != null) {
            if (c.getCount() > 0) {
                c.close();
                database.endTransaction();
                return true;
            } else {
                c.close();
            }
        }
        database.endTransaction();
        return false;
    }

    /**
     * The column names here must match the ones listed in query, or a stored message will not read
     * back with the same fields.
     */
    private ContentValues putDataValueByObj(UnreadMessageData unreadMessageData) {
        ContentValues values = new ContentValues();
        values.put("msg_id", unreadMessageData.getMsgId());
        values.put("sender_id", unreadMessageData.getSenderId());
        values.put("sender_type", unreadMessageData.getSenderType());
        values.put("action_type", unreadMessageData.getActionType());
        values.put("sender_displayname", unreadMessageData.getSenderDisplayname());
        values.put("receiver_id", unreadMessageData.getReceiverId());
        values.put("receiver_type", unreadMessageData.getReceiverType());
        values.put("receiver_displayname", unreadMessageData.getReceiverDisplayname());
        values.put("datetime", unreadMessageData.getDatetime());
        values.put("time", unreadMessageData.getTime());
        values.put("type", unreadMessageData.getType());
        values.put("subject", unreadMessageData.getSubject());
        values.put("msg", unreadMessageData.getMsg());
        values.put("media_type", unreadMessageData.getMediaType());
        values.put("media_url", unreadMessageData.getMediaUrl());
        values.put("channel", unreadMessageData.getChannel());
        values.put("status", unreadMessageData.getStatus());
        values.put("ref", unreadMessageData.getRef());
        // The two read flags are stored as booleans, which SQLite keeps as 1 or 0. query turns any
        // value above 0 back into true.
        values.put("isReadDB", unreadMessageData.isReadDB());
        values.put("isReadMsg", unreadMessageData.isReadMsg());
        values.put("uploadingStatus", unreadMessageData.getUploadingStatus());

        return values;
    }

    /**
     * Overwrites every column, msg_id and ref included, of all rows matching the WHERE clause with
     * the object's values. If several rows match, they all end up with identical content.
     */
    public void update(UnreadMessageData unreadMessageData, String strSQL, String[] arg) {
        try {
            open();
            database.beginTransaction();
            ContentValues values = putDataValueByObj(unreadMessageData);
            database.update("TB_CHATSOCKET", values, strSQL, arg);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            ASLog.d("koko", "Exception db " + e.getMessage());
        } finally {
            database.endTransaction();
            close();
        }
    }

    /**
     * Returns every row matching the WHERE clause, or all rows when strSQL is null, as one
     * UnreadMessageData per row. No ordering is requested, so rows come back in whatever order the
     * database returns them.
     */
    public ArrayList<UnreadMessageData> query(String strSQL, String[] arg) {
        UnreadMessageData unreadMessageData;
        ArrayList<UnreadMessageData> listUnread = new ArrayList<UnreadMessageData>();
        // The setters below read this array by position, so adding or reordering a column needs
        // the matching index changes there.
        String[] allColumns = {"msg_id", "sender_id", "sender_type", "action_type", "sender_displayname", "receiver_id", "receiver_type", "receiver_displayname", "datetime", "time", "type", "subject", "msg", "media_type", "media_url", "channel", "status", "ref", "isReadDB", "isReadMsg", "uploadingStatus"};
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[32 * 1024];
        options.inJustDecodeBounds = false;
        try {
            open();
            database.beginTransaction();
            Cursor cursor = database.query("TB_CHATSOCKET", allColumns, strSQL, arg, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                unreadMessageData = new UnreadMessageData();
                unreadMessageData.setMsgId(cursor.getString(cursor.getColumnIndex(allColumns[0])));
                unreadMessageData.setSenderId(cursor.getString(cursor.getColumnIndex(allColumns[1])));
                unreadMessageData.setSenderType(cursor.getString(cursor.getColumnIndex(allColumns[2])));
                unreadMessageData.setActionType(cursor.getString(cursor.getColumnIndex(allColumns[3])));
                unreadMessageData.setSenderDisplayname(cursor.getString(cursor.getColumnIndex(allColumns[4])));
                unreadMessageData.setReceiverId(cursor.getString(cursor.getColumnIndex(allColumns[5])));
                unreadMessageData.setReceiverType(cursor.getString(cursor.getColumnIndex(allColumns[6])));
                unreadMessageData.setReceiverDisplayname(cursor.getString(cursor.getColumnIndex(allColumns[7])));
                unreadMessageData.setDatetime(cursor.getString(cursor.getColumnIndex(allColumns[8])));
                unreadMessageData.setTime(cursor.getString(cursor.getColumnIndex(allColumns[9])));
                unreadMessageData.setType(cursor.getString(cursor.getColumnIndex(allColumns[10])));
                unreadMessageData.setSubject(cursor.getString(cursor.getColumnIndex(allColumns[11])));
                unreadMessageData.setMsg(cursor.getString(cursor.getColumnIndex(allColumns[12])));
                unreadMessageData.setMediaType(cursor.getString(cursor.getColumnIndex(allColumns[13])));
                unreadMessageData.setMediaUrl(cursor.getString(cursor.getColumnIndex(allColumns[14])));
                unreadMessageData.setChannel(cursor.getString(cursor.getColumnIndex(allColumns[15])));
                unreadMessageData.setStatus(cursor.getString(cursor.getColumnIndex(allColumns[16])));
                unreadMessageData.setRef(cursor.getString(cursor.getColumnIndex(allColumns[17])));
                int valueIsReadDB = cursor.getInt(cursor.getColumnIndex(allColumns[18]));
                unreadMessageData.setReadDB((valueIsReadDB > 0) ? true : false);
                unreadMessageData.setReadMsg(cursor.getInt(cursor.getColumnIndex(allColumns[19])) > 0);
                unreadMessageData.setUploadingStatus(cursor.getInt(cursor.getColumnIndex(allColumns[20])));
                listUnread.add(unreadMessageData);

                cursor.moveToNext();
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            ASLog.d("koko", "Exception db " + e.getMessage());
        } finally {
            database.endTransaction();
            close();
        }
        return listUnread;
    }

    /**
     * Lists each distinct ref once. Returns null if the query fails before the array is allocated,
     * or a partly filled array if it fails during the loop.
     */
    public String[] queryRefId() {

        String[] refId = null;
        try {
            open();
            String strSQL = "SELECT DISTINCT ref from TB_CHATSOCKET";
            Cursor cursor = database.rawQuery(strSQL, null);
            refId = new String[cursor.getCount()];
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The cursor position serves as the array index, so the array fills from 0 up to
                // getCount() - 1.
                refId[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("ref"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            return refId;
        } finally {
            close();
        }
        return refId;
    }

}
