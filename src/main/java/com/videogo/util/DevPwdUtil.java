package com.videogo.util;

import com.videogo.device.DeviceInfoEx;

/**
 * Keeps the device passwords (verification codes) the user typed, per device serial, in the local
 * settings, so the next play of the same device needs no dialog.
 */
public class DevPwdUtil {

    /**
     * Stored under the device ID, so getPwd finds it only when given that same string as its
     * serial.
     */
    public static void savePwd(DeviceInfoEx deviceInfo, String password) {
        // Without this check the password would be stored under a key ending in "null".
        if (deviceInfo == null || deviceInfo.getDeviceID() == null) {
            return;
        }
        LocalInfo.getInstance().setDevicePassword(deviceInfo.getDeviceID(), password);
    }

    /**
     * @return the saved password of the device, or null when none was saved
     */
    public static String getPwd(String deviceSerial) {
        if (deviceSerial == null) {
            return null;
        }
        return LocalInfo.getInstance().getDevicePassword(deviceSerial);
    }
}
