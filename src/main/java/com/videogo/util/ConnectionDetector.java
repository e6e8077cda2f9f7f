package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the phone's current connection. Callers treat {@link #WIFI} (3) as the one where a
 * forced server stream may be left for a direct one.
 */
public class ConnectionDetector {
    public static final int NONE = 0;
    public static final int MOBILE = 1;
    public static final int OTHER = 2;
    public static final int WIFI = 3;

    /**
     * getActiveNetworkInfo and getType are deprecated on newer Android, and this warning is
     * silenced.
     */
    @SuppressWarnings("deprecation")
    public static int getConnectionType(Context context) {
        // A null context gives NONE instead of throwing.
        if (context == null) {
            return NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network and a network that is not connected all read as
        // NONE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            // Any other transport, such as Ethernet or Bluetooth, counts as OTHER.
            default:
                return OTHER;
        }
    }
}
