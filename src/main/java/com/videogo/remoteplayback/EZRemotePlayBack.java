/*
 * Runs one playback at a time, through either a gateway session (mSessionHandle) or an RTSP engine
 * (mRtspIndex). Each start method returns at once once aborted, checks the file's times, installs
 * the key with useKey, opens the stream and then arms the limit timer. Data reaching processData,
 * such as the RTSP frames from onDataCallBack, is counted and then goes either to the back
 * consumer or to the parent's player. Pause and resume choose their path by which handle is not
 * -1. Stopping closes the transport first and then lets the parent stop the player port.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.hik.streamconvert.StreamConvertCB;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;

import org.MediaPlayer.PlayM4.Player;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The playback engine: opens a recording of a device on the device gateway (CAS, on the LAN or
 * through a port mapping) or on the streaming server over RTSP, or a cloud recording over RTSP,
 * and decodes it on its own player port (see EZPlayDataConsumer). The first picture is reported
 * with message 205 (arg1 width, arg2 height); a broken RTSP connection with 206 (340258). With a
 * back data consumer set, the stream goes to that consumer instead of the engine's player.
 */
public class EZRemotePlayBack extends EZPlayDataConsumer implements RtspClientCallback {
    private static final String TAG = "EZRemotePlayBack";

    /**
     * Taken once from the app manager and may be null; newDeviceStartPlay reports that as 389998,
     * and closeCasSession skips a null client.
     */
    private final CASClient mCASClient;
    private final RtspClient mRtspClient;
    /**
     * Null when the constructor got no configuration; every timer start and stop checks for that.
     */
    private EZLimitStreamController mLimitStreamController = null;
    private EZPlaybackDataConsumer mBackDataConsumer = null;
    /**
     * Volatile so a setAbort from another thread is seen; it is tested only on entry to the start
     * methods, so a start already past that test carries on.
     */
    private volatile boolean mAbort = false;
    /**
     * When it equals FETCH_TYPE_UPNP, newDeviceStartPlay passes true as the last argument to
     * getStreamInfo; any other value passes false.
     */
    private int mPlayBackType = 0;
    /**
     * -1 means no gateway session. pauseNewDevice and resumeNewDevice use this to choose the
     * gateway path over the RTSP one.
     */
    private int mSessionHandle = -1;
    /**
     * -1 means no RTSP engine; the RTSP pause and resume return quietly in that case.
     */
    private int mRtspIndex = -1;
    /**
     * Sum of packet lengths seen by processData since creation or the last resetStreamFlow,
     * whichever consumer took the data.
     */
    private long mStreamFlow = 0;
    /**
     * Filled in place after each RTSP start, failed or not, and handed out as this same array, so
     * a caller's reference sees later overwrites.
     */
    private final long[] mRtspTimes = new long[10];

    public EZRemotePlayBack(Context context, EZPlayerConfiguration playerConfiguration,
                            EZLimitStreamController.LimitStreamOps limitStreamOps) {
        mCASClient = mAppManager.getCASClientSDKInstance();
        mRtspClient = mAppManager.getRtspClientSDKInstance();
        // Marks the parent's parameters as playback before any start; useKey later replaces them
        // with parameters that also carry the key.
        EZMPParameter parameters = new EZMPParameter();
        parameters.mPlayType = EZMPParameter.EZMP_PLAY_BACK;
        setMPParameters(parameters);
        if (playerConfiguration != null) {
            // The configuration gives seconds, turned here into milliseconds: a limit of 30
            // becomes 30000. The dialog time is fixed at 8000 whatever the configuration says.
            mLimitStreamController = new EZLimitStreamController(context, limitStreamOps)
                    .setLimitDialogTime(8000)
                    .setLimitTime(playerConfiguration.getStreamLimitTime() * 1000)
                    .setLimitSwitch(playerConfiguration.getStreamLimitSwitch());
        }
    }

    /**
     * Makes every later start call return without opening anything. Nothing clears it, so this
     * instance cannot start again.
     */
    public void setAbort() {
        mAbort = true;
    }

