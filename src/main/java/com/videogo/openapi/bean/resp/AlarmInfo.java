/*
 * Carries one alarm record field for field as the server sends it, with no parsing, checks or
 * conversion. The start time stays the text the server gave, so a caller that needs a moment must
 * parse it. Each int field reads 0, and each boolean false, until its setter is called.
 */
package com.videogo.openapi.bean.resp;

/**
 * An alarm record as the server sends it.
 */
public class AlarmInfo {
    private String alarmId;
    private String alarmName;
    private int channelNo;
    private int alarmType;
    private String alarmPicUrl;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String alarmStart;
    /**
     * Stays false until setRead is called, so a record built without it counts as unread.
     */
    private boolean read;
    private boolean alarmEncryption;
    private String checkSum;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmPicUrl() {
        return alarmPicUrl;
    }

    public void setAlarmPicUrl(String alarmPicUrl) {
        this.alarmPicUrl = alarmPicUrl;
    }

    public String getAlarmStart() {
        return alarmStart;
    }

    public void setAlarmStart(String alarmStart) {
        this.alarmStart = alarmStart;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Named with a get prefix, not is as isRead is, so callers must use this exact name for this
     * flag.
     */
    public boolean getAlarmEncryption() {
        return alarmEncryption;
    }

    public void setAlarmEncryption(boolean alarmEncryption) {
        this.alarmEncryption = alarmEncryption;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }
}
