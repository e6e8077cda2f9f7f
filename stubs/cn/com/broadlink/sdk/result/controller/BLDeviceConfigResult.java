/*
 * Stand-in for the vendor device SDK (answer of Controller.deviceConfig). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/**
 * Status of a Wi-Fi configuration and, on success, the did and mac of the unit that joined.
 */
public class BLDeviceConfigResult extends BLBaseResult {

    private String did;
    private String mac;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