    /** One of EZRemotePlayBackManager.FETCH_TYPE_*; 0 before the first start. */
    public int getPlayBackType() {
        return mPlayBackType;
    }

    /**
     * Must be set before newDeviceStartPlay, which reads it when it asks for the stream info.
     */
    public void setPlayBackType(int playBackType) {
        mPlayBackType = playBackType;
    }

    /** The last RTSP start's step times: [2] describe, [3] setup, [5] play. */
    public long[] getRtspTimes() {
        return mRtspTimes;
    }

    /**
     * Once set, processData gives each packet to it with mSessionHandle (-1 on the RTSP path) and
     * the player receives nothing.
     */
    public void setBackDataConsumer(EZPlaybackDataConsumer consumer) {
        mBackDataConsumer = consumer;
    }

    public long getStreamFlow() {
        return mStreamFlow;
    }

    public void resetStreamFlow() {
        mStreamFlow = 0;
    }

    /**
     * Decrypts the coming stream with {@code key}; null for a plain stream.
     */
    private void useKey(DeviceInfoEx deviceInfo, final String key) {
        // Fresh parameters on each call, so a key from an earlier start does not carry over; a
        // null key reports encrypt 0 and a null password.
        EZMPParameter parameters = new EZMPParameter();
        parameters.mPlayType = EZMPParameter.EZMP_PLAY_BACK;
        parameters.mEZCommunicator = new EZMediaCommunicator(null, deviceInfo) {
            @Override
            public int getIsEncrypt() {
                return key != null ? 1 : 0;
            }

            @Override
            public String getPassword() {
                return key;
            }
        };
        setMPParameters(parameters);
    }

    /**
     * Fourteen digits from year down to second, formatted in the default time zone rather than the
     * Calendar's own.
     */
    private static String format14(Calendar time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(time.getTime());
    }

    /**
     * Fails with 400002 before any connection is made, so no session or URL is ever built from a
     * null time.
     */
    private static void checkFile(RemotePlayBackFile file) throws InnerException {
        if (file == null || file.getStartTime() == null || file.getStopTime() == null) {
            throw new InnerException("play back file error", 400002);
        }
    }

    /**
     * Plays a device recording through the device gateway.
     *
     * @param relatedDeviceInfo the device the recording belongs to when it is reached through
     *                          {@code deviceInfo}, its parent; else null
     */
    public void newDeviceStartPlay(RemotePlayBackFile file, DeviceInfoEx deviceInfo, int channelNo,
                                   DeviceInfoEx relatedDeviceInfo) throws CASClientSDKException, InnerException {
        if (mAbort) {
            return;
        }
        checkFile(file);
        if (mCASClient == null) {
            throw new CASClientSDKException("cas client is null", 389998);
        }
        deviceInfo.getDevOperationCode();
        // The key comes from the related device when one is given, while the stream info and
        // session still come from deviceInfo.
        DeviceInfoEx owner = relatedDeviceInfo != null ? relatedDeviceInfo : deviceInfo;
        useKey(owner, owner.getIsEncrypt() == 1 ? owner.getPassword() : null);
        ST_STREAM_INFO streamInfo = deviceInfo.getStreamInfo(channelNo, 1,
                mPlayBackType == EZRemotePlayBackManager.FETCH_TYPE_UPNP);
        // Registers this object for the session's callbacks; -1 means creation failed, reported as
        // the last error plus 380000.
        mSessionHandle = mCASClient.createSession(this);
        if (mSessionHandle == -1) {
            throw new CASClientSDKException("create cas session fail", mCASClient.getLastError() + 380000);
        }
        // The span is passed as epoch milliseconds taken from the file's two Calendars.
        if (!mCASClient.playBackStart(mSessionHandle, streamInfo, file.getStartTime().getTimeInMillis(),
                file.getStopTime().getTimeInMillis())) {
            // Example: a gateway last error of 42 gives 380042, which clears the held codes before
            // the exception is thrown.
            int error = mCASClient.getLastError() + 380000;
            if (error == 380042 || error == 380003) {
                // The codes held no longer open the device: the next start fetches new ones.
                deviceInfo.setOperationCode(null);
                deviceInfo.setEncryptKey(null);
            }
            // Puts mSessionHandle back to -1, so a later pause takes the RTSP path instead of a
            // dead session.
            closeCasSession();
            throw new CASClientSDKException("playback start fail", error);
        }
        // Armed only after a successful start, so a failed start leaves no timer running.
        startLimitTimer();
    }

