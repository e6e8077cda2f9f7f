/*
 * Checks, under Robolectric, what BLOAuth does once init has been given the application and a
 * region. authorize builds the authorize-page URI and starts it as a view intent, and returns
 * false for an empty key or when no activity can open the page. handleOpenURL reads a token or a
 * cancel from the redirect intent, and returns null for an intent with no URI. Each test calls
 * init first, because both calls are checked only after it.
 */
package cn.com.broadlink.sdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.com.broadlink.sdkplugin.result.BLOauthResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLOAuthTest {

    @Test
    public void authorizeStartsTheAuthorizePage() {
        Application app = RuntimeEnvironment.getApplication();
        BLOAuth.init(app, "eu");

        assertTrue(BLOAuth.authorize("key-1", "user_info"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The page is started from the application, not from an Activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Uri uri = intent.getData();
        // The host begins with the region "eu" that was given to init.
        assertEquals("euoauth.service.example", uri.getHost());
        assertEquals("/authorize", uri.getPath());
        assertEquals("token", uri.getQueryParameter("response_type"));
        assertEquals("key-1", uri.getQueryParameter("client_id"));
        assertEquals("user_info", uri.getQueryParameter("scope"));
        // The redirect is the package name used as the scheme with host "oauth", the form that
        // handleOpenURL reads back.
        assertEquals(app.getPackageName() + "://oauth", uri.getQueryParameter("redirect_uri"));
    }

    @Test
    public void authorizeFailsWithoutKeyOrBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        BLOAuth.init(app, "eu");

        // An empty key is refused before any page is started.
        assertFalse(BLOAuth.authorize("", "user_info"));
        // With checkActivities(true), starting an intent that no activity resolves fails, so a
        // valid key still gives false when no browser is present.
        shadowOf(app).checkActivities(true);
        assertFalse(BLOAuth.authorize("key-1", "user_info"));
    }

    @Test
    public void handleOpenUrlReadsTokenOrCancel() {
        BLOAuth.init(RuntimeEnvironment.getApplication(), "eu");
        BLOauthResult ok = BLOAuth.handleOpenURL(new Intent(Intent.ACTION_VIEW,
                Uri.parse("app://oauth?access_token=t-1&expires_in=7200")));
        assertEquals(0, ok.getError());
        assertEquals("success", ok.getMsg());
        assertEquals("t-1", ok.getAccessToken());
        // expires_in is read as a number of seconds, so the text "7200" gives 7200.
        assertEquals(7200, ok.getExpires_in());

        BLOauthResult cancelled = BLOAuth.handleOpenURL(new Intent(Intent.ACTION_VIEW,
                Uri.parse("app://oauth?cancel=1")));
        // A cancel parameter gives error -3116 and no token.
        assertEquals(-3116, cancelled.getError());
        assertNull(cancelled.getAccessToken());

        // An intent that carries no URI gives null, not a result object.
        assertNull(BLOAuth.handleOpenURL(new Intent(Intent.ACTION_MAIN)));
    }
}
