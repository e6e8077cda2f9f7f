// Stand-in for the native decoder and renderer (not the real library).
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import standin.SampleStream;

/**
 * Stand-in for the native decoder and renderer, which is not rebuilt here. It reads the stand-in
 * servers' streams ({@link SampleStream}): each port keeps its stream's picture size and the time
 * of the last frame, and calls the display callback once per frame fed while playing. It draws
 * nothing on the surface; a capture is a JPEG of a plain grey picture of the stream's size.
 * Errors are read with {@link #getLastError(int)}: see the ERR_ values.
 */
public class Player {
    public static final int MAX_PORT = 32;
    public static final int ERR_NO_PORT = 1;
    public static final int ERR_PARA = 2;
    public static final int ERR_ORDER = 3;
    public static final int ERR_STREAM = 4;
    public static final int ERR_NO_PICTURE = 5;
    public static final int ERR_BUF_SMALL = 6;

    public static class MPInteger {
        public int value;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
    }

    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    private static final class Port {
        boolean opened;
        boolean playing;
        boolean paused;
        int width;
        int height;
        long lastFrameTime = -1;
        PlayerCallBack.PlayerDisplayCB displayCB;
        SurfaceHolder surface;
        MPRect region;
        int lastError;
    }

    private final Port[] mPorts = new Port[MAX_PORT];
    private int mLastError = 0;
    private int mSoundPort = -1;

    private Port port(int port) {
        if (port < 0 || port >= MAX_PORT || mPorts[port] == null) {
            mLastError = ERR_PARA;
            return null;
        }
        return mPorts[port];
    }

    private boolean fail(Port p, int error) {
        p.lastError = error;
        return false;
    }

    /** @return a free port, or -1 when all are taken */
    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORT; i++) {
            if (mPorts[i] == null) {
                mPorts[i] = new Port();
                return i;
            }
        }
        mLastError = ERR_NO_PORT;
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (port(port) == null) {
            return false;
        }
        mPorts[port] = null;
        if (mSoundPort == port) {
            mSoundPort = -1;
        }
        return true;
    }

    /** The stand-in reads every stream the same way; the mode is only checked. */
    public synchronized boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        return p != null && (mode == 0 || mode == 1 || fail(p, ERR_PARA));
    }

    /**
     * The stand-in's streams are not encrypted; the key is only checked.
     *
     * @param keyBits the key's length in bits, 8 per byte
     */
    public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyBits) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        return key != null && key.length > 0 && keyBits == key.length * 8 || fail(p, ERR_PARA);
    }

    public synchronized boolean openStream(int port, byte[] header, int headerLen, int bufferSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        int[] size = SampleStream.parseHeader(header, headerLen);
        if (size == null || bufferSize <= 0) {
            return fail(p, ERR_STREAM);
        }
        p.opened = true;
        p.width = size[0];
        p.height = size[1];
        p.lastFrameTime = -1;
        return true;
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB displayCB) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.displayCB = displayCB;
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder surface) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.opened) {
            return fail(p, ERR_ORDER);
        }
        p.surface = surface;
        p.playing = true;
        p.paused = false;
        return true;
    }

    /** @param pause 1 to pause, 0 to go on */
    public synchronized boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, ERR_ORDER);
        }
        p.paused = pause != 0;
        return true;
    }

    public synchronized boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        return true;
    }

    public synchronized boolean closeStream(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.opened = false;
        p.playing = false;
        return true;
    }

    public synchronized boolean setVideoWindow(int port, int regionNum, SurfaceHolder surface) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.surface = surface;
        return true;
    }

    /**
     * Decodes one frame; the display callback runs on the caller's thread.
     *
     * @return false when not playing, paused (the buffer takes no more) or the bytes are no frame
     */
    public boolean inputData(int port, byte[] data, int len) {
        PlayerCallBack.PlayerDisplayCB callback;
        int width;
        int height;
        long time;
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (!p.playing || p.paused) {
                return fail(p, ERR_ORDER);
            }
            time = SampleStream.frameTime(data, len);
            if (time < 0) {
                return fail(p, ERR_STREAM);
            }
            p.lastFrameTime = time;
            callback = p.displayCB;
            width = p.width;
            height = p.height;
        }
        if (callback != null) {
            int frameType = SampleStream.isKeyFrame(data, len) ? 1 : 0;
            callback.onDisplay(port, null, 0, width, height, (int) (time / 1000), frameType, 0);
        }
        return true;
    }

    /** @return false until a frame was decoded */
    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.lastFrameTime < 0) {
            return fail(p, ERR_NO_PICTURE);
        }
        width.value = p.width;
        height.value = p.height;
        return true;
    }

    /**
     * Writes a JPEG of the current picture into {@code buffer}; its length goes to {@code jpegSize}.
     */
    public boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger jpegSize) {
        int width;
        int height;
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (p.lastFrameTime < 0) {
                return fail(p, ERR_NO_PICTURE);
            }
            width = p.width;
            height = p.height;
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        picture.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        picture.recycle();
        byte[] jpeg = out.toByteArray();
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (buffer == null || jpeg.length > Math.min(bufferSize, buffer.length)) {
                return fail(p, ERR_BUF_SMALL);
            }
            System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
            jpegSize.value = jpeg.length;
        }
        return true;
    }

    /** The time of the last decoded frame, the month counted from 1. */
    public synchronized boolean getSystemTime(int port, MPSystemTime time) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.lastFrameTime < 0) {
            return fail(p, ERR_NO_PICTURE);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.lastFrameTime);
        time.year = c.get(Calendar.YEAR);
        time.month = c.get(Calendar.MONTH) + 1;
        time.day = c.get(Calendar.DAY_OF_MONTH);
        time.hour = c.get(Calendar.HOUR_OF_DAY);
        time.min = c.get(Calendar.MINUTE);
        time.sec = c.get(Calendar.SECOND);
        return true;
    }

    /** Sound comes from one port at a time. */
    public synchronized boolean playSound(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.opened) {
            return fail(p, ERR_ORDER);
        }
        mSoundPort = port;
        return true;
    }

    public synchronized boolean stopSound() {
        mSoundPort = -1;
        return true;
    }

    /**
     * Shows only {@code region} of the picture (digital zoom); null shows the whole picture again.
     */
    public synchronized boolean setDisplayRegion(int port, int regionNum, MPRect region, SurfaceHolder surface,
                                                 int enable) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (region != null && (region.left < 0 || region.top < 0 || region.right > p.width
                || region.bottom > p.height || region.left >= region.right || region.top >= region.bottom)) {
            return fail(p, ERR_PARA);
        }
        p.region = region;
        p.surface = surface;
        return true;
    }

    public synchronized int getLastError(int port) {
        if (port < 0 || port >= MAX_PORT || mPorts[port] == null) {
            return mLastError;
        }
        return mPorts[port].lastError;
    }
}
