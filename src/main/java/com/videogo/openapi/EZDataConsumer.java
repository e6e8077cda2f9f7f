/*
 * Abstract playback base that holds one port on the shared Player decoder taken from AppManager
 * and drives it with a stream supplied through the EZMPParameter communicator. openPlayer claims a
 * port, sets a decryption key when the stream is marked encrypted, opens the stream, registers
 * this object as display callback and starts play on the stored surface; closePlayer stops, closes
 * and frees that port. An mPlayPort of -1 means no open port, and capture, OSD time, sound and
 * zoom check it before touching the player. Status is posted to the UI through mHandler, and
 * subclasses supply the two abstract recording methods.
 */
package com.videogo.openapi;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClientCallback;
import com.hik.streamclient.StreamClientCallback;
import com.hik.streamconvert.StreamConvertCB;
import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomRect;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public abstract class EZDataConsumer implements CASClientCallback, StreamClientCallback, PlayerCallBack.PlayerDisplayCB {
    private static final String TAG = "EZDataConsumer";
    protected Player mPlaySDK = null;
    protected EZMediaCommunicator mCommunicator;//数据提供者
    /**
     * -1 means no port is held. Every failure path in openPlayer, and closePlayer, puts it back to
     * -1, and openPlayer refuses to run while it is not -1.
     */
    protected int mPlayPort = -1;
    protected boolean mIsSoundOpen = true;
    /**
     * Stream buffer size passed to openStream: 2 * 1024 * 1024 = 2097152 bytes.
     */
    protected static final int PLAYBUF_SIZE = 2 * 1024 * 1024;
    protected AppManager mAppManager = null;
    protected SurfaceHolder mPlaySurface = null;
    protected boolean mDisplay = false;
    protected EZMPParameter mMPParameters;
    protected final Calendar mOSDTime = new GregorianCalendar();// 时间
    protected int mStatus = 0;//播放状态
    /**
     * 1 while recording; set by the three-argument startRecord, which throws if it is already 1.
     */
    protected int mIsRecord = 0;
    protected String mRecordFilePath = "";
    protected Handler mHandler = null;

    protected int mRealPlayType = 0;
    protected PlayTimeInfo mPlayTimeInfo = null;

    /**
     * The Player comes from the AppManager singleton and may be null, which openPlayer,
     * closePlayer, getOSDTime and the sound methods check.
     */
    public EZDataConsumer() {
        mAppManager = AppManager.getInstance();
        mPlaySDK = mAppManager.getPlaySDKInstance();
        mPlayTimeInfo = new PlayTimeInfo();
    }

    /**
     * Must run before openPlayer, which reads mMPParameters.mPlayType without a null test; the
     * communicator supplies the encryption flag and password.
     */
    protected void setMPParameters(EZMPParameter params){
        mMPParameters = params;
        mCommunicator = mMPParameters.mEZCommunicator; //设置cas解码对象
    }

    /**
     * Besides storing the type, resets the timing record through setTypeTime.
     */
    public void setRealPlayType(int realType) {
        mRealPlayType = realType;
        mPlayTimeInfo.setTypeTime();
    }

    public PlayTimeInfo getPlayTimeInfo(){
        return mPlayTimeInfo;
    }


    public SurfaceHolder getPlaySurface(){
        return mPlaySurface;
    }
    /**
     * 设置显示窗口
     */
    public void setPlaySurface(SurfaceHolder playSurface) {
        // With an open port the new surface is bound at once; otherwise it is only stored and
        // later handed to play() in openPlayer.
        if(mPlaySDK != null){
            if(mPlayPort != -1){
                mPlaySDK.setVideoWindow(mPlayPort, 0, playSurface);
            }
        }
        mPlaySurface = playSurface;
    }

    /**
     * openplayer
     */
    protected boolean openPlayer(byte[] buffer, int nSize) {
        if (mPlayPort != -1) {
            LogUtil.warnLog(TAG, "mPlayPort is not -1");
            return false;
        }
        if (mPlaySDK == null) {
            LogUtil.warnLog(TAG, "mPlaySDK is NULL");
            return false;
        }
        mPlayPort = mPlaySDK.getPort();
        if (-1 == mPlayPort) {
            LogUtil.warnLog(TAG, "getPort fail");
            return false;
        }
        LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);
        // 码流加密时设置密钥（播放类型2除外）
        if((mMPParameters.mPlayType != 2) && (mCommunicator != null)) {
            if(mCommunicator.getIsEncrypt() == 1){
                if(mCommunicator.getPassword() != null) {
                    byte [] password = mCommunicator.getPassword().getBytes();
                    LogUtil.debugLog(TAG,"openPlayer PlaySDK.setSecretKey");
                    boolean keySet = mPlaySDK.setSecretKey(mPlayPort, mCommunicator.getIsEncrypt(), password, 8*password.length);
                    if(!keySet){
                        mPlaySDK.freePort(mPlayPort);
                        mPlayPort = -1;
                        LogUtil.warnLog(TAG, "setSecretKey fail");
                        return false;
                    }
                }
            }
        }
        // Each later failure releases the port and resets mPlayPort, so a failed call leaves
        // mPlayPort ready for another openPlayer. When play() fails, the stream opened just before
        // is closed first.
        if (!mPlaySDK.openStream(mPlayPort, buffer, nSize, PLAYBUF_SIZE)) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.warnLog(TAG, "openStream fail");
            return false;
        }
        if (!mPlaySDK.setDisplayCB(mPlayPort, this)) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.warnLog(TAG, "setDisplayCB fail");
            return false;
        }
        if (!mPlaySDK.play(mPlayPort, mPlaySurface)) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.warnLog(TAG, "openPlayer freePort");
            return false;
        }
        return true;
    }

    /**
     * 停止播放
     */
    protected void closePlayer() {
        // Tears down in reverse of openPlayer: stop, closeStream, freePort. The fields are reset
        // even with no port, so a second call only logs.
        if (-1 != mPlayPort && null != mPlaySDK) {
            mPlaySDK.stop(mPlayPort);
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        mPlayPort = -1;
        mDisplay = false;
        LogUtil.warnLog(TAG, "closePlayer freePort");
    }

    /**
     * 抓图
     */
    private byte[] pictureData = null;
    /**
     * Swallows both checked exceptions from getPictrue after printing them, so callers see null on
     * any failure.
     */
    public byte[] capturePictureData() {
        try {
            return getPictrue();
        } catch (InnerException e) {
            e.printStackTrace();
        } catch (PlaySDKException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] getPictrue() throws PlaySDKException, InnerException {
        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }

        Player.MPInteger picWidth = new Player.MPInteger();
        Player.MPInteger picHeight = new Player.MPInteger();
        if(!mPlaySDK.getPictureSize(mPlayPort, picWidth, picHeight)) {
            throw new PlaySDKException("play sdk get pic size fail, error code:",mPlaySDK.getLastError(mPlayPort) + 320000);
        }

        Player.MPInteger JPEGSize = new Player.MPInteger();
        // Sized at one and a half bytes per pixel; a 1280 x 720 picture gives 3 * 1280 * 720 / 2 =
        // 1382400 bytes. The JPEG length in JPEGSize is only logged, so the returned array is
        // nBufSize long.
        int nBufSize = 3 * picWidth.value * picHeight.value / 2;
        try {
            // The buffer is kept in the pictureData field and replaced on every capture; an
            // allocation failure becomes an InnerException.
            pictureData = new byte[nBufSize];
        } catch (OutOfMemoryError e) {
            throw new InnerException("OutOfMemoryError ");
        }

        boolean ret = mPlaySDK.getJPEG(mPlayPort, pictureData, nBufSize, JPEGSize);
        LogUtil.debugLog("capturePictrue", "bufSize=" + nBufSize);
        LogUtil.debugLog("capturePictrue", "JPEGSize="+JPEGSize.value);

        if (!ret) {
            throw new PlaySDKException("play sdk get jpeg fail, error code:",mPlaySDK.getLastError(mPlayPort) + 320000);
        }
        return pictureData;
    }
    /**
     * 获取当前时间
     */
    public Calendar getOSDTime() {
        if (null == mPlaySDK || mPlayPort < 0) {
            return null;
        }
        Player.MPSystemTime sysTime = new Player.MPSystemTime();
        if(false == mPlaySDK.getSystemTime(mPlayPort, sysTime)) {
            return null;
        }
        // Calendar months start at 0, so player month 3 becomes Calendar.MARCH (value 2). The same
        // mOSDTime object is returned on every call and overwritten each time.
        mOSDTime.set(sysTime.year, sysTime.month - 1, sysTime.day,sysTime.hour, sysTime.min, sysTime.sec);
        return mOSDTime;
    }

    /**
     * 打开声音
     */
    public boolean openSound() {
        if (-1 == mPlayPort || null == mPlaySDK) {
            return false;
        }
        // mIsSoundOpen starts true, so on a fresh object playSound is called and its result
        // ignored. Only when the flag is false does the call's result set it.
        if (mIsSoundOpen) {
            mPlaySDK.playSound(mPlayPort);
        } else {
            mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
        }
        return mIsSoundOpen;
    }

    /**
     * 关闭声音
     */
    public boolean closeSound() {
        if (-1 == mPlayPort || null == mPlaySDK) {
            return false;
        }
        // Returns true once a port exists, even if stopSound fails; the flag then stays true.
        if(mIsSoundOpen){
            if(mPlaySDK.stopSound()){
                mIsSoundOpen = false;
            }
        }
        return true;

    }

    public boolean isSoundOpen(){
        return mIsSoundOpen;
    }

    /**
     * 开始录制视频
     */
    public void startRecord(String recordFile,String fileFormat,Resources res) throws PlaySDKException,InnerException {
        // This overload only guards against a second start and stores the path; it writes no data
        // itself.
        if (mIsRecord == 1) {
            throw new InnerException("is recording");
        }
        mIsRecord = 1;
        mRecordFilePath = recordFile;
    }

    public abstract boolean startRecord(String recordFile,StreamConvertCB.OutputDataCB outputCb);

    private boolean stopSave() {
        return true;
    }

    public abstract boolean stopRecord();

    /**
     * 设置播放状态
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * 获取播放状态
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * 放大操作
     */
    public void setDisplayRegion(boolean isReSize,CustomRect oldSurviewRect,CustomRect newSurviewRect)
            throws PlaySDKException, InnerException {

        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }
        // 放大还原
        if (!isReSize) {
            if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, null, mPlaySurface, 1)) {
                throw new PlaySDKException("play sdk get jpeg fail, error code:", mPlaySDK.getLastError(mPlayPort) + 320000);
            }
            return;
        }
        // 放大
        if (null == oldSurviewRect || null == newSurviewRect) {
            throw new InnerException("original/current is null");
        }

        Player.MPInteger picWidth = new Player.MPInteger();
        Player.MPInteger picHeight = new Player.MPInteger();

        if(!mPlaySDK.getPictureSize(mPlayPort, picWidth, picHeight)) {
            throw new PlaySDKException("play sdk get jpeg fail, error code:",mPlaySDK.getLastError(mPlayPort) + 320000);
        }

        // 比例
        float proportion = (float) ((oldSurviewRect.getWidth() * 1.0) / newSurviewRect.getWidth());
        float dstRectWidth = picWidth.value * proportion;
        float dstRectHeight = picHeight.value * proportion;
        float xPoint = (float) ((Math.abs(newSurviewRect.getLeft() - oldSurviewRect.getLeft()) *
                picWidth.value) * 1.0 / newSurviewRect.getWidth());
        float yPoint = (float) ((Math.abs(newSurviewRect.getTop() - oldSurviewRect.getTop()) *
                picHeight.value)* 1.0 / newSurviewRect.getHeight());

        Player.MPRect displayMPRect = new Player.MPRect();
        displayMPRect.left = 0;
        displayMPRect.top = 0;
        displayMPRect.right = picWidth.value;
        displayMPRect.bottom = picHeight.value;

        Player.MPRect surfaceMPRect = new Player.MPRect();
        surfaceMPRect.left = (int) xPoint;
        surfaceMPRect.top = (int) yPoint;
        surfaceMPRect.right = (int) (dstRectWidth + xPoint);
        surfaceMPRect.bottom = (int) (dstRectHeight + yPoint);
        // The full-picture rectangle and the computed region both go to CustomRect.judgeRect
        // before the region is applied to the player.
        CustomRect.judgeRect(displayMPRect,surfaceMPRect);
        if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, surfaceMPRect, mPlaySurface, 1)) {
            throw new PlaySDKException("play sdk get jpeg fail, error code:",mPlaySDK.getLastError(mPlayPort) + 320000);
        }
    }

    /**
     * 向Handler发送消息
     */
    public void sendMessage(int what, int arg1, int arg2) {
        // Without a handler the message is dropped after logging.
        if(mHandler == null) {
            LogUtil.errorLog(TAG, "sendMessage mHandler is null");
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        mHandler.sendMessage(message);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * These client callbacks have empty bodies here, so their events are ignored unless a subclass
     * overrides them.
     */
    @Override
    public void onP2PStatus(int arg0, int arg1) {
    }

    @Override
    public void onFnPopRecvData(long arg0, int arg1, int arg2, byte[] arg3,
                                int arg4) {
    }

    @Override
    public void onFnGetSignalProccessResult(long arg0, int arg1, int arg2) {
    }



}
