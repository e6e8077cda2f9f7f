package com.ixretra.aircondition.common.app;

import android.content.Context;

import java.io.File;

/**
 * The app's folders, made by init when the app starts: BASE_PATH (the app's files) and CACHE_PATH
 * in it (pictures in the making: photos, crops, icons to upload).
 */
public class BLStorageUtils {

    public static String BASE_PATH;
    public static String CACHE_PATH;

    private BLStorageUtils() {
    }

    /** Sets and makes the folders, on external storage when there is some, else inside the app. */
    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File cache = new File(base, "cache");
        cache.mkdirs();
        BASE_PATH = base.getPath();
        CACHE_PATH = cache.getPath();
    }
}
