/*
 * Stand-in for the vendor device SDK (per-call options such as CONTROLLER_LOCAL_TIMEOUT). The SDK
 * is served by no registry, so this small in-memory version takes its place.
 */
package cn.com.broadlink.sdk.param.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Named options of one controller call. The in-memory unit answers at once, so the timeouts only
 * travel with the call.
 */
public class BLConfigParam {

    private final Map<String, String> values = new HashMap<String, String>();

    public void put(String key, String value) {
        values.put(key, value);
    }
}
