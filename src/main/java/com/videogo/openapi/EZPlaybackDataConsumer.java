/*
 * Receives stream callbacks from two client libraries and feeds the playback stream into a
 * decoding player, reporting display events through an Android Handler. On the CAS-style data
 * callback, data type 1 is a stream header: it closes any open player port and opens a fresh one
 * with that header. Data type 2 is body data pushed into the open port, while the other callbacks
 * only log or count bytes. openPlayer, processStreamData and closePlayer share mPlayPort, where -1
 * means no port is open, so body data that arrives before a header is dropped. The display
 * callback posts message 205 on the first decoded frame and 207 when the height/width ratio later
 * changes.
 */
package com.videogo.openapi;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClientCallback;
import com.hik.RtspClient.RtspClientCallback;
import com.videogo.common.PlayTimeInfo;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/** 
 * 回放数据回调类
 */
public class EZPlaybackDataConsumer implements CASClientCallback, RtspClientCallback
{
    private static final String TAG = "EZPlaybackDataConsumer";

    /**
     * Buffer size handed to openStream: 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private static final int PLAYBUF_SIZE = 2 * 1024 * 1024; //2M

    /**
     * Player port of the open stream, or -1 when none is open; set by openPlayer and reset by
     * closePlayer and by every failure path of openPlayer.
     */
    private int mPlayPort = -1; // channel
    private byte[] mHikHeader = null;
    private int mHeaderLen = 0;
    /**
     * Running byte total of every chunk received through either data callback, headers included;
     * nothing here resets it.
     */
    private long mStreamFlow = 0;
    private Player mPlaySDK = null;  //播放库
    private Handler mHandler = null; // handler
    private SurfaceHolder mPlaySurface = null; //播放窗口
    /**
     * True once the first frame of the current port has been displayed; closePlayer clears it so
     * the first frame after the next header sends 205 again.
     */
    private boolean mbDisplay = false;
    private byte[] mSecretKey = null;
    private PlayTimeInfo mPlayTimeInfo = null;//播放各阶段时间信息类
    /**
     * Last reported height/width ratio; it starts at 0 and the first frame does not set it, so
     * after a 1920x1080 first frame the second frame gives 0.5625, differs from 0 and also sends
     * 207.
     */
    private float mRatio = 0;
    
    
	public EZPlaybackDataConsumer()
	{
        mPlaySDK = AppManager.getInstance().getPlaySDKInstance();
        if (mPlaySDK == null)
        {
            LogUtil.errorLog(TAG,"initialize() Player handle is null!");
        }
        mPlayTimeInfo = new PlayTimeInfo();
	}
	
	
	/** 
     * 设置播放窗口
     */
    public void setPlaySurface(SurfaceHolder surface)
    {
        // The surface reaches the player at once only when a port is already open; otherwise it is
        // kept and handed to play() when the next header opens a port.
        if ((mPlayPort != -1) && (mPlaySDK != null))
        {
            mPlaySDK.setVideoWindow(mPlayPort, 0, surface);
        }
        mPlaySurface = surface;
    }
    
    
    /** 
     * 获取播放窗口
     */
    public SurfaceHolder getPlaySurface()
    {
        return mPlaySurface;
    }
	

	@Override
	public void onDataCallBack(int nSessionId, int nMsgType, int nDataType,
            byte[] byDataBuf, int nDataLen)
    {
	    LogUtil.debugLog(TAG, "onDataCallBack sessionhandle:"+nSessionId+", datatype:"+nDataType+", len:"+nDataLen);
        // 1: 码流头, 2: 码流数据
        if (1 == nDataType)
        {
            LogUtil.debugLog(TAG, "data head");
            // A new header replaces the stream, and the old port has to be freed first because
            // openPlayer refuses to run while mPlayPort is not -1.
            closePlayer();

            mHikHeader = byDataBuf;
            mHeaderLen = nDataLen;
            //播放器初始化数据不做加密处理
            openPlayer(byDataBuf, mHeaderLen);
        }
        else if (2 == nDataType)
        {
            processStreamData(byDataBuf, nDataLen);
        }
        // Counted for every data type, including chunks that processStreamData drops.
        mStreamFlow += nDataLen;
    }

	
	@Override
	public void onDataCallBack(int sessionId, int dataSource, byte[] dataBuffer, int Len, int frameType, int isHeadTail, int arg2)
	{
	    LogUtil.debugLog(TAG, "onDataCallBack handle:"+sessionId+", dataType:"+dataSource+", len:"+Len);
		// Data from this callback is only counted, never decoded.
		mStreamFlow += Len;
	}

	@Override
	public void onMessageCallBack(int sessionId, int msgType, int errorcode, int viodeType, int audioType)
	{
		LogUtil.debugLog(TAG, "onMessageCallBack->" + "opt:" + msgType + "|param1:" + errorcode + "|param2:" + viodeType + "|param3:"
		        + audioType);

	}
	
