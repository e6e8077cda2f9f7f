/*
 * Streams live video by pairing an RTSP client engine with a native play SDK that draws onto a
 * surface. startPlay records the play type, parses the URL into host, port, serial, channel and
 * stream type, rebuilds it with an ISP suffix, then creates an RTSP engine and tries to start it
 * up to three times. processStreamHeader opens a play port from a stream header and
 * processStreamData pushes payload bytes into that port. Capture, sound, OSD time and
 * display-region calls need that port (mPlayPort not -1). The externally set mStopped flag is
 * checked between startup steps so a stop request cuts startup short, and progress or failure is
 * posted to an optional Handler.
 */
package com.videogo.demo;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.RtspClient.RtspClient;
import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.realplay.EZRealPlayerManager;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;

public class EZDemoRealPlayer extends MediaPlayer {
	private static final String TAG = "EZDemoRealPlayer";
	/**
	 * Stream buffer size given to openStream: 2*1024*1024 = 2097152 bytes.
	 */
	private static final int PLAYBUF_SIZE = 2*1024*1024;//2M
	/**
	 * The reconnect timer ticks once a second, so a restart fires on the 16th tick, when the
	 * counter first exceeds 15.
	 */
	private static final int MAX_RECONNECT_COUNT = 15;
	private Player mPlaySDK = null;
	/**
	 * -1 means no play port is open; the SDK-facing methods test for it before using the port.
	 */
	private int mPlayPort = -1;
	/**
	 * Starts true so the first closeSound on an open port calls stopSound.
	 */
	private boolean mIsSoundOpen = true;
	private int mSoundStatus = 0; // Sound open status: 0- not open by default, 1- already open
	private final Calendar mOSDTime = new GregorianCalendar();
	private long mStreamFlow = 0;
	/**
	 * Set to 3 once startRtspProc succeeds and to 2 by stopPlay.
	 */
	private int mStatus = 0;
	private RtspClient mRtspClient = null;
	/**
	 * -1 means no engine exists; closeRtspConn ignores it.
	 */
	private int mRtspEngineIndex = -1;
	private String mRtspUrl = null;
	/**
	 * The serial and square id below are filled by parseRtspUrl and later name capture files.
	 */
	private String mSubserial = "";
	private int mChannelNo = -1;
	private int mStreamType = -1;
	private String mSquareId = "";
	private String mRtspHost = "";
	private int mRtspPort = 0;

	
	/**
	 * Set from outside; startup steps, the data path and the reconnect timer all return early
	 * while it is true.
	 */
	private boolean mStopped = false;
	private EZRealPlayerHelper.PlayStage mRealPlayStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
	private Handler mHandler = null;
	private SurfaceHolder mPlaySurface = null;
	private boolean mDisplay = false;

	private Context mContext = null;
	private AppManager mAppManager = null;
	private String mRtspRedirectUrl = null;
	/**
	 * Overwritten by getTimes after every start attempt, so it holds the figures of the last
	 * attempt.
	 */
	private long[] mRtspTimes = new long[10];
	private PlayTimeInfo mPlayTimeInfo = null;
	/**
	 * Ticks counted since the reconnect timer was started; stopRtspReconnTimer resets it to 0.
	 */
	private int mRtspReconn = 0;
	private Timer mRtspReconnTimer = null;
	private TimerTask mRtspReconnTimerTask = null;
	private int mRealPlayType = 0;
	private EZDemoRealPlayDataConsumer mDataConsumer;
	/**
	 * Incremented by each restartRtspPlay; past 3 the restart gives up and posts message 103.
	 */
	private int mRetryCount = 0;
	public EZDemoRealPlayDataConsumer getDataConsumer() {
		return mDataConsumer;
	}

	public void setDataConsumer(EZDataConsumer dataConsumer) {
		// The cast throws ClassCastException unless the consumer is an EZDemoRealPlayDataConsumer.
		this.mDataConsumer = (EZDemoRealPlayDataConsumer) dataConsumer;
	}

