/*
 * Stand-in for the vendor device SDK (Wi-Fi credentials sent to a unit in configuration mode). The
 * SDK is served by no registry, so this small in-memory version takes its place.
 */
package cn.com.broadlink.sdk.param.controller;

/**
 * The Wi-Fi name and password a unit should join, and the configuration protocol version.
 */
public class BLDeviceConfigParam {

    private String ssid;
    private String password;
    private int version;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
