package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: LoadingActivity routes by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        ScreenDriver.reset();
        cloud = AppStart.startCloud();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void firstLaunchRoutesToAccountScreen() throws Exception {
        assertEquals(AccountActivity.class, AppStart.launch().getClass());
    }

    @Test
    public void savedSessionRoutesToDeviceList() throws Exception {
        ScreenDriver.signedIn("user@home.test", "secret123");
        ScreenDriver.boundUnit();

        assertEquals(DeviceListActivity.class, AppStart.launch().getClass());
        assertEquals(1, AirApplication.mDevList.size());
    }
}
