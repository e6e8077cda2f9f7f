package com.ixretra.aircondition.common;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads pictures from addresses into image views, keeping them in memory and on disk, through one
 * shared image loader.
 */
public class BLImageLoaderUtils {

    private static BLImageLoaderUtils sInstance;

    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mOptions;

    private BLImageLoaderUtils(Context context) {
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mImageLoader = ImageLoader.getInstance();
        if (!mImageLoader.isInited()) {
            mImageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(mOptions)
                    .build());
        }
    }

    public static synchronized BLImageLoaderUtils getInstence(Context context) {
        if (sInstance == null) {
            sInstance = new BLImageLoaderUtils(context);
        }
        return sInstance;
    }

    /** Loads url into imageView; listener hears how the load went. */
    public void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        mImageLoader.displayImage(url, imageView, mOptions, listener);
    }
}
