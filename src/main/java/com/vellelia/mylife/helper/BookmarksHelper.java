/*
 * Stores and reads bookmarked chat messages in the TB_BOOKMARKS table through DatabaseHelper.
 * Every public method opens a writable database, does one insert, delete, update or paged query,
 * and closes the helper in a finally block, so callers never manage the connection themselves.
 * Failures are printed and swallowed. Writes then do nothing, and queries return the rows
 * collected so far, possibly an empty list. The three query methods share the same paging scheme
 * and map rows through parserBookmark.
 */
package com.vellelia.mylife.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vellelia.mylife.datamodels.BookmarksData;

import java.util.ArrayList;

public class BookmarksHelper {
    /**
     * Set by open at the start of each public method; meant for use only between that open and the
     * matching close.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Created once per instance; close releases its database, and the next open reopens it.
     */
    private DatabaseHelper mDbHelper;

    public BookmarksHelper(Context context) {
        this.mDbHelper = new DatabaseHelper(context);
    }

    /**
     * Errors are only printed, so if getWritableDatabase fails, mDatabase keeps its previous value
     * (null on first use). The caller's next database call then throws, and the caller's own catch
     * absorbs it.
     */
    private void open() {
        try {
            this.mDatabase = this.mDbHelper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void close() {
        this.mDbHelper.close();
    }

    /**
     * Copies the bookmark's fields into one new row. The id column is not written here, yet
     * parserBookmark reads it back later.
     */
    public void insert(BookmarksData bookmarksData) {
        try {
            open();
            ContentValues args = new ContentValues();
            args.put("bookmark_id", bookmarksData.getBookmarkId());
            args.put("user_id", bookmarksData.getUserId());
            args.put("room_id", bookmarksData.getRoomId());
            args.put("sender_id", bookmarksData.getSenderId());
            args.put("sender_display_name", bookmarksData.getSenderDisplayName());
            args.put("message", bookmarksData.getMessage());
            args.put("type", bookmarksData.getType());
            args.put("chat_time", bookmarksData.getChatTime());
            args.put("tag", bookmarksData.getTag());
            args.put("created_at", bookmarksData.getCreatedAt());
            args.put("updated_at", bookmarksData.getUpdatedAt());
            // is_downloaded is stored as an integer, and parserBookmark reads it back with getInt.
            args.put("is_downloaded", Integer.valueOf(bookmarksData.getDownloaded()));
            args.put("file_name", bookmarksData.getFileName());
            args.put("file_path", bookmarksData.getFilePath());
            args.put("file_size", bookmarksData.getFileSize());
            // The returned row id, or -1 when the row is rejected, is not used.
            this.mDatabase.insert("TB_BOOKMARKS", null, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Removes every row whose bookmark_id equals the argument; an unknown id deletes nothing.
     */
    public void delete(String bookmarkId) {
        try {
            open();
            String[] whereArgs = new String[]{bookmarkId};
            this.mDatabase.delete("TB_BOOKMARKS", "bookmark_id=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Changes only the message column of the matching rows; every other column keeps its value.
     */
    public void updateBookmark(String bookmarkId, String message) {
        try {
            open();
            String[] whereArgs = new String[]{bookmarkId};
            ContentValues args = new ContentValues();
            args.put("message", message);
            this.mDatabase.update("TB_BOOKMARKS", args, "bookmark_id=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Sets only file_name and file_size; file_path and is_downloaded keep their stored values.
     */
    public void updateBookmarkPdf(String bookmarkId, String fileName, String fileSize) {
        try {
            open();
            String[] whereArgs = new String[]{bookmarkId};
            ContentValues args = new ContentValues();
            args.put("file_name", fileName);
            args.put("file_size", fileSize);
            this.mDatabase.update("TB_BOOKMARKS", args, "bookmark_id=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Returns one page of at most 20 bookmarks for the user, highest id first. index is a row
     * offset, not a page number.
     */
    public ArrayList<BookmarksData> queryByUserId(String userId, int index) {
        ArrayList<BookmarksData> bookmarks = new ArrayList<>();
        try {
            open();
            String[] whereArgs = new String[]{userId};
            // The limit string is "offset, count": index 40 gives "40, 20", which returns the 41st
            // through 60th matching rows in id DESC order.
            Cursor cursor = this.mDatabase.query("TB_BOOKMARKS", null, "user_id=?", whereArgs, null, null, "id DESC", index + ", 20");
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BookmarksData bookmark = new BookmarksData();
                bookmark = parserBookmark(cursor);
                bookmarks.add(bookmark);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return bookmarks;
    }

    /**
     * Same paging as queryByUserId, but filtered on the tag column instead of user_id.
     */
    public ArrayList<BookmarksData> queryByTag(String tag, int index) {
        ArrayList<BookmarksData> bookmarks = new ArrayList<>();
        try {
            open();
            String[] whereArgs = new String[]{tag};
            Cursor cursor = this.mDatabase.query("TB_BOOKMARKS", null, "tag=?", whereArgs, null, null, "id DESC", index + ", 20");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BookmarksData bookmark = new BookmarksData();
                bookmark = parserBookmark(cursor);
                bookmarks.add(bookmark);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return bookmarks;
    }

    /**
     * Same paging as queryByUserId, but filtered on the type column, which is compared as a
     * string.
     */
    public ArrayList<BookmarksData> queryByType(String type, int index) {
        ArrayList<BookmarksData> bookmarks = new ArrayList<>();
        try {
            open();
            String[] whereArgs = new String[]{type};
            Cursor cursor = this.mDatabase.query("TB_BOOKMARKS", null, "type=?", whereArgs, null, null, "id DESC", index + ", 20");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BookmarksData bookmark = new BookmarksData();
                bookmark = parserBookmark(cursor);
                bookmarks.add(bookmark);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return bookmarks;
    }

    /**
     * Maps the cursor's current row to a new BookmarksData by column name, so the table's column
     * order does not matter. Each named column must exist, though: getColumnIndex returns -1 for a
     * missing one, and the read then throws.
     */
    private BookmarksData parserBookmark(Cursor cursor) {
        BookmarksData data = new BookmarksData();
        data.setId(cursor.getString(cursor.getColumnIndex("id")));
        data.setBookmarkId(cursor.getString(cursor.getColumnIndex("bookmark_id")));
        data.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        data.setRoomId(cursor.getString(cursor.getColumnIndex("room_id")));
        data.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
        data.setSenderDisplayName(cursor.getString(cursor.getColumnIndex("sender_display_name")));
        data.setMessage(cursor.getString(cursor.getColumnIndex("message")));
        data.setType(cursor.getString(cursor.getColumnIndex("type")));
        data.setChatTime(cursor.getString(cursor.getColumnIndex("chat_time")));
        data.setTag(cursor.getString(cursor.getColumnIndex("tag")));
        data.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
        data.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
        data.setDownloaded(cursor.getInt(cursor.getColumnIndex("is_downloaded")));
        data.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
        data.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
        data.setFileSize(cursor.getString(cursor.getColumnIndex("file_size")));
        return data;
    }
}
