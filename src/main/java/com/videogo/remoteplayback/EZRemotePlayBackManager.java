/*
 * Coordinates remote playback of one camera's recordings. Callers set the camera and recording
 * file, and may set a file search. newStartPlay then resolves the device and picks a fetch path
 * (cloud, CAS, UPNP or RTSP). It hands start, pause, resume and stop to the single
 * EZRemotePlayBack built in the constructor. The fetch type stored on that object after a start
 * steers pause, resume and getFetchName. Picture capture with a root path first builds dated
 * folders and empty files. setStreamFlow folds the playback's byte count into totals kept in
 * LocalInfo.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class EZRemotePlayBackManager {
    private static final String TAG = "EZRemotePlayBackManager";
    /**
     * Fetch-type codes kept on the playback object; determineFetchType yields one of CAS, RTSP,
     * UPNP or CLOUD, while getFetchName also has a label for FETCH_TYPE_NETSDK.
     */
    public static final int FETCH_TYPE_CAS = 1;
    public static final int FETCH_TYPE_PISA = 2;
    public static final int FETCH_TYPE_RTSP = 3;
    public static final int FETCH_TYPE_UPNP = 4;
    public static final int FETCH_TYPE_CLOUD = 5;
    public static final int FETCH_TYPE_NETSDK = 6;
    private EZRemotePlayBack playBack = null;
    private RemoteFileSearch remoteFileSearch = null;
    private CameraInfoEx mCameraInfoEx = null;
    private DeviceInfoEx mDeviceInfoEx = null;
    private Context mContext = null;

    /**
     * Set only by setAbort; nothing in this class clears it again.
     */
    protected boolean mAbort = false;
    protected EZRemotePlayBackHelper.PlayState mCurrentState = EZRemotePlayBackHelper.PlayState.STOP_STAGE;
    private Handler mHandler = null;

    /**
     * Recording to play. newStartPlay dereferences it without a null check, so it must be set
     * first; whether it carries a cloud file decides the cloud path.
     */
    private RemotePlayBackFile mRemotePlayBackFile = null;
    private long startFetchStamp;

    public EZRemotePlayBackManager(Context paramContext, EZPlayerConfiguration playerConfiguration, EZLimitStreamController.LimitStreamOps limitStreamOps) {
        mContext = paramContext;
        // The one playback object for this manager's lifetime; every later call forwards to it.
        playBack = new EZRemotePlayBack(paramContext, playerConfiguration, limitStreamOps);
    }

    public void setCameraInoEx(CameraInfoEx cameraInfoEx) {
        this.mCameraInfoEx = cameraInfoEx;
    }

    public CameraInfoEx getCameraInfoEx() {
        return this.mCameraInfoEx;
    }

    public void setRemotePlayBackFile(RemotePlayBackFile paramRemotePlayBack) {
        if (paramRemotePlayBack != null) {
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: startTime = " + paramRemotePlayBack.getStartTime());
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: stopTime" + paramRemotePlayBack.getStopTime());
        }

        this.mRemotePlayBackFile = paramRemotePlayBack;
    }

    public RemotePlayBackFile getRemotePlayBackFile() {
        return this.mRemotePlayBackFile;
    }

    public void setRemoteFileSearch(RemoteFileSearch fileSearch) {
        this.remoteFileSearch = fileSearch;
    }

    public List<RemoteFileInfo> getRemoteFileInfoList() {
        if (this.remoteFileSearch != null) {
            return this.remoteFileSearch.getFileList();
        }
        return null;
    }

    public EZRemotePlayBack getPlayBack() {
        return this.playBack;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
        // The same handler goes to the playback so messages it posts reach the caller's handler.
        this.playBack.setHandler(handler);
    }

    public Handler getHandler() {
        return this.mHandler;
    }

    public EZRemotePlayBackHelper.PlayState getCurrentState() {
        return this.mCurrentState;
    }

    public void setCurrentState(EZRemotePlayBackHelper.PlayState currentState) {
        this.mCurrentState = currentState;
    }

    public boolean isAbort() {
        return this.mAbort;
    }

    public void setAbort() {
        // Abort is pushed down to both the file search (when one was set) and the playback so
        // neither keeps working.
        this.mAbort = true;
        if (this.remoteFileSearch != null) {
            this.remoteFileSearch.setAbort();
        }
        this.playBack.setAbort();
    }

    /**
     * 判断采用云、CAS、UPNP或RTSP中的哪种方式获取视频，并开始回放
     */
    public void newStartPlay(List<RemoteFileInfo> remoteFileList, List<CloudFileEx> cloudFileExList) throws HCNetSDKException,
            InnerException, RtspClientException, CASClientSDKException,
            PlaySDKException, BaseException {
        if (this.playBack == null) {
            throw new InnerException("play back obj equals null .this:" + this);
        }
        // Requires setCameraInoEx to have been called; the camera's device ID and channel are the
        // defaults used for playback.
        String deviceID = this.mCameraInfoEx.getDeviceID();
        int cameraNum = this.mCameraInfoEx.getChannelNo();

        // The lookup must yield a device, because its ID is read at once; belongUrl keeps this
        // original device's ID even if the block below swaps devices.
        this.mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceID);
        String belongUrl = this.mDeviceInfoEx.getDeviceID();
        DeviceInfoEx relatedDeviceInfo = null;
        // For device recordings only: when the device reports belong state 1 and names a non-blank
        // belong serial, and that belong device is found and online, playback goes through the
        // belong device. The original device becomes relatedDeviceInfo and the channel becomes its
        // belong number. If any check fails, the original device and channel stay.
        if ((this.mRemotePlayBackFile.getRemoteFileInfo() != null)
                && (this.mDeviceInfoEx.getBelongState() == 1)
                && (!Utils.isBlankExt(this.mDeviceInfoEx.getBelongSerial()))) {
            DeviceInfoEx belongDeviceInfo = DeviceManager.getInstance().getDeviceInfoExById(this.mDeviceInfoEx.getBelongSerial());
            if ((belongDeviceInfo != null) && (belongDeviceInfo.isOnline())) {
                relatedDeviceInfo = this.mDeviceInfoEx;
                cameraNum = this.mDeviceInfoEx.getBelongNo();
                this.mDeviceInfoEx = belongDeviceInfo;
                LogUtil.debugLog(TAG, "newStartPlay is N1orR1 .this:" + this);
            }
        }
        // 云录像
        int playBackType = determineFetchType(this.mRemotePlayBackFile.getCloudFile() != null);

        LogUtil.infoLog(TAG, "newStartPlay: setPlayBackReget: false: + playBackType:" + playBackType );
        // Each branch records the chosen type on the playback before starting, so pause and resume
        // later take the matching path; a stored type matching none of these branches starts
        // nothing.
        if (playBackType == FETCH_TYPE_CLOUD) {
            LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CLOUD .this:" + this);
            playBack.setPlayBackType(FETCH_TYPE_CLOUD);
            this.playBack.playCloudReplay(mRemotePlayBackFile, this.mDeviceInfoEx, cameraNum,
                    cloudFileExList, remoteFileList
            );
        } else if (playBackType == FETCH_TYPE_CAS) {    // cas
            LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CAS .this:" + this);
            playBack.setPlayBackType(FETCH_TYPE_CAS);
            this.playBack.newDeviceStartPlay(mRemotePlayBackFile, this.mDeviceInfoEx, cameraNum, relatedDeviceInfo);
        } else if (playBackType == FETCH_TYPE_UPNP) {
            // UPNP is tried first; if it fails with a CAS client error, the half-started device
            // session is stopped and the same file is replayed over RTSP, passing the original
            // device ID as belongUrl. Other exceptions propagate to the caller.
            try {
                // upnp
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_UPNP .this:" + this);
                playBack.setPlayBackType(FETCH_TYPE_UPNP);
                this.playBack.newDeviceStartPlay(mRemotePlayBackFile, this.mDeviceInfoEx, cameraNum, relatedDeviceInfo);

            } catch (CASClientSDKException e) {
                playBack.newDeviceStopPlay();
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
                playBack.setPlayBackType(FETCH_TYPE_RTSP);
                this.playBack.startPlayByRtspClient(mRemotePlayBackFile, this.mDeviceInfoEx, cameraNum, relatedDeviceInfo, remoteFileList, cloudFileExList, belongUrl
                );
            }
        } else if (playBackType == FETCH_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
            playBack.setPlayBackType(FETCH_TYPE_RTSP);
            this.playBack.startPlayByRtspClient(mRemotePlayBackFile, this.mDeviceInfoEx, cameraNum, relatedDeviceInfo, remoteFileList, cloudFileExList, belongUrl);
        }
    }

    /**
     * Returns FETCH_TYPE_CLOUD for any cloud file. Otherwise the playback's stored type is reused
     * unless it is 0 or 5, in which case a path is chosen afresh.
     */
    private int determineFetchType(boolean isCloudFile) {
        if (isCloudFile) {
            return FETCH_TYPE_CLOUD;
        }
        int playBackType = this.playBack.getPlayBackType();
        if ((playBackType == 0) || (playBackType == 5)) {
            // A shared camera always gets 3, the value of FETCH_TYPE_RTSP.
            if (mCameraInfoEx.isSharedCamera()) {
                return 3;
            }
            // With forced stream type 1004, any connection type other than 3 goes to RTSP;
            // connection type 3 falls through to the checks below.
            if (mCameraInfoEx.getForceStreamType() == 1004) {
                int connectionType = ConnectionDetector.getConnectionType(this.mContext);
                if (connectionType != 3) {
                    return FETCH_TYPE_RTSP;
                }
            }
            // Fresh choice order: LAN first, then UPNP, and RTSP when neither flag is 1. For
            // example, a device with inLan 0 and inUpnp 1 yields FETCH_TYPE_UPNP.
            if (mDeviceInfoEx.getInLan() == 1) {
                return FETCH_TYPE_CAS;
            }
            if (mDeviceInfoEx.getInUpnp() == 1) {
                return FETCH_TYPE_UPNP;
            }
            return FETCH_TYPE_RTSP;
        }
        return playBackType;
    }

    public void stopAllPlay() {
        LogUtil.i(TAG, "enter stopAllPlay");
        // Both the device stop and the RTSP stop are called whatever the current type, so either
        // session is torn down.
        if (this.playBack != null) {
            LogUtil.i(TAG, "stopAllPlay, call mPlayBack.stopPlay newDeviceStopPlay stopPlayByRtspClient");
            this.playBack.newDeviceStopPlay();
            this.playBack.stopPlayByRtspClient();
        }
    }

    public void pausePlay() throws InnerException, HCNetSDKException,
            PlaySDKException, RtspClientException, CASClientSDKException {
        // mDeviceInfoEx is only set by newStartPlay, so pausing before any start is a silent
        // no-op.
        if ((this.playBack == null) || (this.mDeviceInfoEx == null)) {
            return;
        }
        int playBackType = this.playBack.getPlayBackType();
        // CAS, UPNP and cloud share the device pause call; RTSP has its own; any other stored type
        // is ignored.
        if ((playBackType == FETCH_TYPE_CAS) || (playBackType == FETCH_TYPE_UPNP) || (playBackType == FETCH_TYPE_CLOUD)) {
            this.playBack.pauseNewDevice();
        } else if (playBackType == FETCH_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "pauseByRtspClient");
            this.playBack.pauseByRtspClient();
        }
    }

    public void resumePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException {
        // Same guard and type dispatch as pausePlay, using the resume calls.
        if ((this.playBack == null) || (this.mDeviceInfoEx == null)) {
            return;
        }
        int playBackType = this.playBack.getPlayBackType();
        if ((playBackType == FETCH_TYPE_CAS) || (playBackType == FETCH_TYPE_UPNP) || (playBackType == FETCH_TYPE_CLOUD)) {
            this.playBack.resumeNewDevice();
        } else if (playBackType == FETCH_TYPE_RTSP) {
            this.playBack.resumeByRtspClient();
        }
    }

    /**
     * 抓图并保存到指定目录，同时生成缩略图
     *
     * @param path  保存根目录
     * @param res
     * @param level
     * @return 图片路径
     * @throws InnerException
     * @throws PlaySDKException
     */
    public String capturePicture(String path, Resources res, int level) throws InnerException, PlaySDKException {
        // Missing root path, playback or camera all raise the same error code.
        if ((path == null) || (this.playBack == null) || (this.mCameraInfoEx == null)) {
            throw new InnerException("obj == null", 400001);
        }

        String str1 = path;

        // An empty root path skips everything and reaches the root path error thrown at the end.
        if (!str1.equalsIgnoreCase("")) {
            try {
                // The base name comes from the camera ID and the current time; the thumbnail path
                // is derived from it, and both get a .jpg suffix below.
                String str2 = buildCapturePath(str1, this.mCameraInfoEx.getCameraID());
                if (str2 == null) {
                    throw new InnerException("generate file path == null", 400001);
                }
                String tumPath = GenerateFilePath.generateThumbnailPath(str2);
                if (tumPath == null) {
                    throw new InnerException("generate thumbnail file path == null", 400001);
                }
                String picPath = str2 + ".jpg";
                String tumFilePath = tumPath + ".jpg";
                boolean isSuccess = true;
                // Both files are created empty before capture; existing files are reused as they
                // are.
                File pictureFile = new File(picPath);
                if (!pictureFile.exists()) {
                    try {
                        isSuccess = pictureFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }
                }

                File thumbnailFile = new File(tumFilePath);
                if (!thumbnailFile.exists()) {
                    try {
                        isSuccess = thumbnailFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }
                }
                // If creation is reported as failed, both files are deleted so no empty picture is
                // left, then an error is raised.
                if (!isSuccess) {
                    deletePictureFile(pictureFile);
                    if (!thumbnailFile.delete()) {
                        LogUtil.errorLog(TAG, "thumbnailFile delete failed");
                    }
                    throw new InnerException("IOException creat file fail");
                }
                // When the capture call fails, both files are removed before the original
                // exception is rethrown, so no half-written picture stays on disk.
                try {
                    this.playBack.capturePictrue(picPath, tumFilePath, res, level);
                } catch (PlaySDKException localPlaySDKException1) {
                    deletePictureFile(pictureFile);
                    deletePictureFile(thumbnailFile);
                    throw localPlaySDKException1;
                } catch (InnerException localRtspClientException2) {
                    deletePictureFile(pictureFile);
                    deletePictureFile(thumbnailFile);
                    throw localRtspClientException2;
                }

                // Only after a successful capture is the picture handed to MediaScanner; the
                // picture path, not the thumbnail path, is returned.
                MediaScanner localMediaScanner = new MediaScanner(mContext);
                localMediaScanner.scanFile(picPath, "jpg");
                return picPath;
            } catch (IOException localIOException) {
                // An IOException from building the paths is rewrapped as an InnerException
                // carrying its message.
                throw new InnerException("IOException generate file path fail" + localIOException
                        .getLocalizedMessage());
            }

        }
        throw new InnerException("root path error", 400002);

    }

    /**
     * In-memory capture: the same null guard applies, no file is written, and playback exceptions
     * pass through unchanged.
     */
    public byte[] capturePicture() throws InnerException, PlaySDKException {
        if ((this.playBack == null) || (this.mCameraInfoEx == null)) {
            throw new InnerException("obj == null", 400001);
        }
        try {
            return this.playBack.capturePictrue();
        } catch (PlaySDKException localPlaySDKException1) {
            throw localPlaySDKException1;
        } catch (InnerException localInnerException) {
            throw localInnerException;
        }
    }

    private void deletePictureFile(File file) {
        // A failed delete is only logged, never thrown, so cleanup cannot mask the error being
        // reported.
        if (!file.delete()) {
            LogUtil.errorLog(TAG, "pictureFile delete failed");
        }
    }

    public Calendar getOSDTime() {
        if (this.playBack != null) {
            return this.playBack.getOSDTime();
        }
        return null;
    }

    /**
     * Returns null when either argument is null. Otherwise it ensures the root and a per-day
     * subfolder exist, using single-level mkdir whose failure is only logged. It returns a base
     * path without extension whose name is the full timestamp plus prefix and device ID.
     */
    private String buildCapturePath(String rootPath, String prefix) throws IOException {
        if ((rootPath != null) && (prefix != null)) {
            File localFile = new File(rootPath);
            if ((!localFile.exists()) && (!localFile.mkdir())) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
            Calendar localCalendar = Calendar.getInstance();
            // Calendar constants 1, 2, 5, 11, 12, 13 and 14 are YEAR, MONTH, DAY_OF_MONTH,
            // HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. MONTH is zero-based, hence the +1.
            int year = localCalendar.get(1);
            int month = localCalendar.get(2) + 1;
            int day = localCalendar.get(5);
            rootPath = String.format("%s/%04d%02d%02d", rootPath, year, month, day);
            localFile = new File(rootPath);
            if ((!localFile.exists()) && (!localFile.mkdir())) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
            int hour = localCalendar.get(11);
            int minute = localCalendar.get(12);
            int second = localCalendar.get(13);
            int millisecond = localCalendar.get(14);
            // For a capture at 14:05:09.007, the name's time part is 140509007, preceded by the
            // eight-digit day and followed by _prefix_deviceID.
            return rootPath + String.format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s", new Object[]{Integer.valueOf
                            (year), Integer.valueOf
                            (month), Integer.valueOf(day), Integer.valueOf(hour), Integer
                            .valueOf(minute),
                    Integer.valueOf(second), Integer
                            .valueOf(millisecond), prefix, this.mCameraInfoEx.getDeviceID()});
        }
        return null;
    }

    public void setPlaySurface(SurfaceHolder paramSurfaceHolder) {
        if (this.playBack != null) {
            this.playBack.setPlaySurface(paramSurfaceHolder);
        }
    }

    public SurfaceHolder getPlaySurface() {
        if (this.playBack != null) {
            return this.playBack.getPlaySurface();
        }
        return null;
    }

    /**
     * 开启声音
     */
    public void openSound() {
        if (this.playBack != null) {
            this.playBack.openSound();
        }
    }

    /**
     * 关闭声音
     */
    public void closeSound() {
        if (this.playBack != null) {
            this.playBack.stopSound();
        }
    }

    public boolean isSoundOpen() {
        if (this.playBack != null) {
            return this.playBack.isSoundOpen();
        }
        return false;
    }

    /**
     * Returns 0 when there is no playback object.
     */
    public long getStreamFlow() {
        if (this.playBack != null) {
            return this.playBack.getStreamFlow();
        }
        return 0;
    }

    public void resetStreamFlow() {
        this.playBack.resetStreamFlow();
    }

    /**
     * Adds the playback's current byte count to the lifetime total and records it as the current
     * flow. Month and day totals are either added to or restarted, depending on how the stored
     * date compares with now.
     */
    public void setStreamFlow() {
        LocalInfo localInfo = LocalInfo.getInstance();
        // 实际流量
        long streamFlow = getStreamFlow();
        String strDate = localInfo.getDate();
        Calendar cal = Calendar.getInstance();
        // Builds an eight-digit string from the raw Calendar year, month and day fields. The
        // stored LocalInfo date is compared against it, so that stored value must have at least
        // six characters for the substring below.
        String date = String.format("%04d%02d%02d", cal
                .get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                .get(Calendar.DAY_OF_MONTH));
        localInfo.setTotleFlow(localInfo.getTotleFlow() + streamFlow);
        localInfo.setCurFlow(streamFlow);
        // The first six characters are year and month. A match extends the month total; otherwise
        // the month total restarts at this session's bytes. The full string works the same way for
        // the day total.
        if (strDate.substring(0, 6).equalsIgnoreCase(date.substring(0, 6))) {
            localInfo.setMonthFlow(localInfo.getMonthFlow() + streamFlow);
        } else {
            localInfo.setMonthFlow(streamFlow);
        }
        if (strDate.equalsIgnoreCase(date)) {
            localInfo.setTodayFlow(localInfo.getTodayFlow() + streamFlow);
        } else {
            localInfo.setTodayFlow(streamFlow);
        }
        localInfo.setDate(date);
        // The stored date is updated first, then the playback counter is cleared, so the next call
        // counts only bytes received after this one.
        resetStreamFlow();
    }

    /**
     * 开始转封装录像
     *
     * @throws InnerException
     */
    public void startRecord(StreamConvertCB.OutputDataCB cb) throws InnerException {
        LogUtil.debugLog(TAG, "startRecord");
        // Recording hands converted output to the callback, while the overload below writes to a
        // file path; both go straight to the playback.
        this.playBack.startRecord(cb);
    }

    /**
     * 开始转封装录像
     *
     * @param filePath
     * @throws InnerException
     */
    public void startRecord(String filePath) throws InnerException {
        LogUtil.debugLog(TAG, "startRecord");
        this.playBack.startRecord(filePath);
    }

    /**
     * 停止转封装录像
     */
    public void stopRecord() {
        LogUtil.debugLog(TAG, "stopRecord");
        this.playBack.stopRecord();
    }

    public int getFetchType() {
        return this.playBack.getPlayBackType();
    }

    /**
     * CAS and UPNP share one direct-connection label; any type without a case returns null.
     */
    public String getFetchName() {
        int playBackType = this.playBack.getPlayBackType();
        switch (playBackType) {
            case FETCH_TYPE_CAS:
            case FETCH_TYPE_UPNP:
                return "直连";
            case FETCH_TYPE_RTSP:
                return "RTSP";
            case FETCH_TYPE_CLOUD:
                return "云";
            case FETCH_TYPE_NETSDK:
                return "HCNETSDK";
        }
        return null;
    }

    public long getStartFetchStamp() {
        return this.startFetchStamp;
    }

    public void setBackDataConsumer(EZPlaybackDataConsumer consumer) {
        this.playBack.setBackDataConsumer(consumer);
    }

    public void setDisplayRegion(boolean isFullScreen, CustomRect rect, CustomRect rect2) throws PlaySDKException, InnerException {
        // Display-region changes pass straight through, and the playback's exceptions propagate
        // unchanged.
        playBack.setDisplayRegion(isFullScreen, rect, rect2);
    }

}
