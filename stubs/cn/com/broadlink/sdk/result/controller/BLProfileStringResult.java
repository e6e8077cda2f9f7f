/*
 * Stand-in for the vendor device SDK (a device profile as a JSON string). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/**
 * A device profile as a JSON string.
 */
public class BLProfileStringResult extends BLBaseResult {

    private String profile;

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
