package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands a new capture or record to the system's media scanner so galleries show it.
 */
public class MediaScanner {
    private final Context mContext;

    public MediaScanner(Context context) {
        mContext = context;
    }

    /**
     * @param type file extension: "jpg" for pictures, "mp4" for records
     */
    public void scanFile(String path, String type) {
        if (mContext == null || path == null) {
            return;
        }
        // Any other type becomes a video subtype: "mp4" gives video/mp4.
        String mime = "jpg".equalsIgnoreCase(type) ? "image/jpeg" : "video/" + type;
        // With a null callback the scan finishes without notice to this class.
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{mime}, null);
    }
}
