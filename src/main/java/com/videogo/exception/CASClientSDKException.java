package com.videogo.exception;

/**
 * An error reported by the device gateway client (CAS).
 */
public class CASClientSDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    /**
     * DeviceInfoEx passes the gateway's own error plus 380000 here.
     */
    public CASClientSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public CASClientSDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
