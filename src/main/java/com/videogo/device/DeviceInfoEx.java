/*
 * Holds one device's state as the server and the device gateway report it, in mutable fields
 * filled through setters, for example by CameraMgtCtrl.getCameraDetail. getPassword falls back to
 * the code saved on this phone. getDevOperationCode asks the shared CASClient for the operation
 * code and key and caches them here, and getStreamInfo copies that cached pair into a stream
 * request. getDevOperationCode has to succeed first; until then the request carries whatever the
 * fields hold, null on a new object. DeviceManager.addDevice carries the cached codes over when a
 * refresh arrives without them.
 */
package com.videogo.device;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A device with what the players need to reach it: its servers, its network place, its
 * abilities and the codes that open its video.
 */
public class DeviceInfoEx {
    /** the serial */
    private String deviceID;
    private String deviceName;
    private String model;
    private String fullSerial;
    private String picUrl;
    private String version;
    private String releaseVersion;
    /**
     * Set from the server's status field, where 1 means online.
     */
    private boolean online;
    private int defence;
    /** 1 when the video is encrypted with the password */
    private int isEncrypt;
    /** MD5(MD5(password)), to check a password against */
    private String encryptPwd;
    /** the password typed on this phone */
    private String password;
    /** the password cloud recordings were encrypted with, when it differs */
    private String cloudSafeModePasswd;
    /**
     * Gateway address getDevOperationCode sends to; with casPort it fills the ST_SERVER_INFO
     * request.
     */
    private String casIp;
    private int casPort;
    /** streaming server */
    private String vtmIp;
    private int vtmPort;
    /** voice talk server */
    private String ttsIp;
    private int ttsPort;
    private int netType;
    /** 1 when on this phone's LAN */
    private int inLan;
    /** 1 when reachable through a port mapping */
    private int inUpnp;
    /** fixed way to fetch video (EZRealPlayerManager.VIDEO_PLAY_TYPE_*); 0 lets the player choose */
    private int realPlayType;
    /** 0 no talk, 1 full duplex, 3 half duplex */
    private int supportTalk;
    private int modelType;
    private int relatedDeviceCount;
    private String supportExtShort;
    private int supportDefence;
    private int supportDefencePlan;
    private int supportPtz;
    private int supportUpgrade;
    private int supportPtzZoom;
    /** 1 when the device is reached through a parent device */
    private int belongState;
    /**
     * Serial of the parent device when belongState is 1.
     */
    private String belongSerial;
    /** channel on the parent */
    private int belongNo;
    /**
     * Written by getDevOperationCode from the first entry the gateway returns, together with
     * encryptKey and encryptType; once both codes are non-null, the fetch is skipped.
     */
    private String operationCode;
    private String encryptKey;
    /**
     * The gateway's enEncryptType for the key, kept alongside it.
     */
    private int encryptType;

    public String getDeviceID() {
        return deviceID;
    }

    /**
     * The cached operationCode and encryptKey stay as they are, so getDevOperationCode keeps
     * skipping the fetch after the serial changes.
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    /**
     * Takes the stored hash, not the password; setPassword holds the typed one.
     */
    public void setEncryptPwd(String encryptPwd) {
        this.encryptPwd = encryptPwd;
    }

    public String getCloudSafeModePasswd() {
        return cloudSafeModePasswd;
    }

    public void setCloudSafeModePasswd(String cloudSafeModePasswd) {
        this.cloudSafeModePasswd = cloudSafeModePasswd;
    }

    public String getCasIp() {
        return casIp;
    }

