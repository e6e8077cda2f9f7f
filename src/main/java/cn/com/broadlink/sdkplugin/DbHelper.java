package cn.com.broadlink.sdkplugin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The plug-in's event database: one table of recorded events (code and message), keyed by did.
 */
final class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "sdkplugin_events.db";

    /**
     * Raising this runs onUpgrade, which drops and recreates the table.
     */
    private static final int DB_VERSION = 1;

    static final String TABLE_NAME = "event_record";

    /** EventStore deletes by "did = ?", so the id column is named did. */
    static final String COLUMN_ID = "did";

    static final String COLUMN_CODE = "code";

    static final String COLUMN_MESSAGE = "message";

    DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_CODE + " INTEGER, " + COLUMN_MESSAGE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so events not yet removed are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
