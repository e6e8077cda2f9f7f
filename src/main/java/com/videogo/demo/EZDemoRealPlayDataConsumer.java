/*
 * Receives a raw video stream from an RtspClient engine and feeds it to the inherited player for
 * decoding and display. startPlay parses a demo-style URL into serial, channel and port fields
 * plus an RTSP URL, then handleStartRtsp creates an engine and tries to start it. Frames then
 * arrive in onDataCallBack, which sends header frames to openPlayer and body frames to inputData
 * while counting bytes. Restarts go through restartRtspPlay, from the engine's message callback or
 * the once-per-second reconnect timer, and share mRetryCount, which onDisplay clears once a
 * picture appears. stopStatus is checked between steps so setStopStatus(true) cuts a start short,
 * stopPlay tears everything down, and setStreamFlow folds the byte counter into stored total,
 * monthly and daily totals.
 */
package com.videogo.demo;

import android.net.Uri;
import android.text.TextUtils;

import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.hik.streamconvert.StreamConvertCB;
import com.videogo.exception.BaseException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.realplay.EZRealPlayerManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义DataConsumer获取数据，自己解码显示<br>
 * 采用第三方rtsp传输，使用RtspClient获取裸流<br>
 * 摘要：
 * 当rtsp断线后，重连定时器每秒计数一次，超过15次后还没有收到数据，将重新连接rtsp。<br>
 * <br>使用方法： 
 * <br>实例化EZDemoRealPlayDataConsumer，并调用其startPlay接口传入RTSP地址播放
 */
public class EZDemoRealPlayDataConsumer extends EZDataConsumer implements RtspClientCallback
{

    private static final String TAG = "EZDemoRealPlayDataConsumer";
    private static final int RTSP_RECONN_MAX = 15;
    /**
     * Takes the shared RtspClient from mAppManager; a null client is only logged here, and
     * handleStartRtsp later throws error 340006 when it finds it still null.
     */
    public EZDemoRealPlayDataConsumer(){
        rtspClient = mAppManager.getRtspClientSDKInstance();
        if (rtspClient == null) {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
        }
    }

    /* 流量 */
    private long mStreamFlow = 0;
    // 第三方传输库
    private RtspClient rtspClient = null;
    /**
     * -1 means no engine is held; closeRtspConn skips this value, so it is reset to -1 after every
     * release.
     */
    private int mRtspEngineIndex = -1;
    private String mRtspUrl = null;
    private String subSerial = "";
    private int mChannelNo = -1;
    private String squareId = "";
    private int rtspPort = 0;
    private boolean stopStatus = false;
    private String rtspRedirectUrl = null;
    /**
     * Filled by getTimes after each start attempt; getRtspTimes returns this same array, so
     * callers see later refills.
     */
    private long[] mRtspTimes = new long[10];

    // 重试计数
    private int mRtspReconn = 0;
    private Timer mRtspReconnTimer = null;
    private TimerTask mRtspReconnTimerTask = null;
    /**
     * Restarts since the first frame was last displayed; onDisplay sets it back to 0.
     */
    private int mRetryCount = 0;

    /**
     * 是否停止取流
     * @param b
     */
    public void setStopStatus(boolean b) {
        stopStatus= b;
    }

    public boolean getStopStatus() {
        return stopStatus;
    }

    /**
     * 开始播放
     * @param url
     */
    public void startPlay(String url) throws RtspClientException {
        // The override ignores the type and only stamps the type time, which happens even when
        // stopStatus makes the play return early.
        setRealPlayType(EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM);

        if (stopStatus) {
            return;
        }
        parseUrl(url);
        if (stopStatus) {
            return;
        }
        handleStartRtsp();
    }

    @Override
    public void setRealPlayType(int type){
        mPlayTimeInfo.setTypeTime();
    }


    /**
     * 解析出url传递给rtsp使用
     * demo://子序列号:通道号:...
     * @param url
     */
    private void parseUrl(String url){
        StringBuffer playurl = new StringBuffer();
        // 获取暂定为返回ISP_TYPE_DIANXIN
        int ispType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);

