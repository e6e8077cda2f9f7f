/*
 * Holds one square channel's id, name and level in three fields with plain getters and setters;
 * nothing is checked, so an unset channel reads id 0, level 0 and a null name.
 */
package com.videogo.openapi;

/**
 * A column (channel) of the video square.
 */
public class EZSquareChannel {
    private int channelId;
    private String channelName;
    private int channelLevel;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelLevel() {
        return channelLevel;
    }

    public void setChannelLevel(int channelLevel) {
        this.channelLevel = channelLevel;
    }
}