	public PlayTimeInfo getPlayTimeInfo() {
		return mPlayTimeInfo;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	public Handler getHandler() {
		return mHandler;
	}
	
	public void setStopStatus(boolean stopped) {
		this.mStopped = stopped;
	}
	
	public boolean getStopStatus() {
		return mStopped;
	}
	
	public EZRealPlayerHelper.PlayStage getRealPlayStage() {
		return mRealPlayStage;
	}

	public void setSoundStatus(int status){
		this.mSoundStatus = status;
	}
	
	public void setRealPlayStage(EZRealPlayerHelper.PlayStage realPlayStage) {
		this.mRealPlayStage = realPlayStage;
	}

	/**
	 * Takes the shared play SDK and RTSP client from AppManager; a null handle is only logged
	 * here, and later methods check for null before use.
	 */
	public EZDemoRealPlayer(Context context) {
		this.mContext = context;
		mAppManager = AppManager.getInstance();
		mPlayTimeInfo = new PlayTimeInfo();
		mPlaySDK = mAppManager.getPlaySDKInstance();
		if (null == mPlaySDK) {
			LogUtil.errorLog(TAG, "initialize() Player handle is null!");
		}
		mRtspClient = mAppManager.getRtspClientSDKInstance();
		if (null == mRtspClient) {
			LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
		}
	}

	public void startPlay(String rtspUrl) throws RtspClientException{
		// The type and its timestamp are recorded before the stop check, so even an aborted call
		// updates them.
		setRealPlayType(EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM);
		if (mStopped) {
			return;
		}
		parseRtspUrl(rtspUrl);
		if (mStopped) {
			return;
		}
		startRtspClient();

	}
	public void setRealPlayType(int realPlayType) {
		this.mRealPlayType = realPlayType;
		mPlayTimeInfo.setTypeTime();
	}
	private void parseRtspUrl(String rtspUrl) {
		StringBuffer sRtspUrl = new StringBuffer();
		int ispType = mAppManager
				.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
		Uri uri = Uri.parse(rtspUrl.replaceFirst("&", "?"));
		mSquareId = uri.getQueryParameter("squareid");
		mSubserial = uri.getQueryParameter("subserial");
		try {
			mChannelNo = Integer.parseInt(uri.getQueryParameter("channelno"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		String sRtspHostAndPort = Utils.getUrlValue(rtspUrl, "rtsp://", "/");
		if(!TextUtils.isEmpty(sRtspHostAndPort)){
			String[] array = sRtspHostAndPort.split(":");
			if(array.length >= 2){
				mRtspHost = array[0];
				try {
					mRtspPort = Integer.parseInt(array[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		sRtspHostAndPort = Utils.getUrlValue(rtspUrl, "demo://", "&");
		if(!TextUtils.isEmpty(sRtspHostAndPort)){
			String[] array = sRtspHostAndPort.split(":");
			if(array.length >= 1 && TextUtils.isEmpty(mSubserial)){
				mSubserial = array[0];
			}
			if(array.length >= 2 && -1 == mChannelNo){
				try {
					mChannelNo = Integer.parseInt(array[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if(array.length >= 3){
				try {
					mStreamType = Integer.parseInt(array[2]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		int index = rtspUrl.indexOf("&");
		mRtspUrl = sRtspUrl.append(rtspUrl.substring(0, index>0?index:rtspUrl.length())).append("?").append(ispType).append(":").append(2).toString();
		
		LogUtil.debugLog(TAG, "Rtsp:" + mRtspUrl);
	}

	/**
	 * Posts message 126, creates an engine bound to the data consumer, then calls startRtspProc up
	 * to three times. The redirect URL and timing array are refreshed after each attempt whatever
	 * its result.
	 */
	private void startRtspClient() throws RtspClientException {
		LogUtil.debugLog(TAG, "RtspClient is starting...");

		if (mStopped) {
			return;
		}

		// parseRtspUrl must have run first; otherwise error code 340006 is raised.
		if (null == mRtspUrl || null == mRtspClient) {
			throw new RtspClientException("input param error", 340006);
		}
		int errorCode = 0;
		int retryCode = 0;
		boolean ret = false;

		sendMessage(126, 0, 0);
		mRtspEngineIndex = mRtspClient.createRtspClientEngine(mDataConsumer, 0);
		// Native errors are offset by 340000, so native error 5 is reported as 340005.
		errorCode = mRtspClient.getLastError() + 340000;
		if (-1 == mRtspEngineIndex) {
			throw new RtspClientException("RtspClient createRtspClientEngine failed!", errorCode);
		}

		if (mStopped) {
			return;
		}

		while (retryCode < 3) {
			retryCode++;
			if (mStopped) {
				return;
			}
			
			ret = mRtspClient.startRtspProc(mRtspEngineIndex, mRtspUrl);
			errorCode = mRtspClient.getLastError() + 340000;
			mRtspRedirectUrl = mRtspClient.getRedirectUrl(mRtspEngineIndex);
			LogUtil.debugLog(TAG, "RtspClient mRtspRedirectUrl:" + mRtspRedirectUrl);
			mRtspClient.getTimes(mRtspEngineIndex, mRtspTimes);
			if (ret) {
				setStatus(3);
				break;
			} else {
				if (retryCode >= 3) {
					// On the third failure the engine is stopped and released and the index reset,
					// so a later stopPlay does not close it again.
					closeRtspConn(mRtspEngineIndex);
					mRtspEngineIndex = -1;
					throw new RtspClientException("RtspClient startRtspProc failed!", errorCode, retryCode);
				}
			}
		}
	}

	public long[] getRtspTimes() {
		return mRtspTimes;
	}

	public String getRtspRedirectUrl() {
		return mRtspRedirectUrl;
	}

	/**
	 * The timer is stopped first so no restart fires during teardown, and sound is closed before
	 * the player because closeSound needs the still-open port.
	 */
	public void stopPlay() {
		LogUtil.debugLog(TAG, "RtspClient is stopping...");

		stopRtspReconnTimer();
		closeSound();
		closePlayer();
		closeRtspConn(mRtspEngineIndex);
		
		mRtspEngineIndex = -1;		
		setStatus(2);
	}
	
	/**
	 * Stops the RTSP process and then releases its engine; index -1 or a null client does nothing.
	 */
	private void closeRtspConn(int i) {
		if (mRtspClient != null && -1 != i) {
			LogUtil.debugLog(TAG, "RtspClient is stopping...");
			mRtspClient.stopRtspProc(i);
			mRtspClient.releaseRtspClientEngineer(i);
		}
	}

	/**
	 * Refuses while mSoundStatus is 0 or no port is open, and records whether playSound succeeded.
	 */
	public boolean openSound() {
		if (-1 == mPlayPort || null == mPlaySDK || 0 == mSoundStatus) {
			return false;
		}

		mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
		return mIsSoundOpen;
	}

	public void closeSound() {
		if (-1 == mPlayPort || null == mPlaySDK) {
			return;
		}
		
		// The flag is cleared only when stopSound succeeds, so a failed stop is tried again on the
		// next call.
		if (mIsSoundOpen) {
			if (mPlaySDK.stopSound()) {
				mIsSoundOpen = false;
			}
		}
	}
	
	/**
	 * Cancels any earlier timer and resets the counter first, then runs the task at once and every
	 * 1000 ms on the Timer's own thread.
	 */
	private void startRtspReconnTimer() {
		stopRtspReconnTimer();
		mRtspReconnTimer = new Timer();
		mRtspReconnTimerTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startRtspReconnTimer mRtspReconn:" + mRtspReconn);
				if (mStopped) {
					cancel();
					stopRtspReconnTimer();
					return;
				}
				
				mRtspReconn ++;
				// At the 16th tick the count reaches 16, the task cancels itself and
				// restartRtspPlay runs on the timer thread.
				if ( mRtspReconn > MAX_RECONNECT_COUNT) {
					cancel();
					restartRtspPlay();
				}
			}
		};
		
		if (null != mRtspReconnTimer && null != mRtspReconnTimerTask) {
			mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
		}
	}
	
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
	 * Returns the one shared Calendar, so each call overwrites what an earlier caller holds; null
	 * when no port is open or the SDK has no time.
	 */
	public Calendar getOSDTime() {
		if (null == mPlaySDK || mPlayPort < 0){
			return null;
		}
		
		Player.MPSystemTime mpSystemTime = new Player.MPSystemTime();
		if (mPlaySDK.getSystemTime(mPlayPort, mpSystemTime)) {
			// The SDK month is one-based while Calendar months start at 0, so SDK month 3 becomes
			// Calendar.MARCH.
			mOSDTime.set(mpSystemTime.year, mpSystemTime.month - 1, mpSystemTime.day,
					mpSystemTime.hour, mpSystemTime.min, mpSystemTime.sec);
		} else {
			return null;
		}
		
		return mOSDTime;
	}
	
	/**
	 * Records the header time, then gets a port, opens the stream with the header and a 2 MB
	 * buffer, sets the display callback and starts drawing on mPlaySurface. Each failure frees the
	 * port and puts mPlayPort back to -1; a play failure also closes the stream. An already open
	 * port makes it return false.
	 */
	private boolean openPlayer(byte[] sHead, int pSize) {
		mPlayTimeInfo.setHeaderTime();
		if (mPlayPort != -1)
			return false;
		
		boolean ret = false;
		
		if (mPlaySDK == null)
			return false;
		mPlayPort = mPlaySDK.getPort();
		if (-1 == mPlayPort)
			return false;
		LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);

		ret = mPlaySDK.openStream(mPlayPort, sHead, pSize, PLAYBUF_SIZE);
		if (!ret){
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			return ret;
		}
		ret = mPlaySDK.setDisplayCB(mPlayPort, mDataConsumer);
		if (!ret){
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG, "setDisplayCB fail");
			return ret;
		}

		ret = mPlaySDK.play(mPlayPort, mPlaySurface);
		if (!ret) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
		}

		return ret;
	}
	
	private void closePlayer() {
		if (-1 == mPlayPort || null == mPlaySDK) {
			
		} else {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
		}
		// The port is reset even when nothing was open, leaving the player in its closed state.
		mDisplay = false;
		mPlayPort = -1;
	}
	public boolean isSoundOpen(){
		return mIsSoundOpen;
	}
	public int getPort() {
		return mPlayPort;
	}
	/**
	 * An open port gets the new surface at once; either way it is stored for the next openPlayer.
	 */
	public void setPlaySurface(SurfaceHolder holder){
		if(mPlaySDK != null && mPlayPort != -1){
			mPlaySDK.setVideoWindow(mPlayPort, 0, holder);
		}
		this.mPlaySurface = holder;
	}
	public SurfaceHolder getPlaySurface(){
		return mPlaySurface;
	}
	
	public long getStreamFlow() {
		return mStreamFlow;
	}

	public void resetStreamFlow() {
		mStreamFlow = 0;
	}
	
	/**
	 * Adds the pending flow to the stored total and sets current flow. Month flow adds up while
	 * the first six characters (year and month) of the stored and new date strings match and
	 * restarts at this amount otherwise; today flow does the same on a full match. Expects getDate
	 * to return at least six characters, and the new date uses Calendar's zero-based month.
	 */
	public void setStreamFlow() {
		LocalInfo localinfo = LocalInfo.getInstance();
		long leng = getStreamFlow();
		String sdate = localinfo.getDate();
		String Cdate;
		final Calendar c = Calendar.getInstance();
		Cdate = String.format("%04d%02d%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),c.get(Calendar.DATE));
		localinfo.setTotleFlow(localinfo.getTotleFlow() + leng);
		localinfo.setCurFlow(leng);
		if (sdate.substring(0, 6).equalsIgnoreCase(Cdate.substring(0, 6)))
			localinfo.setMonthFlow(localinfo.getMonthFlow() + leng);
		else
			localinfo.setMonthFlow(leng);
		if (sdate.equalsIgnoreCase(Cdate))
			localinfo.setTodayFlow(localinfo.getTodayFlow() + leng);
		else
			localinfo.setTodayFlow(leng);
		localinfo.setDate(Cdate);
		resetStreamFlow();
	}
	
	public void setStatus(int status) {
		mStatus = status;
	}
	
	public int getStatus() {
		return mStatus;
	}
	
	/**
	 * Keeps the sound state and detaches the old engine index so startRtspClient builds a fresh
	 * engine; the old engine is closed at the end whatever the outcome. After more than three
	 * restarts it posts 103 with code 349999 and the count; a failed start posts 103 with the
	 * exception's code and retry count.
	 */
	private void restartRtspPlay() {
		
		mRetryCount++;
		
		boolean sound = isSoundOpen();
		stopRtspReconnTimer();
		int tempRtspIndex = mRtspEngineIndex;
		mRtspEngineIndex = -1;
		if(mRetryCount > 3){
			LogUtil.debugLog(TAG, "handleRestartRtspPlay play fail:"+mRetryCount);

			sendMessage(103, 349999, mRetryCount);
		}else {

			try {
				startRtspClient();
				if (sound) {
					openSound();
				}

			} catch (BaseException e) {
				e.printStackTrace();
				sendMessage(103, e.getErrorCode(), e.getRetryCount());
			}
		}
		closeRtspConn(tempRtspIndex);
	}
	
	private boolean processStreamHeader(byte[] sHead, int pSize){
		// openPlayer refuses while a port is open, so any earlier player is closed first.
		closePlayer();
		boolean ret = openPlayer(sHead, pSize);
		if (!ret){
			return false;
		}
		return ret;
	}
	
	private void processStreamData(byte[] sData, int pSize) {
		// The body time is stamped before validation, so rejected chunks still update it.
		mPlayTimeInfo.setBodyTime();
		if (null == sData || 0 == pSize) {
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
			return;
		}
		
		if (mStopped) {
			return;
		}
		
		if(null != mPlaySDK) {
			if (-1 == mPlayPort) {
				LogUtil.errorLog(TAG, "error mPlayPort: " + mPlayPort);
				return;
			}
			// When the SDK refuses the data the thread waits 10 ms; the chunk is not resubmitted
			// here.
			if(!mPlaySDK.inputData(mPlayPort, sData, pSize)) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} 
		}

	}
	/**
	 * Sizes the buffer as width*height*3/2, e.g. 1280x720 gives 1382400 bytes, and has the SDK
	 * encode the current frame as JPEG into it. SDK errors are offset by 320000, and an
	 * OutOfMemoryError becomes an InnerException.
	 */
	private void capturePictrue(String picPath, String smallPicPath, Resources resources, int isShowCloudIcon)
			throws PlaySDKException, InnerException {
		if (-1 == mPlayPort) {
			throw new InnerException("play port == -1");
		}
		Player.MPInteger picWidth = new Player.MPInteger();
		Player.MPInteger picHeight = new Player.MPInteger();
		boolean ret;

		ret =  mPlaySDK.getPictureSize(mPlayPort, picWidth, picHeight);
		if (!ret ) {
			throw new PlaySDKException("play sdk get pic size fail, error code:",
					mPlaySDK.getLastError(mPlayPort) + 320000);
		}

		Player.MPInteger size = new Player.MPInteger();
		int BufSize = picWidth.value * picHeight.value * 3 /2;
		byte[] pBuffer = null;
		try {
			pBuffer = new byte[BufSize];
		}
		catch (OutOfMemoryError e) {
			throw new InnerException("OutOfMemoryError ");
		}
		ret = mPlaySDK.getJPEG(mPlayPort, pBuffer, BufSize, size);
		LogUtil.debugLog("capturePictrue", "bufSize="+BufSize);
		LogUtil.debugLog("capturePictrue", "JPEGSize="+size.value);
		if (ret) {
			Utils.saveCapturePictrue(picPath, smallPicPath, pBuffer, size.value, picWidth.value, picHeight.value,
					resources, isShowCloudIcon);
		} else {
			throw new PlaySDKException("play sdk get jpeg fail, error code:",
					mPlaySDK.getLastError(mPlayPort) + 320000);
		}
		
	}
	/**
	 * Builds the picture and thumbnail paths from the root path, square id and serial, adds ".jpg"
	 * and creates both files empty before capturing. If creating or capturing fails both files are
	 * deleted and an exception is thrown; on success the picture is handed to the media scanner
	 * and its path returned.
	 */
	public String capturePicture(String picturePath, Resources resources, int isShowCloudIcon)
			throws InnerException, PlaySDKException {
		if (null == picturePath) {
			throw new InnerException("obj == null", 400001);
		}
		if(picturePath.equalsIgnoreCase("")){
			throw new InnerException("root path error", 400002);
		}

		String filePath = null;
		try {
			filePath = GenerateFilePath.generateFilePath(picturePath, mSquareId, mSubserial);
		}
		catch (IOException e) {
			throw new InnerException("IOException generate file path fail" + e.getLocalizedMessage());
		}
		if (null == filePath) {
			throw new InnerException("generate file path == null", 400001);
		}

		String smallFilePath = GenerateFilePath.generateThumbnailPath(filePath);
		if (null == smallFilePath) {
			throw new InnerException("generate thumbnail file path == null", 400001);
		}

		filePath += ".jpg";
		smallFilePath += ".jpg";
		
		boolean isCreateSuccess = true;
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch(IOException e) {
				isCreateSuccess = false;
				e.printStackTrace();
			}
		}
		
		File smallPictureFile = new File(smallFilePath);
		if (!smallPictureFile.exists()) {
			try {
				smallPictureFile.createNewFile();
			} catch( IOException e) {
				isCreateSuccess = false;
				e.printStackTrace();
			}
		}
		
		if(!isCreateSuccess) {
			
			if (!file.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!smallPictureFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw new InnerException("IOException creat file fail");
		}

		try {
			capturePictrue(filePath, smallFilePath, resources, isShowCloudIcon);
		} catch (PlaySDKException e) {
			if (!file.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!smallPictureFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw e;
		} catch (InnerException e) {
			if (!file.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!smallPictureFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw e;
		}
		
		new MediaScanner(mContext).scanFile(filePath, "jpg");
		return filePath;
	}
	
	/**
	 * Same capture steps as capturePictrue, but returns the whole width*height*3/2 buffer; the
	 * JPEG length is only logged.
	 */
	public byte[] getPictrue()
			throws PlaySDKException, InnerException {

		if(-1 == mPlayPort){
			throw new InnerException("play port == -1");
		}
		Player.MPInteger picWidth = new Player.MPInteger();
		Player.MPInteger picHeight = new Player.MPInteger();
		boolean ret;

		ret =  mPlaySDK.getPictureSize(mPlayPort, picWidth, picHeight);
		if (!ret ) {
			throw new PlaySDKException("play sdk get pic size fail, error code:",
					mPlaySDK.getLastError(mPlayPort) + 320000);
		}

		Player.MPInteger size = new Player.MPInteger();
		int BufSize = picWidth.value * picHeight.value * 3 /2;
		byte[] pBuffer = null;
		try {
			pBuffer = new byte[BufSize];
		}
		catch (OutOfMemoryError e) {
			throw new InnerException("OutOfMemoryError ");
		}
		byte[] mPictrue = null;
		ret = mPlaySDK.getJPEG(mPlayPort, pBuffer, BufSize, size);
		LogUtil.debugLog("capturePictrue", "bufSize="+BufSize);
		LogUtil.debugLog("capturePictrue", "JPEGSize="+size.value);
		if (ret) {
			mPictrue = pBuffer;
		} else {
			throw new PlaySDKException("play sdk get jpeg fail, error code:",
					mPlaySDK.getLastError(mPlayPort) + 320000);
		}
		return mPictrue;

	}
	/**
	 * 设置绘制区域，绘制原区域与当前区域大小和位置可能不一致，需要重新设置
	 * @param cleanSurface 清屏
	 * @param oldRect　绘制原区域
	 * @param currentRect　绘制当前区域
	 * @throws PlaySDKException
	 * @throws InnerException
	 */
	public void setDisplayRegion(boolean cleanSurface, CustomRect oldRect, CustomRect currentRect)
			throws PlaySDKException, InnerException {
		// Unless cleanSurface is set, the region is first reset with a null rectangle. The target
		// is the picture scaled by oldWidth/currentWidth and shifted by the position difference
		// relative to the current size. Example: picture 1280x720, old width 400, current 800x450,
		// left difference 200, top difference 100 gives factor 0.5, offsets 320 and 160, rectangle
		// (320,160,960,520), passed with the full-picture rectangle to CustomRect.judgeRect before
		// use.
		if (-1 == mPlayPort) {
			throw new InnerException("play port == -1");
		}
		boolean ret;
		if (!cleanSurface) {
			ret = mPlaySDK.setDisplayRegion(mPlayPort, 0, null,
					mPlaySurface, 1);
			if (!ret) {
				throw new PlaySDKException("play sdk get jpeg fail, error code:",
						mPlaySDK.getLastError(mPlayPort) + 320000);
			}
		}
		if (null == oldRect || null == currentRect) {
			throw new InnerException("original/current is null");
		}
		Player.MPInteger mPictureWidth = new Player.MPInteger();
		Player.MPInteger mPictrueHeight = new Player.MPInteger();
		ret = mPlaySDK.getPictureSize(mPlayPort, mPictureWidth, mPictrueHeight);
		if (!ret) {
			throw new PlaySDKException("play sdk get jpeg fail, error code:",
					mPlaySDK.getLastError(mPlayPort) + 320000);
		}
		float widthScalingFactor = (float) (oldRect.getWidth() * 1.0 / currentRect
				.getWidth());
		float width = mPictureWidth.value * widthScalingFactor;
		float height = mPictrueHeight.value * widthScalingFactor;
		float horizontal = (float) (mPictureWidth.value
				* Math.abs(currentRect.getLeft() - oldRect.getLeft()) * 1.0 / currentRect
				.getWidth());
		float vertical = (float) (mPictrueHeight.value
				* Math.abs(currentRect.getTop() - oldRect.getTop()) * 1.0 / currentRect
				.getHeight());
		Player.MPRect originalRect = new Player.MPRect();
		originalRect.left = 0;
		originalRect.top = 0;
		originalRect.right = mPictureWidth.value;
		originalRect.bottom = mPictrueHeight.value;
		Player.MPRect destRect = new Player.MPRect();
		destRect.left = (int) horizontal;
		destRect.top = (int) vertical;
		destRect.right = (int) (width + horizontal);
		destRect.bottom = (int) (height + vertical);
		CustomRect.judgeRect(originalRect, destRect);
		ret = mPlaySDK.setDisplayRegion(mPlayPort, 0, destRect, mPlaySurface,
				1);
		if (!ret) {
			throw new PlaySDKException("play sdk get jpeg fail, error code:",
					mPlaySDK.getLastError(mPlayPort) + 320000);
		}
	}
	/**
	 * Does nothing without a handler; the codes used here are 126 at engine creation and 103 on
	 * failed restarts.
	 */
	private void sendMessage(int messageId, int arg1, int arg2) {
		if (null == mHandler) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = messageId;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		mHandler.sendMessage(msg);
	}

}
