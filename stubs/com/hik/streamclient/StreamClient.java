// Stand-in for the native streaming server client (not the real library).
package com.hik.streamclient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import standin.SampleStream;
import standin.StandInNetwork;

/**
 * Stand-in for the native streaming server client (VTDU), which is not rebuilt here. The server
 * side is {@link StandInNetwork}: a live stream opens for a known, online device and a ticket the
 * stand-in cloud handed out for it, and its generated video is carried to the client's callback
 * on a thread of its own until stopped. A failed start returns a negative session id (the SDK
 * reports 390000 minus it): -5404 unknown or offline device, -5406 bad ticket, -5400 bad request.
 */
public class StreamClient {
    public static final int ERR_REQUEST = -5400;
    public static final int ERR_DEVICE = -5404;
    public static final int ERR_TOKEN = -5406;

    private static final class Client {
        final StreamClientCallback callback;
        final Map<Integer, SampleStream.Pump> streams = new ConcurrentHashMap<Integer, SampleStream.Pump>();

        Client(StreamClientCallback callback) {
            this.callback = callback;
        }
    }

    private final Map<Long, Client> mClients = new ConcurrentHashMap<Long, Client>();
    private final AtomicLong mNextHandle = new AtomicLong(1);
    private final AtomicInteger mNextSession = new AtomicInteger(0);

    /** @return the client handle, or 0 */
    public long creatStreamClient(StreamClientCallback callback) {
        if (callback == null) {
            return 0;
        }
        long handle = mNextHandle.getAndIncrement();
        mClients.put(handle, new Client(callback));
        return handle;
    }

    /**
     * @param udp carry the stream over UDP; the stand-in carries both the same way
     * @return the session id, or a negative error
     */
    public int startRealStream(final long handle, boolean udp, CLN_REALSTREAM_INFO_S info) {
        final Client client = mClients.get(handle);
        if (client == null || info == null) {
            return ERR_REQUEST;
        }
        StandInNetwork.Device device = StandInNetwork.getDevice(info.serial);
        if (device == null || !device.online) {
            return ERR_DEVICE;
        }
        if (!StandInNetwork.isTokenValid(info.serial, info.token)) {
            return ERR_TOKEN;
        }
        final int session = mNextSession.getAndIncrement();
        SampleStream.Pump pump = SampleStream.Pump.live(device.width, device.height, new SampleStream.Sink() {
            @Override
            public void onHeader(byte[] data, int len) {
                client.callback.onFnPopRecvData(handle, session, 1, data, len);
            }

            @Override
            public void onFrame(byte[] data, int len) {
                client.callback.onFnPopRecvData(handle, session, 2, data, len);
            }

            @Override
            public void onEnd() {
            }
        });
        client.streams.put(session, pump);
        pump.start("vtdu-" + session);
        return session;
    }

    public int stopRealStream(long handle, int session) {
        Client client = mClients.get(handle);
        SampleStream.Pump pump = client == null ? null : client.streams.remove(session);
        if (pump == null) {
            return ERR_REQUEST;
        }
        pump.stop();
        return 0;
    }

    /** Stops the client's streams and forgets it. */
    public void deleteStreamClient(long handle) {
        Client client = mClients.remove(handle);
        if (client != null) {
            for (SampleStream.Pump pump : client.streams.values()) {
                pump.stop();
            }
        }
    }
}
