// Stand-in for the native RTSP client's callback (not the real library).
package com.hik.RtspClient;

/**
 * Stand-in for the native RTSP client's callback (see {@link RtspClient}).
 */
public interface RtspClientCallback {
    /**
     * @param frameType 1 stream header, 2 stream data
     */
    void onDataCallBack(int engineIndex, int frameType, byte[] data, int size, int streamType, int width,
                        int height);

    /**
     * @param errorCode 258: the connection broke
     */
    void onMessageCallBack(int msgType, int errorCode, int engineIndex, int id, int userData);
}
