package com.videogo.common;

import android.os.SystemClock;

/**
 * Timing of one play, for diagnostics: each mark is the milliseconds since
 * {@link #setPlayStartTime()}. Marks set before a start count from the object's creation. The
 * RTSP times are the server's own measurements, stored as given.
 */
public class PlayTimeInfo {
    /**
     * Set at creation so marks made before any setPlayStartTime still have a base; elapsedRealtime
     * is not moved by wall-clock changes.
     */
    private long mStart = SystemClock.elapsedRealtime();
    private long mTypeTime;
    private long mRequestTime;
    private long mHeaderTime;
    private long mBodyTime;
    private long mDecodeTime;
    private long mTotalTime;
    private long mDescribeTime;
    private long mSetupTime;
    private long mPlayTime;

    /**
     * For example, a start at 10000 ms and a mark at 10850 ms record 850.
     */
    private long elapsed() {
        return SystemClock.elapsedRealtime() - mStart;
    }

    /** Starts a new measurement; every mark is cleared. */
    public synchronized void setPlayStartTime() {
        mStart = SystemClock.elapsedRealtime();
        // The RTSP times are not cleared here; they keep the last values given until set again.
        mTypeTime = mRequestTime = mHeaderTime = mBodyTime = mDecodeTime = mTotalTime = 0;
    }

    /** The way to fetch the stream was chosen. */
    public synchronized void setTypeTime() {
        mTypeTime = elapsed();
    }

    /** The server answered the stream request. */
    public synchronized void setRequestTime() {
        mRequestTime = elapsed();
    }

    /** The stream header arrived. */
    public synchronized void setHeaderTime() {
        mHeaderTime = elapsed();
    }

    /** Stream data arrived; only the first arrival is kept. */
    public synchronized void setBodyTime() {
        // 0 means not yet set, so data at 850 ms and again at 900 ms leaves 850.
        if (mBodyTime == 0) {
            mBodyTime = elapsed();
        }
    }

    /** The first picture was decoded. */
    public synchronized void setDecodeTime() {
        mDecodeTime = elapsed();
    }

    /** The play is up: the whole start took this long. */
    public synchronized void setTotalTime() {
        mTotalTime = elapsed();
    }

    public synchronized void setDescribeTime(long time) {
        mDescribeTime = time;
    }

    public synchronized void setSetupTime(long time) {
        mSetupTime = time;
    }

    public synchronized void setPlayTime(long time) {
        mPlayTime = time;
    }

    public synchronized long getTotalTime() {
        return mTotalTime;
    }
}