    /**
     * Plays a device recording from the streaming server.
     *
     * @param belongUrl the serial of the device the recording belongs to
     */
    public void startPlayByRtspClient(RemotePlayBackFile file, DeviceInfoEx deviceInfo, int channelNo,
                                      DeviceInfoEx relatedDeviceInfo, List<RemoteFileInfo> remoteFileList,
                                      List<CloudFileEx> cloudFileList, String belongUrl) throws BaseException {
        if (mAbort) {
            return;
        }
        checkFile(file);
        DeviceInfoEx owner = relatedDeviceInfo != null ? relatedDeviceInfo : deviceInfo;
        useKey(owner, owner.getIsEncrypt() == 1 ? owner.getPassword() : null);
        String token = deviceInfo.getVtduToken(channelNo);
        // For device ID D, channel 1 and belongUrl S, the path is
        // /playback/D/1?belong=S&begin=…&end=…&token=…, and the values are joined without URL
        // encoding.
        startRtsp("rtsp://" + deviceInfo.getVtmIp() + ":" + deviceInfo.getVtmPort() + "/playback/"
                + deviceInfo.getDeviceID() + "/" + channelNo + "?belong=" + belongUrl + "&begin="
                + format14(file.getStartTime()) + "&end=" + format14(file.getStopTime()) + "&token=" + token);
    }

    /**
     * Plays a cloud recording from the streaming server. An encrypted file (one with a key
     * checksum) is decrypted with the device's password, or its cloud safe-mode password,
     * whichever the checksum names.
     */
    public void playCloudReplay(RemotePlayBackFile file, DeviceInfoEx deviceInfo, int channelNo,
                                List<CloudFileEx> cloudFileList, List<RemoteFileInfo> remoteFileList)
            throws BaseException {
        if (mAbort) {
            return;
        }
        checkFile(file);
        CloudFileEx cloudFile = file.getCloudFile();
        if (cloudFile == null) {
            throw new InnerException("cloud file is null", 400002);
        }
        // With no checksum the key stays null and the stream is played plain.
        String key = null;
        String checksum = cloudFile.getKeyChecksum();
        if (!TextUtils.isEmpty(checksum)) {
            key = deviceInfo.getPassword();
            // The device password is kept only if MD5 of its MD5 equals the checksum, ignoring
            // case. A null or mismatching password falls back to the cloud safe-mode password,
            // which is used without checking it against the checksum.
            if (key == null || !checksum.equalsIgnoreCase(MD5Util.getMD5String(MD5Util.getMD5String(key)))) {
                key = deviceInfo.getCloudSafeModePasswd();
            }
        }
        useKey(deviceInfo, key);
        String token = deviceInfo.getVtduToken(channelNo);
        // Same form as the device path, but under /cloudplayback/ and with fileId in place of
        // belong.
        startRtsp("rtsp://" + deviceInfo.getVtmIp() + ":" + deviceInfo.getVtmPort() + "/cloudplayback/"
                + deviceInfo.getDeviceID() + "/" + channelNo + "?fileId=" + cloudFile.getFileId() + "&begin="
                + format14(file.getStartTime()) + "&end=" + format14(file.getStopTime()) + "&token=" + token);
    }

