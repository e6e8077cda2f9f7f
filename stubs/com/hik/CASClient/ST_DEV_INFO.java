// Stand-in for the native device gateway client's device record (not the real library).
package com.hik.CASClient;

/**
 * Stand-in for the native gateway client's device record: what opens a device.
 */
public class ST_DEV_INFO {
    public String szOperationCode;
    public String szKey;
    public int enEncryptType;
}
