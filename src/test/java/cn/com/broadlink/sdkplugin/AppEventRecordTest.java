package cn.com.broadlink.sdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's start turns on event collection, so a device control is recorded. */
@RunWith(RobolectricTestRunner.class)
public class AppEventRecordTest {

    @Test
    public void deviceControlIsRecordedOnceTheAppHasStarted() throws Exception {
        AirApplication app = (AirApplication) RuntimeEnvironment.getApplication();
        AirApplication.mBlUserInfoUnits.login("u-1", "0412345678", "session-1", "Kim", null);

        BlAppDataUploadUtils.recordDeviceControl("did-77", null, "pid-1", "{\"act\":\"set\"}", 0, "ok",
                "EXP26V578HW", "SN-1");

        List<EventRecord> records = EventStore.getInstance(app).loadRecords(0);
        JSONObject data = null;
        for (EventRecord record : records) {
            JSONObject message = new JSONObject(record.message);
            if (record.code == 10003 && message.getJSONObject("data").optString("did").equals("did-77")) {
                data = message.getJSONObject("data");
            }
        }
        assertTrue("no record of the control", data != null);
        assertEquals("Kim", data.getString("username"));
        assertEquals("SN-1", data.getString("sn"));
        assertEquals("0", data.getString("status"));
    }
}
