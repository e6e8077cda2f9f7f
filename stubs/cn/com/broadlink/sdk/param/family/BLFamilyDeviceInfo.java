/*
 * Stand-in for the vendor device SDK (a device as a family keeps it). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.param.family;

/**
 * A device of a family: what the app needs to rebuild a controllable BLDNADevice (did, pid, mac,
 * type, terminal id, control key, password, lock) plus its name, place and extra data.
 */
public class BLFamilyDeviceInfo {

    private String familyId;
    private String did;
    private String pid;
    private String mac;
    private String name;
    private boolean lock;
    private int password;
    private int terminalId;
    private String aeskey;
    private int type;
    private String latitude;
    private String longitude;
    private int subdeviceNum;
    private String extend;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getAeskey() {
        return aeskey;
    }

    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getSubdeviceNum() {
        return subdeviceNum;
    }

    public void setSubdeviceNum(int subdeviceNum) {
        this.subdeviceNum = subdeviceNum;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
