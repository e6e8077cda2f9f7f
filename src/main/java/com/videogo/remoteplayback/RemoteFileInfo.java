/*
 * Holds the start and stop moments of one recording found on a device's storage, as two mutable
 * Calendar fields with plain getters and setters.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * A recording on the device's storage.
 */
public class RemoteFileInfo {
    private Calendar startTime;
    private Calendar stopTime;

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
