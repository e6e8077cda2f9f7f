/*
 * Stand-in for the vendor device SDK (answer of Controller.queryFirmwareVersion). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/**
 * Firmware version of a unit, a decimal string of type * 1000 + build (e.g. "20015").
 */
public class BLFirmwareVersionResult extends BLBaseResult {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
