/*
 * Wraps one EZRealPlayer and decides how it should fetch a camera's live stream: over CAS (inside
 * or outside the LAN, or P2P) or through the stream client. Callers configure it with the fluent
 * setters, then call newDeviceStartPlay. That method resolves a play type from the camera, device
 * and media parameters and starts the matching transport. It falls back to the stream client when
 * a CAS attempt throws CASClientSDKException. The stop methods and getType read the play type left
 * on the player to decide what to stop or report.
 */
package com.videogo.realplay;

import android.content.Context;
import android.os.Handler;

import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

public class EZRealPlayerManager {
	private static final String TAG = "EZRealPlayerManager";
	
	public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1;
	public static final int VIDEO_PLAY_TYPE_P2P = 2;
	public static final int VIDEO_PLAY_TYPE_STREAM = 3;
	public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4;
	
	public static final int TALK_FULL_DUPLEX = 1;
	public static final int TALK_HALF_DUPLEX = 3;
	
	public static final int VIDEO_LEVEL_FLUNET = 0;
	public static final int VIDEO_LEVEL_BALANCED = 1;
	public static final int VIDEO_LEVEL_HD = 2;
	
	public static final int VIDEO_PLAY_CAS_TCP = 1;
	public static final int VIDEO_PLAY_CAS_UDP = 2;
	
	public static final int REAL_PLAY_PRE_STREAM_TYPE_UNINIT = 0;
	public static final int REAL_PLAY_PRE_STREAM_TYPE_NORMAL = 1;
	public static final int REAL_PLAY_PRE_STREAM_TYPE_CHANGE = 2;

    /**
     * Must be set before newDeviceStartPlay, which reads its mStreamType without a null check.
     */
    private EZMPParameter mMPParameters;
    private CameraInfoEx mCameraInfoEx = null;
    /**
     * Created once in the constructor and owned by this manager; every play and stop call is
     * delegated to it.
     */
    private EZRealPlayer realPlayer = null;
    private AppManager mAppManager = null;
    private DeviceInfoEx mDeviceInfoEx = null;
    private Context mContext = null;
    /**
     * Neither this field nor retryCount is read or written elsewhere in this class.
     */
    private int pendingStreamType = 0;

	/**
	 * Mirrored onto the player by setStopStatus; newDeviceStartPlay rechecks it between steps so a
	 * stop request aborts the start.
	 */
	private boolean stopStatus = false;

	private Handler mHandler = null;
	/**
	 * Only stored and returned here; this class never changes it on its own.
	 */
	private EZRealPlayerHelper.PlayStage playStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
	private int retryCount = 0;


    public EZRealPlayerManager(Context context, EZPlayerConfiguration playerConfig, EZLimitStreamController.LimitStreamOps limitStreamOps){
		mContext = context;
		mAppManager = AppManager.getInstance();
		realPlayer = new EZRealPlayer(context, playerConfig, limitStreamOps);
    }

    public EZRealPlayerManager setRealPlayDataConsumer(EZDataConsumer cb) {
        realPlayer.setDataConsumer(cb);
        return this;
    }

	/**
	 * The handler goes to both this manager and the player, so getHandler returns the same one the
	 * player posts to.
	 */
	public EZRealPlayerManager setHandler(Handler handler) {
        mHandler = handler;
        realPlayer.setHandler(handler);
		return this;
	}
	
	public Handler getHandler() {
		return mHandler;
	}

	public EZRealPlayerManager setCameraInfo(CameraInfoEx cameraInfoEx) {
        mCameraInfoEx = cameraInfoEx;
		realPlayer.setCameraInfo(mCameraInfoEx);
		return this;
	}
	
