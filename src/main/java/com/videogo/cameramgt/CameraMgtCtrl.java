/*
 * Turns the server's camera detail answer into a DeviceInfoEx and a CameraInfoEx and stores both
 * in the singleton DeviceManager and CameraManager, device first. The camera takes its serial from
 * the device just built, so the two entries stay linked by that serial. Storing through addDevice
 * keeps any operation code and key already held for the same serial, since this answer sets none.
 */
package com.videogo.cameramgt;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;

import org.json.JSONObject;

/**
 * Camera management calls to the server; their results go into the local camera and device lists.
 */
public class CameraMgtCtrl {

    /**
     * Fetches the camera and its device from the server into CameraManager and DeviceManager.
     */
    public static void getCameraDetail(String cameraId) throws BaseException {
        // Nothing is stored until both parts of the answer are checked, so a throw here or below
        // leaves both managers as they were.
        JSONObject detail = OblatixAPI.getInstance().getCameraDetail(cameraId);
        JSONObject camera = detail.optJSONObject("camera");
        JSONObject device = detail.optJSONObject("device");
        if (camera == null || device == null) {
            throw new BaseException("camera detail incomplete: " + cameraId, 400002);
        }
        DeviceInfoEx deviceInfo = new DeviceInfoEx();
        deviceInfo.setDeviceID(device.optString("deviceSerial"));
        deviceInfo.setDeviceName(device.optString("deviceName"));
        deviceInfo.setModel(device.optString("model"));
        deviceInfo.setVersion(device.optString("version"));
        // Status 1 means online; a missing status reads as 0 through optInt, so the device counts
        // as offline.
        deviceInfo.setOnline(device.optInt("status") == 1);
        deviceInfo.setDefence(device.optInt("defence"));
        deviceInfo.setIsEncrypt(device.optInt("isEncrypt"));
        // Passing null keeps an absent field null, instead of the empty string optString returns
        // by default.
        deviceInfo.setEncryptPwd(device.optString("encryptPwd", null));
        deviceInfo.setCasIp(device.optString("casIp", null));
        deviceInfo.setCasPort(device.optInt("casPort"));
        deviceInfo.setVtmIp(device.optString("vtmIp", null));
        deviceInfo.setVtmPort(device.optInt("vtmPort"));
        deviceInfo.setTtsIp(device.optString("ttsIp", null));
        deviceInfo.setTtsPort(device.optInt("ttsPort"));
        deviceInfo.setSupportTalk(device.optInt("supportTalk"));
        deviceInfo.setModelType(device.optInt("modelType"));
        DeviceManager.getInstance().addDevice(deviceInfo);

        CameraInfoEx cameraInfo = new CameraInfoEx();
        cameraInfo.setCameraID(camera.optString("cameraId"));
        cameraInfo.setCameraName(camera.optString("cameraName"));
        cameraInfo.setChannelNo(camera.optInt("channelNo"));
        cameraInfo.setDeviceID(deviceInfo.getDeviceID());
        cameraInfo.setOnline(camera.optInt("status") == 1);
        cameraInfo.setIsShared(camera.optInt("isShared"));
        cameraInfo.setVideoLevel(camera.optInt("videoLevel"));
        CameraManager.getInstance().addAddedCamera(cameraInfo);
    }
}
