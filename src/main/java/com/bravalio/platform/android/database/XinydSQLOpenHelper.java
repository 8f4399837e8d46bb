/*
 * Opens the SDK's own SQLite file at version 1 and creates the user table that UserDBManager reads
 * and writes.
 */
package com.bravalio.platform.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's own database. Xinyd.db is the old SDK's file, which UserDBManager.mergeOldTable
 * reads, so this one has another name.
 */
public class XinydSQLOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "XinydSDK.db";
    private static final int DB_VERSION = 1;

    public XinydSQLOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id is the primary key, so the table holds at most one row per user ID; "if not
        // exists" leaves an existing table alone.
        db.execSQL("create table if not exists " + UserDBManager.TABLE_NAME + " (user_id text primary key, user_tp_type text, user_tp_id text, user_tp_data text, user_session text, user_last_login text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
