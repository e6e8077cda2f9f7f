package com.videogo.exception;

/**
 * An error reported by the voice talk server client (TTS).
 */
public class TTSClientSDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    public TTSClientSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    /**
     * retryCount tells how many attempts came before the error was given up.
     */
    public TTSClientSDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
