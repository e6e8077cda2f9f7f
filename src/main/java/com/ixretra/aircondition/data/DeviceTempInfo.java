/*
 * Groups a BroadLink device with its family id, share flag and a temperature string. Device
 * status, family module info and family version are attached later through setters. The
 * constructor sets only the first four, so deviceStatusInfo, familyModuleInfo and familyVersion
 * stay null until their setters run.
 */
package com.ixretra.aircondition.data;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.param.family.BLFamilyModuleInfo;

public class DeviceTempInfo {
    private BLDNADevice bldnaDevice;
    /**
     * Held apart from the temp field inside deviceStatusInfo. Setting one does not update the
     * other.
     */
    private String temp;
    private String familyId;
    private DeviceStatusInfo deviceStatusInfo;
    private BLFamilyModuleInfo familyModuleInfo;
    /**
     * The initializer 0 is always overwritten, because the only constructor assigns shareFlag from
     * its argument.
     */
    private int shareFlag = 0;
    private String familyVersion;

    public DeviceTempInfo(BLDNADevice bldnaDevice, String temp, String familyId, int shareFlag) {
        this.bldnaDevice = bldnaDevice;
        this.temp = temp;
        this.familyId = familyId;
        this.shareFlag = shareFlag;
    }

    public BLDNADevice getBldnaDevice() {
        return bldnaDevice;
    }

    public void setBldnaDevice(BLDNADevice bldnaDevice) {
        this.bldnaDevice = bldnaDevice;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyVersion() {
        return familyVersion;
    }

    public void setFamilyVersion(String familyVersion) {
        this.familyVersion = familyVersion;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public DeviceStatusInfo getDeviceStatusInfo() {
        return deviceStatusInfo;
    }

    public void setDeviceStatusInfo(DeviceStatusInfo deviceStatusInfo) {
        this.deviceStatusInfo = deviceStatusInfo;
    }

    public BLFamilyModuleInfo getFamilyModuleInfo() {
        return familyModuleInfo;
    }

    public void setFamilyModuleInfo(BLFamilyModuleInfo familyModuleInfo) {
        this.familyModuleInfo = familyModuleInfo;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
    }
}
