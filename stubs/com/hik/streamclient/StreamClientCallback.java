// Stand-in for the native streaming server client's callback (not the real library).
package com.hik.streamclient;

/**
 * Stand-in for the native streaming server client's callback (see {@link StreamClient}).
 */
public interface StreamClientCallback {
    /**
     * @param dataType 1 stream header, 2 stream data
     */
    void onFnPopRecvData(long clientHandle, int sessionId, int dataType, byte[] data, int len);

    /**
     * The server's answer to a signalling request of the session.
     */
    void onFnGetSignalProccessResult(long clientHandle, int sessionId, int result);
}
