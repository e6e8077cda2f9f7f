package com.ixretra.aircondition.http;

/**
 * Blocking POST of a JSON body to the cloud; run it off the main thread.
 */
public class BLHttpPostAccessor {

    /**
     * Posts body with head as headers: a BaseHeadParam (its fields) or a Map (its entries).
     * Returns the reply as a String when clazz is String, else parsed into clazz; null when the
     * server is unreachable, answers with an HTTP error or with a body that does not parse.
     */
    public static <T> T execute(String url, Object head, String body, Class<T> clazz) {
        HttpPost httpPost = new HttpPost(url, head, body, 0);
        // Parsing is shared with GET, so both methods return null on the same failures.
        return BLHttpGetAccessor.parse(httpPost.exec(), clazz);
    }
}
