// Stand-in for the native device gateway client's server record (not the real library).
package com.hik.CASClient;

/**
 * Stand-in for the native gateway client's server address record.
 */
public class ST_SERVER_INFO {
    public String szServerIP;
    public int nServerPort;
}
