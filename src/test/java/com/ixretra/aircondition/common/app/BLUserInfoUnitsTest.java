package com.ixretra.aircondition.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BLUserInfoUnitsTest {

    @Test
    public void sessionSurvivesAStartAndSignOutKeepsOnlyTheAccount() {
        Context context = RuntimeEnvironment.getApplication();
        new BLUserInfoUnits(context).login("u-1", "0412345678", "session-1", "Kim", "/icons/kim.png");

        BLUserInfoUnits restarted = new BLUserInfoUnits(context);
        assertEquals("u-1", restarted.getUserid());
        assertEquals("session-1", restarted.getLoginsession());
        assertEquals("Kim", restarted.getNickname());
        assertFalse(context.getSharedPreferences("SecureUserInfo", Context.MODE_PRIVATE).getAll().toString()
                .contains("session-1"));

        restarted.loginOut();
        BLUserInfoUnits signedOut = new BLUserInfoUnits(context);
        assertNull(signedOut.getUserid());
        assertNull(signedOut.getLoginsession());
        assertNull(signedOut.getNickname());
        assertEquals("0412345678", signedOut.getAccount());
    }
}
