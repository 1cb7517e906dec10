/*
 * Opens or creates the mylifechat.db database file at schema version 1 and creates the mylife_chat
 * table with an autoincrement row_id key. When the version goes up, the table is dropped and
 * rebuilt empty, so stored rows are not carried over.
 */
package com.vellelia.mylife.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mylifechat.db";
    private static final int DATABASE_VERSION = 1;

    public ChatDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table mylife_chat(row_id  integer primary key autoincrement, text not null);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS mylife_chat");
        onCreate(db);
    }

}