    private void startRtsp(String url) throws RtspClientException {
        if (mRtspClient == null) {
            throw new RtspClientException("rtsp client is null", 340006);
        }
        // -1 means no engine was created, reported as the last error plus 340000.
        mRtspIndex = mRtspClient.createRtspClientEngine(this, 1);
        if (mRtspIndex == -1) {
            throw new RtspClientException("create rtsp engine fail", mRtspClient.getLastError() + 340000);
        }
        boolean started = mRtspClient.startRtspProc(mRtspIndex, url);
        // Read right after startRtspProc, before the client's other calls, so the thrown code
        // belongs to the start itself.
        int error = mRtspClient.getLastError() + 340000;
        // Copied even when the start failed, so getRtspTimes also describes a failed attempt.
        mRtspClient.getTimes(mRtspIndex, mRtspTimes);
        if (!started) {
            // Releases the engine and sets mRtspIndex back to -1 before the failure is thrown.
            closeRtsp();
            throw new RtspClientException("playback start fail", error);
        }
        startLimitTimer();
    }

    private void startLimitTimer() {
        if (mLimitStreamController != null) {
            mLimitStreamController.startLimitTimer();
        }
    }

    private void closeCasSession() {
        if (mCASClient != null && mSessionHandle != -1) {
            // A stop failure is only logged: the session is destroyed anyway, and the handle
            // always ends at -1, so a second call only resets it.
            if (!mCASClient.stop(mSessionHandle)) {
                LogUtil.errorLog(TAG, "cas stop fail:" + (mCASClient.getLastError() + 380000));
            }
            mCASClient.destroySession(mSessionHandle);
        }
        mSessionHandle = -1;
    }

    private void closeRtsp() {
        // Stops and then releases the engine, and always leaves the index at -1.
        if (mRtspClient != null && mRtspIndex != -1) {
            mRtspClient.stopRtspProc(mRtspIndex);
            mRtspClient.releaseRtspClientEngineer(mRtspIndex);
        }
        mRtspIndex = -1;
    }

    /**
     * Stops a gateway playback and its player port. The session is closed before the player's
     * lock is taken, since its last data may be waiting for that lock.
     */
    @Override
    public void newDeviceStopPlay() {
        if (mLimitStreamController != null) {
            mLimitStreamController.stopLimitTimer();
        }
        // Resets mSessionHandle to -1, so a pause after stopping does nothing on the gateway path.
        closeCasSession();
        super.newDeviceStopPlay();
    }

    /** Stops an RTSP (device or cloud) playback and its player port, as newDeviceStopPlay. */
    public void stopPlayByRtspClient() {
        if (mLimitStreamController != null) {
            mLimitStreamController.stopLimitTimer();
        }
        // Resets mRtspIndex to -1 before the parent releases the player.
        closeRtsp();
        super.newDeviceStopPlay();
    }

    /**
     * Does nothing without a player port; 1 pauses and 0 resumes, and a failure adds 320000 to the
     * player's error.
     */
    private void pausePlayer(boolean pause) throws PlaySDKException {
        if (mPlayPort != -1 && !mPlaySDK.pause(mPlayPort, pause ? 1 : 0)) {
            throw new PlaySDKException("player pause fail", mPlaySDK.getLastError(mPlayPort) + 320000);
        }
    }

    /** Pauses a gateway playback, or a cloud one (which runs over RTSP). */
    public void pauseNewDevice() throws CASClientSDKException, RtspClientException, PlaySDKException {
        // With no session or engine open, the call falls through to pauseByRtspClient, which
        // returns quietly.
        if (mSessionHandle != -1) {
            if (!mCASClient.playBackPause(mSessionHandle, true)) {
                throw new CASClientSDKException("playback pause fail", mCASClient.getLastError() + 380000);
            }
            pausePlayer(true);
        } else {
            pauseByRtspClient();
        }
    }

    public void resumeNewDevice() throws InnerException, RtspClientException, PlaySDKException {
        if (mSessionHandle != -1) {
            if (!mCASClient.playBackPause(mSessionHandle, false)) {
                throw new InnerException("playback resume fail", mCASClient.getLastError() + 380000);
            }
            pausePlayer(false);
        } else {
            resumeByRtspClient();
        }
    }

    public void pauseByRtspClient() throws RtspClientException, PlaySDKException {
        if (mRtspIndex == -1) {
            return;
        }
        // The transport is paused first; the player is paused only if that succeeds.
        if (!mRtspClient.pauseRtspProc(mRtspIndex)) {
            throw new RtspClientException("rtsp pause fail", mRtspClient.getLastError() + 340000);
        }
        pausePlayer(true);
    }

