package com.videogo.exception;

/**
 * An error reported by the direct device (LAN) client.
 */
public class HCNetSDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    /**
     * Only a code is kept; getRetryCount always reads 0.
     */
    public HCNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
