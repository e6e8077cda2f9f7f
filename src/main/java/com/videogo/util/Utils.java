package com.videogo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.videogo.exception.InnerException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Small helpers shared by the players: ids, URLs, time strings, sizes, audio level and captures.
 */
public class Utils {
    /** Width of the thumbnail written beside each capture. */
    private static final int THUMBNAIL_WIDTH = 320;

    /**
     * The camera id inside a full camera id: a full id may carry more after a '|'
     * ("cameraId|extra"); blanks around the id are dropped.
     *
     * @return the id, or null when there is none
     */
    public static String getCameraId(String cameraIdFull) {
        if (cameraIdFull == null) {
            return null;
        }
        // Example: " cam-1 |x" gives "cam-1", and "|x" gives null.
        int bar = cameraIdFull.indexOf('|');
        String id = (bar >= 0 ? cameraIdFull.substring(0, bar) : cameraIdFull).trim();
        return id.length() == 0 ? null : id;
    }

    /**
     * The text between the first {@code begin} and the next {@code end} after it, or up to the
     * end of the URL when no {@code end} follows. Example: ("rtsp://host:554/live", "rtsp://",
     * "/") gives "host:554".
     *
     * @return the value, or null when {@code begin} is not in the URL
     */
    public static String getUrlValue(String url, String begin, String end) {
        if (url == null || begin == null) {
            return null;
        }
        int start = url.indexOf(begin);
        if (start < 0) {
            return null;
        }
        start += begin.length();
        int stop = end == null ? -1 : url.indexOf(end, start);
        return stop < 0 ? url.substring(start) : url.substring(start, stop);
    }

    /**
     * "yyyyMMddHHmmss" (14 digits, local time) to a Calendar.
     *
     * @return the time, or null when the text is not in that form
     */
    public static Calendar convert14Calender(String time) {
        // The length is checked first so the substrings cannot throw.
        if (time == null || time.length() != 14) {
            return null;
        }
        return toCalendar(time.substring(0, 8), time.substring(8));
    }

    /**
     * A device search time "yyyyMMddTHHmmssZ" (16 characters) to a Calendar. The device writes its
     * own clock, so the digits are read as local time like the 14-digit form.
     *
     * @return the time, or null when the text is not in that form
     */
    public static Calendar convert16Calender(String time) {
        // With 'T' at 8 and 'Z' at 15, the date digits sit at 0-7 and the clock digits at 9-14.
        if (time == null || time.length() != 16 || time.charAt(8) != 'T' || time.charAt(15) != 'Z') {
            return null;
        }
        return toCalendar(time.substring(0, 8), time.substring(9, 15));
    }

    private static Calendar toCalendar(String date, String clock) {
        // Only digits pass, so parseInt cannot throw and a sign such as "-1" is refused.
        for (int i = 0; i < date.length(); i++) {
            if (!Character.isDigit(date.charAt(i))) return null;
        }
        for (int i = 0; i < clock.length(); i++) {
            if (!Character.isDigit(clock.charAt(i))) return null;
        }
        Calendar c = Calendar.getInstance();
        // clear zeroes the milliseconds and every other field that set does not write.
        c.clear();
        // Non-lenient, so month 13 or 31 April is refused instead of rolling over into the next
        // month.
        c.setLenient(false);
        c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                Integer.parseInt(date.substring(6, 8)), Integer.parseInt(clock.substring(0, 2)),
                Integer.parseInt(clock.substring(2, 4)), Integer.parseInt(clock.substring(4, 6)));
        try {
            // A non-lenient Calendar checks its fields only when the time is computed; this call
            // makes that happen here, not in the caller.
            c.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        return c;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest for non-negative dp: 10 dp at density 1.5 gives 15, 1 dp
        // gives 2.
        return (int) (dp * density + 0.5f);
    }

    /**
     * True for null, an empty or all-blank text, and the text "null" that servers send for none.
     */
    public static boolean isBlankExt(String text) {
        // The trimmed text is compared, so " NULL " also counts as blank.
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * Loudness of 16-bit little-endian PCM as 0..100 (root mean square against full scale).
     */
    public static int getVoiceVolume(byte[] pcm, int len) {
        if (pcm == null || len < 2) {
            return 0;
        }
        // len past the array is cut to it, and an odd trailing byte is ignored.
        int samples = Math.min(len, pcm.length) / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            // The low byte is masked to 0..255 while the high byte keeps its sign: bytes 0x00,
            // 0x80 give -32768.
            int s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        // Against 32768, a constant sample of 16384 gives 50; full scale reaches 100, the cap.
        return (int) Math.min(100, Math.round(rms * 100 / 32768.0));
    }

    /**
     * Writes a captured JPEG ({@code size} bytes of {@code jpeg}) to {@code picPath} and a
     * {@value #THUMBNAIL_WIDTH}-pixel-wide copy to {@code smallPicPath}. The cloud mark the app
     * may ask for ({@code isShowCloudIcon}) needs a drawable this build does not carry, so the
     * thumbnail is written without it.
     */
    public static void saveCapturePictrue(String picPath, String smallPicPath, byte[] jpeg, int size, int width,
                                          int height, Resources res, int isShowCloudIcon) throws InnerException {
        // size is checked against the array so the write and the decode cannot read past it.
        if (jpeg == null || size <= 0 || size > jpeg.length) {
            throw new InnerException("capture data error", 400001);
        }
        // The full picture is written before decoding, so it stays on disk even when decoding or
        // the thumbnail fails.
        writeFile(picPath, jpeg, size);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, size);
        if (picture == null) {
            throw new InnerException("capture decode fail", 400001);
        }
        // The height keeps the given aspect: 1920x1080 gives 320x180. A zero width gives a square.
        int thumbHeight = width > 0 ? THUMBNAIL_WIDTH * height / width : THUMBNAIL_WIDTH;
        // Math.max keeps the height at least 1, which createScaledBitmap requires.
        Bitmap thumbnail = Bitmap.createScaledBitmap(picture, THUMBNAIL_WIDTH, Math.max(1, thumbHeight), true);
        OutputStream out = null;
        try {
            out = new FileOutputStream(smallPicPath);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            throw new InnerException("save thumbnail fail: " + e.getMessage(), 400001);
        } finally {
            close(out);
        }
    }

    private static void writeFile(String path, byte[] data, int size) throws InnerException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data, 0, size);
        } catch (IOException e) {
            throw new InnerException("save picture fail: " + e.getMessage(), 400001);
        } finally {
            close(out);
        }
    }

    /**
     * A failed close is only logged, so it cannot replace an exception already on its way out.
     */
    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                LogUtil.errorLog("Utils", "close fail: " + e.getMessage());
            }
        }
    }
}