    public void setCasIp(String casIp) {
        this.casIp = casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public void setCasPort(int casPort) {
        this.casPort = casPort;
    }

    public String getVtmIp() {
        return vtmIp;
    }

    public void setVtmIp(String vtmIp) {
        this.vtmIp = vtmIp;
    }

    public int getVtmPort() {
        return vtmPort;
    }

    public void setVtmPort(int vtmPort) {
        this.vtmPort = vtmPort;
    }

    public String getTtsIp() {
        return ttsIp;
    }

    public void setTtsIp(String ttsIp) {
        this.ttsIp = ttsIp;
    }

    public int getTtsPort() {
        return ttsPort;
    }

    public void setTtsPort(int ttsPort) {
        this.ttsPort = ttsPort;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getInLan() {
        return inLan;
    }

    public void setInLan(int inLan) {
        this.inLan = inLan;
    }

    public int getInUpnp() {
        return inUpnp;
    }

    public void setInUpnp(int inUpnp) {
        this.inUpnp = inUpnp;
    }

    public int getRealPlayType() {
        return realPlayType;
    }

    public void setRealPlayType(int realPlayType) {
        this.realPlayType = realPlayType;
    }

    public int getSupportTalk() {
        return supportTalk;
    }

    public void setSupportTalk(int supportTalk) {
        this.supportTalk = supportTalk;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getRelatedDeviceCount() {
        return relatedDeviceCount;
    }

    public void setRelatedDeviceCount(int relatedDeviceCount) {
        this.relatedDeviceCount = relatedDeviceCount;
    }

    public String getSupportExtShort() {
        return supportExtShort;
    }

    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
    }

    public int getSupportDefence() {
        return supportDefence;
    }

    public void setSupportDefence(int supportDefence) {
        this.supportDefence = supportDefence;
    }

    public int getSupportDefencePlan() {
        return supportDefencePlan;
    }

    public void setSupportDefencePlan(int supportDefencePlan) {
        this.supportDefencePlan = supportDefencePlan;
    }

    public int getSupportPtz() {
        return supportPtz;
    }

    public void setSupportPtz(int supportPtz) {
        this.supportPtz = supportPtz;
    }

    public int getSupportUpgrade() {
        return supportUpgrade;
    }

    public void setSupportUpgrade(int supportUpgrade) {
        this.supportUpgrade = supportUpgrade;
    }

    public int getSupportPtzZoom() {
        return supportPtzZoom;
    }

    public void setSupportPtzZoom(int supportPtzZoom) {
        this.supportPtzZoom = supportPtzZoom;
    }

    public int getBelongState() {
        return belongState;
    }

    public void setBelongState(int belongState) {
        this.belongState = belongState;
    }

    public String getBelongSerial() {
        return belongSerial;
    }

    public void setBelongSerial(String belongSerial) {
        this.belongSerial = belongSerial;
    }

    public int getBelongNo() {
        return belongNo;
    }

    public void setBelongNo(int belongNo) {
        this.belongNo = belongNo;
    }

    public String getOperationCode() {
        return operationCode;
    }

    /**
     * Setting this or the key to null makes the next getDevOperationCode call fetch both again;
     * DeviceManager.addDevice uses this setter to carry codes over.
     */
    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    /**
     * The password (verification code) the video is encrypted with: the one set on this object,
     * else the one saved on this phone for the device.
     */
    public String getPassword() {
        // Only null falls through, so a password set here wins even when it is empty; otherwise
        // DevPwdUtil is asked by serial.
        return password != null ? password : DevPwdUtil.getPwd(deviceID);
    }

    /**
     * Passing null lets getPassword return the password saved on this phone again.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Fetches the operation code and key that open the device through the gateway, unless both
     * are already held.
     *
     * @throws CASClientSDKException with the gateway's error (380000 + code)
     */
    public synchronized void getDevOperationCode() throws CASClientSDKException {
        // With both codes held no gateway call is made, so held codes are replaced only after one
        // of them is set to null.
        if (operationCode != null && encryptKey != null) {
            return;
        }
        // The method is synchronized on this device only, so calls for two devices can reach the
        // shared CASClient at the same time.
        CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
        if (casClient == null) {
            throw new CASClientSDKException("cas client is null", 389998);
        }
        // Address and port come from casIp and casPort as set from the server; a device never
        // filled in sends null and 0.
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        serverInfo.szServerIP = casIp;
        serverInfo.nServerPort = casPort;
        // The client fills this list; the serial array holds just this device and the count passed
        // is 1, so only the first entry is read below.
        List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
        LocalInfo localInfo = LocalInfo.getInstance();
        // The request carries the user's access token and this phone's hardware code from
        // LocalInfo along with the serial.
        boolean ok = casClient.getDevOperationCodeEx(serverInfo, localInfo.getAccessToken(),
                localInfo.getHardwareCode(), new String[]{deviceID}, 1, devInfoList);
        // An empty list counts as a failure even when the call reports success, so get(0) below
        // never runs on an empty list.
        if (!ok || devInfoList.isEmpty()) {
            // The gateway's last error is moved into the 380000 range of BaseException codes; a
            // last error of 12 gives 380012.
            throw new CASClientSDKException("getDevOperationCode fail", casClient.getLastError() + 380000);
        }
        // The three fields are written only after a successful fetch, so a failure leaves the
        // earlier values in place.
        operationCode = devInfoList.get(0).szOperationCode;
        encryptKey = devInfoList.get(0).szKey;
        encryptType = devInfoList.get(0).enEncryptType;
    }

    /**
     * What the gateway needs to open one stream of this device, with the operation code and key
     * held now.
     *
     * @param upnp true to reach the device through its router's port mapping
     */
    public ST_STREAM_INFO getStreamInfo(int channelNo, int streamType, boolean upnp) {
        // Builds a new request on each call from the cached codes and never fetches them; call
        // getDevOperationCode first.
        ST_STREAM_INFO streamInfo = new ST_STREAM_INFO();
        streamInfo.szDevSerial = deviceID;
        streamInfo.iChannel = channelNo;
        streamInfo.iStreamType = streamType;
        streamInfo.szOperationCode = operationCode;
        streamInfo.szKey = encryptKey;
        // The caller decides on port mapping; inUpnp is not consulted here.
        streamInfo.bUpnp = upnp;
        return streamInfo;
    }

    /**
     * The streaming server's ticket for one channel of this device.
     */
    public String getVtduToken(int channelNo) throws BaseException {
        // Nothing is cached here, so each call is a server request, and its BaseException passes
        // straight to the caller.
        return OblatixAPI.getInstance().getVtduToken(deviceID, channelNo);
    }
}
