/*
 * Holds the log tag used by the plugin's logging helpers, plus fixed code and message pairs for
 * error, crash and data events. The codes are kept as strings, not numbers.
 */
package cn.com.broadlink.sdkplugin;

final class SdkConstants {

    protected static final String logTag = "PLUGIN_LET_SDK_LOG";

    static final class ErrorCode {
        public static final String errorCode = "10001";
        public static final String errorMessage = "app error";
        public static final String crashCode = "10002";
        public static final String crashMessage = "app crash";
        public static final String dataCode = "10003";
        public static final String dataMessage = "app data";
    }

}
