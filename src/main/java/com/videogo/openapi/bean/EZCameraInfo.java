/*
 * Holds one camera, a channel of a device, as plain fields with getters and setters that neither
 * check nor convert what they are given. The camera's own id and name sit beside its device's id,
 * serial and name, and nothing keeps those in step with an EZDeviceInfo.
 */
package com.videogo.openapi.bean;

/**
 * A camera (one channel of a device) as the open API hands it to apps.
 */
public class EZCameraInfo {
    private String cameraId;
    private String cameraName;
    /**
     * Paired with deviceSerial to pick one channel of a device, the same pair OblatixAPI keys its
     * streaming server tickets by; 0 until set.
     */
    private int channelNo;
    private String deviceId;
    private String deviceSerial;
    private String deviceName;
    /** 1 shown, 0 hidden */
    private int displayStatus;
    /** 1 online, 0 offline */
    private int onlineStatus;
    /** 1 when the video is encrypted */
    private int encryptStatus;
    private String picUrl;
    /**
     * Takes any int with no check, and this class gives no meaning to its values; it starts at 0,
     * as does shareStatus.
     */
    private int defence;
    private int shareStatus;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(int displayStatus) {
        this.displayStatus = displayStatus;
    }

    /**
     * An instance never set reads 0 here, the same as an offline camera.
     */
    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /**
     * Likewise 0, read as not encrypted, until the setter is called.
     */
    public int getEncryptStatus() {
        return encryptStatus;
    }

    public void setEncryptStatus(int encryptStatus) {
        this.encryptStatus = encryptStatus;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }
}