    public void resumeByRtspClient() throws RtspClientException, PlaySDKException {
        if (mRtspIndex == -1) {
            return;
        }
        // Resume reverses that order: the player is unpaused first, then the stream is resumed.
        pausePlayer(false);
        if (!mRtspClient.resumeRtspProc(mRtspIndex)) {
            throw new RtspClientException("rtsp resume fail", mRtspClient.getLastError() + 340000);
        }
    }

    public void stopSound() {
        closeSound();
    }

    public void startRecord(StreamConvertCB.OutputDataCB callback) throws InnerException {
        // Null path: the recording goes to the callback through the parent's startRecord, and a
        // false result becomes an InnerException.
        if (!startRecord(null, callback)) {
            throw new InnerException("start record fail");
        }
    }

    public void startRecord(String filePath) throws InnerException {
        if (!startRecord(filePath, null)) {
            throw new InnerException("start record fail");
        }
    }

    /** @return the current picture as JPEG bytes (the buffer may run past the picture) */
    public byte[] capturePictrue() throws PlaySDKException, InnerException {
        // Returns the parent's buffer; only its leading part holds the JPEG, as the doc above
        // says.
        return getPictrue();
    }

    /**
     * Saves the current picture to {@code picPath} and its thumbnail to {@code thumbnailPath}.
     */
    public void capturePictrue(String picPath, String thumbnailPath, Resources res, int isShowCloudIcon)
            throws PlaySDKException, InnerException {
        if (mPlayPort == -1) {
            throw new InnerException("play port == -1");
        }
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, width, height)) {
            throw new PlaySDKException("play sdk get pic size fail", mPlaySDK.getLastError(mPlayPort) + 320000);
        }
        // One and a half bytes per pixel: a 1280 by 720 picture gives 3*1280*720/2 = 1382400
        // bytes, and only the first jpegSize bytes are saved.
        int bufSize = 3 * width.value * height.value / 2;
        byte[] buffer = new byte[bufSize];
        Player.MPInteger jpegSize = new Player.MPInteger();
        if (!mPlaySDK.getJPEG(mPlayPort, buffer, bufSize, jpegSize)) {
            throw new PlaySDKException("play sdk get jpeg fail", mPlaySDK.getLastError(mPlayPort) + 320000);
        }
        Utils.saveCapturePictrue(picPath, thumbnailPath, buffer, jpegSize.value, width.value, height.value, res,
                isShowCloudIcon);
    }

    /**
     * Synchronized on this engine, so packets are counted and routed one at a time.
     */
    @Override
    protected synchronized void processData(int dataType, byte[] data, int len) {
        mStreamFlow += len;
        if (mBackDataConsumer != null) {
            mBackDataConsumer.onDataCallBack(mSessionHandle, 0, dataType, data, len);
            return;
        }
        super.processData(dataType, data, len);
    }

    @Override
    public void onDisplay(int port, byte[] data, int dataSize, int width, int height, int timeStamp, int frameType,
                          int reserved) {
        // Only the first shown frame records the timings and sends 205; mDisplay then stays true,
        // so later frames do nothing here.
        if (!mDisplay) {
            mDisplay = true;
            mPlayTimeInfo.setDecodeTime();
            mPlayTimeInfo.setTotalTime();
            sendMessage(205, width, height);
        }
    }

    @Override
    public void onDataCallBack(int engineIndex, int frameType, byte[] data, int size, int streamType, int width,
                               int height) {
        // RTSP frames go through the same processData as gateway data, so they are counted and
        // routed alike.
        processData(frameType, data, size);
    }

    @Override
    public void onMessageCallBack(int msgType, int errorCode, int engineIndex, int id, int userData) {
        LogUtil.infoLog(TAG, "rtsp message:" + msgType + " error:" + errorCode);
        // Only error 258 reaches the UI, as message 206 with 340258; every other RTSP message is
        // only logged.
        if (errorCode == 258) {
            sendMessage(206, 340000 + errorCode, 0);
        }
    }
}