        String rtspTmp = url.replaceFirst("&", "?");
        Uri uri = Uri.parse(rtspTmp);
        squareId = uri.getQueryParameter("squareid");
        subSerial = uri.getQueryParameter("subserial");
        try {
        	// Integer.parseInt(null) also throws NumberFormatException, so a missing channelno
        	// leaves mChannelNo unchanged.
        	mChannelNo = Integer.parseInt(uri.getQueryParameter("channelno"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Whatever getUrlValue returns is split on ':' and the second piece, if numeric, becomes
        // rtspPort; e.g. "h:554" gives 554, while a value without ':' leaves rtspPort as it was.
        String rtspPortTmp = Utils.getUrlValue(url, "rtsp://", "/");
        if (!TextUtils.isEmpty(rtspPortTmp)){
            String[] ports = rtspPortTmp.split(":");
            if (ports.length >= 2){
                try {
                    rtspPort = Integer.parseInt(ports[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // The colon-separated demo values only fill subSerial and mChannelNo when the query did
        // not already supply them, so query parameters take priority.
        String proxyUrl = Utils.getUrlValue(url, "demo://", "&");
        if (!TextUtils.isEmpty(proxyUrl)){
            String[] values = proxyUrl.split(":");
            if (values.length >= 1){
                if (TextUtils.isEmpty(subSerial)){
                    subSerial = values[0];
                }
            }
            if (values.length >= 2){
                if (mChannelNo == -1){
                    try {
                        mChannelNo = Integer.parseInt(values[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (values.length >= 3){
                try {
                	Integer.parseInt(values[2]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
            }
        }
        int urlEndIndex = 0;
        urlEndIndex = url.indexOf("&");
        if (urlEndIndex <= 0) {
            playurl.append(url.substring(0, url.length())).append("?").append(ispType).append(":").append(2);
        } else {
            playurl.append(url.substring(0, urlEndIndex)).append("?").append(ispType).append(":").append(2);
        }

        mRtspUrl = playurl.toString();
        LogUtil.debugLog(TAG, "Rtsp:" + mRtspUrl);
    }
    
    /*
     * -------------------------------------RTSP-------------------------------------
     */

    /**
     * 启动rtsp取流，连接失败时最多尝试3次
     */
    private void handleStartRtsp() throws RtspClientException{

    	LogUtil.debugLog(TAG, "RtspClient is starting...");
        if (stopStatus) {
            return;
        }
        if (null == mRtspUrl || null == rtspClient) {
            // Error codes here are 340000 plus the engine's last error; 340006 is used for a
            // missing URL or client.
            throw new RtspClientException("input param error", 340006);
        }
        sendMessage(126, 0, 0);
        mRtspEngineIndex = rtspClient.createRtspClientEngine(this, 0);
        // The last error is read right after the create call so it reflects that call and not a
        // later one.
        int err = rtspClient.getLastError() + 340000;
        if (-1 == mRtspEngineIndex) {
            throw new RtspClientException("RtspClient createRtspClientEngine failed!",err);
        }
        if (stopStatus) {
            return;
        }
        // Up to three startRtspProc attempts reuse the same engine; redirect URL and times are
        // refreshed after each attempt, so they reflect the last one. On the third failure the
        // engine is released and the exception carries attempt count 3.
        for (int i = 0; i < 3; i++) {
            if (stopStatus) {
                return;
            }
            boolean result = rtspClient.startRtspProc(mRtspEngineIndex, mRtspUrl);
            err = rtspClient.getLastError() + 340000;
            rtspRedirectUrl = rtspClient.getRedirectUrl(mRtspEngineIndex);
            LogUtil.debugLog(TAG, "RtspClient mRtspRedirectUrl:" + rtspRedirectUrl);
            rtspClient.getTimes(mRtspEngineIndex, mRtspTimes);
            if (result) {
                // Status 3 is the only status in which onMessageCallBack reacts to disconnect
                // codes.
                this.setStatus(3);
                break;
            }
            if (i >= 2) {
                closeRtspConn(mRtspEngineIndex);
                mRtspEngineIndex = -1;
                throw new RtspClientException("RtspClient startRtspProc failed!",err,i+1);
            }
        }
    }

    public long[] getRtspTimes(){
        return mRtspTimes;
    }

    public String getRtspRedirectUrl(){
        return rtspRedirectUrl;
    }

    /**
     * 停止播放接口，停止所有播放和释放播放资源
     */
    public void stopPlay() {
        LogUtil.debugLog(TAG, "RtspClient is stopping...");
        // The timer is stopped first so no tick can start a restart while sound, player and engine
        // are being released.
        stopRtspReconnTimer();
        closeSound();
        closePlayer();
        closeRtspConn(mRtspEngineIndex);
        mRtspEngineIndex = -1;
        this.setStatus(2);
    }

    /**
     * 开启重连定时器，每秒1次，超过15次后还没有收到数据，重新连接rtsp
     * 
     */
    private void startRtspReconnTimer() {
        // Stopping any previous timer keeps at most one running and also resets mRtspReconn to 0.
        stopRtspReconnTimer();
        mRtspReconnTimer = new Timer();
        mRtspReconnTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startRtspReconnTimer mRtspReconn:" + mRtspReconn);
                if(stopStatus){
                    cancel();
                    stopRtspReconnTimer();
                    return;
                }
                mRtspReconn++;
                // The first tick runs at once and onDataCallBack resets the counter, so after the
                // last data the 16th tick, about 15 seconds later, triggers a restart.
                if (mRtspReconn > 15) {
                    cancel();
                    // restartRtspPlay itself calls stopRtspReconnTimer, which discards this timer.
                    restartRtspPlay();
                }
            }
        };
        if (null != mRtspReconnTimer && null != mRtspReconnTimerTask) {
            mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000L);
        }
    }

    /**
     * 停止连接定时器
     * 
     */
    private void stopRtspReconnTimer() {
        LogUtil.debugLog(TAG, "stopRtspReconnTimer");
        if (null != mRtspReconnTimer) {
            mRtspReconnTimer.cancel();
            mRtspReconnTimer = null;
        }
        if (null != mRtspReconnTimerTask) {
            mRtspReconnTimerTask.cancel();
            mRtspReconnTimerTask = null;
        }
        mRtspReconn = 0;
    }

    /**
     * 播放通道号
     * 
     * @return
     */
    public int getPort() {
        return mPlayPort;
    }

    /**
     * 实时流量
     * 
     * @return
     */
    public long getStreamFlow() {
        return mStreamFlow;
    }

    /**
     * 重置流量
     */
    public void resetStreamFlow() {
        mStreamFlow = 0;
    }

    /**
     * 统计并保存本次流量
     */
    public void setStreamFlow() {
        LocalInfo locinfo = LocalInfo.getInstance();
        /* 当前流量 */
        long curFlow = getStreamFlow();
        /* 历史日期 */
        String olddate = locinfo.getDate();
        /* 当前日期 */
        Calendar c = Calendar.getInstance(); 
        // Yields an eight-digit year-month-day string; the first six characters are compared for
        // the month total and the whole string for the day total.
        String newdate = String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)); 
        /* 1.总流量 */
        /* 总流量 */
        long totalFlow = locinfo.getTotleFlow();
        /* 统计总流量 */
        totalFlow += curFlow;
        /* 设置总流量 */
        locinfo.setTotleFlow(totalFlow);
        /* 2.当前流量 */
        locinfo.setCurFlow(curFlow);
        /* 3.月流量 */
        /* 月流量 */
        long monthFlow = 0;
        /* 日期是否在1个月内 */
        if (olddate.substring(0, 6).equalsIgnoreCase(newdate.substring(0, 6))) {
            // Same month: the stored monthly total grows by curFlow; otherwise the month starts
            // over at curFlow. The day total below follows the same rule.
            monthFlow = locinfo.getMonthFlow();
            monthFlow += curFlow;
        } else {
            monthFlow = curFlow;
        }
        /* 设置月流量 */
        locinfo.setMonthFlow(monthFlow);
        /* 4.日流量 */
        /* 日流量 */
        long dayFlow = 0;
        /* 日期是否在同一天内 */
        if (olddate.equalsIgnoreCase(newdate)) {
            dayFlow = locinfo.getTodayFlow();
            dayFlow += curFlow;
        } else {
            dayFlow = curFlow;
        }
        /* 设置日流量 */
        locinfo.setTodayFlow(dayFlow);
        /* 日期 */
        locinfo.setDate(newdate);
        /* 清除流量 */
        resetStreamFlow();
    }

    /**********************************************MediaPlayer********************************************/
    @Override
    public void onDisplay(int playPort, byte[] videoBuffer, int nIsBlackOperation, int nWidth, int nHeight, int nY, int nU,
            int nV) {
        // Runs its body only while mDisplay is false; the first frame sends message 102 with the
        // frame size and clears mRetryCount so the retry budget starts over once a picture is
        // shown.
        if (!mDisplay) {
            mPlayTimeInfo.setDecodeTime();
            mPlayTimeInfo.setTotalTime();
            sendMessage(102, nWidth, nHeight);
            mDisplay = true;
            mRetryCount = 0;
        }
    }

    /*****************************RtspClient*****************************/
    @Override
    public void onDataCallBack(int index, int frameType, byte[] data, int size, int streamType, int width, int height) {
        if(stopStatus){
            return;
        }
        // Any data, whatever its frame type, resets the reconnect timer's counter.
        mRtspReconn = 0;
        // 取流回调
        switch (frameType) {
            case 1: // 流结构
                // A header frame reopens the player with the new stream header.
                if (!processStreamHeader(data, size)) {
                    LogUtil.errorLog(TAG, "processStreamHeader error:" + (rtspClient.getLastError()+340000));
                }else {
					LogUtil.debugLog(TAG, "MediaPlayer Header success!");
				}
                break;
            case 2: // 视频数据
                processStreamData(data, size);
                break;
            default:
                break;
        }

        // The byte count includes frames of unhandled types and header frames that failed to open.
        mStreamFlow = mStreamFlow + size;
    }

	@Override
	public void onDataCallBack(int index, int dataType, int flag, byte[] data,
			int size) {
		
	}

    @Override
    public void onMessageCallBack(int errType, int errCode,  int port, int id, int userData) {
        // Only reacts while connected; after three restarts it reports code 340000 plus errCode
        // with the retry count instead of restarting again.
        if (mStatus == 3) {
            if (errCode == 258) {
                // 如果超过3次断线重连失败则报错
                if (mRetryCount >= 3) {
                    sendMessage(103, 340000+errCode, mRetryCount);
                    return;
                }
                
                restartRtspPlay();
            }
        }
    }

	@Override
	public void onMessageCallBack(int index, int msgType, int errCode, int port,
			int id, int userData) {
		
	}


    private void restartRtspPlay(){
        // The old engine index is kept and closed only at the end, after the new start has
        // succeeded or failed. Sound is reopened only if it was open before the restart.
        mRetryCount = mRetryCount + 1;
        boolean bRet = isSoundOpen();
        stopRtspReconnTimer();
        int engineIndex = mRtspEngineIndex;
        mRtspEngineIndex = -1;
        if (mRetryCount > 3) {
            LogUtil.debugLog(TAG, "handleRestartRtspPlay play fail:" + mRetryCount);
            // Reached on the fourth restart since the last displayed frame; reports code 340000 +
            // 9999 with the count.
            sendMessage(103, 340000+9999, mRetryCount);
        } else {
            try {
                handleStartRtsp();
                if(bRet) {
                    openSound();
                }
            } catch (BaseException e) {
                e.printStackTrace();
                sendMessage(103,
                        e.getErrorCode(), e.getRetryCount());
            }
        }
        closeRtspConn(engineIndex);
    }

    private void closeRtspConn(int engineIndex){
        if(null != rtspClient && -1 != engineIndex){
            LogUtil.debugLog(TAG, "RtspClient is stopping...");
            // Stops the stream before releasing the engine; a null client or index -1 makes this a
            // no-op.
            rtspClient.stopRtspProc(engineIndex);
            rtspClient.releaseRtspClientEngineer(engineIndex);
        }
    }

    /**
     * 处理流结构
     */
    private boolean processStreamHeader(byte[] buffer, int size) {
        // Closing first means each header frame restarts decoding with a fresh player.
        closePlayer();
        boolean iRet=openPlayer(buffer, size);
        if(!iRet){
            return false;
        }
        return iRet;
    }

    /**
     * 处理视频数据
     *
     * @param buffer
     * @param size
     */
    private void processStreamData(byte[] buffer, int size) {
        // The body time is stamped before the checks, so it is set even for buffers that are
        // rejected.
        mPlayTimeInfo.setBodyTime();
        // 数据检查
        if (null == buffer || 0 == size) {
            LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }
        if(stopStatus){
            return;
        }

        if (null != mPlaySDK) {
            if (-1 == mPlayPort) {
                LogUtil.errorLog(TAG, "error mPlayPort: " + mPlayPort);
                return;
            }
            // If the player refuses the buffer, the thread sleeps 10 ms and the buffer is not
            // resent.
            if (!mPlaySDK.inputData(mPlayPort, buffer, size)) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setSoundStatus(int type) {
    }

	@Override
	public boolean startRecord(String recordFile,
			StreamConvertCB.OutputDataCB callback) {
		// Recording is not supported by this consumer; both record calls report false.
		return false;
	}

	@Override
	public boolean stopRecord() {
		return false;
	}

    

}
