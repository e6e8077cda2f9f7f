/*
 * Resolves a full camera ID into camera or device information, either as internal CameraInfoEx and
 * DeviceInfoEx objects or converted into public EZ beans. Each raw lookup runs on a newly started
 * thread while the calling thread blocks on a private lock until a done flag is set. Every public
 * method here is therefore synchronous and may wait on getCameraDetail. The camera manager is
 * consulted first, and only when it has no entry is CameraMgtCtrl.getCameraDetail called before
 * reading the manager again. The EZ methods build on the raw lookups and pass their results to
 * EZOpenSDKConvertUtil.
 */
package com.videogo.util;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDKUtils {

    private static final String TAG = "EZOpenSDKUtils";

    /**
     * 获取CameraInfoEx, 会开启线程进行查询并等待结果
     * @param cameraIdFull
     * @return
     */
    public static CameraInfoEx getCameraInfoExFromCameraId(final String cameraIdFull) {

        // The lock and the one-element arrays are final locals so the anonymous Runnable can
        // capture them; the arrays' contents carry the done flag and the result back to the
        // waiting thread.
        final Object oSyncLock = new Object();
        // 查询线程结束标志, 防止通知先于等待而丢失
        final boolean[] done = {false};
        final CameraInfoEx[] cameraInfoEx = new CameraInfoEx[1];
        cameraInfoEx[0] = null;
        Runnable task = new Runnable() {
            public void run() {
                try {

                // Utils.getCameraId derives, from cameraIdFull, the ID used for every manager
                // lookup that follows.
                String cameraId = Utils.getCameraId(cameraIdFull);

                cameraInfoEx[0] = CameraManager.getInstance().getAddedCameraById(cameraId);
                if (cameraInfoEx[0] == null) {
                    try {
                        // The return value of getCameraDetail is not used; the camera is read from
                        // CameraManager again afterwards, and a BaseException resets the result to
                        // null.
                        CameraMgtCtrl.getCameraDetail(cameraId);
                        cameraInfoEx[0] = CameraManager.getInstance().getAddedCameraById(cameraId);
                        LogUtil.infoLog(TAG, "getCameraInfoExFromCameraId:  get value:" + cameraInfoEx[0]);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        LogUtil.infoLog(TAG, "getCameraInfoExFromCameraId:  got exception!");
                        cameraInfoEx[0] = null;
                    }
                    
                }
                LogUtil.infoLog(TAG, "getCameraInfoExFromCameraId:  in thread get value:" + cameraInfoEx[0]);
                } finally {
                // This is set in finally so that even an unchecked exception during the lookup
                // releases the waiting caller instead of leaving it blocked forever.
                synchronized (oSyncLock) {
                    done[0] = true;
                    oSyncLock.notifyAll();
                }
                }
            }
        };

        Thread testThread = new Thread(task);
        testThread.start();
        synchronized (oSyncLock) {
            try {
                // The flag is rechecked after every wakeup, so a spurious wakeup cannot end the
                // wait early, and a flag already set skips waiting entirely.
                while (!done[0]) {
                    oSyncLock.wait();
                }
            } catch (InterruptedException e) {
                // On interrupt the wait ends and the method returns whatever the array holds at
                // that moment, which is null if the thread has not finished yet.
                e.printStackTrace();
            }
        }

        LogUtil.infoLog(TAG, "getCameraInfoExFromCameraId:  return value:" + cameraInfoEx[0]);
        return cameraInfoEx[0];
    }
    
    /**
     * 获取DeviceInfo, 会开启线程进行查询并等待结果
     * @param cameraIdFull
     * @return
     */
    public static DeviceInfoEx getDeviceInfoExFromCameraId(final String cameraIdFull) {
        final Object oSyncLock = new Object();
        // 查询线程结束标志, 防止通知先于等待而丢失
        final boolean[] done = {false};
        // The looked-up device travels back to the caller in index 0.
        final DeviceInfoEx[] deviceInfoEx = new DeviceInfoEx[2];
        deviceInfoEx[0] = null;
        deviceInfoEx[1] = null;
        Runnable task = new Runnable() {
            public void run() {
                try {

                String cameraId = Utils.getCameraId(cameraIdFull);

                CameraInfoEx cameraInfo;
                deviceInfoEx[0] = null;
                cameraInfo = CameraManager.getInstance().getAddedCameraById(cameraId);
                if (cameraInfo == null) {
                    try {
                        CameraMgtCtrl.getCameraDetail(cameraId);
                        cameraInfo = CameraManager.getInstance().getAddedCameraById(cameraId);
                        LogUtil.infoLog(TAG, "getCameraInfoExFromCameraId:  in thread got cameraINfoEx:" + cameraInfo);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        LogUtil.infoLog(TAG, "getCameraInfoExFromCameraId:  got exception!");
                        cameraInfo = null;
                    }
                    
                }
                
                LogUtil.infoLog(TAG, "getDeviceInfoExFromCameraId:  got cameraInfoEx:" + cameraInfo);

                // Without a camera there is no device ID to look up, so the result stays null. An
                // InnerException from DeviceManager also leaves it null.
                if (cameraInfo != null) {
                    try {
                        deviceInfoEx[0] = DeviceManager.getInstance().getDeviceInfoExById(
                                cameraInfo.getDeviceID());
                        LogUtil.infoLog(TAG, "getDeviceInfoExFromCameraId:  got deviceInfoEx:" + deviceInfoEx[0]);
                    } catch (InnerException e) {
                        e.printStackTrace();
                        LogUtil.infoLog(TAG, "getDeviceInfoExFromCameraId:  got exception:" + deviceInfoEx[0]);
                    }
                } else {
                    LogUtil.infoLog(TAG, "getDeviceInfoExFromCameraId:  deviceInfoEx null:");
                }
                LogUtil.infoLog(TAG, "getDeviceInfoExFromCameraId: return deviceInfoEx :" + deviceInfoEx[0]);
                } finally {
                synchronized (oSyncLock) {
                    done[0] = true;
                    oSyncLock.notifyAll();
                }
                }
            }
        };

        Thread testThread = new Thread(task);
        testThread.start();
        synchronized (oSyncLock) {
            try {
                while (!done[0]) {
                    oSyncLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        LogUtil.infoLog(TAG, "getDeviceInfoExFromCameraId: return deviceInfoEx :" + deviceInfoEx[0]);
        return deviceInfoEx[0];
    }

    /**
     * 获取EZCameraInfo
     * @param cameraIdFull
     * @return
     */
    public static EZCameraInfo getEZCameraInfoFromCameraId(final String cameraIdFull) {
        // Blocks until the background lookup finishes. It returns null when no camera is found,
        // and otherwise a new EZCameraInfo filled by convertCameraInfoEx2EZCameraInfo.
        final CameraInfoEx cameraInfoEx = EZOpenSDKUtils.getCameraInfoExFromCameraId(cameraIdFull);
        EZCameraInfo cameraInfo = null;
        if (cameraInfoEx != null) {
            cameraInfo = new EZCameraInfo();
            EZOpenSDKConvertUtil.convertCameraInfoEx2EZCameraInfo(cameraInfo, cameraInfoEx);
        }
        return cameraInfo;
    }
    /**
     * 获取EZDeviceInfo
     * @param cameraIdFull
     * @return
     */
    public static EZDeviceInfo getEZDeviceInfoFromCameraId(final String cameraIdFull) {
        // Blocks for the camera and device lookups. A null from either step yields null here;
        // otherwise the device is converted into a new EZDeviceInfo.
        final DeviceInfoEx deviceInfoEx = EZOpenSDKUtils
                .getDeviceInfoExFromCameraId(cameraIdFull);
        EZDeviceInfo deviceInfo = null;
        if (deviceInfoEx != null) {
            deviceInfo = new EZDeviceInfo();
            EZOpenSDKConvertUtil.convertDeviceInfoEx2EZDeviceInfo(deviceInfo, deviceInfoEx);
        }

        return deviceInfo;
    }
}
