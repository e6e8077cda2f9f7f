package com.videogo.openapi.bean.resp;

/**
 * A column of the video square as the server sends it; numbers come as text.
 */
public class SquareColumnInfo {
    private String channelCode;
    private String channelName;
    /**
     * Stays a string as sent. Callers must parse it and handle null or non-numeric text
     * themselves.
     */
    private String channelLevel;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelLevel() {
        return channelLevel;
    }

    public void setChannelLevel(String channelLevel) {
        this.channelLevel = channelLevel;
    }
}
