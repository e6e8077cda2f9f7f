// Stand-in for the native streaming server client's stream request (not the real library).
package com.hik.streamclient;

/**
 * Stand-in for the native streaming server client's live stream request.
 */
public class CLN_REALSTREAM_INFO_S {
    public String serial;
    public int channelNumber;
    public int streamType;
    public int clnIspType;
    public int clnType;
    public int businessType;
    public String streamSvrAddr;
    public int streamSrvPort;
    /** The streaming server's ticket for this device. */
    public String token;
}
