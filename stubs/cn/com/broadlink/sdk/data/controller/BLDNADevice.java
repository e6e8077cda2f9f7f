/*
 * Stand-in for the vendor device SDK (a device found on the LAN or rebuilt from a family entry).
 * The SDK is served by no registry, so this small in-memory version takes its place.
 */
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device: identity (did, mac, pid, type), its control key and terminal id, the name shown,
 * the reachability state (0 unknown, 1 LAN, 2 remote, 3 offline) and the new-config flag a unit
 * announces for a while after it joined a Wi-Fi.
 */
public class BLDNADevice implements Parcelable {

    private String did;
    private String mac;
    private String pid;
    private String name;
    private String key;
    private int type;
    private int id;
    private int state;
    private long password;
    private boolean lock;
    private boolean newconfig;
    private String extend;

    public BLDNADevice() {
    }

    protected BLDNADevice(Parcel in) {
        this.did = in.readString();
        this.mac = in.readString();
        this.pid = in.readString();
        this.name = in.readString();
        this.key = in.readString();
        this.type = in.readInt();
        this.id = in.readInt();
        this.state = in.readInt();
        this.password = in.readLong();
        this.lock = in.readByte() != 0;
        this.newconfig = in.readByte() != 0;
        this.extend = in.readString();
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getPassword() {
        return password;
    }

    public void setPassword(long password) {
        this.password = password;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isNewconfig() {
        return newconfig;
    }

    public void setNewconfig(boolean newconfig) {
        this.newconfig = newconfig;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as BLDNADevice(Parcel) reads.
        dest.writeString(this.did);
        dest.writeString(this.mac);
        dest.writeString(this.pid);
        dest.writeString(this.name);
        dest.writeString(this.key);
        dest.writeInt(this.type);
        dest.writeInt(this.id);
        dest.writeInt(this.state);
        dest.writeLong(this.password);
        dest.writeByte(this.lock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.newconfig ? (byte) 1 : (byte) 0);
        dest.writeString(this.extend);
    }

    public static final Parcelable.Creator<BLDNADevice> CREATOR = new Parcelable.Creator<BLDNADevice>() {
        @Override
        public BLDNADevice createFromParcel(Parcel source) {
            return new BLDNADevice(source);
        }

        @Override
        public BLDNADevice[] newArray(int size) {
            return new BLDNADevice[size];
        }
    };
}
