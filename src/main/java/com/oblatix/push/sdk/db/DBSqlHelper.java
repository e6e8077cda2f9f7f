/*
 * Opens the push client's SQLite database through SQLiteOpenHelper, which runs onCreate when the
 * file is first made and onUpgrade when DB_VERSION is higher than the version stored in it.
 */
package com.oblatix.push.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push client's database: one table, push_timestamp, of received message timestamps.
 */
public class DBSqlHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "push.db";

    /**
     * Raising this makes onUpgrade drop push_timestamp with every stored timestamp and create it
     * empty.
     */
    private static final int DB_VERSION = 1;

    public DBSqlHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS push_timestamp (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS push_timestamp");
        onCreate(db);
    }
}
