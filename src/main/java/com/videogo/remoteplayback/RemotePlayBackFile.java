/*
 * Describes what one playback plays: the Calendar span that every start method checks and formats,
 * plus either a device recording or a cloud recording. No rule here keeps only one of the two set.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * What one playback plays: a time span and either a device recording or a cloud recording.
 */
public class RemotePlayBackFile {
    private Calendar startTime;
    private Calendar stopTime;
    private RemoteFileInfo remoteFileInfo;
    /**
     * Required by playCloudReplay, which throws 400002 when it is null; the gateway and RTSP
     * device paths read only the two times.
     */
    private CloudFileEx cloudFile;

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

    public RemoteFileInfo getRemoteFileInfo() {
        return remoteFileInfo;
    }

    public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) {
        this.remoteFileInfo = remoteFileInfo;
    }

    public CloudFileEx getCloudFile() {
        return cloudFile;
    }

    public void setCloudFile(CloudFileEx cloudFile) {
        this.cloudFile = cloudFile;
    }
}
