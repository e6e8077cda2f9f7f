/*
 * Turns numeric status codes from the SDK and from BLFamilyManager into localized messages for the
 * user. Codes with their own meaning, such as -3 for an offline device, -4000 for a time-out or
 * -4024 for too frequent operations, get specific strings, while a long run of -40xx codes and
 * -4012 share the generic failure string. Any code not listed also gets that generic string, and
 * the context supplies the string resources.
 */
package com.ixretra.aircondition.common.app;

import android.content.Context;

import com.ixretra.aircondition.R;

public class BLNetworkErrorMsgUtils {

    private static final String TAG = "BLNetworkErrorMsgUtils";

    /**
     * error code
     * @param context context
     * @param ret int
     * @return error msg
     */
    public static String codeMessage(Context context, int ret) {
        String errorStr;
        // Every branch assigns errorStr and default covers unlisted codes, 0 included, so a string
        // is always returned.
        switch (ret) {
            case -7:
                errorStr = context
                        .getString(R.string.str_common_authentication_failed_and_device_reset);
                break;
            case -3:
                errorStr = context.getString(R.string.str_devices_off_line);
                break;

            case -2013:
                errorStr = context.getString(R.string.str_common_failed_account_verification);
                break;
            case -4000:
                errorStr = context.getString(R.string.str_common_time_out);
                break;
            case -4001:
                errorStr = context.getString(R.string.str_common_device_out_of_lan);
                break;
            case -4002:
                errorStr = context.getString(R.string.str_common_cancel_configuration);
                break;

            case -4003:
            case -4014:
            case -4015:
            case -4018:
            case -4023:
            case -4026:
            case -4028:
            case -4029:
            case -4030:
            case -4032:
            case -4033:
            case -4034:
            case -4036:
            case -4011:
            case -4022:
            case -4017:
            case -4020:
            case -4007:
                errorStr = context.getString(R.string.str_common_fail);
                break;

            case -4024:
                errorStr = context.getString(R.string.str_common_too_frequent_operation);
                break;

            case -4035:
                errorStr = context.getString(R.string.str_common_server_init);
                break;

            case -4012:
                errorStr = context.getString(R.string.str_common_fail);
                break;

            case -4013:
                errorStr = context.getString(R.string.str_common_failed_dns);
                break;

            case -4025:
                errorStr = context.getString(R.string.str_common_not_support_remote_operations);
                break;

            // The only positive codes handled; they point to script validation and script
            // execution errors, and other positive codes fall to the default.
            case 14:
                errorStr = context.getString(R.string.str_common_error_script_validation);
                break;
            case 16:
                errorStr = context.getString(R.string.str_common_error_execution_script);
                break;
            default:
                errorStr = context.getString(R.string.str_common_fail);
                break;
        }
        return errorStr;
    }

}
