/*
 * Adds a devinfo object to BaseResult. The field is package-private, so same-package code can also
 * set it directly.
 */
package com.ixretra.aircondition.data;

public class GetDevInfoResult extends BaseResult {

     DeviceHardwareInfo devinfo;

    public DeviceHardwareInfo getDevinfo() {
        return devinfo;
    }

    public void setDevinfo(DeviceHardwareInfo devinfo) {
        this.devinfo = devinfo;
    }
}
