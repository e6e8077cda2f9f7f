package com.ixretra.aircondition.http;

import android.content.Context;

import com.ixretra.aircondition.R;

/**
 * Error codes of the account and cloud replies, and the text shown for them.
 */
public class BLHttpErrCode {

    /** The account could not be verified (e.g. a wrong password or verification code). */
    private static final int ACCOUNT_VERIFY_FAILED = -2013;
    /** The server did not answer in time. */
    private static final int TIME_OUT = -4000;
    /** The server could not be reached. */
    private static final int NETWORK_FAILED = -4013;
    /** The same request came again too soon. */
    private static final int TOO_FREQUENT = -4024;
    /** The server is still starting. */
    private static final int SERVER_INIT = -4035;

    /**
     * Text for an error code. A code not listed gets the generic failure text followed by the
     * code, e.g. "Failed (-1009)".
     */
    public static String getErrorMsg(Context context, int code) {
        switch (code) {
            case ACCOUNT_VERIFY_FAILED:
                return context.getString(R.string.str_common_failed_account_verification);
            case TIME_OUT:
                return context.getString(R.string.str_common_time_out);
            case NETWORK_FAILED:
                return context.getString(R.string.str_err_network);
            case TOO_FREQUENT:
                return context.getString(R.string.str_common_too_frequent_operation);
            case SERVER_INIT:
                return context.getString(R.string.str_common_server_init);
            default:
                return context.getString(R.string.str_common_fail) + " (" + code + ")";
        }
    }
}
