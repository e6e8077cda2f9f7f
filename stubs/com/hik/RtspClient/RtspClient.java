// Stand-in for the native RTSP client (not the real library).
package com.hik.RtspClient;

import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.SampleStream;
import standin.StandInNetwork;

/**
 * Stand-in for the native RTSP client, which is not rebuilt here. The servers behind it are
 * {@link StandInNetwork}: a URL plays when it names a known, online device's serial. A URL with
 * "begin" and "end" parameters (yyyyMMddHHmmss) plays that stretch of the device's recording,
 * any other its live video; the generated stream goes to the engine's callback on a thread of its
 * own until stopped. Error codes (the SDK reports them plus 340000): 1 bad engine or URL, 404 no
 * such stream, 503 the device is offline.
 */
public class RtspClient {
    public static final int ERR_PARA = 1;
    public static final int ERR_NOT_FOUND = 404;
    public static final int ERR_OFFLINE = 503;

    private static final class Engine {
        final RtspClientCallback callback;
        final long[] times = new long[10];
        SampleStream.Pump pump;

        Engine(RtspClientCallback callback) {
            this.callback = callback;
        }
    }

    private final Map<Integer, Engine> mEngines = new ConcurrentHashMap<Integer, Engine>();
    private final AtomicInteger mNextIndex = new AtomicInteger(0);
    private final ThreadLocal<Integer> mLastError = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }
    };

    private boolean fail(int error) {
        mLastError.set(error);
        return false;
    }

    /** The error of this thread's last failed call. */
    public int getLastError() {
        return mLastError.get();
    }

    /** @return the engine index, or -1 */
    public int createRtspClientEngine(RtspClientCallback callback, int type) {
        if (callback == null) {
            fail(ERR_PARA);
            return -1;
        }
        int index = mNextIndex.getAndIncrement();
        mEngines.put(index, new Engine(callback));
        return index;
    }

    public boolean startRtspProc(final int index, String url) {
        long begin = System.currentTimeMillis();
        final Engine engine = mEngines.get(index);
        if (engine == null || url == null) {
            return fail(ERR_PARA);
        }
        final StandInNetwork.Device device = StandInNetwork.findDeviceIn(url);
        engine.times[2] = System.currentTimeMillis() - begin;
        if (device == null) {
            return fail(ERR_NOT_FOUND);
        }
        if (!device.online) {
            return fail(ERR_OFFLINE);
        }
        long[] span = recordingSpan(url);
        engine.times[3] = System.currentTimeMillis() - begin;
        SampleStream.Sink sink = new SampleStream.Sink() {
            @Override
            public void onHeader(byte[] data, int len) {
                engine.callback.onDataCallBack(index, 1, data, len, 0, device.width, device.height);
            }

            @Override
            public void onFrame(byte[] data, int len) {
                engine.callback.onDataCallBack(index, 2, data, len, 0, device.width, device.height);
            }

            @Override
            public void onEnd() {
            }
        };
        stopPump(engine);
        engine.pump = (span == null ? SampleStream.Pump.live(device.width, device.height, sink)
                : SampleStream.Pump.recording(device.width, device.height, span[0], span[1], sink))
                .start("rtsp-" + index);
        engine.times[5] = System.currentTimeMillis() - begin;
        return true;
    }

    /** The "begin" and "end" of a recording URL, or null for live. */
    private static long[] recordingSpan(String url) {
        Uri uri = Uri.parse(url);
        String begin = uri.getQueryParameter("begin");
        String end = uri.getQueryParameter("end");
        if (begin == null || end == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        try {
            return new long[]{format.parse(begin).getTime(), format.parse(end).getTime()};
        } catch (ParseException e) {
            return null;
        }
    }

    /** The stand-in's servers never redirect. */
    public String getRedirectUrl(int index) {
        return null;
    }

    /**
     * Milliseconds the last start took to its steps: [2] describe, [3] setup, [5] play.
     */
    public boolean getTimes(int index, long[] times) {
        Engine engine = mEngines.get(index);
        if (engine == null || times == null) {
            return fail(ERR_PARA);
        }
        System.arraycopy(engine.times, 0, times, 0, Math.min(times.length, engine.times.length));
        return true;
    }

    public boolean pauseRtspProc(int index) {
        return setPaused(index, true);
    }

    public boolean resumeRtspProc(int index) {
        return setPaused(index, false);
    }

    private boolean setPaused(int index, boolean paused) {
        Engine engine = mEngines.get(index);
        if (engine == null || engine.pump == null) {
            return fail(ERR_PARA);
        }
        engine.pump.setPaused(paused);
        return true;
    }

    public boolean stopRtspProc(int index) {
        Engine engine = mEngines.get(index);
        if (engine == null) {
            return fail(ERR_PARA);
        }
        stopPump(engine);
        return true;
    }

    public boolean releaseRtspClientEngineer(int index) {
        Engine engine = mEngines.remove(index);
        if (engine == null) {
            return fail(ERR_PARA);
        }
        stopPump(engine);
        return true;
    }

    private static void stopPump(Engine engine) {
        SampleStream.Pump pump = engine.pump;
        engine.pump = null;
        if (pump != null) {
            pump.stop();
        }
    }
}
