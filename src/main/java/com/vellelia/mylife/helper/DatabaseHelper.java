/*
 * Defines and versions the app's local SQLite schema of seven tables: two chat message stores,
 * stickers, sticker prices, themes, image URL records and bookmarks. SQLiteOpenHelper compares the
 * stored schema version with DATABASE_VERSION when a database is first opened, and calls onCreate
 * for a new file or onUpgrade for an older one. Every create statement uses "if not exists", so
 * onUpgrade can run onCreate again to add any missing tables without touching existing ones.
 * StickerDB and StickerPricesDB each build their own instance of this helper to reach the same
 * database file.
 */
package com.vellelia.mylife.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.zalralia.library.utils.ASLog;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Every column is TEXT and there is no key or unique constraint, so duplicate rows are
     * allowed; this is an instance field, but it can use the static table name because that is a
     * compile-time constant.
     */
    private final String SQL_CREATE_TABLE_CHAT_SOCKET = "create table if not exists " + TABLE_NAME_CHAT_SOCKET + " (" +
            "msg_id TEXT " +
            ",sender_id TEXT " +
            ",sender_type TEXT " +
            ",action_type TEXT " +
            ",sender_displayname TEXT " +
            ",receiver_id TEXT " +
            ",receiver_type TEXT " +
            ",receiver_displayname TEXT " +
            ",datetime TEXT " +
            ",time TEXT " +
            ",type TEXT " +
            ",subject TEXT " +
            ",msg TEXT " +
            ",media_type TEXT " +
            ",media_url TEXT " +
            ",channel TEXT " +
            ",status TEXT " +
            ",ref TEXT " +
            ",isReadDB TEXT " +
            ",isReadMsg TEXT " +
            ",uploadingStatus TEXT" +
            ");";

    /**
     * Differs from the older chat table: timestamp replaces time, and it adds msg_status, is_play,
     * readAmount and is_firstunread; is_firstunread is the column that the 5-to-6 upgrade adds to
     * existing databases.
     */
    private final String SQL_CREATE_TABLE_CHAT_NEW_SOCKET = "create table if not exists " + TABLE_NAME_NEW_CHAT + " (" +
            "msg_id TEXT " +
            ",sender_id TEXT " +
            ",sender_type TEXT " +
            ",action_type TEXT " +
            ",sender_displayname TEXT " +
            ",receiver_id TEXT " +
            ",receiver_type TEXT " +
            ",receiver_displayname TEXT " +
            ",datetime TEXT " +
            ",timestamp TEXT " +
            ",type TEXT " +
            ",subject TEXT " +
            ",msg TEXT " +
            ",media_type TEXT " +
            ",media_url TEXT " +
            ",channel TEXT " +
            ",msg_status TEXT " +
            ",status TEXT " +
            ",ref TEXT " +
            ",is_play TEXT " +
            ",readAmount TEXT " +
            ",is_firstunread TEXT" +
            ");";

    /**
     * product_id is the column StickerDB matches on when updating, but nothing here makes it
     * unique, so an update or purchase flag applies to every row that shares the id.
     */
    private final String SQL_CREATE_TABLE_STICKER = "create table if not exists " + TABLE_NAME_STICKER + " (" +
            "campus_group_id TEXT " +
            ",name_th TEXT " +
            ",name_en TEXT " +
            ",group_id TEXT " +
            ",group_name TEXT " +
            ",product_id TEXT " +
            ",product_type TEXT " +
            ",name TEXT " +
            ",description TEXT " +
            ",expired_date TEXT " +
            ",status TEXT " +
            ",exclusive TEXT " +
            ",prefix TEXT " +
            ",os TEXT " +
            ",icon_image TEXT " +
            ",preview_image TEXT " +
            ",download_url TEXT " +
            ",created_at TEXT " +
            ",update_at TEXT " +
            ",buy TEXT " +
            ",sso_id TEXT" +
            ");";

    /**
     * Price rows are linked to stickers only by product_id text; a product can have several rows,
     * for example one per currency, and amount is stored as text.
     */
    private final String SQL_CREATE_TABLE_STICKER_PRICE = "create table if not exists " + TABLE_STICKER_PRICE + " (" +
            "product_id TEXT " +
            ",id TEXT " +
            ",currency_id TEXT " +
            ",currency_name TEXT " +
            ",amount TEXT" +
            ");";

    private final String SQL_CREATE_TABLE_THEME = "create table if not exists " + TABLE_NAME_THEME + " (" +
            "group_id TEXT " +
            ",name_th TEXT " +
            ",name_en TEXT " +
            ",group_name TEXT " +
            ",product_id TEXT " +
            ",product_type TEXT " +
            ",name TEXT " +
            ",expiredDate TEXT " +
            ",status TEXT " +
            ",exclusive TEXT " +
            ",prefix TEXT " +
            ",screensize TEXT " +
            ",os TEXT " +
            ",icon_image TEXT " +
            ",preview_image TEXT " +
            ",info_url TEXT " +
            ",download_url TEXT " +
            ",created_at TEXT " +
            ",update_at TEXT " +
            ",buy TEXT " +
            ",sso_id TEXT" +
            ");";


    /**
     * Holds, for each image URL, a content length and a timestamp, both as text.
     */
    private final String SQL_CREATE_TABLE_URL_IMAGE_MANAGER = "create table if not exists " + TABLE_NAME_URL_IMAGE_MANAGER + " (" +
            "url_image TEXT " +
            ",content_length TEXT " +
            ",timestamp TEXT" +
            ");";

    /**
     * The only table with a real key: id is assigned by SQLite on insert, and is_downloaded is an
     * int column where every other column is text.
     */
    private final String SQL_CREATE_TABLE_BOOKMARKS = "create table if not exists " + TABLE_BOOKMARKS + " (" +
            "id integer primary key autoincrement, " +
            "bookmark_id text, " +
            "room_id text, " +
            "user_id text, " +
            "sender_id text, " +
            "sender_display_name text, " +
            "message text, " +
            "type text, " +
            "chat_time text, " +
            "tag text, " +
            "created_at text, " +
            "updated_at text, " +
            "is_downloaded int, " +
            "file_name text, " +
            "file_path text, " +
            "file_size text" +
            ");";

    public static final String DATABASE_NAME = "DB_MYLIFE";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open with the stored
     * version as oldVersion; lowering it makes the open fail, since onDowngrade is not overridden.
     */
    public static final int DATABASE_VERSION = 6;
    public static final String TABLE_NAME_CHAT_SOCKET = "TB_CHATSOCKET";
    public static final String TABLE_NAME_NEW_CHAT = "TB_NEW_CHAT";
    public static final String TABLE_NAME_STICKER = "TB_STICKER";
    public static final String TABLE_NAME_THEME = "TB_THEME";
    public static final String TABLE_NAME_URL_IMAGE_MANAGER = "TB_URL_IMAGE_MANAGER";
    public static final String TABLE_STICKER_PRICE = "TB_STICKER_PRICE";
    public static final String TABLE_BOOKMARKS = "TB_BOOKMARKS";

    public DatabaseHelper(Context context) {
        // The null factory means the default cursor is used; no database is opened until a caller
        // asks for a readable or writable one.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs for a database file that has no version yet, and is called again at the end of every
     * upgrade; the order of the statements does not matter because no table references another.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        ASLog.d("DatabaseHelper", "onCreate");
        db.execSQL(SQL_CREATE_TABLE_CHAT_SOCKET);
        db.execSQL(SQL_CREATE_TABLE_CHAT_NEW_SOCKET);
        db.execSQL(SQL_CREATE_TABLE_STICKER);
        db.execSQL(SQL_CREATE_TABLE_THEME);
        db.execSQL(SQL_CREATE_TABLE_URL_IMAGE_MANAGER);
        db.execSQL(SQL_CREATE_TABLE_STICKER_PRICE);
        db.execSQL(SQL_CREATE_TABLE_BOOKMARKS);
    }

    /**
     * Only the 5-to-6 step changes an existing table; any other pair, such as 4 to 6, only creates
     * the tables that are missing, so existing tables keep the columns they already have.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        ASLog.d("DatabaseHelper", "onUpgrade");
        if (oldVersion == 5 && newVersion == 6) {
            try {
                // SQLite raises an error if is_firstunread already exists; the catch below then
                // skips the bookmarks statement, but onCreate still creates that table.
                String sqlUpdateChatField = "ALTER TABLE " + TABLE_NAME_NEW_CHAT + " ADD COLUMN is_firstunread TEXT";
                db.execSQL(sqlUpdateChatField);

                // Also done by onCreate below; since it uses "if not exists", running it twice is
                // harmless.
                db.execSQL(SQL_CREATE_TABLE_BOOKMARKS);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Create tables again
        onCreate(db);

    }

}
