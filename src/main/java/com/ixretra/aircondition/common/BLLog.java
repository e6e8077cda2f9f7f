package com.ixretra.aircondition.common;

import android.util.Log;

/**
 * The app's log, written to the Android log.
 */
public class BLLog {

    private BLLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
