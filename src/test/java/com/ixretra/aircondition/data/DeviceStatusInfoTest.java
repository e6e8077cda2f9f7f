/*
 * Builds a BLStdControlResult by hand and checks that DeviceStatusInfo reads its parameters back
 * as strings, the serial number included, with an empty string for any key the reply lacks.
 */
package com.ixretra.aircondition.data;

import static org.junit.Assert.assertEquals;

import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusInfoTest {

    /**
     * Appends a parameter name and a one-element value list (idx 1), keeping params and vals the
     * same length and in step.
     */
    private static void put(BLStdData data, String param, Object val) {
        BLStdData.Value<Object> value = new BLStdData.Value<Object>();
        value.setIdx(1);
        value.setVal(val);
        List<BLStdData.Value> vals = new ArrayList<BLStdData.Value>();
        vals.add(value);
        data.getParams().add(param);
        data.getVals().add(vals);
    }

    @Test
    public void aDeviceReplyBecomesTheStatusSerialNumberIncluded() {
        BLStdData data = new BLStdData();
        put(data, "ac_mode", 1);
        put(data, "temp", "26");
        put(data, "sn", "SN0042");
        put(data, "modelnumber", "EXP26V578HW");
        BLStdControlResult result = new BLStdControlResult();
        result.setData(data);

        DeviceStatusInfo status = new DeviceStatusInfo(result);
        // ac_mode goes in as the int 1 and comes back as the string "1".
        assertEquals("1", status.getAc_mode());
        assertEquals("26", status.getTemp());
        assertEquals("EXP26V578HW", status.getModelNumber());
        // The schedule sync keys on the serial number, so it has to come back.
        assertEquals("SN0042", status.getSn());
        // A key the reply lacks reads as empty.
        assertEquals("", status.getTimer());
    }
}
