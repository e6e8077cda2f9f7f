// Stand-in for the native stream converter's callback types (not the real library).
package com.hik.streamconvert;

/**
 * Stand-in for the native stream converter's callback types. The converter itself (stream to
 * an MP4 file) is not rebuilt; the players hand the recorded stream to this callback as it comes.
 */
public interface StreamConvertCB {

    /**
     * Receives recorded stream bytes.
     */
    interface OutputDataCB {
        void onOutputData(byte[] data, int dataLen);
    }
}
