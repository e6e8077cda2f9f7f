package com.oblatix.push.sdk.utils;

import android.util.Log;

/**
 * Debug log of the push client.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // Every message goes straight to Log.d; nothing is filtered here.
        Log.d(tag, msg);
    }
}
