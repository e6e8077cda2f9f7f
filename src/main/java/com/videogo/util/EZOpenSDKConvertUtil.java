/*
 * Copies fields between the SDK's internal camera, device, alarm, record-file and square-video
 * models and the public EZ-prefixed beans, with one method per pair of types. Each method writes
 * into a target object the caller has already created, and that target is always the first
 * argument; none returns a value. Most converters return silently when either argument is null,
 * while the record-file converters read both arguments without checking. Times are converted
 * between string and calendar forms through Utils, and numeric strings in square data are parsed
 * into numbers.
 */
package com.videogo.util;

import com.hik.CASClient.ST_FINDFILE_V17;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.EZFavoriteSquareVideo;
import com.videogo.openapi.EZSquareChannel;
import com.videogo.openapi.EZSquareVideo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.text.SimpleDateFormat;

/**
 * 主要用于将camera、device与EZCameraInfo、EZDeviceInfo、EZCloudRecordFile、EZDeviceRecordFile进行转换
 */
public class EZOpenSDKConvertUtil {

    /**
     * Fills ezinfo from alarmInfo field by field; the boolean read state becomes 1 when read and 0
     * when unread.
     */
    public static void convertAlarmInfo2EZAlarmInfo(EZAlarmInfo ezinfo, AlarmInfo alarmInfo) {
        if (ezinfo == null || alarmInfo == null)
            return;
        ezinfo.setAlarmId(alarmInfo.getAlarmId());
        ezinfo.setAlarmName(alarmInfo.getAlarmName());
        ezinfo.setChannelNo(alarmInfo.getChannelNo());
        ezinfo.setAlarmType(alarmInfo.getAlarmType());
        ezinfo.setAlarmPicUrl(alarmInfo.getAlarmPicUrl());
        ezinfo.setAlarmStartTime(alarmInfo.getAlarmStart());
        ezinfo.setIsRead(alarmInfo.isRead() ? 1 : 0);
        ezinfo.setAlarmIsEncyption(alarmInfo.getAlarmEncryption());
        ezinfo.setCheckSum(alarmInfo.getCheckSum());
        // Pre-time 5 and delay time 40 are constants written for every alarm; nothing in alarmInfo
        // affects them.
        ezinfo.setPreTime(5);
        ezinfo.setDelayTime(40);
    }

    /**
     * 将CameraInfo类型转换为EZCameraInfo类型
     *
     * @param ezinfo
     * @param cameraInfo
     */
    public static void convertCameraInfo2EZCameraInfo(EZCameraInfo ezinfo, CameraInfo cameraInfo) {
        if (ezinfo == null || cameraInfo == null)
            return;
        ezinfo.setCameraId(cameraInfo.getCameraId());
        ezinfo.setCameraName(cameraInfo.getCameraName());
        ezinfo.setChannelNo(cameraInfo.getCameraNo());
        ezinfo.setDeviceId(cameraInfo.getDeviceId());
        ezinfo.setDeviceSerial(cameraInfo.getDeviceSerial());
        // Display status and online status both take the same getStatus() value, so the two fields
        // always agree after conversion.
        ezinfo.setDisplayStatus(cameraInfo.getStatus());
        ezinfo.setEncryptStatus(cameraInfo.getIsEncrypt());
        ezinfo.setOnlineStatus(cameraInfo.getStatus());
        ezinfo.setPicUrl(cameraInfo.getPicUrl());
        ezinfo.setDefence(cameraInfo.getDefence());
        ezinfo.setShareStatus(cameraInfo.getIsShared());
        ezinfo.setDeviceName(cameraInfo.getDeviceName());

    }

    /**
     * 将EZCameraInfo类型转换为CameraInfo类型
     *
     * @param cameraInfo
     * @param ezinfo
     */
    public void convertEZCameraInfo2CameraInfo(CameraInfo cameraInfo, EZCameraInfo ezinfo) {
        // Unlike its siblings this is an instance method, so calling it needs an
        // EZOpenSDKConvertUtil object. Only seven fields are copied back; channel number, device
        // serial, display status, defence and device name in ezinfo are not carried over.
        if (cameraInfo == null || ezinfo == null)
            return;
        cameraInfo.setCameraId(ezinfo.getCameraId());
        cameraInfo.setCameraName(ezinfo.getCameraName());
        cameraInfo.setDeviceId(ezinfo.getDeviceId());
        cameraInfo.setIsEncrypt(ezinfo.getEncryptStatus());
        cameraInfo.setStatus(ezinfo.getOnlineStatus());
        cameraInfo.setPicUrl(ezinfo.getPicUrl());
        cameraInfo.setIsShared(ezinfo.getShareStatus());

    }