	/**
	 * Unlike the camera info, device info is not pushed to the player here; newDeviceStartPlay
	 * passes it on each play call instead.
	 */
	public EZRealPlayerManager setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        mDeviceInfoEx = deviceInfoEx;
		return this;
	}

	public EZRealPlayerManager setMPParameters(EZMPParameter parameters) {
		mMPParameters = parameters;
		return this;
	}

	public DeviceInfoEx getDeviceInfoEx(){
		return mDeviceInfoEx;
	}

	public CameraInfoEx getCameraInfoEx() {
		return mCameraInfoEx;
	}
	
	public int getRealPlayType() {
		return realPlayer.getRealPlayType();
	}
	
	/**
	 * Without camera info this falls back to the fluent level, 0.
	 */
	public int getVideoLevel() {
		if (null != mCameraInfoEx) {
			return mCameraInfoEx.getVideoLevel();
		}
		return VIDEO_LEVEL_FLUNET;
	}
	
	public EZRealPlayer getRealPlayer(){
		return realPlayer;
	}

	/**
	 * Setting true makes a later or in-progress newDeviceStartPlay return false at its next check
	 * instead of starting a transport.
	 */
	public void setStopStatus(boolean stopStatus){
		this.stopStatus = stopStatus;
        realPlayer.setStopStatus(stopStatus);
	}
	
	public boolean getStopStatus(){
		return stopStatus;
	}
	
	public EZRealPlayerHelper.PlayStage getRealPlayStage(){
		return playStage;
	}
	
	public void setRealPlayStage(EZRealPlayerHelper.PlayStage playStage){
		this.playStage = playStage;
	}
	
	/**
	 * With no device info the player is set to stream mode. Otherwise the switch on releaseType
	 * chooses. Case 1 picks stream only when the device and client report the same net type among
	 * 4, 6, 7 or 8, and P2P for any other pair.
	 */
	private void selectRealPlayType() {
        if (null == mDeviceInfoEx) {
    		realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
            return;
        }
        int netType = mDeviceInfoEx.getNetType();
        int mNetType = mAppManager.getNetType();

        LogUtil.debugLog(TAG, "netType(设备) = " + netType);
        LogUtil.debugLog(TAG, "mNetType(网段) = " + mNetType);

		int releaseType = 0;
		switch (releaseType) {
		case 0:
			realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
			break;
		case 1:
			if((netType == 4 && mNetType == 4)
                    || (netType == 6 && mNetType == 6)
                    || (netType == 7 && mNetType == 7)
                    || (netType == 8 && mNetType == 8)){
				realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
			}else{
				realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
			}
			break;
		default:
			realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
			break;
		}
	}
	
	/**
	 * Returns false when a stop was requested, and true once the chosen play call returns without
	 * throwing. A missing camera or device info throws InnerException with code 400002. Exceptions
	 * from the stream client are not caught and reach the caller.
	 */
	public boolean newDeviceStartPlay() throws PlaySDKException, InnerException, CASClientSDKException, BaseException {
		LogUtil.i(TAG, "Enter newDeviceStartPlay,  .this:" + this);
		if (stopStatus) {
			return false;
		}
        if (mCameraInfoEx == null || mDeviceInfoEx == null) {
            throw new InnerException("input param eques null", 400002);
        }
        
        // Camera stream type 0 maps to 1, and any other value maps to 2. For example, 0 gives 1
        // and 1 gives 2.
        int streamType = (mCameraInfoEx.getStreamType() == 0) ? 1 : 2;

		int realPlayType;
		// Shared cameras always start as stream mode; other cameras take the device's own play
		// type.
		if (mCameraInfoEx.isSharedCamera()) {
			realPlayType = VIDEO_PLAY_TYPE_STREAM;
		} else {
			realPlayType = mDeviceInfoEx.getRealPlayType();
		}
		
		// 如果设置了强制取流方式，覆盖之前的取流模式
		if (mCameraInfoEx.getForceStreamType() == 3) {
			LogUtil.i(TAG, "newDeviceStartPlay: mCameraInfoEx.getForceStreamType() " +
					"== CameraInfoEx.FORCE_STREAM_TYPE_VTDU");
			realPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
		} else if ((mCameraInfoEx.getForceStreamType() == 1005 
				|| mCameraInfoEx.getForceStreamType() == 1004)
				&& ConnectionDetector.getConnectionType(mContext) != ConnectionDetector.WIFI) {
			LogUtil.i(TAG, "newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == 22");
			realPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
		}
		
		// 设置取流类型覆盖之前的取流方式
		if (mMPParameters.mStreamType != -1) {
			streamType = mMPParameters.mStreamType;
			LogUtil.i(TAG, "newDeviceStartPlay: force stream type to:" + streamType);
			realPlayType = EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM;
		}
		LogUtil.i(TAG, "newDeviceStartPlay: realPlayType is :" + realPlayType);
		
		if (stopStatus) return false;

		// Type 0 means the method is chosen here from LAN and UPnP state: in LAN goes to CAS
		// inside, UPnP goes to CAS outside, and anything else goes to selectRealPlayType.
		if (realPlayType == 0) {
			LogUtil.infoLog(TAG, "newDeviceStartPlay: " + this +" getInLan " + mDeviceInfoEx.getDeviceID());
			LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is 0.  .this:" + this);
			boolean inLan;
			if (mDeviceInfoEx.getInLan() == 1) {
				inLan = true;
			} else {
				inLan = false;
			}
			if (stopStatus) return false;
			if (inLan) {
				try {
					LogUtil.i(TAG, "newDeviceStartPlay, By PSIA get stream... .this:" + this);
					realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
					realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
				} catch (CASClientSDKException e) {
					realPlayer.stopCasRealPlay();
					LogUtil.debugLog(TAG, "By streamsdk get stream...");
					realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
					realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
				}
			} else {
				LogUtil.infoLog(TAG, "newDeviceStartPlay: " + this +" getInUpnp " + mDeviceInfoEx.getDeviceID());
				int isInUpnp = mDeviceInfoEx.getInUpnp();
				if (stopStatus)
					return false;
				if (isInUpnp == 1) {// 支持upnp
					try {
						LogUtil.i(TAG, "newDeviceStartPlay, upnp By PSIA get stream... .this:" + this);
						realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
						realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
					} catch (CASClientSDKException e1) {
						realPlayer.stopCasRealPlay();
						LogUtil.debugLog(TAG, "By streamsdk get stream...");
						realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
						realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
					}
				} else {
					// At this point the player type comes from selectRealPlayType, not from
					// realPlayType.
					selectRealPlayType();
					if (realPlayer.getRealPlayType() != VIDEO_PLAY_TYPE_P2P) {
						LogUtil.debugLog(TAG, "By streamsdk get stream...");
						realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
					} else {
						try {
							LogUtil.debugLog(TAG, "By P2P get stream...");
							realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
						} catch (CASClientSDKException e1) {
							realPlayer.stopCasRealPlay();
							LogUtil.debugLog(TAG, "By streamsdk get stream...");
							realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
							realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
						}
					}
				}
			}
		} else {
			LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is " + realPlayType + " .this:" + this);
			// A value outside 1 to 4 sets the type but matches no case, so nothing is started and
			// the method still returns true.
			realPlayer.setRealPlayType(realPlayType);
			switch (realPlayType) {
			case VIDEO_PLAY_TYPE_PISA_INSIDE:
			case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
				LogUtil.i(TAG, "newDeviceStartPlay,  PISA_INSIDE&PISA_OUTSIDE" + realPlayType + " .this:" + this);
				try {
					LogUtil.debugLog(TAG, "By PSIA get stream...");
					realPlayer.setRealPlayType(realPlayType);
					realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
				} catch (CASClientSDKException e1) {
					realPlayer.stopCasRealPlay();
					LogUtil.debugLog(TAG, "By streamsdk get stream...");
					realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
					realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
				}
				break;
			case VIDEO_PLAY_TYPE_P2P:
				LogUtil.i(TAG, "newDeviceStartPlay,  VIDEO_PLAY_TYPE_P2P" + realPlayType + " .this:" + this);
				try {
					LogUtil.debugLog(TAG, "By P2P get stream...");
					realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
					realPlayer.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
				} catch (CASClientSDKException e1) {
					// 如果P2P初始化失败，使用流获取
					LogUtil.debugLog(TAG, "By streamsdk get stream...");
					realPlayer.stopCasRealPlay();
					realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
					realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
				}
				break;
			case VIDEO_PLAY_TYPE_STREAM:
				// streamsdk 取流
				LogUtil.i(TAG, "newDeviceStartPlay,  By streamsdk get stream ..." + realPlayType + " .this:" + this);
				realPlayer.realPlayByStreamClient(mDeviceInfoEx, streamType);
				break;
			}
		}
		return true;
    }
	
	/**
	 * The info argument is not read. The CAS session is stopped only for the inside type, and the
	 * stream client only for the stream type.
	 */
	public void stopPlay(CameraInfo info) {
		LogUtil.i(TAG, "Enter stopPlay,  .this:" + this);
		int playType = realPlayer.getRealPlayType();
		if (playType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
			LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
			realPlayer.stopCasRealPlay();
		} else if (playType == VIDEO_PLAY_TYPE_P2P) {
			LogUtil.debugLog(TAG, "stopPlay->stop p2p");
		} else if (playType == VIDEO_PLAY_TYPE_STREAM) {
			LogUtil.debugLog(TAG, "stopPlay->stop stream");
			realPlayer.stopPlayByStreamClient();
		}
	}
	
	/**
	 * Stops both transports regardless of the current play type, for when the active one is
	 * unknown.
	 */
	public void stopAllRealPlay() {
		realPlayer.stopCasRealPlay();
		realPlayer.stopPlayByStreamClient();
	}

	/**
	 * Builds a diagnostic line with the client and device net types joined by "|", the method
	 * label and the player's total call time. An unmatched type leaves the label empty, and
	 * missing device info returns an empty string.
	 */
	public String getType() {
		if (mDeviceInfoEx == null) return "";

		int playType = realPlayer.getRealPlayType();
		String type = "";

		if (playType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
			type = "CAS->INSIDE";
		} else if (playType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
			type = "CAS->OUTSIDE";
		} else if (playType == VIDEO_PLAY_TYPE_P2P) {
			type = "P2P";
		} else if (playType == VIDEO_PLAY_TYPE_STREAM) {
			type = "STREAM";
		}

		type = "客户端和设备网络类型：" + mAppManager.getNetType()
				+ "|" + mDeviceInfoEx.getNetType() + " 取流方式：" + type + " 调用接口耗时：" + realPlayer.getPlayTimeInfo().getTotalTime();
		
		return type;
	}

	/**
	 * Delegates straight to the player, so the status reflects whichever transport last started.
	 */
	public int getStatus() {
		return realPlayer.getStatus();
	}

}
