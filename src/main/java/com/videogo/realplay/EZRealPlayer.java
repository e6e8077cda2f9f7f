/*
 * Starts and stops a live-view stream for one device over either of two transports and reports
 * progress through an Android Handler. realPlayByCas obtains an operation code and key, builds
 * stream info and starts a CAS session that delivers data to the EZDataConsumer, making at most
 * two attempts. realPlayByStreamClient fetches a token and starts a real stream on a StreamClient,
 * making at most three attempts. Both start methods poll mStopStatus between steps so another
 * thread can abort a start in progress. On success they set status 3 and start the limit timer,
 * and the matching stop methods release handles and set status 2. The data consumer, and for the
 * StreamClient path the camera info, must be set before starting.
 */
package com.videogo.realplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.streamclient.CLN_REALSTREAM_INFO_S;
import com.hik.streamclient.StreamClient;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览类
 */
public class EZRealPlayer extends MediaPlayer
{
    private static final String TAG = "EZRealPlayer";
    private CASClient mCASClient = null; //CAS客户端
    /** 预览SessionHandle */
    private int mSessionHandle = -1;
    /**
     * Becomes 3 after a successful start and 2 after a stop; setStatus can also change it from
     * outside.
     */
    private int mStatus = 0; //预览状态  
    private EZDataConsumer mDataConsumer = null; //数据回调
    private StreamClient mStreamClient = null;//流层对象
    /** 预览会话号 */
    private long mStreamClientHandle = 0;
    /**
     * Session id returned by startRealStream; negative values are failures and -1 means no
     * session.
     */
    private int mRealStreamSession = -1;
    private DeviceInfoEx mDeviceInfoEx = null;
    private String mSessionID = null;
    private ST_STREAM_INFO mStreamInfo = null;//通过CAS获取的ticket 相关信息
    private String mHardwareCode = null;
    private Handler mHandler = null;
    /**
     * Abort flag polled between the steps of both start methods; once it is set they return
     * quietly without throwing.
     */
    private boolean mStopStatus = false;
    private int mRealPlayType = 0;
    private AppManager mAppManager = null;
    private CameraInfoEx mCameraInfoEx = null;
    private PlayTimeInfo mPlayTimeInfo = null;//播放各阶段时间信息类
    private EZPlayerConfiguration mPlayerConfiguration;
    private Context mContext = null;
    private EZLimitStreamController mLimitStreamController;
    private EZLimitStreamController.LimitStreamOps mLimitStreamOps;
	
	/** 
     * 初始化CAS、StreamClient SDK
     */
	public EZRealPlayer(Context context, EZPlayerConfiguration playerConfiguration, EZLimitStreamController.LimitStreamOps limitStreamOps)
	{
		mContext = context;
		mAppManager = AppManager.getInstance();
        mCASClient = mAppManager.getCASClientSDKInstance();
        
        if (mCASClient == null)
        {
            LogUtil.errorLog(TAG,"initialize() CASClient handle is null!");
        }
        mStreamClient = mAppManager.getStreamClientSDKInstance();
        if (mStreamClient == null)
        {
            LogUtil.errorLog(TAG,"initialize() StreamClient handle is null!");
        }
        
        // The access token and hardware code are read once here; realPlayByCas reads the token
        // again before each start, but the hardware code stays as captured.
        mSessionID = LocalInfo.getInstance().getAccessToken();
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();
        
        mPlayTimeInfo = new PlayTimeInfo();
        
        mLimitStreamOps = limitStreamOps;
        mPlayerConfiguration = playerConfiguration;
        // The limit controller exists only when a configuration was supplied, so every later use
        // null-checks it. The configured limit time is in seconds and is multiplied into
        // milliseconds, so 600 becomes 600000, while the dialog time is fixed at 8000.
        if (mPlayerConfiguration != null) {
        	mLimitStreamController = new EZLimitStreamController(mContext, mLimitStreamOps);
        	
        	mLimitStreamController.setLimitDialogTime(8000)
        	.setLimitTime(mPlayerConfiguration.getStreamLimitTime() * 1000)
        	.setLimitSwitch(mPlayerConfiguration.getStreamLimitSwitch());
        }
	}
	
