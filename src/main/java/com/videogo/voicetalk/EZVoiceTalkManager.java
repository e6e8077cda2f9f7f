/*
 * Starts and stops two-way voice talk for one camera, handing the session itself to an EZVoiceTalk
 * object created in the constructor. Callers set the camera info, which also looks up the device
 * info, and usually a handler, before calling startVoiceTalk. When the play type is 0,
 * startVoiceTalk first resolves it. It then takes either the CAS path or the TTS-URL path, and
 * each path makes up to two attempts. The stop flag is copied into the talk object and checked
 * between steps, so a stop request ends a start in progress quietly, with no exception.
 * stopVoiceTalk routes by the same play type, so it depends on the type the start left behind.
 */
package com.videogo.voicetalk;

import android.content.Context;
import android.os.Handler;

import com.hik.CASClient.ST_STREAM_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.TTSClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.realplay.EZRealPlayerManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 * 双向对讲管理类
 */
public class EZVoiceTalkManager {

	/**
	 * log标签
	 */
	private static final String TAG = "EZVoiceTalkManager";
	
	/**
	 * 语音对讲阶段
	 */
	private EZRealPlayerHelper.PlayStage mVoiceTalkStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
	
	/**
	 * 双向对讲类
	 */
	private EZVoiceTalk mVoiceTalk = null;
	
	/**
	 * mCameraInfoEx类
	 */
	private CameraInfoEx mCameraInfoEx = null;
	
	/**
	 * 设备信息类
	 */
	private DeviceInfoEx mDeviceInfoEx = null;
	
	/**
	 * 会话ID
	 */
	private String mSessionID = null;

	/**
	 * 当前阶段的stage mHandler
	 */
	private Handler mHandler = null;
	
	/**
	 * 结束语音播放,发送停止命令
	 */
	private boolean mStopStatus = false;
	
	/**
	 * 视频流信息类
	 */
	private ST_STREAM_INFO mStreamInfo = null;
	
	/**
	 * 播放类型
	 */
	private int mRealPlayType = 0;
	
	/**
	 * AppManager
	 */
	private AppManager mAppManager = null;
	/**
	 * Context
	 */
	private Context mContext = null;
	
	/**
	 * 构造函数
	 * @param context Context
	 */
	public EZVoiceTalkManager(Context context) {
		mContext = context;
		mAppManager = AppManager.getInstance();
		// The talk object gets a reference to this manager, and the handler and stop-flag setters
		// below pass their values on to it.
		mVoiceTalk = new EZVoiceTalk(context, this);
	}
	
