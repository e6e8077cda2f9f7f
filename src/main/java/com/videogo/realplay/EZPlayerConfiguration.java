package com.videogo.realplay;

/**
 * Settings a player is built with: the viewing limit and the forced stream type.
 */
public class EZPlayerConfiguration {
    private boolean mStreamLimitSwitch = false;
    /**
     * In seconds; the playback engine multiplies it by 1000 for its limit timer, so 30 becomes
     * 30000.
     */
    private int mStreamLimitTime = 0;
    /**
     * -1 by default, so the player picks the stream unless this is set.
     */
    private int mStreamType = -1;

    /** When true, the user is asked to go on after the limit time. */
    public boolean getStreamLimitSwitch() {
        return mStreamLimitSwitch;
    }

    public void setStreamLimitSwitch(boolean streamLimitSwitch) {
        mStreamLimitSwitch = streamLimitSwitch;
    }

    /** Viewing limit in seconds. */
    public int getStreamLimitTime() {
        return mStreamLimitTime;
    }

    public void setStreamLimitTime(int streamLimitTime) {
        mStreamLimitTime = streamLimitTime;
    }

    /** -1 lets the player pick; 1 main stream, 2 sub stream. */
    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }
}
