// Stand-in for the native device gateway client's record search result (not the real library).
package com.hik.CASClient;

/**
 * Stand-in for the native gateway client's record search result: one recording on the device.
 */
public class ST_FINDFILE_V17 {
    /** "yyyyMMddTHHmmssZ" */
    public String szStartTime;
    public String szStopTime;
}
