package com.videogo.openapi;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

/**
 * Tells the players which camera and device they play and the password its video is encrypted
 * with.
 */
public class EZMediaCommunicator {
    /**
     * Final, but the objects themselves may still change; each getter reads through to them every
     * time.
     */
    private final CameraInfoEx mCameraInfoEx;
    private final DeviceInfoEx mDeviceInfoEx;

    /**
     * Either may be null for the demo player, which plays a URL.
     */
    public EZMediaCommunicator(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx) {
        mCameraInfoEx = cameraInfoEx;
        mDeviceInfoEx = deviceInfoEx;
    }

    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    public String getCameraID() {
        return mCameraInfoEx == null ? null : mCameraInfoEx.getCameraID();
    }

    /** 1 when the video is encrypted. */
    public int getIsEncrypt() {
        // With no device, the video counts as plain (0) and the password as null.
        return mDeviceInfoEx == null ? 0 : mDeviceInfoEx.getIsEncrypt();
    }

    public String getPassword() {
        return mDeviceInfoEx == null ? null : mDeviceInfoEx.getPassword();
    }
}