	@Override
	public void onP2PStatus(int handle, int status)
	{
	}
	
	
	/** 
     * 处理数据
     */
    private void processStreamData(byte[] pData, int iDataSize)
    {
        // The body timestamp is recorded before validation, so rejected chunks also update it.
        mPlayTimeInfo.setBodyTime();
        if ((null == pData) || (0 == iDataSize))
        {
            LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }
        
        if (mPlayPort == -1)
        {
            LogUtil.errorLog(TAG, "mPlayPort == -1 error mPlayPort: " + mPlayPort);
            return;
        }
        
        if (mPlaySDK == null)
        {
            LogUtil.errorLog(TAG, "error mPlaySDK == null");
            return;
        }
        
        LogUtil.infoLog(TAG, "processStreamData iDataSize: " + iDataSize);
        
        // A chunk the player refuses is not retried; the 10 ms sleep only pauses the callback
        // thread before the next chunk arrives, and the logged code is getLastError plus 320000.
        if (!mPlaySDK.inputData(mPlayPort, pData, iDataSize))
        {
            LogUtil.debugLog(TAG, "processStreamData inputData error:" + (mPlaySDK.getLastError(mPlayPort) + 320000));
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
	
    /**
     * 显示视频回调类.
     */
    private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB()
    {
        @Override
        public void onDisplay(int channelId, byte[] data, int dataSize, int width,
                int height, int timeStamp, int frameType, int unused)
        {
            if (!mbDisplay)
            {
            	mPlayTimeInfo.setDecodeTime();
            	mPlayTimeInfo.setTotalTime();
                sendMessage(205, width, height);
                mbDisplay = true;
            }
            else
            {
				// 视频宽或者高更新了
                float ratio = (float)height/width;
                // The ratio is compared with a 1e-7 tolerance instead of exact float equality;
                // switching from 1920x1080 to 1280x720 keeps 0.5625 and sends nothing.
                if (Math.abs(ratio - mRatio) > 0.0000001)
                {
                	mRatio = ratio;
                    sendMessage(207, width, height);
                }
            }
        }
    };
    
    /** 
     * 初始化并启动播放
     */
    private boolean openPlayer(byte[] pData, int iDataSize)
    {
        LogUtil.errorLog(TAG, "...............................openPlayer");
        // Opening is refused while a port is still held, so callers must run closePlayer first.
        if (mPlayPort != -1)
        {
            LogUtil.errorLog(TAG, "...............................mPlayPort is -1");
            return false;
        }
        
        if (mPlaySDK == null)
        {
            LogUtil.errorLog(TAG, "...............................mPlaySDK is null");
            return false;
        }

        mPlayPort = mPlaySDK.getPort();
        
        if (-1 == mPlayPort) 
        {
            LogUtil.errorLog(TAG, "............................... mPlaySDK.getPort() fail");
            return false;
        }
        
        LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);
        
        /*
         * 播放器初始化
         */
        if (!mPlaySDK.setStreamOpenMode(mPlayPort, 1))
        {
            //设置播放器播放方式，与打开码流的方式要匹配
            mPlaySDK.freePort(mPlayPort);
            // Each setup failure frees the port and puts mPlayPort back to -1, returning the
            // consumer to the no-port state.
            mPlayPort = -1;
            return false;
        }
        if (!mPlaySDK.openStream(mPlayPort, pData, iDataSize, PLAYBUF_SIZE))
        {
            //打开码流
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }
        
        if (!mPlaySDK.setDisplayCB(mPlayPort, mPlayerDisplayCB))
        {
            //设置显示回调, 需要在回调中获取视频宽高时使用
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }
        
        // Setup runs in a fixed order: open mode, openStream with the header and the 2 MB buffer,
        // display callback, then play on the current surface, which is null if setPlaySurface was
        // never called. Only the play failure also closes the stream, because it is the only
        // failure that happens after openStream has succeeded.
        if (!mPlaySDK.play(mPlayPort, mPlaySurface))
        {
            //开始播放
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        return true;
    }
    
    /** 
     * 停止并关闭播放器
     */
    private void closePlayer()
    {
        LogUtil.debugLog(TAG, "...............................closePlayer");
        
        // With no open port only the flags are reset, so this can run before any header has
        // arrived.
        if ((mPlayPort != -1) && (mPlaySDK != null))
        {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        mbDisplay = false;
        mPlayPort = -1;
        mSecretKey = null;
    }


	@Override
	public void onMessageCallBack(int sessionId, int msgType, int errorcode, int viodeType,
			int audioType, int comVideoType)
	{
		
	}
	
    
    /** 
     * 消息发送
     */
    private void sendMessage(int nWhat, int nArg1, int nArg2)
    {
        // Messages are dropped without notice until setHandler supplies a handler.
        if (null == mHandler)
        {
            return;
        }
        
        Message message = mHandler.obtainMessage();
        
        message.what = nWhat;
        message.arg1 = nArg1;
        message.arg2 = nArg2;

        mHandler.sendMessage(message);
    }
	
    
    /** 
     *  Handler赋值
     */
    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }
}
