/*
 * Holds one device as the open API describes it: names and serials, model, picture, status flags,
 * three version strings, a related device count and capability flags. Every field is private with
 * a plain getter and setter that neither checks nor converts its value, so an instance keeps
 * exactly what it is given. Int flags start at 0 and booleans at false, so an instance that was
 * never filled reads as offline, plain and with no capabilities.
 */
package com.videogo.openapi.bean;

/**
 * A device as the open API hands it to apps.
 */
public class EZDeviceInfo {
    private String deviceId;
    private String deviceSerial;
    /**
     * Kept apart from deviceSerial; nothing here derives one from the other or checks that they
     * match.
     */
    private String fullSerial;
    private String deviceName;
    private String model;
    private String picUrl;
    /** 1 online, 0 offline */
    private int isOnline;
    /**
     * This class gives no meaning to its values; it takes any int and starts at 0.
     */
    private int isDefence;
    /** 1 when the video is encrypted */
    private int isEncrypt;
    /**
     * The three version strings are stored as given and never compared or parsed here.
     */
    private String version;
    private String deviceVersion;
    private String releaseVersion;
    /**
     * Any int is accepted, negatives included; 0 until set.
     */
    private int relatedDeviceCount;
    /**
     * Kept as one unparsed string, separate from the boolean capability flags below.
     */
    private String supportExtShort;
    /**
     * Capability flags are plain booleans set by whoever fills the object; each is false until
     * set.
     */
    private boolean supportDefence;
    private boolean supportDefencePlan;
    private boolean supportPTZ;
    private boolean supportUpgrade;
    private boolean supportZoom;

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

    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsDefence() {
        return isDefence;
    }

    public void setIsDefence(int isDefence) {
        this.isDefence = isDefence;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    /**
     * Nothing ties this to EZCameraInfo's encryptStatus; each object keeps its own value.
     */
    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public int getRelatedDeviceCount() {
        return relatedDeviceCount;
    }

    public void setRelatedDeviceCount(int relatedDeviceCount) {
        this.relatedDeviceCount = relatedDeviceCount;
    }

    public String getSupportExtShort() {
        return supportExtShort;
    }

    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
    }

    public boolean isSupportDefence() {
        return supportDefence;
    }

    public void setSupportDefence(boolean supportDefence) {
        this.supportDefence = supportDefence;
    }

    public boolean isSupportDefencePlan() {
        return supportDefencePlan;
    }

    public void setSupportDefencePlan(boolean supportDefencePlan) {
        this.supportDefencePlan = supportDefencePlan;
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    public void setSupportPTZ(boolean supportPTZ) {
        this.supportPTZ = supportPTZ;
    }

    public boolean isSupportUpgrade() {
        return supportUpgrade;
    }

    public void setSupportUpgrade(boolean supportUpgrade) {
        this.supportUpgrade = supportUpgrade;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }
}
