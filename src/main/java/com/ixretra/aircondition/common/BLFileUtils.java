package com.ixretra.aircondition.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes files: an asset copied out, a picture, a block of bytes. Each method makes the missing
 * folders and tells whether the file was written.
 */
public class BLFileUtils {
    private static final String TAG = "BLFileUtils";

    private BLFileUtils() {
    }

    /** Copies the asset assetName to the file destPath. */
    public static boolean copyAssertToSDCard(Context context, String assetName, String destPath) {
        if (destPath == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            return writeFile(in, new File(destPath));
        } catch (IOException e) {
            BLLog.e(TAG, "copy of asset " + assetName + " failed: " + e.getMessage());
            return false;
        } finally {
            close(in);
        }
    }

    /** Writes bitmap as PNG to dir/fileName. */
    public static boolean saveBitmapToFile(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null || dir == null) {
            return false;
        }
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            makeParent(file);
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            BLLog.e(TAG, "saving " + file + " failed: " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean saveBytesToFile(byte[] bytes, File file) {
        if (bytes == null || file == null) {
            return false;
        }
        OutputStream out = null;
        try {
            makeParent(file);
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            BLLog.e(TAG, "saving " + file + " failed: " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /** Writes in to file, through a file beside it, so a broken write leaves no half file behind. */
    private static boolean writeFile(InputStream in, File file) throws IOException {
        makeParent(file);
        File temp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            close(out);
        }
        if (file.exists() && !file.delete()) {
            temp.delete();
            return false;
        }
        return temp.renameTo(file);
    }

    private static void makeParent(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
