package com.ixretra.aircondition.http;

import android.content.Context;

import com.ixretra.aircondition.R;

/**
 * Error codes of the account and cloud replies, and the text shown for them.
 */
public class BLHttpErrCode {

    /** The session is no longer known: sign in again. */
    private static final int SESSION_EXPIRED = -1000;
    /**
     * An account of this name is already registered.
     */
    private static final int ACCOUNT_EXISTS = -1002;
    private static final int ACCOUNT_UNKNOWN = -1003;
    /**
     * The password does not match the account.
     */
    private static final int PASSWORD_WRONG = -1004;
    /**
     * The verification code is wrong.
     */
    private static final int VCODE_WRONG = -1005;
    /** The account could not be verified. */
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
     * code in brackets, e.g. "(-1009)".
     */
    public static String getErrorMsg(Context context, int code) {
        // An expired session and a failed verification share one text, since both need the user to
        // sign in again.
        switch (code) {
            case SESSION_EXPIRED:
            case ACCOUNT_VERIFY_FAILED:
                return context.getString(R.string.str_common_failed_account_verification);
            case ACCOUNT_EXISTS:
                return context.getString(R.string.str_http_err_account_exists);
            case ACCOUNT_UNKNOWN:
                return context.getString(R.string.str_http_err_account_unknown);
            case PASSWORD_WRONG:
                return context.getString(R.string.str_http_err_password);
            case VCODE_WRONG:
                return context.getString(R.string.str_http_err_vcode);
            case TIME_OUT:
                return context.getString(R.string.str_common_time_out);
            case NETWORK_FAILED:
                return context.getString(R.string.str_err_network);
            case TOO_FREQUENT:
                return context.getString(R.string.str_common_too_frequent_operation);
            case SERVER_INIT:
                return context.getString(R.string.str_common_server_init);
            default:
                // The code is appended so that an unlisted error can still be told apart in a
                // report.
                return context.getString(R.string.str_common_fail) + " (" + code + ")";
        }
    }
}
