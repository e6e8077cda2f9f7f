package com.ixretra.aircondition.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixretra.aircondition.common.BLLog;
import com.ixretra.aircondition.http.data.BaseHeadParam;

/**
 * Blocking cloud request of one method, made with the default headers; run it off the main
 * thread.
 */
public class HttpAccessor {

    private static final String TAG = "HttpAccessor";

    /** The request method 0 is a GET; any other (the callers pass 1) a POST. */
    private static final int METHOD_GET = 0;

    private Context mContext;
    private int mMethod;

    public HttpAccessor(Context context, int method) {
        mContext = context;
        mMethod = method;
    }

    /**
     * Sends the request (a GET ignores body) and returns the reply as a String when clazz is
     * String, else parsed into clazz. Returns null at once when the phone has no network, and
     * null when the server is unreachable or the reply is an HTTP error or does not parse.
     */
    public <T> T execute(String url, String body, Class<T> clazz) {
        if (!isNetworkConnected()) {
            BLLog.e(TAG, "No network for " + url);
            return null;
        }
        if (mMethod == METHOD_GET) {
            // A new BaseHeadParam for each request makes the language header follow the current
            // default locale.
            return BLHttpGetAccessor.execute(url, new BaseHeadParam(), clazz);
        }
        return BLHttpPostAccessor.execute(url, new BaseHeadParam(), body, clazz);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // When connectivity cannot be checked, the request is attempted anyway and any failure
        // shows up as a null reply.
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
