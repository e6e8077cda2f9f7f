// Stand-in for the native device gateway client (not the real library).
package com.hik.CASClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.SampleStream;
import standin.StandInNetwork;

/**
 * Stand-in for the native device gateway client (CAS), which is not rebuilt here. Sessions live in
 * memory; the devices behind the gateway are {@link StandInNetwork}'s, and what a session opens
 * is their generated video or talk audio, carried to the session's callback on a thread of its
 * own until it is stopped. Error codes (the SDK reports them plus 380000): 1 bad session or
 * argument, 2 not signed in, 3 unknown device, 42 wrong operation code, 77 the device is already
 * in a talk, 212 the device is offline.
 */
public class CASClient {
    public static final int ERR_PARA = 1;
    public static final int ERR_NO_TOKEN = 2;
    public static final int ERR_NO_DEVICE = 3;
    public static final int ERR_OPERATION_CODE = 42;
    public static final int ERR_TALK_BUSY = 77;
    public static final int ERR_OFFLINE = 212;

    private static final class Session {
        final CASClientCallback callback;
        SampleStream.Pump pump;
        StandInNetwork.Device talkDevice;

        Session(CASClientCallback callback) {
            this.callback = callback;
        }
    }

    private final Map<Integer, Session> mSessions = new ConcurrentHashMap<Integer, Session>();
    private final AtomicInteger mNextHandle = new AtomicInteger(0);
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

    /** @return the session handle, or -1 */
    public int createSession(CASClientCallback callback) {
        if (callback == null) {
            fail(ERR_PARA);
            return -1;
        }
        int handle = mNextHandle.getAndIncrement();
        mSessions.put(handle, new Session(callback));
        return handle;
    }

    public boolean destroySession(int handle) {
        Session session = mSessions.remove(handle);
        if (session == null) {
            return fail(ERR_PARA);
        }
        stopSession(session);
        return true;
    }

    /**
     * Asks the gateway for the operation code and key of each known device among the serials.
     *
     * @param accessToken the user's token; the gateway answers signed-in users only
     */
    public boolean getDevOperationCodeEx(ST_SERVER_INFO server, String accessToken, String hardwareCode,
                                         String[] serials, int count, List<ST_DEV_INFO> result) {
        if (accessToken == null || accessToken.length() == 0) {
            return fail(ERR_NO_TOKEN);
        }
        if (server == null || serials == null || result == null) {
            return fail(ERR_PARA);
        }
        for (int i = 0; i < count && i < serials.length; i++) {
            StandInNetwork.Device device = StandInNetwork.getDevice(serials[i]);
            if (device != null) {
                ST_DEV_INFO info = new ST_DEV_INFO();
                info.szOperationCode = device.operationCode;
                info.szKey = device.key;
                info.enEncryptType = device.encrypted ? 1 : 0;
                result.add(info);
            }
        }
        return !result.isEmpty() || fail(ERR_NO_DEVICE);
    }

    private StandInNetwork.Device open(Session session, ST_STREAM_INFO info) {
        if (session == null || info == null) {
            fail(ERR_PARA);
            return null;
        }
        StandInNetwork.Device device = StandInNetwork.getDevice(info.szDevSerial);
        if (device == null) {
            fail(ERR_NO_DEVICE);
        } else if (!device.online) {
            fail(ERR_OFFLINE);
        } else if (!device.operationCode.equals(info.szOperationCode)) {
            fail(ERR_OPERATION_CODE);
        } else {
            return device;
        }
        return null;
    }

    private SampleStream.Sink videoSink(final int handle, final Session session) {
        return new SampleStream.Sink() {
            @Override
            public void onHeader(byte[] data, int len) {
                session.callback.onDataCallBack(handle, 0, 1, data, len);
            }

            @Override
            public void onFrame(byte[] data, int len) {
                session.callback.onDataCallBack(handle, 0, 2, data, len);
            }

            @Override
            public void onEnd() {
            }
        };
    }

    /**
     * Opens live video of the device channel.
     *
     * @param openType 1 over TCP, 2 over UDP; the stand-in carries both the same way
     */
    public boolean start(int handle, ST_STREAM_INFO info, int openType) {
        Session session = mSessions.get(handle);
        StandInNetwork.Device device = open(session, info);
        if (device == null) {
            return false;
        }
        stopSession(session);
        session.pump = SampleStream.Pump.live(device.width, device.height, videoSink(handle, session))
                .start("cas-live-" + handle);
        return true;
    }

    /**
     * Opens the device's recording from {@code startTime} to {@code stopTime} (epoch
     * milliseconds).
     */
    public boolean playBackStart(int handle, ST_STREAM_INFO info, long startTime, long stopTime) {
        Session session = mSessions.get(handle);
        StandInNetwork.Device device = open(session, info);
        if (device == null) {
            return false;
        }
        if (startTime >= stopTime) {
            return fail(ERR_PARA);
        }
        stopSession(session);
        session.pump = SampleStream.Pump.recording(device.width, device.height, startTime, stopTime,
                videoSink(handle, session)).start("cas-playback-" + handle);
        return true;
    }

    /** Holds or goes on with a recording. */
    public boolean playBackPause(int handle, boolean pause) {
        Session session = mSessions.get(handle);
        if (session == null || session.pump == null) {
            return fail(ERR_PARA);
        }
        session.pump.setPaused(pause);
        return true;
    }

    /** Stops what the session carries; the session stays. */
    public boolean stop(int handle) {
        Session session = mSessions.get(handle);
        if (session == null) {
            return fail(ERR_PARA);
        }
        stopSession(session);
        return true;
    }

    /**
     * Opens a talk with the device; its audio arrives as data type 3.
     *
     * @return the device's audio coding, or -1
     */
    public int voiceTalkStartEx(final int handle, ST_STREAM_INFO info, int echoCancellation, int sdkHandle) {
        final Session session = mSessions.get(handle);
        StandInNetwork.Device device = open(session, info);
        if (device == null) {
            return -1;
        }
        if (!StandInNetwork.startTalk(device)) {
            fail(ERR_TALK_BUSY);
            return -1;
        }
        stopSession(session);
        session.talkDevice = device;
        session.pump = SampleStream.Pump.audio(new SampleStream.Sink() {
            @Override
            public void onHeader(byte[] data, int len) {
            }

            @Override
            public void onFrame(byte[] data, int len) {
                session.callback.onDataCallBack(handle, 0, 3, data, len);
            }

            @Override
            public void onEnd() {
            }
        }).start("cas-talk-" + handle);
        return device.audioEncodeType;
    }

    /**
     * Sends talk audio to the device.
     *
     * @param command the talk command going with it (16640 none)
     */
    public boolean voiceTalkInputDataEx(int handle, byte[] data, int len, int command) {
        Session session = mSessions.get(handle);
        if (session == null || session.talkDevice == null || data == null) {
            return fail(ERR_PARA);
        }
        session.talkDevice.talkBytesIn.addAndGet(len);
        return true;
    }

    public boolean voiceTalkStop(int handle) {
        Session session = mSessions.get(handle);
        if (session == null || session.talkDevice == null) {
            return fail(ERR_PARA);
        }
        stopSession(session);
        return true;
    }

    private void stopSession(Session session) {
        SampleStream.Pump pump = session.pump;
        session.pump = null;
        if (pump != null) {
            pump.stop();
        }
        if (session.talkDevice != null) {
            StandInNetwork.endTalk(session.talkDevice);
            session.talkDevice = null;
        }
    }
}
