/*
 * Stand-in for the image loader listener of the vendor's image-loading library, which no registry
 * serves: the served Universal Image Loader does the loading, so this listener is its
 * SimpleImageLoadingListener under the name the app imports.
 */
package com.broadlink.lib.imageloader.core.listener;

/**
 * An image loading listener whose callbacks do nothing until overridden.
 */
public class SimpleImageLoadingListener
        extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
