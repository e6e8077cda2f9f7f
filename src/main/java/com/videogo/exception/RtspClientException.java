/*
 * Wraps an RTSP client failure as a BaseException carrying its error code and, through the second
 * constructor, how many attempts were made.
 */
package com.videogo.exception;

/**
 * An error reported by the RTSP client.
 */
public class RtspClientException extends BaseException {
    private static final long serialVersionUID = 1L;

    public RtspClientException(String message, int errorCode) {
        super(message, errorCode);
    }

    public RtspClientException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
