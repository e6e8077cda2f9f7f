/*
 * Holds five string identifiers for one device as a plain bean, with a getter and a setter for
 * each field and no validation. Every field starts as null, and nothing in the class keeps the
 * values consistent with each other.
 */
package com.ixretra.aircondition.data;

public class DeviceHardwareInfo{
    /**
     * did, pid and modelnumber are spelled the same as arguments or event keys of
     * recordDeviceControl, so these values can be passed to it as they are.
     */
    private String did;
    private String devsn;
    private String devmac;
    private String pid;
    private String modelnumber;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDevsn() {
        return devsn;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public String getDevmac() {
        return devmac;
    }

    public void setDevmac(String devmac) {
        this.devmac = devmac;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getModelnumber() {
        return modelnumber;
    }

    public void setModelnumber(String modelnumber) {
        this.modelnumber = modelnumber;
    }
}
