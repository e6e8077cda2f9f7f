package com.videogo.util;

import android.util.Log;

/**
 * The SDK's log, written to Android's log. The *Log forms are the SDK's older names for the same
 * levels.
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        // String.valueOf makes a null message print as "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * The older names delegate to the short ones, so a change to a level's output is made in one
     * place.
     */
    public static void infoLog(String tag, String msg) {
        i(tag, msg);
    }

    public static void warnLog(String tag, String msg) {
        w(tag, msg);
    }

    public static void errorLog(String tag, String msg) {
        e(tag, msg);
    }
}
