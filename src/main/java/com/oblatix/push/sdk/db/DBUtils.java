/*
 * Keeps a local SQLite table of timestamps, which lets callers check whether a given timestamp was
 * stored before. Callers record a value with addTimestamp and test one with getIsExist.
 * getInstance or init lazily creates one shared instance, and its construction prunes old rows.
 * Each method opens a database from the helper and closes it before returning, so no connection is
 * held between calls.
 */
package com.oblatix.push.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatix.push.sdk.utils.Logger;

public class DBUtils {

    /**
     * Shared instance, created on the first call to getInstance or init and not replaced
     * afterwards.
     */
    private static DBUtils mDButils;
    public DBSqlHelper mDBSqlHelper;

    /**
     * Only the first call's context is used; later calls ignore their argument and return the same
     * object.
     */
    public static DBUtils getInstance(Context context){
        if (null == mDButils){
            mDButils = new DBUtils(context);
        }
        return mDButils;
    }

    /**
     * Same lazy creation as getInstance without returning the instance, so the construction-time
     * pruning can run before the first lookup.
     */
    public static void init(Context context){
        if (null == mDButils){
            mDButils = new DBUtils(context);
        }
    }

    public DBUtils(Context context){
        if (null == mDBSqlHelper){
            mDBSqlHelper = new DBSqlHelper(context);
        }
        // Every construction prunes rows older than two days before the instance is used.
        deletTimestamp(2);
    }

    /**
     * Each call inserts a new row with no uniqueness check, so recording a value twice stores two
     * rows; getIsExist still reports true for it.
     */
    public void addTimestamp(long timestamp) {
        ContentValues values = new ContentValues();
        values.put("timestamp",timestamp);
        Logger.d("DBUTILS","dbtuils  timestamp addTimestamp  = "+timestamp);
        SQLiteDatabase db = mDBSqlHelper.getWritableDatabase();
        db.insert("push_timestamp", null, values);
        db.close();
    }

    /**
     * Logs every stored timestamp greater than zero and returns nothing; getIsExist calls it only
     * for this logging.
     */
    public void getAllTimestamp(){
        Logger.d("DBUTILS","dbtuils  timestamp getAllTimestamp");
        SQLiteDatabase readableDatabase = mDBSqlHelper.getReadableDatabase();
        Cursor cursor = null;
        try{
            cursor = readableDatabase.query("push_timestamp",new String[]{"timestamp"},"timestamp>?",new String[]{String.valueOf(0)},null,null,null);
            if (cursor.moveToFirst()){
                do{
                    long aLong = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    Logger.d("DBUTILS","dbtuils  getAllTimestamp   = "+aLong);
                }while (cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            readableDatabase.close();
            if (null != cursor){
                cursor.close();
            }
        }
    }

    /**
     * Returns true when at least one row holds exactly this value; any exception during the query
     * is printed and the result stays false. Example: after addTimestamp(1500), getIsExist(1500)
     * is true and getIsExist(1501) is false.
     */
    public boolean getIsExist(long timestamp) {
        getAllTimestamp();
        boolean isExist = false;
        Logger.d("DBUTILS","dbtuils  timestamp getIsExist  = "+timestamp);
        SQLiteDatabase readableDatabase = mDBSqlHelper.getReadableDatabase();
        Cursor cursor = null;
        try{

            cursor = readableDatabase.query("push_timestamp",new String[]{"timestamp"},"timestamp=?",new String[]{String.valueOf(timestamp)},null,null,null);
            if (null != cursor && cursor.getCount() > 0){
                isExist = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            readableDatabase.close();
            if (null != cursor){
                cursor.close();
            }
        }
        Logger.d("DBUTILS","dbtuils  timestamp getIsExist  = "+isExist);

        return isExist;
    }


    /**
     * Worked example: deletTimestamp(2) with the clock at N ms removes rows whose timestamp is
     * below N - 172800000, so the stored values must be epoch milliseconds for the day count to
     * hold.
     */
    public void deletTimestamp(long timestamp){
        SQLiteDatabase db = mDBSqlHelper.getWritableDatabase();
        Logger.d("DBUTILS","dbtuils  delete timestamp  = "+timestamp);
        // The argument is a count of days: rows stored with a timestamp more than that many days
        // (of 24*3600*1000 ms) before now are removed.
        int delete = db.delete("push_timestamp","timestamp<?",new String[]{String.valueOf(System.currentTimeMillis() - timestamp * 24L * 3600L * 1000L)});
        Logger.d("DBUTILS","delete  count = "+delete);
        db.close();
    }

}