	/**
	 * Only the stored configuration changes here; a controller built in the constructor keeps its
	 * old limit time and switch, and none is created if the constructor got null.
	 */
	public void setPlayerConfiguration(EZPlayerConfiguration playerConfiguration) {
		this.mPlayerConfiguration = playerConfiguration;
	}
	
	/** 
     * 设置数据回调类
     */
    public void setDataConsumer(EZDataConsumer dataConsumer)
    {
        mDataConsumer = dataConsumer;
    }
    
    /**
     * 获取播放时间类
     */
    public PlayTimeInfo getPlayTimeInfo()
    {
    	return mPlayTimeInfo;
    }
    
    /** 
	 * @return 返回realPlayType
	 */
	public int getRealPlayType()
	{
		return mRealPlayType;
	}


	/** 
	 * @param realPlayType 要设置的 realPlayType
	 */
	public void setRealPlayType(int realPlayType)
	{
		mRealPlayType = realPlayType;
        // The type time is recorded each time the play type is set.
        mPlayTimeInfo.setTypeTime();
	}
	
	
	/** 
	 * @param stopStatus 要设置的 stopStatus
	 */
	public void setStopStatus(boolean stopStatus)
	{
		mStopStatus = stopStatus;
	}

	/**
	 * @return 返回stopStatus
	 */
	public boolean getStopStatus()
	{
		return mStopStatus;
	}

	
	private void getDevOperationCode() throws CASClientSDKException
	{
	    LogUtil.debugLog(TAG, "getDevOperationCode");
        List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        serverInfo.szServerIP = mDeviceInfoEx.getCasIp();
        serverInfo.nServerPort = mDeviceInfoEx.getCasPort();
        boolean bGetOperationCode = false;
        
        int lastError = 0;
        
        /////////////鉴权相关//////////////////////////
        if ((mDeviceInfoEx.getOperationCode() != null) && (mDeviceInfoEx.getEncryptKey() != null))
        {
        	// When both an operation code and a key are already cached on the device, no request
        	// is made.
        	return;
        }

        // At most 3 requests are made, each storing the client error plus 380000, and the loop
        // stops at the first request that returns a non-empty list; only that list's first entry
        // is used.
        int index = 0;
        for (; index < 3; index++)
        {
        	if (mStopStatus)
        	{
        		return;
        	}

            //获取设备信息
            bGetOperationCode = mCASClient.getDevOperationCodeEx(serverInfo, mSessionID, 
            													mHardwareCode, new String[] { mDeviceInfoEx.getDeviceID() }, 1,  devInfoList);
            lastError = 380000 + mCASClient.getLastError();
            if (!bGetOperationCode || (devInfoList.size() <= 0))
            {
                continue;
            }
            mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
            mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
            mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
            
            break;
        }
        // The last attempt's error is thrown when either value is still null; a stop request
        // during the loop returns before this check, without throwing.
        if ((mDeviceInfoEx.getOperationCode() == null) || (mDeviceInfoEx.getEncryptKey() == null))
        {
            throw new CASClientSDKException("devInfoList size 0", lastError);
        }
	}
	
