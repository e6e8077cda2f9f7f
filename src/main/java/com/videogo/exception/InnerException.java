package com.videogo.exception;

/**
 * An error found inside the SDK itself (bad argument, wrong state, file or memory trouble).
 */
public class InnerException extends BaseException {
    private static final long serialVersionUID = 1L;

    /** Code of an inner error that names no more precise one. */
    public static final int INNER_ERROR = 400000;

    public InnerException(String message) {
        super(message, INNER_ERROR);
    }

    /**
     * DeviceManager uses 400002 here for a missing device serial.
     */
    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
