package com.videogo.openapi;

/**
 * What an EZMediaPlayer plays and how. A camera id (or a device serial) selects live view of a
 * camera, an RTSP URL the demo player; playback sets the type itself.
 */
public class EZMPParameter {
    /** Play type of playback; 0 is live view and 2 the demo RTSP player. */
    public static final int EZMP_PLAY_BACK = 1;

    /** Supplies the camera, its device and its password. */
    public EZMediaCommunicator mEZCommunicator;
    /**
     * Nothing here checks that an id, a serial or a URL is set; the unset ones stay null.
     */
    public String mCameraId;
    public String mDeviceSerial;
    public String mRtspUrl;
    /** 0, 2 or {@link #EZMP_PLAY_BACK}; set by the player from what is given. */
    public int mPlayType = 0;
    /** -1 lets the player pick the stream; 1 main stream, 2 sub stream force it. */
    public int mStreamType = -1;
    /** When true, live view asks the user to go on after {@link #mStreamLimitTime} seconds. */
    public boolean mStreamLimitSwitch = false;
    public int mStreamLimitTime = 0;
}
