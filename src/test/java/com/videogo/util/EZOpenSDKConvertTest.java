/*
 * Checks the conversions between the open-API beans and the internal record and device types, and
 * the camera lookup in EZOpenSDKUtils. The first test round-trips a cloud record file through
 * CloudFileEx, parses the compact timestamps of an ST_FINDFILE_V17 result and maps a DeviceInfoEx.
 * The second registers a camera only with StandInCloud, where CameraManager does not hold it, and
 * expects EZOpenSDKUtils to return it anyway, and null for an unknown id.
 */
package com.videogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hik.CASClient.ST_FINDFILE_V17;
import com.videogo.StandInFixture;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.remoteplayback.CloudFileEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;

import standin.StandInCloud;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EZOpenSDKConvertTest {

    @Test
    public void recordFilesAndDevicesConvert() {
        EZCloudRecordFile cloud = new EZCloudRecordFile();
        cloud.setFileId("f-9");
        cloud.setEncryption("abc");
        // Calendar months are zero-based constants, and this constructor leaves milliseconds at 0,
        // so second-precision strings lose nothing in a round trip.
        cloud.setStartTime(new GregorianCalendar(2024, Calendar.MARCH, 7, 9, 5, 3));
        cloud.setStopTime(new GregorianCalendar(2024, Calendar.MARCH, 7, 9, 35, 3));
        CloudFileEx fileEx = new CloudFileEx();
        EZOpenSDKConvertUtil.convertEZCloudFile2CloudFileEx(fileEx, cloud);
        // The time fields 9, 5, 3 come out zero-padded at the end of the yyyyMMddHHmmss string, as
        // 090503.
        assertEquals("20240307090503", fileEx.getStartTime());
        // The encryption value is carried in the key checksum field.
        assertEquals("abc", fileEx.getKeyChecksum());
        EZCloudRecordFile back = new EZCloudRecordFile();
        // Both converters take the destination first. Comparing the stop time in milliseconds
        // shows the string form carried it back to the same instant.
        EZOpenSDKConvertUtil.convertCloudFileEx2EZCloudFile(back, fileEx);
        assertEquals(cloud.getStopTime().getTimeInMillis(), back.getStopTime().getTimeInMillis());

        ST_FINDFILE_V17 found = new ST_FINDFILE_V17();
        found.szStartTime = "20240307T090503Z";
        found.szStopTime = "20240307T093503Z";
        EZDeviceRecordFile deviceFile = new EZDeviceRecordFile();
        EZOpenSDKConvertUtil.convert_ST_FINDFILE_V17_to_EZDeviceFile(deviceFile, found);
        // The device record's start text names the same fields as the cloud start, so the parse
        // must land on the same instant as that calendar.
        assertEquals(cloud.getStartTime().getTimeInMillis(), deviceFile.getStartTime().getTimeInMillis());

        DeviceInfoEx device = new DeviceInfoEx();
        device.setDeviceID("SN1");
        device.setOnline(true);
        // The int flags become booleans: 1 reads as supported and 0 as not.
        device.setSupportPtz(1);
        device.setSupportPtzZoom(0);
        EZDeviceInfo ez = new EZDeviceInfo();
        EZOpenSDKConvertUtil.convertDeviceInfoEx2EZDeviceInfo(ez, device);
        assertEquals(1, ez.getIsOnline());
        assertEquals("SN1", ez.getDeviceSerial());
        assertTrue(ez.isSupportPTZ());
        assertFalse(ez.isSupportZoom());
    }

    @Test
    public void cameraUnknownHereIsFetchedFromTheServer() {
        StandInFixture fx = new StandInFixture(RuntimeEnvironment.getApplication(), "ABCDEF", false);
        String cameraId = fx.device.serial + "-cam2";
        StandInCloud.addCamera(cameraId, fx.device.serial, 2, "Yard");
        // Precondition: the camera is not among the added cameras, so the lookup below cannot be
        // answered from CameraManager.
        assertNull(CameraManager.getInstance().getAddedCameraById(cameraId));

        EZCameraInfo camera = EZOpenSDKUtils.getEZCameraInfoFromCameraId(cameraId);
        assertNotNull(camera);
        assertEquals(2, camera.getChannelNo());
        assertEquals("Yard", camera.getCameraName());
        assertEquals(fx.device.serial, camera.getDeviceId());
        EZDeviceInfo device = EZOpenSDKUtils.getEZDeviceInfoFromCameraId(cameraId);
        assertEquals(fx.device.serial, device.getDeviceSerial());

        assertNull(EZOpenSDKUtils.getEZCameraInfoFromCameraId("no-such-camera"));
    }
}
