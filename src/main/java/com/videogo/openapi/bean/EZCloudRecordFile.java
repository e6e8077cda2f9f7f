/*
 * Holds one cloud recording: its id, cover picture, download path, key checksum and start and stop
 * times, as plain fields with getters and setters that check nothing.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * A recording kept in cloud storage.
 */
public class EZCloudRecordFile {
    private String fileId;
    private String coverPic;
    private String downloadPath;
    /** checksum of the key the file is encrypted with; empty when plain */
    private String encryption;
    /**
     * Start and stop are stored independently; nothing checks that start comes before stop or that
     * either is set, and each setter keeps the Calendar object it is given.
     */
    private Calendar startTime;
    private Calendar stopTime;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getEncryption() {
        return encryption;
    }

    /**
     * Null when never set, which differs from the empty string the field comment gives for a plain
     * file.
     */
    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }
}
