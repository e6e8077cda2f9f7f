/*
 * Carries one camera record field for field as the server sends it, with plain getters and setters
 * and no checks. The device link is kept as both an id and a serial, and several yes/no properties
 * are stored as int values rather than booleans. Any int field reads 0 until set.
 */
package com.videogo.openapi.bean.resp;

/**
 * A camera record as the server sends it.
 */
public class CameraInfo {
    private String cameraId;
    private String cameraName;
    /**
     * An int, while the camera id is text; the two are separate values and neither is derived from
     * the other here.
     */
    private int cameraNo;
    private String deviceId;
    private String deviceSerial;
    private String deviceName;
    /** 1 online, 0 offline */
    private int status;
    /**
     * An int, not a boolean; nothing here maps it to true or false, so callers compare the number
     * themselves.
     */
    private int isEncrypt;
    private String picUrl;
    /**
     * An int flag like isEncrypt and isShared, defaulting to 0 until set.
     */
    private int defence;
    private int isShared;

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

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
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

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }
}
