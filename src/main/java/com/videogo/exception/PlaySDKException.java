package com.videogo.exception;

/**
 * An error reported by the player (decoder and renderer).
 */
public class PlaySDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    /**
     * Only a code is kept; getRetryCount always reads 0.
     */
    public PlaySDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
