package com.hik.CASClient;

/**
 * Stand-in for the native gateway client's device record: what opens a device.
 */
public class ST_DEV_INFO {
    public String szDevSerial;
    public String szOperationCode;
    public String szKey;
    public int enEncryptType;
}
