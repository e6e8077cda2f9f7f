package com.ixretra.aircondition.http;

import com.alibaba.fastjson.JSON;
import com.ixretra.aircondition.common.BLLog;
import com.ixretra.aircondition.http.data.BaseHeadParam;

/**
 * Blocking GET for the cloud and the update servers; run it off the main thread.
 */
public class BLHttpGetAccessor {

    private static final String TAG = "BLHttpGetAccessor";

    /**
     * Sends a GET with the head fields as headers. Returns the reply as a String when clazz is
     * String, else parsed into clazz; null when the server is unreachable, answers with an HTTP
     * error or with a body that does not parse.
     */
    public static <T> T execute(String url, BaseHeadParam head, Class<T> clazz) {
        HttpGet httpGet = new HttpGet(url, head);
        return parse(httpGet.exec(), clazz);
    }

    /** Reply text to clazz; shared with the POST accessor. */
    @SuppressWarnings("unchecked")
    static <T> T parse(String reply, Class<T> clazz) {
        // A null reply means transport failure, so it passes through and callers test only for
        // null.
        if (reply == null) {
            return null;
        }
        // Asking for String returns the raw reply without parsing it.
        if (clazz == String.class) {
            return (T) reply;
        }
        try {
            return JSON.parseObject(reply, clazz);
        } catch (Exception e) {
            BLLog.e(TAG, "Reply does not parse into " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
