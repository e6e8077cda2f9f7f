/*
 * Parses an alarm-list reply with EZGetAlarmInfoListResp.paser and sends the one alarm through a
 * Parcel. resultCode "200" gives a one-element list in which isEncrypt 1 reads back as
 * getAlarmEncryption true, while resultCode "10002" gives null. The parcel copy must keep the
 * name, serial, delay time and customer type from the JSON, plus a device name set after parsing.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.videogo.openapi.model.resp.EZGetAlarmInfoListResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EZAlarmInfoTest {

    @Test
    @SuppressWarnings("unchecked")
    public void alarmListParsesAndAlarmsTravelAsParcels() throws Exception {
        String reply = "{\"resultCode\":\"200\",\"count\":1,\"alarmList\":[{\"alarmId\":\"a1\","
                + "\"alarmName\":\"Hall\",\"alarmType\":10000,\"alarmStart\":\"2024-03-07 09:05:03\","
                + "\"channelNo\":1,\"isEncrypt\":1,"
                + "\"isChecked\":1,\"preTime\":5,\"delayTime\":40,\"deviceSerial\":\"SN1\",\"customerType\":\"t\"}]}";
        // paser returns a raw result, hence the unchecked cast and the warning suppression.
        List<EZAlarmInfo> alarms = (List<EZAlarmInfo>) new EZGetAlarmInfoListResp().paser(reply);
        assertEquals(1, alarms.size());
        EZAlarmInfo alarm = alarms.get(0);
        assertEquals("a1", alarm.getAlarmId());
        assertTrue(alarm.getAlarmEncryption());
        assertEquals("SN1", alarm.getDeviceSerial());
        assertNull(new EZGetAlarmInfoListResp().paser("{\"resultCode\":\"10002\"}"));

        // The device name is not in the JSON; setting it checks that fields set after parsing
        // travel in the parcel too.
        alarm.setDeviceName("Hall camera");
        Parcel parcel = Parcel.obtain();
        alarm.writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        EZAlarmInfo copy = EZAlarmInfo.CREATOR.createFromParcel(parcel);
        // The copy has already been built, so the parcel can go back to the pool.
        parcel.recycle();
        assertEquals("Hall", copy.getAlarmName());
        assertEquals("SN1", copy.getDeviceSerial());
        assertEquals("Hall camera", copy.getDeviceName());
        assertEquals(40, copy.getDelayTime());
        assertEquals("t", copy.getCustomerType());
        assertTrue(copy.getAlarmEncryption());
    }
}
