// Stand-in for the native audio engine: microphone, speaker, codecs (not the real library).
package com.hikvision.audio;

/**
 * Stand-in for the native audio engine (microphone, speaker and codecs), which is not rebuilt
 * here. Recording produces a 440 Hz tone, one 20 ms frame of 16-bit PCM at a time, on a thread of
 * its own: the raw frame goes to the capture callback and, uncoded, to the record callback.
 * Playing takes sound fed with {@link #inputData} and plays nothing. Calls return 0 on success;
 * -1 wrong order, -2 bad argument.
 */
public class AudioEngine {
    public static final int ERR_ORDER = -1;
    public static final int ERR_PARA = -2;

    /** Callback types of {@link #setAudioCallBack}. */
    public static final int CALLBACK_CAPTURE = 2;
    public static final int CALLBACK_RECORD = 3;
    public static final int CALLBACK_ERROR = 4;

    private boolean mOpen = false;
    private boolean mPlaying = false;
    private int mSampleRate = 8000;
    private AudioEngineCallBack.CaptureDataCallBack mCaptureCallBack;
    private AudioEngineCallBack.RecordDataCallBack mRecordCallBack;
    private Thread mRecordThread = null;

    /** @param type the engine's use (3 talk) */
    public AudioEngine(int type) {
    }

    public synchronized int open() {
        mOpen = true;
        return 0;
    }

    public int close() {
        stopRecord();
        stopPlay();
        synchronized (this) {
            mOpen = false;
        }
        return 0;
    }

    /** @param mode 1 recording, 2 playing */
    public synchronized int setAudioParam(AudioCodecParam param, int mode) {
        if (!mOpen) {
            return ERR_ORDER;
        }
        if (param == null || (mode != 1 && mode != 2) || param.nSampleRate <= 0) {
            return ERR_PARA;
        }
        if (mode == 1) {
            mSampleRate = param.nSampleRate;
        }
        return 0;
    }

    /**
     * @param type {@link #CALLBACK_CAPTURE}, {@link #CALLBACK_RECORD} or {@link #CALLBACK_ERROR};
     *             the callback must be of the matching kind
     */
    public synchronized int setAudioCallBack(AudioEngineCallBack callBack, int type) {
        if (!mOpen) {
            return ERR_ORDER;
        }
        if (type == CALLBACK_CAPTURE && callBack instanceof AudioEngineCallBack.CaptureDataCallBack) {
            mCaptureCallBack = (AudioEngineCallBack.CaptureDataCallBack) callBack;
        } else if (type == CALLBACK_RECORD && callBack instanceof AudioEngineCallBack.RecordDataCallBack) {
            mRecordCallBack = (AudioEngineCallBack.RecordDataCallBack) callBack;
        } else if (type != CALLBACK_ERROR || !(callBack instanceof AudioEngineCallBack.ErrorInfoCallBack)) {
            return ERR_PARA;
        }
        return 0;
    }

    public synchronized int startRecord() {
        if (!mOpen || mRecordThread != null) {
            return ERR_ORDER;
        }
        final int samples = mSampleRate / 50;
        mRecordThread = new Thread("audio-record") {
            @Override
            public void run() {
                long n = 0;
                while (!isInterrupted()) {
                    byte[] pcm = new byte[samples * 2];
                    for (int i = 0; i < samples; i++, n++) {
                        short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / (samples * 50.0)));
                        pcm[2 * i] = (byte) s;
                        pcm[2 * i + 1] = (byte) (s >> 8);
                    }
                    AudioEngineCallBack.CaptureDataCallBack capture;
                    AudioEngineCallBack.RecordDataCallBack record;
                    synchronized (AudioEngine.this) {
                        capture = mCaptureCallBack;
                        record = mRecordCallBack;
                    }
                    if (capture != null) {
                        capture.onCaptureDataCallBack(pcm.clone(), pcm.length);
                    }
                    if (record != null) {
                        record.onRecordDataCallBack(pcm, pcm.length);
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        mRecordThread.setDaemon(true);
        mRecordThread.start();
        return 0;
    }

    public int stopRecord() {
        Thread thread;
        synchronized (this) {
            thread = mRecordThread;
            mRecordThread = null;
        }
        if (thread != null) {
            thread.interrupt();
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return 0;
    }

    public synchronized int startPlay() {
        if (!mOpen) {
            return ERR_ORDER;
        }
        mPlaying = true;
        return 0;
    }

    public synchronized int stopPlay() {
        mPlaying = false;
        return 0;
    }

    /** Takes coded sound from the device to play. */
    public synchronized int inputData(byte[] data, int len) {
        if (!mPlaying) {
            return ERR_ORDER;
        }
        return data == null || len <= 0 ? ERR_PARA : 0;
    }
}
