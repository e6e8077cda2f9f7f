/*
 * Runs a two-way voice talk session. It opens a network talk channel through either a CASClient
 * session (real-play types 1 and 4) or a TTSClient talk handle (types 2 and 3), then opens an
 * AudioEngine for local recording and remote playback. Recorded frames arrive in
 * onRecordDataCallBack and go to whichever channel is open, tagged with a command value that
 * follows the press state. Remote audio from either client's onDataCallBack is fed into the
 * engine. A once-a-second watchdog and the clients' error callbacks restart the session through
 * the manager up to twice before posting message 114 to the Handler.
 */
package com.videogo.voicetalk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.TTSClient.TTSClient;
import com.hik.TTSClient.TTSClientCallback;
import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.TTSClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.realplay.EZRealPlayerManager;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对讲类
 */
public class EZVoiceTalk implements CASClientCallback, TTSClientCallback, AudioEngineCallBack.CaptureDataCallBack,
        AudioEngineCallBack.ErrorInfoCallBack, AudioEngineCallBack.RecordDataCallBack {

    private static final String TAG = "EZVoiceTalk";
    /**
     * 连接超时时间，10秒后回调超时消息
     */
    private static final int VOICE_CONNECT_TIMEOUT = 10;

    /**
     * Codec settings shared by recording and playback; the start methods overwrite codec type,
     * sample rate and bitrate from the encode type the channel returns.
     */
    private AudioCodecParam mAudioCodecParam = null;

    /**
     * Built once in the constructor, so each session and each restart reopens this same engine
     * instance.
     */
    private AudioEngine mAudioEngine = null;

    /**
     * Set only after the channel, recording and playback have all started, and cleared first by
     * the stop methods so callbacks that arrive during teardown return early; the start methods
     * refuse to run while it is true.
     */
    private boolean mIsTalking = false;

    private CASClient mCASClient = null;

    private TTSClient mTTSClient = null;

    /**
     * -1 means no CAS session; startCasVoiceCom reuses a live handle and stopCasVoiceCom resets it
     * to -1.
     */
    private int mSessionHandle = -1;

    /**
     * 0 means no TTS talk handle, mirroring -1 for the CAS session.
     */
    private int mTTSHandle = 0;

    /**
     * Chooses which client sendVoiceData writes to and which start path a restart takes.
     */
    private int mRealPlayType = 0;

    /**
     * Receives message 114 (connect notice and errors) and 116 (volume); while null, sendMessage
     * drops everything.
     */
    private Handler mHandler = null;

    /**
     * 命令字
     */
    private int mCmdType = 16897;

    /**
     * 当前设置命令字，兼容下长按短按
     */
    private int mCurrentCmdType = 0;

    /**
     * Set from outside through setStopStatus; the start methods check it between steps, so a stop
     * request made mid-start returns before mIsTalking becomes true.
     */
    private boolean mStoped = false;

    private CameraInfoEx mCameraInfoEx = null;

    private DeviceInfoEx mDeviceInfoEx = null;

    /**
     * 取流信息
     */
    private ST_STREAM_INFO mStreamInfo = null;

    /**
     * 语音通道地址
     */
    private String mTTSUrl = null;

    /**
     * When false, capture callbacks return at once and no volume messages are sent.
     */
    private boolean mReportTalkVolume = false;

    /**
     * Flipped on each capture callback so only every second frame is measured.
     */
    private boolean mProcessAudio = true;

    /**
     * Created lazily by handleRestartVoiceTalk and nulled by shutdownThreadExecutor; one thread
     * means restarts run in sequence, away from the native callback thread.
     */
    private ExecutorService mSingleThreadExecutor = null;

    private EZVoiceTalkManager voiceTalkManager = null;

    /**
     * 重连接次数
     */
    private int mRetryCount = 0;

    private Context mContext = null;

    /**
     * 统计时间辅助类对象
     */
    private PlayTimeInfo mPlayTimeInfo = null;

    /**
     * Non-null while the watchdog exists; processRemoteVoiceData starts a new one only when this
     * is null.
     */
    private Timer mReconnTimer = null;

    private TimerTask mReconnTimerTask = null;

    /**
     * Watchdog ticks since the last remote packet; each packet and stopReconnTimer set it back to
     * 0.
     */
    private int mReconn = 0;

    private Timer mUpdateTimer = null;

    private TimerTask mUpdateTimerTask = null;

    /**
     * Fixed 252-byte buffer that the update timer passes to sendVoiceData; len matches its size.
     */
    private byte[] data = new byte[252];
    private int len = 252;

    /**
     * Takes the shared CAS and TTS clients from AppManager; no channel or engine is opened until a
     * start method runs.
     */
    public EZVoiceTalk(Context context, EZVoiceTalkManager manager) {
        mContext = context;
        voiceTalkManager = manager;
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        mTTSClient = AppManager.getInstance().getTTSClientSDKInstance();
        mAudioCodecParam = new AudioCodecParam();
        // Defaults only: bit width, channel count and volume stay as set here, while the other
        // three fields change per session.
        mAudioCodecParam.nCodecType = 2;
        mAudioCodecParam.nBitWidth = 2;
        mAudioCodecParam.nSampleRate = 8000;
        mAudioCodecParam.nChannel = 2;
        mAudioCodecParam.nBitRate = 32000;
        mAudioCodecParam.nVolume = 100;

        mAudioEngine = new AudioEngine(3);

        mPlayTimeInfo = new PlayTimeInfo();
    }

    /**
     * Request time is stamped when a channel starts; body and total time are updated on each
     * remote packet.
     */
    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    /**
     * @see com.hikvision.audio.AudioEngineCallBack.RecordDataCallBack#onRecordDataCallBack(byte[],
     * int)
     */
    @Override
    public void onRecordDataCallBack(byte[] data, int len) {
        // The engine may keep delivering recorded frames during teardown, so nothing is forwarded
        // unless a session is active and not stopped.
        if (mStoped || !mIsTalking) {
            LogUtil.debugLog(TAG, "onRecordDataCallBack return");
            return;
        }

        LogUtil.infoLog(TAG, "onRecordDataCallBack len:" + len);
        LogUtil.infoLog(TAG, "onRecordDataCallBack data:" + data[0] + data[1] + data[2] + data[3]);

        // sendVoiceData chooses the CAS or TTS channel from mRealPlayType.
        sendVoiceData(data, len);
    }

    /**
     * @see com.hikvision.audio.AudioEngineCallBack.CaptureDataCallBack#onCaptureDataCallBack(byte[],
     * int)
     */
    @Override
    public void onCaptureDataCallBack(byte[] data, int len) {
        if (!mReportTalkVolume) {
            return;
        }
        // Alternates on each call: frames 1, 3, 5… are measured and frames 2, 4, 6… skipped,
        // halving the volume message rate.
        if (mProcessAudio) {
            processLocalAudioData(data, len);
            mProcessAudio = false;
        } else {
            mProcessAudio = true;
        }
    }

    /**
     * @see com.hikvision.audio.AudioEngineCallBack.ErrorInfoCallBack#onErrorInfo(java.lang.String,
     * java.lang.String)
     */
    @Override
    public void onErrorInfo(String nModule, String info) {
        // Engine errors are only logged and do not trigger a restart.
        LogUtil.errorLog(TAG, "onErrorInfo:" + nModule + "," + info);
    }

    /**
     * Set before starting, or connect and error messages from the first callbacks are lost.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setReportTalkVolume(boolean isReportTalkVolume) {
        mReportTalkVolume = isReportTalkVolume;
    }

    /**
     * 设置对讲状态，兼容下长按短按
     *
     * @param isPressed 是否按下
     */
    public void setVoiceTalkStatus(boolean isPressed) {
        // Only devices whose getSupportTalk() is not 1, on the four listed play types, change
        // state here: pressed gives 16896 and released gives 16897. Devices reporting 1 keep the
        // 16896 set at start. The value then decides whether sent frames are zero-filled, whether
        // volume is reported, and whether remote audio is played.
        if (mDeviceInfoEx != null) {
            if (mDeviceInfoEx.getSupportTalk() != 1) {
                if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                    if (isPressed) {
                        mCmdType = 16896;
                    } else {
                        mCmdType = 16897;
                    }
                } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
                    if (isPressed) {
                        mCmdType = 16896;
                    } else {
                        mCmdType = 16897;
                    }
                }
            }
        }
        LogUtil.infoLog(TAG, "setVoiceTalkButton mCmdType:" + mCmdType);
    }

    /**
     * Unlike the stop methods, this only sets the flag; channels and engine stay open until
     * stopCasVoiceTalk or stopTtsVoiceTalk runs.
     */
    public void setStopStatus(boolean isStoped) {
        LogUtil.infoLog(TAG, "setStopStatus:" + isStoped);
        mStoped = isStoped;
    }

    /**
     * The order is: validate, record parameters, open the CAS channel (which also sets the codec),
     * open the engine, start recording, then start playback. Any engine failure closes the engine
     * and stops the channel before throwing, with 400027, 400026 or 400016 marking the open,
     * record or play step. An early return on mStoped leaves mIsTalking false, and a later stop
     * call releases whatever was opened.
     */
    public void startCasVoiceTalk(CameraInfoEx cameraInfo, DeviceInfoEx deviceInfo, ST_STREAM_INFO streamInfo,
                                  int realPlayType) throws InnerException, CASClientSDKException {

        if (mIsTalking) {
            throw new InnerException("mIsTalking is true", 400025);
        }

        if (cameraInfo == null) {
            throw new InnerException("cameraInfoEx == null", 400025);
        }

        // Types other than 1 and 4 are rejected here; types 2 and 3 go through startTtsVoiceTalk.
        if (!((realPlayType == 1) || (realPlayType == 4))) {
            throw new InnerException("realPlayType is " + realPlayType, 400025);
        }

        mCameraInfoEx = cameraInfo;
        mDeviceInfoEx = deviceInfo;
        mRealPlayType = realPlayType;
        mStreamInfo = streamInfo;
        // deviceInfo must be non-null, because unlike cameraInfo it is dereferenced without a
        // check.
        if (mDeviceInfoEx.getSupportTalk() == 1) {
            mCmdType = 16896;
        } else {
            mCmdType = 16897;
        }
        // Reset to 0 so it differs from mCmdType, which lets sendVoiceData tag the first frame
        // with the command on support-3 devices.
        mCurrentCmdType = 0;

        if (mStoped) {
            return;
        }
        // 启动对讲
        startCasVoiceCom();

        if (mStoped) {
            return;
        }
        if (null == mAudioEngine) {
            throw new InnerException("AudioEngine not init", 400029);
        }
        // 打开对讲引擎
        int ret = mAudioEngine.open();
        if (0 != ret) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(ret), 400027);
        }
        LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioParam");
        // mAudioCodecParam already holds the codec chosen by startCasVoiceCom, so the channel must
        // be opened before this call; the same parameters are applied again with mode 2 before
        // playback.
        mAudioEngine.setAudioParam(mAudioCodecParam, 1);
        // 设置本地采集的音频数据的回调
        LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioCallBack");
        // Each step runs only if the previous one returned 0, so ret carries the first failure
        // into the single check below.
        ret = mAudioEngine.setAudioCallBack(this, 2);
        if (0 == ret) {
            ret = mAudioEngine.setAudioCallBack(this, 3);
        }
        if (0 == ret) {
            LogUtil.infoLog(TAG, "startCasVoiceTalk startRecord");
            ret = mAudioEngine.startRecord();
        }
        if (0 != ret) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(ret), 400026);
        }
        if (mStoped) {
            return;
        }
        if (0 == ret) {
            ret = mAudioEngine.setAudioParam(mAudioCodecParam, 2);
        }

        if (0 == ret) {
            ret = mAudioEngine.setAudioCallBack(this, 4);
        }
        if (0 == ret) {
            LogUtil.infoLog(TAG, "startCasVoiceTalk startPlay");
            ret = mAudioEngine.startPlay();
        }
        if (0 != ret) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(ret), 400016);
        }

        // Reached only when every step succeeded; from here the data callbacks stop returning
        // early.
        mIsTalking = true;
    }

    @Override
    public void onDataCallBack(int sessionHandle, int reserved, int type, byte[] data, int size) {
        LogUtil.infoLog(TAG, "onDataCallBack:" + sessionHandle + ", " + type + ", " + size);
        // Only packets of type 3 are treated as remote audio; all others are logged and dropped.
        if (type == 3) {
            processRemoteVoiceData(data, size);
        }
    }

    @Override
    public void onMessageCallBack(int sessionHandle, int msgType, int reserved, int errorCode, int param1,
                                  int param) {
        LogUtil.infoLog(TAG, "onMessageCallBack:" + sessionHandle + ", " + msgType + ", " + errorCode + ", " + param1 + ", "
                + param);
        if (mStoped || !mIsTalking)
            return;
        // Only message type 20 is acted on. Error 0 posts a connect notice (114, 380127, param1 as
        // text). Errors 101 to 103 restart until two retries have been made, and after that post
        // 114 with errorCode + 382000, e.g. 102 gives 382102. Other errors are ignored.
        if (msgType == 20) {
            if (errorCode == 0)// 连接
            {
                sendMessage(114, 380127, 0, String.valueOf(param1));
            } else if (errorCode == 101 || errorCode == 103
                    || errorCode == 102) {
                if (mRetryCount >= 2) {
                    sendMessage(114, errorCode + 382000, mRetryCount,
                            String.valueOf(param1));
                } else {
                    handleRestartVoiceTalk();
                }
            }
        }
    }

    /**
     * Tears down and restarts on the executor thread: stop the matching channel, wait one second,
     * count the retry, then run the manager's start again. A BaseException is posted as message
     * 114 with its own code. Stopping shuts down this executor, but shutdown lets the running task
     * finish, and the next restart creates a new executor.
     */
    private void handleRestartVoiceTalk() {
        if (null == mSingleThreadExecutor) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Play types outside these four branches do nothing, though the task is still
                // queued.
                if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                    stopCasVoiceTalk();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Stop does not clear mRetryCount, so it counts up across restarts until a
                    // remote packet resets it; after two restarts the callers report instead of
                    // retrying.
                    mRetryCount++;
                    try {
                        voiceTalkManager.startCasVoiceTalk();
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(114, e.getErrorCode(), mRetryCount, null);
                    }
                } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
                    stopTtsVoiceTalk();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mRetryCount++;
                    try {
                        voiceTalkManager.startRtspVoiceTalk();
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(114, e.getErrorCode(), mRetryCount, null);
                    }
                }
            }
        });
    }

    /**
     * Same sequence and cleanup as startCasVoiceTalk, except it opens a TTS talk to ttsUrl and
     * accepts only types 2 and 3.
     */
    public void startTtsVoiceTalk(CameraInfoEx cameraInfo, DeviceInfoEx deviceInfo, String ttsUrl, int realPlayType)
            throws InnerException, TTSClientSDKException {
        LogUtil.i(TAG, " Enter startTtsVoiceTalk  .this:" + this);
        if (mIsTalking) {
            throw new InnerException("mIsTalking is true", 400025);
        }

        if (cameraInfo == null) {
            throw new InnerException("cameraInfoEx == null", 400025);
        }

        if (!((realPlayType == 3) || (realPlayType == 2))) {
            throw new InnerException("realPlayType is " + realPlayType, 400025);
        }

        mCameraInfoEx = cameraInfo;
        mDeviceInfoEx = deviceInfo;
        mRealPlayType = realPlayType;
        mTTSUrl = ttsUrl;
        // As in the CAS path, deviceInfo is dereferenced without a null check.
        if (mDeviceInfoEx.getSupportTalk() == 1) {
            mCmdType = 16896;
        } else {
            mCmdType = 16897;
        }
        mCurrentCmdType = 0;

        if (mStoped) {
            return;
        }
        // 启动对讲
        startTtsVoiceCom();

        if (mStoped) {
            return;
        }

        // 打开对讲引擎
        int ret = mAudioEngine.open();
        if (0 != ret) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(ret), 400027);
        }
        LogUtil.i(TAG, " startTtsVoiceTalk setAudioParam .this:" + this);
        mAudioEngine.setAudioParam(mAudioCodecParam, 1);
        // 设置本地采集的音频数据的回调
        LogUtil.i(TAG, " startTtsVoiceTalk setAudioCallBack .this:" + this);
        ret = mAudioEngine.setAudioCallBack(this, 2);
        if (0 == ret) {
            ret = mAudioEngine.setAudioCallBack(this, 3);
        }
        if (0 == ret) {
            LogUtil.infoLog(TAG, "startTtsVoiceTalk startRecord");
            ret = mAudioEngine.startRecord();
        }
        if (0 != ret) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(ret), 400026);
        }
        if (mStoped) {
            return;
        }
        if (0 == ret) {
            ret = mAudioEngine.setAudioParam(mAudioCodecParam, 2);
        }

        if (0 == ret) {
            ret = mAudioEngine.setAudioCallBack(this, 4);
        }
        if (0 == ret) {
            LogUtil.infoLog(TAG, "startTtsVoiceTalk startPlay");
            ret = mAudioEngine.startPlay();
        }
        if (0 != ret) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(ret), 400016);
        }
        mIsTalking = true;
    }

    @Override
    public void onDataCallBack(byte[] data, int size) {
        LogUtil.infoLog(TAG, "onDataCallBack:" + size);
        processRemoteVoiceData(data, size);
    }

    @Override
    public void onMessageCallBack(int errorCode) {
        if (mStoped || !mIsTalking)
            return;
        // TTS errors are offset by 360000. For example, errorCode 5 with mRetryCount 0 gives
        // 360005 and a restart, while errorCode 7 gives 360007, which is always posted as 114
        // without retrying.
        int error = errorCode + 360000;
        if (mRetryCount < 2 && error != 360007) {
            handleRestartVoiceTalk();
        } else {
            sendMessage(114, error, mRetryCount, null);
        }
    }

    /**
     * Stops playback, then recording, then closes; it is also used after a partial start, so it
     * runs on steps that may never have begun.
     */
    private void closeAudioEngine() {
        if (null != mAudioEngine) {
            mAudioEngine.stopPlay();
            mAudioEngine.stopRecord();
            mAudioEngine.close();
        }
    }

    /**
     * Nulls the field so handleRestartVoiceTalk builds a fresh executor next time.
     */
    private void shutdownThreadExecutor() {
        if (null != mSingleThreadExecutor) {
            if (!mSingleThreadExecutor.isShutdown()) {
                mSingleThreadExecutor.shutdown();
            }
            mSingleThreadExecutor = null;
        }
    }

    /**
     * Clears mIsTalking first so callbacks stop, then stops the watchdog, the restart executor,
     * the engine and finally the CAS channel; mRetryCount and mStoped are left unchanged.
     */
    public void stopCasVoiceTalk() {
        LogUtil.i(TAG, " Enter stopCasVoiceTalk  .this:" + this);
        mIsTalking = false;

        stopReconnTimer();

        shutdownThreadExecutor();

        closeAudioEngine();

        stopCasVoiceCom();
    }

    /**
     * Same teardown order as stopCasVoiceTalk, ending with the TTS handle.
     */
    public void stopTtsVoiceTalk() {
        LogUtil.i(TAG, " Enter stopTtsVoiceTalk  .this:" + this);
        mIsTalking = false;

        stopReconnTimer();

        shutdownThreadExecutor();

        closeAudioEngine();

        stopTtsVoiceCom();
    }

    private void processRemoteVoiceData(byte[] data, int size) {
        // Both counters are reset before the stop and size checks, so any callback, even an empty
        // packet or one arriving while stopped, counts as a sign that the link is alive.
        mRetryCount = 0;
        // 可以接收到数据
        mReconn = 0;

        mPlayTimeInfo.setBodyTime();
        mPlayTimeInfo.setTotalTime();

        if (mStoped || !mIsTalking) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData return");
            return;
        }

        // Drops null data, packets under 4 bytes, and packets whose first four bytes are all zero.
        if (null == data || size < 4 || (0 == data[0] && 0 == data[1] && 0 == data[2] && 0 == data[3])) {
            LogUtil.debugLog(TAG, "processRemoteVoiceData data null");
            return;
        }

        // The watchdog starts on the first valid packet, not when the session starts, so a channel
        // that never delivers audio is caught only by client errors.
        if (null == mReconnTimer) {
            startReconnTimer();
        }
        // For support-3 devices, remote audio is dropped while the command is 16896, so playback
        // is muted while the press state is held.
        if (mDeviceInfoEx.getSupportTalk() == 3 && mCmdType == 16896) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData press");
            return;
        }

        LogUtil.infoLog(TAG, "processRemoteVoiceData inputData:" + size + ", " + data[0] + data[1] + data[2] + data[3]);
        // A failed input is only logged; the packet is lost, with no retry.
        int nRet = mAudioEngine.inputData(data, size);
        if (nRet != 0) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData fail");
        }
    }

    /**
     * Volume is computed only while the command is 16896 and is posted as message 116 with the
     * level in arg1.
     */
    private void processLocalAudioData(byte[] data, int len) {
        if (mStoped || !mIsTalking)// 手动停止后不收流和发流，直接退出
        {
            LogUtil.infoLog(TAG, "processLocalAudioData return");
            return;
        }
        if (len > 0 && null != data) {
            if (mCmdType == 16896) {
                int volume = Utils.getVoiceVolume(data, len);
                sendMessage(116, volume, 0, null);
            }
        } else {
            LogUtil.debugLog(TAG, "processLocalAudioData iDataSize is 0");
        }
    }

    /**
     * Reuses a live session handle; native errors are offset by 380000, so getLastError 12 becomes
     * 380012. If the talk start fails, the session is destroyed and reset to -1 so the next
     * attempt creates a new one.
     */
    private void startCasVoiceCom() throws CASClientSDKException {
        int lastError = 0;
        if (mSessionHandle == -1) {
            mSessionHandle = mCASClient.createSession(this);
            lastError = mCASClient.getLastError() + 380000;
        }
        if (mSessionHandle == -1) {
            throw new CASClientSDKException("startVoiceCom fail", lastError);
        }

        int echoCancellation = 1;
        int sdkHandle = 1;
        // A non-negative return is the device's audio encode type, which picks the local codec
        // below.
        int ret = mCASClient.voiceTalkStartEx(mSessionHandle, mStreamInfo, echoCancellation, sdkHandle);
        lastError = mCASClient.getLastError() + 380000;
        if (ret < 0) {
            LogUtil.infoLog(TAG, "startVoiceCom->voiceTalkStart:" + lastError);

            if (mSessionHandle != -1) {
                mCASClient.destroySession(mSessionHandle);
                mSessionHandle = -1;
            }

            throw new CASClientSDKException("startVoiceCom fail", lastError);
        }
        getCasAudioCodecType(ret);

        mPlayTimeInfo.setRequestTime();
    }

    /**
     * Encode type 7 selects codec 6 at 16 kHz and 64000 bps. Type 2 selects codec 1 at 8 kHz and
     * 32000 bps. Any other value falls back to the constructor's codec 2 at 8 kHz and 32000 bps.
     */
    private void getCasAudioCodecType(int encodeType) {
        LogUtil.infoLog(TAG, "getCasAudioCodecType encodeType:" + encodeType);
        switch (encodeType) {
            case 7:
                mAudioCodecParam.nCodecType = 6;
                mAudioCodecParam.nSampleRate = 16000;
                mAudioCodecParam.nBitRate = 64000;
                break;

            case 2:
                mAudioCodecParam.nCodecType = 1;
                mAudioCodecParam.nSampleRate = 8000;
                mAudioCodecParam.nBitRate = 32000;
                break;

            default:
                mAudioCodecParam.nCodecType = 2;
                mAudioCodecParam.nSampleRate = 8000;
                mAudioCodecParam.nBitRate = 32000;
                break;
        }

        LogUtil.infoLog(TAG, "getCasAudioCodecType nCodecType:" + mAudioCodecParam.nCodecType);
    }

    /**
     * Uses the same mapping as getCasAudioCodecType, for the value returned by startTalkEx.
     */
    private void getTtsAudioCodecType(int encodeType) {
        LogUtil.infoLog(TAG, "getTtsAudioCodecType encodeType:" + encodeType);
        switch (encodeType) {
            case 7:
                mAudioCodecParam.nCodecType = 6;
                mAudioCodecParam.nSampleRate = 16000;
                mAudioCodecParam.nBitRate = 64000;
                break;

            case 2:
                mAudioCodecParam.nCodecType = 1;
                mAudioCodecParam.nSampleRate = 8000;
                mAudioCodecParam.nBitRate = 32000;
                break;

            default:
                mAudioCodecParam.nCodecType = 2;
                mAudioCodecParam.nSampleRate = 8000;
                mAudioCodecParam.nBitRate = 32000;
                break;
        }

        LogUtil.infoLog(TAG, "getTtsAudioCodecType nCodecType:" + mAudioCodecParam.nCodecType);
    }

    /**
     * A return from 0 to 1000 counts as success and is used as the encode type. Anything else
     * destroys the handle and throws ret + 360000, e.g. -3 gives 359997. Handle creation failure
     * throws with code 0.
     */
    private void startTtsVoiceCom() throws TTSClientSDKException {
        LogUtil.i(TAG, "Enter startTtsVoiceCom  .this:" + this);
        if (mTTSHandle == 0) {
            mTTSHandle = mTTSClient.createTalk(this);
        }

        LogUtil.i(TAG, " startTtsVoiceCom createTalk: mTTSHandle," + mTTSHandle + " .this:" + this);
        if (mTTSHandle == 0) {
            throw new TTSClientSDKException("startTtsVoiceCom fail", 0);
        }

        int ret = mTTSClient.startTalkEx(mTTSHandle, mTTSUrl);

        int errcode = ret + 360000;
        LogUtil.i(TAG, " startTtsVoiceCom startTalkEx: errcode," + errcode + " .this:" + this);
        if (ret < 0 || ret > 1000) {
            if (mTTSHandle != 0) {
                mTTSClient.destroyTalk(mTTSHandle);
                mTTSHandle = 0;
            }

            throw new TTSClientSDKException("startTtsVoiceCom fail:" + mTTSUrl, errcode);
        }

        getTtsAudioCodecType(ret);

        mPlayTimeInfo.setRequestTime();
    }

    /**
     * Failures are logged only, and the handle is reset to -1 anyway, so a repeated stop does
     * nothing.
     */
    private void stopCasVoiceCom() {
        if (mSessionHandle != -1 && mCASClient != null) {
            boolean bRet = mCASClient.voiceTalkStop(mSessionHandle);
            if (!bRet) {
                int error = mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient stopVoiceCom fail:" + (error + 380000));
            }

            bRet = mCASClient.destroySession(mSessionHandle);
            if (!bRet) {
                int error = mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + (error + 380000));
            }

            LogUtil.debugLog(TAG, "mCASClient stopCasVoiceCom OK");
            mSessionHandle = -1;
        }
    }

    /**
     * Like stopCasVoiceCom, the handle is cleared even if stopTalk or destroyTalk fails.
     */
    private void stopTtsVoiceCom() {
        if (mTTSHandle != 0 && mTTSClient != null) {
            boolean bRet = mTTSClient.stopTalk(mTTSHandle);
            if (!bRet) {
                LogUtil.errorLog(TAG, "mTTSClient stopTalk fail");
            }

            bRet = mTTSClient.destroyTalk(mTTSHandle);
            if (!bRet) {
                LogUtil.errorLog(TAG, "mTTSClient destroyTalk fail");
            }

            LogUtil.debugLog(TAG, "mTTSClient stopRtspVoiceCom OK");
            mTTSHandle = 0;
        }
    }

    /**
     * Each frame is sent with command 16640 unless it is the first frame after mCmdType changed on
     * a support-3 device. For example, on a press, mCmdType is 16896 and mCurrentCmdType is 16897,
     * so one frame goes out with 16896 and later frames go back to 16640. While released (16897),
     * frames are zero-filled, so silence keeps the stream going.
     */
    private void sendVoiceData(byte[] data, int iDataSize) {
        if (mStoped || !mIsTalking)// 手动停止后不收流和发流，直接退出
        {
            LogUtil.debugLog(TAG, "sendVoiceData return");
            return;
        }

        if (null == data || iDataSize < 4) {
            LogUtil.debugLog(TAG, "sendVoiceData data null");
            return;
        }

        LogUtil.infoLog(TAG, "sendVoiceData nCodecType:" + mAudioCodecParam.nCodecType + ", iDataSize:" + iDataSize);
        // 默认命令字，命令字变化时才发送新的命令字
        int cmd = 16640;
        if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            if (mCASClient != null && mSessionHandle != -1) {
                int tempCmd = mCmdType;
                if (tempCmd == 16897) {
                    // Fills the whole caller buffer in place, not just the first iDataSize bytes.
                    Arrays.fill(data, (byte) 0);
                    LogUtil.infoLog(TAG, "sendVoiceData fill 0");
                }
                if (mDeviceInfoEx.getSupportTalk() == 3 && mCurrentCmdType != tempCmd) {
                    cmd = tempCmd;
                }
                LogUtil.debugLog(TAG, "sendVoiceData CASClient.voiceTalkInputDataEx:" + cmd + ", " + data[0] + data[1] + data[2] + data[3]);
                boolean bRet = mCASClient.voiceTalkInputDataEx(mSessionHandle, data, iDataSize, cmd);
                if (!bRet) {
                    LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData:" + (mCASClient.getLastError() + 380000));
                }

                // Updated even if the send failed, so a changed command is sent on one frame only.
                if (mCurrentCmdType != tempCmd) {
                    mCurrentCmdType = tempCmd;
                    LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData mCurrentCmdType:" + mCurrentCmdType);
                }
            } else {
                LogUtil.debugLog(TAG, "sendVoiceData mCASClient null");
            }
        } else if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
            // The TTS path applies the same zero-fill and one-shot command rule through
            // inputAudioDataEx.
            if (mTTSClient != null && mTTSHandle != 0) {
                int tempCmd = mCmdType;
                if (tempCmd == 16897) {
                    Arrays.fill(data, (byte) 0);
                    LogUtil.infoLog(TAG, "sendVoiceData fill 0");
                }
                if (mDeviceInfoEx.getSupportTalk() == 3 && mCurrentCmdType != tempCmd) {
                    cmd = tempCmd;
                }

                LogUtil.debugLog(TAG, "sendVoiceData TTSClient.inputAudioDataEx:" + cmd + ", " + data[0] + data[1] + data[2] + data[3]);
                boolean bRet = mTTSClient.inputAudioDataEx(mTTSHandle, data, iDataSize, cmd);
                if (!bRet) {
                    LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx fail");
                }
                if (mCurrentCmdType != tempCmd) {
                    mCurrentCmdType = tempCmd;
                    LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx mCurrentCmdType:" + mCurrentCmdType);
                }
            } else {
                LogUtil.debugLog(TAG, "sendVoiceData mTTSClient null");
            }
        }
    }

    /**
     * Ticks every 1000 ms starting at once, so the count reaches 11 about ten seconds after the
     * last packet. At that point the task cancels itself and either restarts or, after two
     * retries, posts 114 with 400030. mReconnTimer stays non-null after the task cancels, so no
     * new watchdog starts until a stop call clears it.
     */
    private void startReconnTimer() {
        stopReconnTimer();
        mReconnTimer = new Timer();
        mReconnTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startReconnTimer mReconn:" + mReconn);
                if (mStoped) {
                    cancel();
                    stopReconnTimer();
                    return;
                }
                mReconn++;
                if (mReconn > VOICE_CONNECT_TIMEOUT) {
                    cancel();
                    if (mRetryCount >= 2) {// 重试两次后仍超时，发消息上来
                        LogUtil.infoLog(TAG, "startReconnTimer mRetryCount:" + mRetryCount);
                        sendMessage(114, 400030, mRetryCount, null);
                    } else {
                        handleRestartVoiceTalk();
                    }
                }
            }
        };
        if (mReconnTimer != null && mReconnTimerTask != null) {
            mReconnTimer.schedule(mReconnTimerTask, 0, 1000);
        }
    }

    /**
     * Timer.cancel ends the timer thread; nulling the field lets processRemoteVoiceData start a
     * new watchdog.
     */
    private void stopReconnTimer() {
        LogUtil.debugLog(TAG, "stopReconnTimer");
        if (mReconnTimer != null) {
            mReconnTimer.cancel();
            mReconnTimer = null;
        }

        if (mReconnTimerTask != null) {
            mReconnTimerTask.cancel();
            mReconnTimerTask = null;
        }

        mReconn = 0;
    }

    /**
     * Builds the message with obtainMessage and posts it to the Handler's thread; with no Handler
     * set, it is dropped.
     */
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (mHandler == null)
            return;
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * P2P status reports from CASClient are ignored.
     */
    @Override
    public void onP2PStatus(int p2pStatus, int restart) {
    }

    /**
     * Passes the shared 252-byte buffer to sendVoiceData every 200 ms, starting at once, subject
     * to the same stop, talking and zero-fill rules.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                sendVoiceData(data, len);
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 200);
    }

    /**
     * Cancels both the timer and its task and clears them, so startUpdateTimer can call this
     * safely before creating new ones.
     */
    private void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }
}