	/**
	 * 设置配置信息
	 * @param cameraInfoEx CameraInfoEx 
	 */
	public void setCameraInfo(CameraInfoEx cameraInfoEx, int realPlayType) {
		mCameraInfoEx = cameraInfoEx;
		if (mCameraInfoEx != null) {
			try {
				// If the lookup throws InnerException, the stack trace is only printed and
				// mDeviceInfoEx keeps its earlier value, which is null on a new manager; the start
				// methods read it directly.
				mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mCameraInfoEx.getDeviceID());
			} catch (InnerException e) {
				e.printStackTrace();
			}
		}
		// A nonzero type here makes startVoiceTalk skip resolveRealPlayType, and 0 asks for it to
		// be resolved.
		mRealPlayType = realPlayType;
	}
	
	/**
	 * 获取设备信息类
	 * @return DeviceInfoEx 设备信息类
	 */
	public DeviceInfoEx getDeviceInfoEx() {
		return mDeviceInfoEx;
	}
	
	/**
	 * 获取摄像头信息
	 * @return CameraInfoEx
	 */
	public CameraInfoEx getCameraInfoEx() {
		return mCameraInfoEx;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
		// The talk object gets the same handler, so both post to one place.
		mVoiceTalk.setHandler(mHandler);
	}
	public Handler getHandler() {
		return mHandler;
	}
	
	public void setStopStatus(boolean stopStatus) {
		mStopStatus = stopStatus;
		// Both copies of the flag are set, so the retry loops here and the talk object see the
		// same request.
		mVoiceTalk.setStopStatus(stopStatus);
	}
	
	public boolean getStopStatus() {
		return mStopStatus;
	}
	
	/**
	 * 获取当前语音对讲阶段
	 * @return PlayStage
	 */
	public EZRealPlayerHelper.PlayStage getVoiceTalkStage() {
		return mVoiceTalkStage;
	}
	
	/**
	 * 设置当前语音对讲阶段
	 * @param playStage PlayStage
	 */
	public void setVoiceTalkStage(EZRealPlayerHelper.PlayStage playStage) {
		mVoiceTalkStage = playStage;
	}
		
	
	/**
	 * 获取mPlayTimeInfo类
	 * @return PlayTimeInfo
	 */
    public PlayTimeInfo getPlayTimeInfo() {
    	// The talk object owns the time info, and startVoiceTalk stamps it through setTypeTime
    	// before either path starts.
    	return mVoiceTalk.getPlayTimeInfo();
    }

	/**
	 * 检查播放类型
	 */
	private void resolveRealPlayType() {
		
		//添加默认码流类型
        if(mCameraInfoEx.isSharedCamera()) {
        	// A shared camera starts from stream type, and any other camera starts from the
        	// device's own type; the checks below can override either default.
        	mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
        } else {
        	mRealPlayType = mDeviceInfoEx.getRealPlayType();
        }
        
    	
    	//主子码流支持判断
    	if(mCameraInfoEx.getForceStreamType() == 3) {
    		// Forced stream type 3 always gives stream type, whatever the network.
    		mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
    	} else if((mCameraInfoEx.getForceStreamType() != 1005 && mCameraInfoEx.getForceStreamType() != 1004)
    			|| ConnectionDetector.getConnectionType(mContext) == ConnectionDetector.WIFI) {
    		// 判断是否可直连
    		boolean directConn = mDeviceInfoEx.getInLan() == 1;
    		// 停止操作标记
    		if(mStopStatus) {
    			// Returning here keeps the default chosen above, and startVoiceTalk then returns
    			// too.
    			return;
    		}
    		// For example, getInLan 1 gives PISA_INSIDE; failing that, getInUpnp 1 gives
    		// PISA_OUTSIDE; failing both, the net types decide.
    		if(directConn) {
    			mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE;
    		} else if(mDeviceInfoEx.getInUpnp() == 1) {
    			mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE;
    		} else {
    			int device4GNetType = mDeviceInfoEx.getNetType();
    			int app4GMode = mAppManager.getNetType();
    			LogUtil.debugLog(TAG, "netType(设备) = " + device4GNetType);
    			LogUtil.debugLog(TAG, "mNetType(网段) = " + app4GMode);
    			// With playMode 0 the switch picks stream type. Case 1 would pick stream only when
    			// device and app report the same net type 4, 6, 7 or 8 (for example 6 and 6), and
    			// P2P for any other pair.
    			int playMode = 0;
    			switch (playMode) {
				case 0:
					mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
					break;
				case 1:
					if(device4GNetType == 4 && app4GMode == 4
						|| device4GNetType == 6 && app4GMode == 6
						|| device4GNetType == 7 && app4GMode == 7
						|| device4GNetType == 8 && app4GMode == 8) {
						mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
					} else {
						mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P;
					}
					break;
				default:
					mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
					break;
    			}
    		}
    	} else {
    		// This branch is reached only when forced type 1004 or 1005 meets a connection that is
    		// not Wi-Fi.
    		mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
    	}
	}

	/**
	 * 启动语音对讲
	 */
	public void startVoiceTalk() throws InnerException, CASClientSDKException, TTSClientSDKException, BaseException{
		
		LogUtil.i(TAG, "Enter startVoiceTalk, .this:" + this);
		// Only type 0 is resolved; a type from setCameraInfo or from an earlier start is reused as
		// it is.
		if(mRealPlayType == 0) {
			resolveRealPlayType();
			// A stop during resolution ends the start with no exception and without touching
			// either path.
			if(mStopStatus) {
			    return;
			}
		}
		
		mVoiceTalk.getPlayTimeInfo().setTypeTime();
		if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
			LogUtil.i(TAG, "startVoiceTalk, PSIA_INSIDE OR PSIA_OUTSIDE .this:" + this);
			startCasVoiceTalk();
		} else if(mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
			LogUtil.i(TAG, "startVoiceTalk, rtsp, 1 .this:" + this);
			startRtspVoiceTalk();
		//其他类型按类型3处理，走tts流程
		} else {
			// Any other type is replaced by stream type, so a later stopVoiceTalk takes the TTS
			// stop branch.
			mRealPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
			LogUtil.i(TAG, "startVoiceTalk, rtsp, 2 .this:" + this);
			startRtspVoiceTalk();
		}		
	}
	
	
	/**
	 * 停止语音对讲
	 */
	public void stopVoiceTalk() {
		LogUtil.i(TAG, "Enter stopVoiceTalk, .this:" + this);
		// cas流程
		if(mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
			// With type 0 or any value not listed, neither stop method is called.
			mVoiceTalk.stopCasVoiceTalk();
		//tts流程
		} else if(mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P || mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM) {
			mVoiceTalk.stopTtsVoiceTalk();
		}
	}
	
	/**
	 * 停止所有对讲
	 */
	public void stopAllTalk() {
		LogUtil.i(TAG, "Enter stopAllTalk, .this:" + this);
		// Both stops run whatever the current type, so a session left on either path is ended.
		mVoiceTalk.stopCasVoiceTalk();
		mVoiceTalk.stopTtsVoiceTalk();
	}
	
    /**
	 * 报告麦克风音量
	 * @param isReport
	 */
	public void setReportTalkVolume(boolean isReport) {
		mVoiceTalk.setReportTalkVolume(isReport);
	}
	
	public void setVoiceTalkStatus(boolean isOnTalk) {
		mVoiceTalk.setVoiceTalkStatus(isOnTalk);
	}
	
	
	/***********************************CAS对讲流程****************************************/
	/**
	 * 启动cas语音对讲
	 */
	public void startCasVoiceTalk() throws InnerException, CASClientSDKException {
		
		int retryTimes = 0;
		// Allows at most two passes through the loop below.
		int maxRetryTimes = 2;
		
		int modelType = mDeviceInfoEx.getModelType();
		int channel = mCameraInfoEx.getChannelNo();
		// Only model types 10 and 9 keep the camera's channel number; every other model uses
		// channel 0. Camera stream type 0 then maps to 1 and any other value maps to 2.
		if(modelType != 10 && modelType != 9) {
			channel = 0;
		}
		
		
		//streamType 0主码流 1子码流
		int streamType = mCameraInfoEx.getStreamType() == 0 ? 1 : 2;
		
		//获取设备操作权限码
		while(retryTimes < maxRetryTimes) {
			++retryTimes;
			if(mStopStatus) {
				return;
			}
			try {
				// If this call fails on the first pass, the loop starts again; if it fails on the
				// second, the call throws with the attempt count.
				mDeviceInfoEx.getDevOperationCode();
			} catch (CASClientSDKException e) {
				int errorCode = e.getErrorCode();
				if(retryTimes >= maxRetryTimes) {
					throw new CASClientSDKException("getDevOperationCode fail",errorCode, retryTimes);
				}
				continue;
			}
			
			//获取视频流信息
			mStreamInfo = mDeviceInfoEx.getStreamInfo(channel, streamType, mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE);

			// Checked again because fetching the stream info comes between the two checks.
			if(mStopStatus) {
				return;
			}
			//启动语音对讲
			try {
				LogUtil.infoLog(TAG, "startCasVoiceTalk retryCount:" + retryTimes);
				
				mVoiceTalk.startCasVoiceTalk(mCameraInfoEx, mDeviceInfoEx, mStreamInfo, mRealPlayType);
				// Success leaves the loop, and the fetched stream info stays in mStreamInfo.
				break;
			} catch (CASClientSDKException e) {
				int errorCode = e.getErrorCode();
				
				// Error 380077 throws at once. Any other error on the first pass loops again,
				// fetching the operation code and stream info afresh.
				if(retryTimes >= maxRetryTimes || errorCode == 380077) {
					throw new CASClientSDKException("startVoiceCom fail",errorCode, retryTimes);
				}
			}
		}
	}

	/**
	 * 启动TTS对讲
	 */
    public void startRtspVoiceTalk() throws InnerException, TTSClientSDKException, BaseException {
    	int maxRetryTimes = 2; //重试最大次数
        int retryTimes = 0;
        String vtduToken = "";
        // The access token becomes the session ID in the URI query.
        mSessionID = LocalInfo.getInstance().getAccessToken();
        LogUtil.i(TAG, " Enter startRtspVoiceTalk  .this:" + this);
        while(retryTimes < maxRetryTimes) {
        	++retryTimes;
        	
        	if(mStopStatus){
        		return;
        	}
        	
        	// 获取vtdukey
        	try {
	            vtduToken = mDeviceInfoEx
	                    .getVtduToken(mCameraInfoEx.getChannelNo());
            } catch (BaseException e) {
                if (retryTimes >= maxRetryTimes) {
                    // Token failures follow the same rule: retry once, then throw with the attempt
                    // count.
                    throw new BaseException("getVtduToken fail", e.getErrorCode(), retryTimes);
                }
                continue;
            }
        	// The ISP type is requested with ISP_TYPE_DIANXIN as its argument.
        	int ispType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
        	int channel = mCameraInfoEx.getChannelNo();
        	
			// 型号不是10或9的设备通道号使用0
			int modelType = mDeviceInfoEx.getModelType();
			// Same channel rule as the CAS path: models other than 10 and 9 use channel 0.
			if (modelType != 10 && modelType != 9) {
				channel = 0;
			}
			
         // 拼接TTS对讲url
            // tts格式：tts://tts服务IP:端口/talk://设备序列号:通道号:操作码:cas的IP:cas的端口?sessionID:vtdukey:ISP类型:2
            final StringBuffer ttsUri = new StringBuffer();
            ttsUri.append("tts://").append(mDeviceInfoEx.getTtsIp()).append(":").append(mDeviceInfoEx.getTtsPort());
            ttsUri.append("/").append("talk://");
            ttsUri.append(mDeviceInfoEx.getDeviceID()).append(":");
            ttsUri.append(channel).append(":").append(1).append(":");
            ttsUri.append(mDeviceInfoEx.getCasIp()).append(":").append(mDeviceInfoEx.getCasPort());
            ttsUri.append("?").append(mSessionID);
            ttsUri.append(":").append(vtduToken).append(":").append(ispType).append(":").append(2);
            // 日志中不输出sessionID和vtdukey
            String loggableUri = ttsUri.substring(0, ttsUri.indexOf("?"));
            // The logged part stops at '?', so the session ID and token are never written.
            LogUtil.debugLog(TAG, "ttsUri=" + loggableUri);
            LogUtil.i(TAG, " startRtspVoiceTalk ttsUri=" + loggableUri + " .this:" + this);
            
            // Checked again before the connect attempt, which is the step that opens the talk.
            if(mStopStatus){
        		return;
        	}
            
            try {
            	LogUtil.infoLog(TAG, "startTtsVoiceTalk retryCount:" + retryTimes);
            	 LogUtil.i(TAG, " startRtspVoiceTalk startTtsVoiceTalk retryCount:" + retryTimes + " .this:" + this);
            	mVoiceTalk.startTtsVoiceTalk(mCameraInfoEx, mDeviceInfoEx, ttsUri.toString(), mRealPlayType);
            	break;
            } catch (TTSClientSDKException e) {
            	int errorCode = e.getErrorCode();
            	
            	if(errorCode == 361008) {
            		// For error 361008 the cached tokens are cleared before the next pass asks for
            		// a token again; no wait comes first.
            		OblatixAPI.getInstance().clearVtduTokens();
    			
            		if(retryTimes >= maxRetryTimes) {
            			throw new TTSClientSDKException("startVoiceCom fail",errorCode, retryTimes);
            		}
            		continue;
            	}
            	
            	//以下异常等待后再重试
            	if(errorCode == 360003 || errorCode == 360005 || errorCode == 360001 || errorCode == 360002
            			|| errorCode == 361001 || errorCode == 361002) {
            		try {
                        // The listed codes sleep one second before the throw check below, so on
                        // the last attempt they delay the throw too.
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
            	}
            	
            	// These codes throw on the first failure; any other code retries once and throws
            	// on the second failure.
            	if(retryTimes >= maxRetryTimes 
            			//以下异常不进行重试
            			|| errorCode == 361010 || errorCode == 361012 
            			|| errorCode == 360013 || errorCode == 361013 
            			|| errorCode == 360007) {
            		
            		throw new TTSClientSDKException("startVoiceCom fail",errorCode, retryTimes);
            	}
            }
        	
        }
	}
}
