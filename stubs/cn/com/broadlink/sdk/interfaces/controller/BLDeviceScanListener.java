/*
 * Stand-in for the vendor device SDK (listener of LAN probing). The SDK is served by no registry,
 * so this small in-memory version takes its place.
 */
package cn.com.broadlink.sdk.interfaces.controller;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

/**
 * Called on the probing thread for each device found on the LAN.
 */
public interface BLDeviceScanListener {

    /**
     * Reports a found device; isNewDev is true when the SDK did not hold the device before this
     * report.
     */
    void onDeviceUpdate(BLDNADevice device, boolean isNewDev);

    /**
     * Asked first for each found device: true lets the SDK add it to the devices it controls.
     */
    boolean shouldAdd(BLDNADevice device);
}
