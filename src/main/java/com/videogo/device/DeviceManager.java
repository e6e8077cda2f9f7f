package com.videogo.device;

import com.videogo.exception.InnerException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices this user has, by serial, as last fetched from the server.
 */
public class DeviceManager {
    private static DeviceManager sInstance;

    private final ConcurrentHashMap<String, DeviceInfoEx> mDevices = new ConcurrentHashMap<String, DeviceInfoEx>();

    public static synchronized DeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    /**
     * @return the device, or null when it is not known here
     * @throws InnerException 400002 for a missing serial
     */
    public DeviceInfoEx getDeviceInfoExById(String deviceSerial) throws InnerException {
        // A null or empty serial throws rather than returning null, so callers can tell bad input
        // apart from an unknown device.
        if (deviceSerial == null || deviceSerial.length() == 0) {
            throw new InnerException("device serial is empty", 400002);
        }
        return mDevices.get(deviceSerial);
    }

    /**
     * Adds the device, or refreshes the one held under the same serial; a refresh without the codes
     * that open the video keeps the ones held.
     */
    public void addDevice(DeviceInfoEx deviceInfo) {
        if (deviceInfo == null || deviceInfo.getDeviceID() == null) {
            return;
        }
        // The new object always replaces the old one; the old one is read only for its codes.
        DeviceInfoEx old = mDevices.put(deviceInfo.getDeviceID(), deviceInfo);
        // Codes are copied only when the new object brings no operation code; re-adding the same
        // object copies nothing.
        if (old != null && old != deviceInfo && deviceInfo.getOperationCode() == null) {
            deviceInfo.setOperationCode(old.getOperationCode());
            deviceInfo.setEncryptKey(old.getEncryptKey());
            deviceInfo.setEncryptType(old.getEncryptType());
        }
    }
}
