package com.ixretra.aircondition.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BLWifiUnitsTest {

    @Test
    public void keepsThePasswordOfEachNetworkAcrossStartsAndNotInClear() {
        Context context = RuntimeEnvironment.getApplication();
        BLWifiUnits wifi = new BLWifiUnits(context);
        wifi.saveWiFiInfo("Home", "home-secret");
        wifi.saveWiFiInfo("Office", "office-secret");
        assertEquals("Office", wifi.getSsid());
        assertEquals("office-secret", wifi.getPassword());

        // Going back to an earlier network brings back its own password; a new start reads both.
        wifi.saveWiFiInfo("Home", "home-secret-2");
        BLWifiUnits restarted = new BLWifiUnits(context);
        assertEquals("Home", restarted.getSsid());
        assertEquals("home-secret-2", restarted.getPassword());
        restarted.saveWiFiInfo("Office", "office-secret");
        assertEquals("office-secret", restarted.getPassword());

        String file = context.getSharedPreferences("WifiInfo", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(file.contains("secret"));
        assertFalse(file.contains("Office"));
    }

    @Test
    public void nothingSavedGivesEmptyFields() {
        BLWifiUnits wifi = new BLWifiUnits(RuntimeEnvironment.getApplication());
        assertEquals("", wifi.getSsid());
        assertEquals("", wifi.getPassword());
    }
}