	/** 
     * 通过CAS连接设备
     */
    public void realPlayByCas(int iChannelNo, int iStreamType, DeviceInfoEx deviceInfoEx) throws CASClientSDKException, PlaySDKException
    {
        LogUtil.debugLog(TAG, "newDeviceStartPlay");
        mDeviceInfoEx = deviceInfoEx;
        if (mCASClient == null)
        {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }
        
        if (mStopStatus)
        {
        	return;
        }

        
        // Message 126 goes out before the session is created, even if the start later fails.
        sendMessage(126, 0, 0);
        
        int lastError = 0;

        int index = 0;


        mSessionID = LocalInfo.getInstance().getAccessToken();
        // The session delivers stream data to mDataConsumer, so setDataConsumer has to be called
        // before this.
        mSessionHandle = mCASClient.createSession(mDataConsumer);
        
        
        if (-1 == mSessionHandle)
        {
            throw new CASClientSDKException("create cas session fail:", mCASClient.getLastError() + 380000);
        }

        if (mStopStatus)
        {
        	return;
        }
        
        // 尝试次数从1开始计数
        for (index = 1; index <= 2; index++) 
        {

        	if (mStopStatus)
        	{
        		return;
        	}
        	
        	
        	// Runs on every attempt so that a code and key cleared after an authentication error
        	// are fetched again.
        	getDevOperationCode();
    		if (mStopStatus)
    		{
    			return;
    		}

	        /////////////获取ticket相关//////////////////////////
	        mStreamInfo = mDeviceInfoEx.getStreamInfo(iChannelNo, iStreamType, mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE);
	        if (mStopStatus)
	        {
	        	return;
	        }
	
	        // The open type is 2 for the P2P play type and 1 otherwise, and the stream info above
	        // is requested in its outside form only for VIDEO_PLAY_TYPE_PISA_OUTSIDE.
	        int openType = 1;
	        if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P){
	        	openType = 2;
	        }
	        
	        boolean bRet = mCASClient.start(mSessionHandle, mStreamInfo, openType);//预览
	        // Errors are the client code offset by 380000, so client code 42 becomes 380042.
	        lastError = mCASClient.getLastError() + 380000;
	  	    if (bRet)
	  	    {
	  	        setStatus(3);
	  	        if (mLimitStreamController != null) { mLimitStreamController.startLimitTimer(); }
	  	        break;
	  	    }
	  	    
	  	    // 清空操作码和密钥后重试
	  	    if ((lastError == 380042) 
	  	        || (lastError == 380003) )
	  	    {
	            // For 380042 or 380003 the cached code and key are cleared so that the next
	            // attempt's getDevOperationCode requests them again; on the second attempt the
	            // session is closed and the error is thrown with the attempt count.
	            mDeviceInfoEx.setOperationCode(null);
	            mDeviceInfoEx.setEncryptKey(null);
	 
	            if (index >= 2){
		  	    	closeCasConn(mSessionHandle);
		  	    	mSessionHandle = -1;
	             	throw new CASClientSDKException("real paly fail:", lastError, index);
	            }
	  	    	continue;
	  	    }
	  	    
	  	    // 其余不可重试的错误直接失败
	  	    if ((lastError != 380204) 
		        && (lastError != 380203)
		        && (lastError != 380212)
		        && (lastError != 380213)
		        && (lastError != 380209)
		        && (lastError != 380201))
	  	    {
	          	// Any error outside both lists is thrown at once, without a further attempt.
	          	throw new CASClientSDKException("real paly fail:", lastError, index);
	  	    }
	  	    
	        // Errors in the second list are retried with the same code and key; after the second
	        // attempt the session is closed, the handle is reset and the error is thrown.
	        if (index >= 2){
	        	closeCasConn(mSessionHandle);
	        	mSessionHandle = -1;
	        	throw new CASClientSDKException("real paly fail:", lastError, index);
	        }
	  	   
        }
    }
    
    /**
     * Takes the same steps as stopCasRealPlay: stop the timer, close the session, reset the handle
     * and set status 2.
     */
    public void startPlayByCas()
    {
    	if (mLimitStreamController != null) {
    		mLimitStreamController.stopLimitTimer();
    	}

		closeCasConn(mSessionHandle);
    	mSessionHandle = -1;
    	setStatus(2);
    }
    
    private void closeCasConn(int sessionHandle)
    {
        // Stop and destroy are both attempted and failures are only logged, so callers can reset
        // their handle right after.
        if ((mCASClient != null) && (sessionHandle != -1))
        {
            LogUtil.infoLog(TAG, "CASClient is stopping...");
            if (!mCASClient.stop(sessionHandle))
            {
                LogUtil.errorLog(TAG, "mCASClient stop fail:" + (mCASClient.getLastError() + 380000));
            }
            if (!mCASClient.destroySession(sessionHandle))
            {
                LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + 
            						(mCASClient.getLastError() + 380000));
            	
            }
            LogUtil.debugLog(TAG, "mCASClient stop OK");
        }
    }
	
    /** 
	 * @param status 要设置的 status
	 */
    public void setStatus(int status)
    {
    	mStatus = status;
    }

    /**
     * @return 返回status
     */
	public int getStatus()
	{
		return mStatus;
	}
	
	/** 
	 * @param cameraInfo 要设置的 cameraInfo
	 */
	public void setCameraInfo(CameraInfoEx cameraInfo)
	{
		mCameraInfoEx = cameraInfo;
	}
	
	/**
     *  Handler赋值
     */
    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }
    
    /**
     * 消息发送
     */
    public void sendMessage(int nWhat, int nArg1, int nArg2)
    {
        if (null == mHandler)
        {
            LogUtil.errorLog(TAG, "sendMessage mHandler is null");
            return;
        }
        Message message = mHandler.obtainMessage();
        
        message.what = nWhat;
        message.arg1 = nArg1;
        message.arg2 = nArg2;

        mHandler.sendMessage(message);
    }
    

    /** 
     * 通过StreamClient 连接设备
     */
    public synchronized void realPlayByStreamClient(DeviceInfoEx deviceInfoEx, int iStreamType) throws BaseException
    {
    	LogUtil.i(TAG, "Enter startPlayByStreamClient: streamType:" +iStreamType);
        mDeviceInfoEx = deviceInfoEx;
        // A missing client is thrown with code 390000 before any message is sent.
        if (mStreamClient == null)
        {
            LogUtil.errorLog(TAG,"initialize() StreamClient handle is null!");
        	throw new BaseException("StreamClient start failed!", 390000);
        }
        
        if (mStopStatus)
        {
        	return;
        }

        
        sendMessage(126, 0, 0);
        
        int lastError = 0;

        int index = 0;


        if (mStopStatus)
        {
        	return;
        }
        
        // 尝试次数从1开始计数
        for (index = 1; index <= 3; index++) 
        {

        	if (mStopStatus)
        	{
        		return;
        	}
        	
        	System.currentTimeMillis();
        	String vtduToken = null;
        	try
            {
                // A failed token fetch skips the rest of the attempt without creating a client; on
                // the third failed attempt the fetch's own error code is thrown.
                vtduToken = mDeviceInfoEx.getVtduToken(mCameraInfoEx.getChannelNo());
            }
            catch (BaseException e)
            {
                if (index >= 3)
                {
                    throw new BaseException("StreamClient getVtduToken failed!", e.getErrorCode(), index);
                }
            	continue;
            }
            // The ISP type comes from the app manager, with ISP_TYPE_DIANXIN passed as the
            // argument.
            int ISPType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
	
	        CLN_REALSTREAM_INFO_S sCLNRealStreamInfo = new CLN_REALSTREAM_INFO_S();
	        sCLNRealStreamInfo.channelNumber = mCameraInfoEx.getChannelNo();
	        sCLNRealStreamInfo.streamType = iStreamType;
	        sCLNRealStreamInfo.clnIspType = ISPType; 
	        sCLNRealStreamInfo.clnType = 2;
	        sCLNRealStreamInfo.serial = mDeviceInfoEx.getDeviceID();
	        sCLNRealStreamInfo.businessType = 2;
	        sCLNRealStreamInfo.streamSvrAddr = mDeviceInfoEx.getVtmIp();
	        sCLNRealStreamInfo.streamSrvPort = mDeviceInfoEx.getVtmPort();
	        sCLNRealStreamInfo.token = vtduToken;
        	// A new client is created on every attempt and released in the failure branch below,
        	// so each attempt starts with fresh handles.
        	mStreamClientHandle = mStreamClient.creatStreamClient(mDataConsumer);
        	if(0==mStreamClientHandle){
        		// A zero handle means creation failed; mRealStreamSession is still -1 from its
        		// last reset, so the failure branch below is taken.
        		lastError = 399998;
	        }else{
	        	mRealStreamSession = mStreamClient.startRealStream(mStreamClientHandle, false, sCLNRealStreamInfo);
	        	LogUtil.i(TAG, "startPlayByStreamClient: 111");
	        	// Session ids are non-negative on success; a return of -5406 gives 390000 -
	        	// (-5406) = 395406.
	        	lastError = 390000 - mRealStreamSession;
	        }
	  	    if (mRealStreamSession >= 0)
	  	    {
	  			LogUtil.i(TAG, "startPlayByStreamClient: 333");
	  	        setStatus(3);
	  	        if (mLimitStreamController != null) { mLimitStreamController.startLimitTimer(); }
	  	        break;
	  	    }
	  	    else 
	  	    {
				LogUtil.i(TAG, "startPlayByStreamClient fail reason: mStreamSsnId < 0");
	  	    	releaseStreamClient(mStreamClientHandle,mRealStreamSession);
	  	    	mRealStreamSession = -1;
	  	    	mStreamClientHandle = 0;
	  	    	
		  	    // Errors 395406 and 395413 clear the cached tokens so the next attempt fetches a
		  	    // new one, 395491 waits 500 ms before the next attempt, and 395404, 395544 and
		  	    // 395410 end the loop at once; any other error is simply retried.
		  	    if ((lastError == 395406)
		    			|| (lastError == 395413))//鉴权
		    	{
		            LogUtil.i(TAG, "startPlayByStreamClient: token error, clear tokens");
		    		OblatixAPI.getInstance().clearVtduTokens();
		    	}
		    	else if(lastError == 395491)
		    	{
		    		try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		    	}
		    	else if(lastError == 395404
		    			|| lastError == 395544
		    			|| lastError == 395410)
		    	{
		          	// Thrown codes add 150000 to the error, so 395404 is reported as 545404.
		          	throw new BaseException("StreamClient startRealStream failed!", lastError + 150000, index);
		        }
	        	
		        if (index >= 3){
		          	throw new BaseException("StreamClient startRealStream failed!", lastError + 150000, index);
		        }
		  	    
	  	    }
        }
    }

    /**
     * Ends a CAS preview: the timer is stopped, the session is closed, the handle is reset and the
     * status becomes 2.
     */
    public void stopCasRealPlay()
    {
        if (mLimitStreamController != null) {
        	mLimitStreamController.stopLimitTimer();
        }
    	closeCasConn(mSessionHandle);
        mSessionHandle = -1;
        setStatus(2);
    }
    
    /**
     * 发送停止串流命令
     */
    public synchronized void stopPlayByStreamClient()
	{
		
        // Synchronized with realPlayByStreamClient, so a stop waits for any start in progress;
        // setting the stop status beforehand lets that start return at its next check.
        releaseStreamClient(mStreamClientHandle,mRealStreamSession);
        mRealStreamSession = -1;
        mStreamClientHandle = 0;
        
        setStatus(2);
	}
    
	private void releaseStreamClient(long clientHandle, int sessionId)
	{
		if (mStreamClient != null)
		{
			// stopRealStream runs only for a non-zero client with a non-negative session, but the
			// client is deleted whenever its handle is non-zero, so a start that failed after
			// creating its client still frees it.
			if (clientHandle != 0 && sessionId >= 0)
			{
		        LogUtil.debugLog(TAG, "stopRealStream:"+sessionId);
				mStreamClient.stopRealStream(clientHandle, sessionId);
			}
			if (clientHandle != 0)
			{
		        LogUtil.debugLog(TAG, "deleteStreamClient:"+clientHandle);
				mStreamClient.deleteStreamClient(clientHandle);
			}
		}
	}
}
