// Stand-in for the native audio engine's coding settings (not the real library).
package com.hikvision.audio;

/**
 * Stand-in for the native audio engine's coding settings (see {@link AudioEngine}).
 */
public class AudioCodecParam {
    public int nCodecType;
    /** Bytes per sample. */
    public int nBitWidth;
    public int nSampleRate;
    public int nChannel;
    public int nBitRate;
    public int nVolume;
}
