package com.videogo.camera;

/**
 * A camera with what the players need to fetch its video.
 */
public class CameraInfoEx extends CameraInfo {
    /** the camera sends video */
    private boolean online;
    /** 0 own camera, 1 a camera another user shares with this one */
    private int isShared;
    /** 0 fluent, 1 balanced, 2 HD */
    private int videoLevel;
    /** 0 main stream, anything else the sub stream */
    private int streamType;
    /** 0 none; 3 always through the streaming server; 1004/1005 through it unless on Wi-Fi */
    private int forceStreamType;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    /**
     * Values outside 0 to 2 are stored as given; nothing here checks the range.
     */
    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getForceStreamType() {
        return forceStreamType;
    }

    public void setForceStreamType(int forceStreamType) {
        this.forceStreamType = forceStreamType;
    }

    /**
     * True for a camera another user shares with this one; such a camera is only reached through
     * the streaming server.
     */
    public boolean isSharedCamera() {
        // Only 1 counts as shared; 0 and any other value read as the user's own camera.
        return isShared == 1;
    }
}
