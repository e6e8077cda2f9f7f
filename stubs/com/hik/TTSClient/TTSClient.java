// Stand-in for the native voice talk server client (not the real library).
package com.hik.TTSClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.SampleStream;
import standin.StandInNetwork;

/**
 * Stand-in for the native talk server client (TTS), which is not rebuilt here. The server side is
 * {@link StandInNetwork}: a talk URL "tts://host:port/talk://serial:channel:...?session:ticket:isp:2"
 * opens for a known, online device with a ticket the stand-in cloud handed out, and the device's
 * talk audio goes to the callback on a thread of its own until stopped. A failed start returns an
 * error above 1000 (the SDK reports it plus 360000): 1001 bad URL, 1008 bad ticket, 1010 the
 * device is already in a talk, 1012 unknown or offline device.
 */
public class TTSClient {
    public static final int ERR_URL = 1001;
    public static final int ERR_TOKEN = 1008;
    public static final int ERR_BUSY = 1010;
    public static final int ERR_DEVICE = 1012;

    private static final class Talk {
        final TTSClientCallback callback;
        SampleStream.Pump pump;
        StandInNetwork.Device device;

        Talk(TTSClientCallback callback) {
            this.callback = callback;
        }
    }

    private final Map<Integer, Talk> mTalks = new ConcurrentHashMap<Integer, Talk>();
    private final AtomicInteger mNextHandle = new AtomicInteger(1);

    /** @return the talk handle, or 0 */
    public int createTalk(TTSClientCallback callback) {
        if (callback == null) {
            return 0;
        }
        int handle = mNextHandle.getAndIncrement();
        mTalks.put(handle, new Talk(callback));
        return handle;
    }

    /**
     * @return the device's audio coding (0..1000), or an error above 1000
     */
    public int startTalkEx(int handle, String url) {
        final Talk talk = mTalks.get(handle);
        int talkAt = url == null ? -1 : url.indexOf("talk://");
        int query = url == null ? -1 : url.indexOf('?');
        if (talk == null || talkAt < 0 || query < talkAt) {
            return ERR_URL;
        }
        String[] target = url.substring(talkAt + "talk://".length(), query).split(":");
        String[] ticket = url.substring(query + 1).split(":");
        StandInNetwork.Device device = StandInNetwork.getDevice(target[0]);
        if (device == null || !device.online) {
            return ERR_DEVICE;
        }
        if (ticket.length < 2 || !StandInNetwork.isTokenValid(device.serial, ticket[1])) {
            return ERR_TOKEN;
        }
        if (!StandInNetwork.startTalk(device)) {
            return ERR_BUSY;
        }
        stop(talk);
        talk.device = device;
        talk.pump = SampleStream.Pump.audio(new SampleStream.Sink() {
            @Override
            public void onHeader(byte[] data, int len) {
            }

            @Override
            public void onFrame(byte[] data, int len) {
                talk.callback.onDataCallBack(data, len);
            }

            @Override
            public void onEnd() {
            }
        }).start("tts-" + handle);
        return device.audioEncodeType;
    }

    /**
     * Sends talk audio to the device.
     *
     * @param command the talk command going with it (16640 none)
     */
    public boolean inputAudioDataEx(int handle, byte[] data, int len, int command) {
        Talk talk = mTalks.get(handle);
        if (talk == null || talk.device == null || data == null) {
            return false;
        }
        talk.device.talkBytesIn.addAndGet(len);
        return true;
    }

    public boolean stopTalk(int handle) {
        Talk talk = mTalks.get(handle);
        if (talk == null) {
            return false;
        }
        stop(talk);
        return true;
    }

    public boolean destroyTalk(int handle) {
        Talk talk = mTalks.remove(handle);
        if (talk == null) {
            return false;
        }
        stop(talk);
        return true;
    }

    private static void stop(Talk talk) {
        SampleStream.Pump pump = talk.pump;
        talk.pump = null;
        if (pump != null) {
            pump.stop();
        }
        if (talk.device != null) {
            StandInNetwork.endTalk(talk.device);
            talk.device = null;
        }
    }
}