    /**
     * 将DeviceInfoEx类型转换为EZDeviceInfo类型
     *
     * @param ezInfo
     * @param deviceInfo
     */
    public static void convertDeviceInfoEx2EZDeviceInfo(EZDeviceInfo ezInfo, DeviceInfoEx deviceInfo) {
        if (ezInfo == null || deviceInfo == null)
            return;
        ezInfo.setSupportExtShort(deviceInfo.getSupportExtShort());
        // The boolean online state becomes 1 for online and 0 for offline.
        ezInfo.setIsOnline(deviceInfo.isOnline() ? 1 : 0);
        ezInfo.setDeviceVersion(deviceInfo.getVersion());
        ezInfo.setDeviceName(deviceInfo.getDeviceName());
        ezInfo.setIsDefence(deviceInfo.getDefence());
        // Device ID and device serial are both filled from getDeviceID(), so they hold the same
        // string.
        ezInfo.setDeviceId(deviceInfo.getDeviceID());
        ezInfo.setDeviceSerial(deviceInfo.getDeviceID());
        ezInfo.setFullSerial(deviceInfo.getFullSerial());
        ezInfo.setIsEncrypt(deviceInfo.getIsEncrypt());
        ezInfo.setModel(deviceInfo.getModel());
        ezInfo.setPicUrl(deviceInfo.getPicUrl());
        ezInfo.setRelatedDeviceCount(deviceInfo.getRelatedDeviceCount());
        // Capability values become booleans with a greater-than-zero test: 1 or 2 gives true,
        // while 0 or any negative value gives false. The defence plan, PTZ, upgrade and zoom flags
        // below use the same test.
        ezInfo.setSupportDefence(deviceInfo.getSupportDefence() > 0);
        ezInfo.setReleaseVersion(deviceInfo.getReleaseVersion());
        ezInfo.setSupportDefencePlan(deviceInfo.getSupportDefencePlan() > 0);
        ezInfo.setSupportPTZ(deviceInfo.getSupportPtz() > 0);
        ezInfo.setSupportUpgrade(deviceInfo.getSupportUpgrade() > 0);
        ezInfo.setSupportZoom(deviceInfo.getSupportPtzZoom() > 0);
        // getVersion() feeds both the device version and this version field.
        ezInfo.setVersion(deviceInfo.getVersion());

    }

    /**
     * 将CameraInfoEx类型转换为EZCameraInfo类型
     *
     * @param ezinfo
     * @param cameraInfo
     */
    public static void convertCameraInfoEx2EZCameraInfo(EZCameraInfo ezinfo, CameraInfoEx cameraInfo) {
        if (ezinfo == null || cameraInfo == null)
            return;
        // Only six fields are set here; display status, encryption, picture URL, defence, device
        // serial and device name keep whatever ezinfo already held.
        ezinfo.setCameraId(cameraInfo.getCameraID());
        ezinfo.setCameraName(cameraInfo.getCameraName());
        ezinfo.setChannelNo(cameraInfo.getChannelNo());
        ezinfo.setDeviceId(cameraInfo.getDeviceID());
        // The boolean online state is stored as 1 or 0.
        ezinfo.setOnlineStatus(cameraInfo.isOnline() ? 1 : 0);
        ezinfo.setShareStatus(cameraInfo.getIsShared());

    }

