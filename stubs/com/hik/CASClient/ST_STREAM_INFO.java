// Stand-in for the native device gateway client's stream request (not the real library).
package com.hik.CASClient;

/**
 * Stand-in for the native gateway client's stream request: which device stream, and the codes
 * that open it.
 */
public class ST_STREAM_INFO {
    public String szDevSerial;
    public int iChannel;
    public int iStreamType;
    public String szOperationCode;
    public String szKey;
    /** Reach the device through its router's port mapping. */
    public boolean bUpnp;
}
