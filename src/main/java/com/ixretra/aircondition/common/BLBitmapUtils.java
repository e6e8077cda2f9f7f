package com.ixretra.aircondition.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;

/**
 * Reads pictures from files and reshapes them; each method gives null for a null or unreadable
 * picture.
 */
public class BLBitmapUtils {

    private BLBitmapUtils() {
    }

    public static Bitmap getBitmapFromFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * The picture read at the smallest power-of-two reduction that still covers width x height,
     * so a large photo does not fill the memory; 0 or less reads it whole.
     */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        if (file == null || !file.isFile()) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            return getBitmapFromFile(file);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size into outWidth and outHeight, without decoding pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // Doubles the reduction while the next step still covers the target. For example,
        // 4000x3000 for 1000x700 stops at 4 and is read as 1000x750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static Bitmap changBitmapSize(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // Stretched to exactly width x height; the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The middle square of the picture cut to a circle, transparent outside. */
    public static Bitmap toImageCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the picture only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the square. For example, 400x300 gives left 50 and top 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
