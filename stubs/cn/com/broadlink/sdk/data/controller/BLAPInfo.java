/*
 * Stand-in for the vendor device SDK (one Wi-Fi network a unit in access-point mode can see). The
 * SDK is served by no registry, so this small in-memory version takes its place.
 */
package cn.com.broadlink.sdk.data.controller;

/**
 * A Wi-Fi network: its name, signal strength in dBm and security type, as text for display.
 */
public class BLAPInfo {

    private String ssid;
    private String rssi;
    private String type;

    public BLAPInfo() {
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
