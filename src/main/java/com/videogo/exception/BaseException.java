package com.videogo.exception;

/**
 * Root of the SDK's errors. Every failure carries a numeric error code (the ranges tell the layer:
 * 320000 player, 340000 RTSP client, 360000 talk server, 380000 device gateway, 390000/540000
 * streaming server, 400000 the SDK itself) and how many attempts were made before it was given up.
 */
public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mErrorCode;
    private final int mRetryCount;

    public BaseException(String message, int errorCode) {
        // Without a retry count, 0 attempts are recorded.
        this(message, errorCode, 0);
    }

    public BaseException(String message, int errorCode, int retryCount) {
        super(message);
        mErrorCode = errorCode;
        mRetryCount = retryCount;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    @Override
    public String toString() {
        // Uses the subclass name, for example CASClientSDKException[380012]: getDevOperationCode
        // fail.
        return getClass().getSimpleName() + "[" + mErrorCode + "]: " + getMessage();
    }
}
