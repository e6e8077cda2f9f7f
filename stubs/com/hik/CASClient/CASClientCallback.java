// Stand-in for the native device gateway client's callback (not the real library).
package com.hik.CASClient;

/**
 * Stand-in for the native device gateway client's callback (see {@link CASClient}).
 */
public interface CASClientCallback {
    /**
     * @param dataType 1 stream header, 2 stream data, 3 talk audio from the device
     */
    void onDataCallBack(int sessionHandle, int msgType, int dataType, byte[] data, int len);

    /**
     * @param msgType 20: the talk connection broke, with its error code
     */
    void onMessageCallBack(int sessionHandle, int msgType, int reserved, int errorCode, int param1, int param2);

    void onP2PStatus(int sessionHandle, int status);
}
