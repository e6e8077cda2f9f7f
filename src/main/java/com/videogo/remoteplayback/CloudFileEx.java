/*
 * Holds one cloud recording as the playback engine uses it, with plain getters and setters.
 * EZRemotePlayBack.playCloudReplay puts the file id into the cloud playback URL and compares the
 * key checksum with the device password to choose the decryption key. The URL times come from the
 * enclosing RemotePlayBackFile, not from this object's strings.
 */
package com.videogo.remoteplayback;

/**
 * A cloud recording as the playback engine uses it; times are "yyyyMMddHHmmss".
 */
public class CloudFileEx {
    /**
     * Sent as the fileId query parameter of the cloud playback RTSP URL.
     */
    private String fileId;
    private String coverPic;
    private String downloadPath;
    /** MD5(MD5(key)) of an encrypted file; empty when plain */
    private String keyChecksum;
    /**
     * Text in the fourteen-digit form; the engine builds its URL from the Calendar times of
     * RemotePlayBackFile instead.
     */
    private String startTime;
    private String stopTime;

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

    public String getKeyChecksum() {
        return keyChecksum;
    }

    public void setKeyChecksum(String keyChecksum) {
        this.keyChecksum = keyChecksum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    @Override
    public String toString() {
        // Prints every field, the key checksum included; any null field appears as the text null.
        return "CloudFileEx{fileId=" + fileId + ", coverPic=" + coverPic + ", downloadPath=" + downloadPath
                + ", keyChecksum=" + keyChecksum + ", startTime=" + startTime + ", stopTime=" + stopTime + "}";
    }
}