    /**
     * 将CloudFileEx类型转换为EZCloudRecordFile类型
     *
     * @param ezCloudFile
     * @param cloudFile
     */
    public static void convertCloudFileEx2EZCloudFile(EZCloudRecordFile ezCloudFile, CloudFileEx cloudFile) {
        // There is no null guard, so both arguments must be non-null. The start and stop strings
        // go through Utils.convert14Calender, and the key checksum is stored as the file's
        // encryption value.
        ezCloudFile.setCoverPic(cloudFile.getCoverPic());
        ezCloudFile.setDownloadPath(cloudFile.getDownloadPath());
        ezCloudFile.setFileId(cloudFile.getFileId());
        ezCloudFile.setEncryption(cloudFile.getKeyChecksum());
        ezCloudFile.setStartTime(Utils.convert14Calender(cloudFile.getStartTime()));
        ezCloudFile.setStopTime(Utils.convert14Calender(cloudFile.getStopTime()));
    }

    /**
     * 将EZCloudRecordFile类型转换为CloudFileEx类型
     *
     * @param cloudFile
     * @param ezCloudFile
     */
    public static void convertEZCloudFile2CloudFileEx(CloudFileEx cloudFile, EZCloudRecordFile ezCloudFile) {
        // A new formatter on each call means no formatter state is shared between calls. The
        // pattern yields 14 digits with no separators: four for the year, then two each for month,
        // day, 24-hour hour, minute and second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Both times are formatted before any setter runs, so a null start or stop time throws
        // here and leaves cloudFile completely unchanged.
        String startTime = sdf.format(ezCloudFile.getStartTime().getTime());
        String stopTime = sdf.format(ezCloudFile.getStopTime().getTime());
        cloudFile.setCoverPic(ezCloudFile.getCoverPic());
        cloudFile.setDownloadPath(ezCloudFile.getDownloadPath());
        cloudFile.setFileId(ezCloudFile.getFileId());
        cloudFile.setKeyChecksum(ezCloudFile.getEncryption());
        cloudFile.setStartTime(startTime);
        cloudFile.setStopTime(stopTime);
    }

    /**
     * 将EZDeviceRecordFile类型转换为RemoteFileInfo类型
     *
     * @param remoteFileInfo
     * @param ezRemoteFileInfo
     */
    public static void convertEZDeviceRecordFile2RemoteFileInfo(RemoteFileInfo remoteFileInfo, EZDeviceRecordFile ezRemoteFileInfo) {
        // Only the start and stop times are copied, and both arguments must be non-null.
        remoteFileInfo.setStartTime(ezRemoteFileInfo.getStartTime());
        remoteFileInfo.setStopTime(ezRemoteFileInfo.getStopTime());
    }

    /**
     * 将ST_FINDFILE_V17 类型转换为EZDeviceRecordFile类型
     *
     * @param ezfile
     * @param findFile
     */
    static public void convert_ST_FINDFILE_V17_to_EZDeviceFile(EZDeviceRecordFile ezfile, ST_FINDFILE_V17 findFile) {
        // Only szStartTime and szStopTime are read, each converted by Utils.convert16Calender; no
        // other part of findFile is used.
        ezfile.setStartTime(Utils.convert16Calender(findFile.szStartTime));
        ezfile.setStopTime(Utils.convert16Calender(findFile.szStopTime));
    }

    /**
     * 将SquareColumnInfo类型转换为EZSquareChannel类型
     *
     * @param ezSquareChannel
     * @param columnInfo
     */
    public static void convertSquareColumnInfo2EZSquareChannel(EZSquareChannel ezSquareChannel, SquareColumnInfo columnInfo) {
        if (ezSquareChannel == null || columnInfo == null)
            return;
        // Unlike the video converters, there is no fallback here: a null or non-numeric level or
        // code makes Integer.parseInt throw. Because both values are parsed before any setter
        // runs, a failure leaves ezSquareChannel unchanged. For example, "2" and "105" give level
        // 2 and channel ID 105.
        int channelLevel = Integer.parseInt(columnInfo.getChannelLevel());
        int channelCode = Integer.parseInt(columnInfo.getChannelCode());
        ezSquareChannel.setChannelLevel(channelLevel);
        ezSquareChannel.setChannelId(channelCode);
        ezSquareChannel.setChannelName(columnInfo.getChannelName());
    }

