/*
 * Holds the start and stop moments of one recording kept on the device's own storage, as two
 * mutable Calendar fields with plain getters and setters.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * A recording on the device's own storage.
 */
public class EZDeviceRecordFile {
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
