/*
 * Checks which screen the app shows at launch, each test against a fresh CloudStandIn server. With
 * no stored session it shows AccountActivity. With a valid session and one bound unit it shows
 * DeviceListActivity with that unit already loaded into AirApplication.mDevList. With a session
 * the server does not know, the privacy screen comes up, and agreeing to it leads to the terms
 * page.
 */
package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.http.data.BLApiUrls;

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
        // Binding one unit lets the mDevList count show that the list is loaded during start.
        ScreenDriver.boundUnit();

        assertEquals(DeviceListActivity.class, AppStart.launch().getClass());
        assertEquals(1, AirApplication.mDevList.size());
    }

    @Test
    public void expiredSessionGoesThroughPrivacyAndTerms() throws Exception {
        // The session this phone kept is one the service no longer knows.
        String userid = ScreenDriver.signedIn("user@home.test", "secret123").getUserid();
        // Keeps the real user id but stores a session token the server never issued.
        AirApplication.mBlUserInfoUnits.login(userid, "user@home.test", "expired-session", "user", null);
        AppStart.launch();
        // It opens the account screen and, over it, the privacy screen.
        Activity privacy = AirApplication.mActivityList.stream()
                .filter(screen -> screen instanceof PrivacyActivity).findFirst().get();
        // Agreeing on the privacy screen opens the next screen, whose web view must have loaded
        // TERM_CONDITION_URL_AU.
        ScreenDriver.click(privacy, R.id.btn_agree);
        Activity terms = ScreenDriver.next();
        assertEquals(BLApiUrls.TERM_CONDITION_URL_AU,
                shadowOf((WebView) terms.findViewById(R.id.privacy_webview)).getLastLoadedUrl());
    }
}
