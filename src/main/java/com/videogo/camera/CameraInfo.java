/*
 * Holds one camera's id, display name, channel number and device serial as plain mutable fields;
 * CameraMgtCtrl fills them, and the device serial ties the camera to its DeviceInfoEx in
 * DeviceManager.
 */
package com.videogo.camera;

/**
 * A camera: one channel of a device.
 */
public class CameraInfo {
    private String cameraID;
    private String cameraName;
    private int channelNo;
    /**
     * Serial of the owning device, the key DeviceManager stores that device under.
     */
    private String deviceID;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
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

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
