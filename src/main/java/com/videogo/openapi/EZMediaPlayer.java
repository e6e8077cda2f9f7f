/*
 * Wraps live view, RTSP preview, voice talk and playback of recorded files behind one player
 * object, whose calls check a shared state machine and then dispatch on mPlayType. A start call
 * first moves the state controller to PLAY. configurePlayer then builds the helper and data
 * consumer for the chosen play type and binds the stored surface and handler to them. The helpers
 * receive this same state controller, so later calls such as capture, sound, recording and seek go
 * through only while its state is PLAYING. Call setHandler before any start call, because
 * configurePlayer hands mHandler to the objects it builds.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.demo.EZDemoRealPlayDataConsumer;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.EZRemotePlayBackHelper;
import com.videogo.remoteplayback.EZRemotePlayBackManager;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.EZOpenSDKConvertUtil;
import com.videogo.util.LogUtil;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

public class EZMediaPlayer {
    private static final String TAG = "EZMediaPlayer";

    /**
     * Shared by this player and every helper built in configurePlayer, which get it through their
     * constructors; state reads and writes are synchronized, but the talking and recording flags
     * are not.
     */
    public class MediaPlayStateController {

        public final static int STATE_INIT = 1;      // 初始化
        public final static int STATE_INIT_DONE = 2; // 初始化完成
        public final static int STATE_PLAY = 3;
        public final static int STATE_PLAYING = 4;
        public final static int STATE_PAUSED = 5;
        public final static int STATE_STOP = 6;

        /**
         * Holds one of the six STATE_ constants, ordered by value, and testTransfer2State relies
         * on that order; it starts at STATE_INIT for each new player.
         */
        public int mState = STATE_INIT;  // 预览状态标志
        /**
         * Neither flag is changed in this file; they change only through the public setters, and
         * startVoiceTalk and startRecord read them as guards.
         */
        private boolean talking = false;
        private boolean recording = false;

        /**
         * 是否正在录像
         */
        public boolean isRecording() {
            return recording;
        }

        public void setIsRecording(boolean isRecording) {
            recording = isRecording;
        }

        /**
         * 是否正在对讲
         */
        public boolean isTalking() {
            return talking;
        }

        public void setIsTalking(boolean isTalking) {
            talking = isTalking;
        }

        /**
         * Decides whether a start or stop call may proceed, and commits the new state when it
         * does, so the check and the update happen under one lock.
         */
        public synchronized boolean testTransfer2State(int state) {
            LogUtil.i(TAG, "Enter testTransfer2State, curState: " + state2String(getState()) + " newState: " + state2String(state));
            // Re-entering PLAY is allowed from INIT, STOP or PAUSED; from PLAYING or INIT_DONE it
            // falls to the later steps, e.g. PLAYING(4) to PLAY(3) passes the next test (4 < 3 is
            // false) and is accepted.
            if (state == STATE_PLAY && (mState == STATE_INIT || mState == STATE_STOP || mState == STATE_STOP || mState == STATE_PAUSED)) {
                mState = state;
                LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState) + " to " + state2String(state));
                return true;
            }
            // Refuses any jump from INIT or INIT_DONE to PLAYING, PAUSED or STOP, e.g.
            // stopRealPlay before any start: INIT(1) < 3 and STOP(6) > 3, so it returns false and
            // the state stays INIT.
            if (mState < STATE_PLAY && state > STATE_PLAY) {
                LogUtil.infoLog(TAG, "MediaPlayer can't transfer from " + state2String(mState) + " to " + state2String(state));
                return false;
            }
            mState = state;
            LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState) + " to " + state2String(state));
            return true;
        }

        /**
         * 以下方法为状态管理
         */
        public synchronized int getState() {
            return mState;
        }

        /**
         * Unlike testTransfer2State, sets any value without checking the current state.
         */
        public synchronized void setState(int state) {
            LogUtil.infoLog(TAG, "MediaPlayer setState: old: " + state2String(mState) + " new:" + state2String(state));
            mState = state;
        }

        public synchronized String getStateString() {
            return state2String(mState);
        }

        /**
         * Any int outside the six constants yields "WRONG_STATE"; this method reads no fields, so
         * it needs no lock.
         */
        public String state2String(int state) {
            String stateStr = "WRONG_STATE";
            switch (state) {
                case STATE_INIT:
                    stateStr = "_INIT";
                    break;
                case STATE_INIT_DONE:
                    stateStr = "_INIT_DONE";
                    break;
                case STATE_PLAY:
                    stateStr = "_PLAY";
                    break;
                case STATE_PLAYING:
                    stateStr = "_PLAYING";
                    break;
                case STATE_PAUSED:
                    stateStr = "_PAUSED";
                    break;
                case STATE_STOP:
                    stateStr = "_STOP";
                    break;
            }
            return stateStr;
        }

    }

    public class StageController {
        private boolean stopStatus = false;

        public boolean getStopStatus() {
            return stopStatus;
        }

        public void setStopStatus(boolean stop) {
            stopStatus = stop;
        }
    }

    /**
     * Supplies the device and camera info passed into every EZRealPlayerHelper built by
     * configurePlayer.
     */
    private EZMediaCommunicator mCommunicator = null;
    private EZPlayDataConsumer playDataConsumer;
    private EZPlaybackDataConsumer playbackDataConsumer;
    private EZRemotePlayBackHelper remotePlayBackHelper = null;
    private EZRemotePlayBackManager remotePlayBackManager = null;
    private Application application = null;
    private Handler mHandler;
    private SurfaceHolder surfaceHolder = null;
    private MediaPlayStateController stateController = null;
    private EZVoiceTalkManager voiceTalkManager = null;
    private EZDemoRealPlayDataConsumer demoDataConsumer = null;
    private EZRealPlayerHelper realPlayerHelper = null;
    /**
     * Read only on the playback path. When true, getOSDTime returns null and openSound and
     * closeSound return true without calling remotePlayBackHelper.
     */
    private boolean soundBlocked = false;

    private EZMPParameter mMPParameters;
    private Context mContext;
    /**
     * Copied once at construction; startRealPlay and startVoiceTalk pass this copy, not the
     * current mMPParameters.mCameraId.
     */
    private String mCameraId = null;

    /**
     * Builds no helper yet; mpParameter must be non-null, since its communicator and camera id are
     * read here.
     */
    public EZMediaPlayer(Context context, EZMPParameter mpParameter, Application app) {
        mMPParameters = mpParameter;
        mCommunicator = mMPParameters.mEZCommunicator;
        mContext = context;
        mCameraId = mMPParameters.mCameraId;
        application = app;
        stateController = new MediaPlayStateController();
    }

    /**
     * 设置surface
     * @param surface surface
     */
    public void setSurfaceHolder(SurfaceHolder surface) {
        // Kept so configurePlayer can bind it later; the immediate bind reaches only consumers
        // that already exist for the current mPlayType.
        surfaceHolder = surface;
        bindSurface(surfaceHolder);
    }

    /**
     * 设置handler
     * @param handler handler
     */
    public void setHandler(Handler handler) { mHandler = handler; }

    /**
     * 执行此方法后，app可以通过handler接受到音视频播放结果
     * @param verifyCode 设备验证码
     * @return boolean 执行结果，接口只是单纯的执行成功与否，不代表直播的成功与否
     */
    public boolean startRealPlay(String verifyCode) {
        LogUtil.i(TAG, "Enter startRealPlay,  .this:" + this);
        // The state moves to PLAY before the play type is chosen, so the next return leaves the
        // state at PLAY.
        if (!stateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)) {
            return false;
        }
        // Precedence is camera id, then RTSP URL, then device serial. Example: with both a camera
        // id and an RTSP URL set, type 0 is used and the URL is ignored.
        if (!TextUtils.isEmpty(mMPParameters.mCameraId)) {
            mMPParameters.mPlayType = 0;
        } else if (!TextUtils.isEmpty(mMPParameters.mRtspUrl)) {
            mMPParameters.mPlayType = 2;
        } else if (!TextUtils.isEmpty(mMPParameters.mDeviceSerial)) {
            mMPParameters.mPlayType = 0;
        } else {
            return false;
        }
        // Must run before the helper calls below, because realPlayerHelper is created inside it.
        configurePlayer(mContext, mMPParameters, application);
        if (mMPParameters.mPlayType == 0) {
            realPlayerHelper.startRealPlayTask(mCameraId, verifyCode);
        } else if (mMPParameters.mPlayType == 2) {
            realPlayerHelper.startDemoRealPlayTask(mMPParameters.mRtspUrl);
        }
        LogUtil.i(TAG, "Exit startRealPlay,  .this:" + this);
        return true;
    }

    /**
     * 执行此方法后，app可以通过handler接受到播放结果
     * 这个方法是关闭直播的接口
     */
    public boolean stopRealPlay() {
        LogUtil.i(TAG, "Enter stopRealPlay,  .this:" + this);
        // Dispatches on the last chosen mPlayType; a refused transfer, such as stopping before any
        // start, returns false without touching the helper.
        if (!stateController.testTransfer2State(MediaPlayStateController.STATE_STOP)) {
            return false;
        }
        if (mMPParameters.mPlayType == 0) {
            realPlayerHelper.stopRealPlayTask();
        } else if (mMPParameters.mPlayType == 2) {
            realPlayerHelper.stopDemoRealPlayTask();
        }
        LogUtil.i(TAG, "Exit stopRealPlay,  .this:" + this);
        return true;
    }

    /**
     * 执行此方法后，app可以通过handler接受到切换清晰度的结果
     * @param mHandle handler 接受返回清晰度的结果
     * @param videoLevel 清晰度（流畅、均衡、高清）
     * @return boolean 标识了方法是否执行成功
     * @throws BaseException 异常
     */
    public boolean setVideoMode(Handler mHandle, EZConstants.EZVideoLevel videoLevel) throws BaseException {
        // Only type 0 gets a video level change; type 2 and playback return false even while
        // playing. The handler given to the helper is the field set by setHandler, not the mHandle
        // argument.
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call setVideoModeTask in wrong stage:" + stateController.getStateString());
            return false;
        } else {
            if (mMPParameters.mPlayType == 0) {
                realPlayerHelper.setVideoModeNew(mHandler, videoLevel.getVideoLevel());
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * 截取当前播放画面
     */
    public Bitmap capturePicture() {
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call capturePicture in wrong stage:" + stateController.getStateString());
            return null;
        }
        byte[] bytes = null;
        // Types 0 and 2 both go through realPlayerHelper; every other type uses
        // remotePlayBackHelper, which exists only after a playback start.
        if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2) {
            bytes = realPlayerHelper.capturePictureData();
        } else {
            bytes = remotePlayBackHelper.capturePictureData();
        }
        Bitmap mBitmap = null;
        // Null or empty data gives a null result, and decodeByteArray itself returns null for
        // bytes it cannot decode; inSampleSize 1 keeps full resolution.
        if (bytes != null && bytes.length > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return mBitmap;
    }

    /**
     * 获取播放控件上的当前时间戳
     * @return 该时间戳
     */
    public Calendar getOSDTime() {
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call getOSDTime in wrong stage:" + stateController.getStateString());
            return null;
        }
        Calendar calendar = null;
        // On the playback path, null is also returned while soundBlocked is true.
        if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2) {
            calendar = realPlayerHelper.getOSDTime();
        } else if (!soundBlocked) {
            calendar = remotePlayBackHelper.getOSDTime();
        }
        return calendar;
    }

    /**
     * 开始播放时，只有在播放过程中调用对应方法之后才会产生效果
     * @return boolean 标识方法是否成功执行
     */
    public boolean openSound() {
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call openSound in wrong stage:" + stateController.getStateString());
            return false;
        } else {
            // Live types return the helper's own result; the playback path returns true whether or
            // not soundBlocked skipped the call.
            if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2) {
                return realPlayerHelper.openSound();
            } else {
                if (soundBlocked) {
                    return true;
                }
                remotePlayBackHelper.openSound();
                return true;
            }
        }
    }

    /**
     * 关闭音频，只有在播放过程中调用对应方法之后才会产生效果
     * @return boolean 标识方法是否成功执行
     */
    public boolean closeSound() {
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call closeSound in wrong stage:" + stateController.getStateString());
            return false;
        } else {
            // Live types ignore the helper's result here and always report true.
            if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2) {
                realPlayerHelper.closeSound();
            } else {
                if (soundBlocked) {
                    return true;
                }
                remotePlayBackHelper.closeSound();
            }
            return true;
        }
    }

    /**
     * 开始对讲，执行此方法后，app可以通过handler接受对讲请求的结果
     * @return boolean 标识方法是否成功执行
     */
    public boolean startVoiceTalk() {
        LogUtil.i(TAG, "Enter startVoiceTalk,  .this:" + this);
        // The only guard is the talking flag; there is no PLAYING check, so talk can start without
        // a running stream.
        if (stateController.isTalking()) {
            LogUtil.i(TAG, "mMediaStateController.isTalking");
            LogUtil.w(TAG, "startVoiceTalk, already in voice talk state, returns .this:" + this);
            return false;
        }

        // Forces type 0 so configurePlayer creates realPlayerHelper on first use, which makes the
        // next branch always taken. Later calls also dispatch as type 0 afterwards, e.g.
        // capturePicture after a playback goes to realPlayerHelper.
        mMPParameters.mPlayType = 0;
        configurePlayer(mContext, mMPParameters, application);
        if (mMPParameters.mPlayType == 0) {
            // One manager is reused across calls until stopVoiceTalk discards it, so a second
            // start without a stop keeps the same manager and handler.
            if (voiceTalkManager == null) {
                voiceTalkManager = new EZVoiceTalkManager(mContext);
                voiceTalkManager.setHandler(mHandler);
            }
            realPlayerHelper.startVoiceTalkTask(voiceTalkManager, mCameraId, 3);
        } else {
            LogUtil.i(TAG, "mMPParameters.mPlayType is " + mMPParameters.mPlayType);
        }
        return true;
    }

    /**
     * 结束对讲
     * @return boolean 标识方法是否成功执行
     */
    public boolean stopVoiceTalk() {
        LogUtil.i(TAG, "Enter stopVoiceTalk,  .this:" + this);
        // With no manager, nothing is stopped and true is still returned.
        if (voiceTalkManager != null) {
            realPlayerHelper.stopVoiceTalkTask(voiceTalkManager);
            voiceTalkManager = null;
        }
        return true;
    }

    /**
     * 对讲时设置状态（是否对讲状态）
     */
    public void setVoiceTalkStatus(boolean enable) {
        // Depends on the talking flag set through the shared controller; voiceTalkManager is used
        // without a null check once that flag is true.
        if (!stateController.isTalking()) {
            LogUtil.w(TAG, "setVoiceTalkStatus, not in talking state, do nothing .this:" + this);
            return;
        }

        if (mMPParameters.mPlayType == 0) {
            voiceTalkManager.setVoiceTalkStatus(enable);
        }
    }

    /**
     * 需要在起播后才调用录像功能，录像数据通过回调交给app处理
     * @param recordDataCB 录像数据回调
     * @return boolean 标识方法是否成功执行
     */
    public boolean startRecord(StreamConvertCB.OutputDataCB recordDataCB) {
        // Guards run in order: playing state, then a non-null callback, then the recording flag;
        // the flag is not set here.
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call startRecord in wrong stage:" + stateController.getStateString());
            return false;
        }
        if (recordDataCB == null) {
            LogUtil.errorLog(TAG, " Record data callback can't be null! ");
            return false;
        }
        if (stateController.isRecording()) {
            LogUtil.w(TAG, "startRecord, don't call startRecord repeatedly, do nothing .this:" + this);
            return false;
        }

        // Types 0 and 2 use realPlayerHelper. Every other play type goes to
        // remotePlayBackHelper.
        if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2) {
            // The callback is the only data path given to realPlayerHelper, with the other two
            // arguments passed as null and 0.
            realPlayerHelper.startRecordTask(null, 0, recordDataCB);
        } else {
            remotePlayBackHelper.startRecordTask(recordDataCB);
        }
        return true;
    }

    /**
     * 需要在起播后才调用录像功能，向sdk提供视频保存的文件路径，sdk负责视频录制
     * @param recordFilePath 需要文件保存的文件路径
     * @return boolean 标识方法是否成功执行
     */
    public boolean startRecord(String recordFilePath) {
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call startRecord in wrong stage:" + stateController.getStateString());
            return false;
        }
        // Only null is rejected; an empty path string passes on to the helper.
        if (recordFilePath == null) {
            LogUtil.errorLog(TAG, " Record data callback can't be null! ");
            return false;
        }
        LogUtil.debugLog(TAG, "Record data file is " + recordFilePath);
        if (stateController.isRecording()) {
            LogUtil.w(TAG, "startRecord, don't call startRecord repeatedly, do nothing .this:" + this);
            return false;
        }
        if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2) {
            realPlayerHelper.startRecordTask(null, 0, recordFilePath);
        } else {
            remotePlayBackHelper.startRecordTask(recordFilePath);
        }
        return true;
    }


    /**
     * 需要在起播后才调用结束录像功能，app调用结束录像功能，sdk不再录像
     * @return boolean 标识方法是否成功执行
     */
    public boolean stopRecord() {
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call stopRecord in wrong stage:" + stateController.getStateString());
            return false;
        } else {
            // Does not look at the recording flag, so calling it without an active recording still
            // reaches the helper and returns true.
            if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2) {
                realPlayerHelper.stopRecordTask();
            } else {
                remotePlayBackHelper.stopRecordTask();
            }
            return true;
        }
    }

    /**
     * 设置播放位置区域
     * @param isDigitalZoom          是否是数字缩放
     * @param rcDisplayPosition      显示窗口相对于Surface的位置
     * @param rcWndRegion            区域窗口上取的区域
     */
    public void setDisplayRegion(boolean isDigitalZoom, CustomRect rcDisplayPosition, CustomRect rcWndRegion)
            throws PlaySDKException, InnerException {
        // Outside PLAYING this returns silently; PlaySDKException and InnerException from the
        // helpers propagate to the caller.
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call setDisplayRegion in wrong stage:" + stateController.getStateString());
            return;
        } else {
            if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2) {
                realPlayerHelper.setDisplayRegion(isDigitalZoom, rcDisplayPosition, rcWndRegion);
            } else {
                remotePlayBackHelper.setDisplayRegion(isDigitalZoom, rcDisplayPosition, rcWndRegion);
            }
        }
    }

    /**
     * 起播时的回看，执行此方法后，app可以通过handler接受回看请求的结果
     * @param localFile 云端文件
     * @return boolean 标识方法是否成功执行
     */
    public boolean startPlayBack(EZCloudRecordFile localFile){
        // The converted file object is filled only after configurePlayer succeeds.
        CloudFileEx cloudFile = new CloudFileEx();
        // Runs before the state check, so an existing playback is stopped even if the transfer
        // below is refused.
        stopRunningPlayBack();
        // After a previous playback reached PLAYING, this transfer is accepted: PLAYING is not in
        // the PLAY list, and 4 < 3 is false, so the last step sets PLAY.
        if (!stateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)) {
            return false;
        }
        mMPParameters.mPlayType = EZMPParameter.EZMP_PLAY_BACK;
        // Playback configuration replaces remotePlayBackHelper, its manager and the data consumer
        // with new objects on every start.
        configurePlayer(mContext, mMPParameters, application);
        EZOpenSDKConvertUtil.convertEZCloudFile2CloudFileEx(cloudFile, localFile);
        // localFile is dereferenced here after the state is already PLAY, so a null file throws
        // with the state changed.
        LogUtil.i(TAG, "Enter startPlayBack, EZCloudRecordFile: " + localFile.toString() + " .this:" + this);
        remotePlayBackHelper.startRemotePlayBackTask(cloudFile, null, null);
        return true;
    }

    /**
     * 起播时的回看，执行此方法后，app可以通过handler接受回看请求的结果
     * @param localFile 本地文件
     * @return boolean 标识方法是否成功执行
     */
    public boolean startPlayBack(EZDeviceRecordFile localFile){
        // Same sequence as the cloud-file overload: stop any running playback, move to PLAY,
        // rebuild the playback objects, then start the task.
        stopRunningPlayBack();
        if (!stateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)) {
            return false;
        }
        mMPParameters.mPlayType = EZMPParameter.EZMP_PLAY_BACK;
        configurePlayer(mContext, mMPParameters, application);
        RemoteFileInfo fileInfo = new RemoteFileInfo();
        EZOpenSDKConvertUtil.convertEZDeviceRecordFile2RemoteFileInfo(fileInfo, localFile);
        remotePlayBackHelper.startRemotePlayBackTask(fileInfo, null, null);
        return true;
    }

    /**
     * Stops a playback that is still running, so starting another one does not leave its task
     * running unreachable.
     */
    private void stopRunningPlayBack() {
        // Only a playback that was configured and not yet stopped is stopped; live types and a
        // STOP state skip it.
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK && remotePlayBackHelper != null
                && stateController.getState() != MediaPlayStateController.STATE_STOP) {
            remotePlayBackHelper.stopRemotePlayBackTask();
        }
    }

    /**
     * 结束回看，app可以通过handler接受回看请求的结果
     * @return boolean 标识方法是否成功执行
     */
    public boolean stopPlayBack() {
        LogUtil.i(TAG, "Enter stopPlayBack,  .this:" + this);
        // The transfer already sets STOP; the later setState only writes STOP again and logs it.
        if (!stateController.testTransfer2State(MediaPlayStateController.STATE_STOP)) {
            return false;
        }
        remotePlayBackHelper.stopRemotePlayBackTask();
        stateController.setState(MediaPlayStateController.STATE_STOP);
        return true;
    }

    /**
     * 回看时，暂停播放
     * @return boolean 标识方法是否成功执行
     */
    public boolean pausePlayBack() {
        // Needs a prior startPlayBack, since remotePlayBackHelper is created only there; no state
        // check or state change happens here.
        remotePlayBackHelper.pauseRemotePlayBackTask();
        return true;
    }

    /**
     *  回看时，恢复播放
     * @return boolean 标识方法是否成功执行
     */
    public boolean resumePlayBack() {
        // Same precondition as pausePlayBack; the result is always true and the helper's outcome
        // comes back through the handler.
        remotePlayBackHelper.resumeRemotePlayBackTask();
        return true;
    }

    /**
     * 对当前播放的视频文件进行拖动，app可以通过handler接受拖动结果
     * @param date 拖动的时间戳
     * @return boolean 标志方法是否成功执行
     */
    public boolean seekPlayback(Calendar date) {
        LogUtil.i(TAG, "Enter seekPlayback,  .this:" + this);
        // Seek requires both PLAYING and the playback type; a live stream in PLAYING is refused by
        // the second check.
        if (stateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call seekPlayback in wrong stage:" + stateController.getStateString());
            return false;
        }

        if (mMPParameters.mPlayType != EZMPParameter.EZMP_PLAY_BACK) {
            LogUtil.i(TAG, "seekPlayback, mPlayType != EZMPParameter.EZMP_PLAY_BACK  .this:" + this);
            return false;
        }

        // Unlike the other playback controls, returns the helper's own result.
        return remotePlayBackHelper.seekPlayback(date);
    }

    /**
     * 设置EZRealPlayerHelper
     * @param context 上下文
     * @param mMPParameters EZMediaPlayer设置参数对象，里面包括视频id等数值信息
     * @param mApplication 上下文
     */
    private void configurePlayer(Context context, EZMPParameter mMPParameters, Application mApplication) {
        // Reads stream limit switch, limit time and stream type from the parameters on each call;
        // type 2 does not use this configuration and gets null instead.
        EZPlayerConfiguration playConfig = new EZPlayerConfiguration();
        playConfig.setStreamLimitSwitch(mMPParameters.mStreamLimitSwitch);
        playConfig.setStreamLimitTime(mMPParameters.mStreamLimitTime);
        playConfig.setStreamType(mMPParameters.mStreamType);
        // Type 0 builds its helper only once, so parameter or configuration changes made after the
        // first build do not reach it.
        if (mMPParameters.mPlayType == 0 && realPlayerHelper == null) {
            playDataConsumer = new EZPlayDataConsumer();
            playDataConsumer.setMPParameters(mMPParameters);
            realPlayerHelper = new EZRealPlayerHelper(mApplication, context, mMPParameters, stateController, this,
                    playDataConsumer, mCommunicator.getDeviceInfoEx(), mCommunicator.getCameraInfoEx(), mHandler, playConfig);
        } else if (mMPParameters.mPlayType == 2) {
            demoDataConsumer = new EZDemoRealPlayDataConsumer();
            demoDataConsumer.setMPParameters(mMPParameters);
            realPlayerHelper = new EZRealPlayerHelper(mApplication, context, mMPParameters, stateController, this,
                    demoDataConsumer, mCommunicator.getDeviceInfoEx(), mCommunicator.getCameraInfoEx(), mHandler, null);
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            remotePlayBackHelper = new EZRemotePlayBackHelper(mApplication, stateController, context);
            remotePlayBackManager = new EZRemotePlayBackManager(context, playConfig, remotePlayBackHelper);// 回看添加的管理类
            remotePlayBackHelper.setPBMgr(remotePlayBackManager);
            remotePlayBackHelper.setMPParameters(mMPParameters);
            playbackDataConsumer = new EZPlaybackDataConsumer();
        }

        // Binding must follow creation. bindHandler dereferences the type 2 and playback consumers
        // without null checks, and bindSurface skips any that do not exist.
        bindSurface(surfaceHolder);
        bindHandler(mHandler);
    }

    /**
     * 绑定handler和Player
     */
    private void bindHandler(Handler handler) {
        // Type 0 checks the consumer for null because startVoiceTalk may reuse a helper without
        // one; the other branches expect their objects from configurePlayer.
        if (mMPParameters.mPlayType == 0) {
            if (playDataConsumer != null) playDataConsumer.setHandler(handler);
            realPlayerHelper.setHandler(handler);
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            playbackDataConsumer.setHandler(handler);
            remotePlayBackManager.setHandler(handler);
        } else if (mMPParameters.mPlayType == 2) {
            demoDataConsumer.setHandler(handler);
            realPlayerHelper.setHandler(handler);
        }
    }

    /**
     * 绑定SurfaceHolder和Player
     */
    private void bindSurface(SurfaceHolder holder) {
        // Safe to call before configuration, as in setSurfaceHolder: each consumer is skipped
        // while it is still null.
        if (mMPParameters.mPlayType == 0) {
            if (playDataConsumer != null) playDataConsumer.setPlaySurface(holder);
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            if (playbackDataConsumer != null) playbackDataConsumer.setPlaySurface(holder);
            if (remotePlayBackManager != null) remotePlayBackManager.setPlaySurface(holder);
        } else if (mMPParameters.mPlayType == 2) {
            if (demoDataConsumer != null) demoDataConsumer.setPlaySurface(holder);
        }
    }

    /**
     * 获取SurfaceHolder
     */
    public SurfaceHolder getPlaySurface() {
        // Type 2 always yields null; type 0 and playback throw if called before configurePlayer
        // has created their consumer.
        if (mMPParameters.mPlayType == 0) {
            return playDataConsumer.getPlaySurface();
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            return playbackDataConsumer.getPlaySurface();
        }
        return null;
    }

}
