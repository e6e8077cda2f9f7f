// Stand-in for the native audio engine's callback types (not the real library).
package com.hikvision.audio;

/**
 * Stand-in for the native audio engine's callback types (see {@link AudioEngine}).
 */
public interface AudioEngineCallBack {

    /** Raw microphone sound (16-bit PCM). */
    interface CaptureDataCallBack extends AudioEngineCallBack {
        void onCaptureDataCallBack(byte[] data, int len);
    }

    /** Coded microphone sound, ready to send. */
    interface RecordDataCallBack extends AudioEngineCallBack {
        void onRecordDataCallBack(byte[] data, int len);
    }

    /** Faults of the sound hardware. */
    interface ErrorInfoCallBack extends AudioEngineCallBack {
        void onErrorInfo(String module, String info);
    }
}
