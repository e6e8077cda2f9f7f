// Stand-in for the native voice talk server client's callback (not the real library).
package com.hik.TTSClient;

/**
 * Stand-in for the native talk server client's callback (see {@link TTSClient}).
 */
public interface TTSClientCallback {
    /** Talk audio from the device. */
    void onDataCallBack(byte[] data, int size);

    /** The talk broke with this error (the SDK reports it plus 360000). */
    void onMessageCallBack(int errorCode);
}