    /**
     * 将SquareVideoInfo类型转换为EZSquareVideo类型
     *
     * @param ezSquareVideo
     * @param videoInfo
     */
    public static void convertSquareVideoInfo2EZSquareVideo(EZSquareVideo ezSquareVideo, SquareVideoInfo videoInfo) {
        if (ezSquareVideo == null || videoInfo == null)
            return;
        // These defaults remain whenever the matching string fails to parse. The three parses are
        // independent, so a bad latitude does not stop the longitude or favorite count from being
        // read.
        double latitude = 0;
        double longitude = 0;
        int favoriteCount = 0;
        try {
            // Catching Exception covers both a NumberFormatException for text such as "abc" and a
            // null string. For example, "30.25" gives 30.25, while "abc" leaves 0 and prints a
            // stack trace.
            latitude = Double.parseDouble(videoInfo.getLatitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            longitude = Double.parseDouble(videoInfo.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Like the coordinates, the favorite count defaults to 0 when its string cannot be parsed.
        try {
            favoriteCount = Integer.parseInt(videoInfo.getFavoriteCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ezSquareVideo.setSquareId(videoInfo.getSquareId());
        ezSquareVideo.setSquareTitle(videoInfo.getTitle());
        ezSquareVideo.setSquarePlayUrl(videoInfo.getPlayUrl());
        ezSquareVideo.setSquareCoverUrl(videoInfo.getCoverUrl());
        ezSquareVideo.setSquareAddress(videoInfo.getAddress());
        ezSquareVideo.setSquareLatitude(latitude);
        ezSquareVideo.setSquareLongitude(longitude);
        // Like, comment and viewed counts are passed through unparsed, exactly as videoInfo
        // returns them.
        ezSquareVideo.setSquareLikeCount(videoInfo.getLikeCount());
        ezSquareVideo.setSquareFavoriteCount(favoriteCount);
        ezSquareVideo.setSquareCommentCount(videoInfo.getCommentCount());
        ezSquareVideo.setSquareViewedCount(videoInfo.getViewedCount());
    }

    /**
     * 将SquareVideoInfo类型转换为EZFavoriteSquareVideo类型
     *
     * @param ezFavoriteSquareVideo
     * @param videoInfo
     */
    public static void convertSquareVideoInfo2EZFavoriteSquareVideo(EZFavoriteSquareVideo ezFavoriteSquareVideo, SquareVideoInfo videoInfo) {
        // Performs the same parsing and copying as convertSquareVideoInfo2EZSquareVideo, plus the
        // favorite ID. Coordinates or a favorite count that fail to parse become 0.
        if (ezFavoriteSquareVideo == null || videoInfo == null)
            return;
        double latitude = 0;
        double longitude = 0;
        int favoriteCount = 0;
        try {
            latitude = Double.parseDouble(videoInfo.getLatitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            longitude = Double.parseDouble(videoInfo.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or non-numeric favorite count falls back to 0 and the conversion continues.
        try {
            favoriteCount = Integer.parseInt(videoInfo.getFavoriteCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ezFavoriteSquareVideo.setSquareId(videoInfo.getSquareId());
        ezFavoriteSquareVideo.setSquareTitle(videoInfo.getTitle());
        ezFavoriteSquareVideo.setSquarePlayUrl(videoInfo.getPlayUrl());
        ezFavoriteSquareVideo.setSquareCoverUrl(videoInfo.getCoverUrl());
        ezFavoriteSquareVideo.setSquareAddress(videoInfo.getAddress());
        ezFavoriteSquareVideo.setSquareLatitude(latitude);
        ezFavoriteSquareVideo.setSquareLongitude(longitude);
        ezFavoriteSquareVideo.setSquareLikeCount(videoInfo.getLikeCount());
        ezFavoriteSquareVideo.setSquareFavoriteCount(favoriteCount);
        ezFavoriteSquareVideo.setSquareCommentCount(videoInfo.getCommentCount());
        ezFavoriteSquareVideo.setSquareViewedCount(videoInfo.getViewedCount());
        ezFavoriteSquareVideo.setFavoriteId(videoInfo.getFavoriteId());
        // The favorite time is set to null on every call, overwriting any value the target already
        // held.
        ezFavoriteSquareVideo.setFavoriteTime(null);
    }

}
