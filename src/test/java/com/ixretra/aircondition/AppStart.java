package com.ixretra.aircondition;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.aircondition.cloud.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host, Robolectric: with the cloud stand-in running, launches the manifest's launcher as
 * Android does, lets its routing run, and prints the screen it lands on. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Routing is done once no screen has been started for this long. */
    private static final long QUIET_MS = 3000;

    @Test
    public void start() throws Exception {
        CloudStandIn cloud = startCloud();
        try {
            System.out.println(describe(launch()));
        } finally {
            // stop runs in finally so a failed launch does not leave the ports taken for the next
            // run.
            cloud.stop();
        }
    }

    /** The cloud stand-in on a free port named by the cloud.url setting, and on 443 for the fixed hosts. */
    public static CloudStandIn startCloud() throws Exception {
        CloudStandIn cloud = new CloudStandIn();
        // Port 0 lets the system pick a free port; the port start returns goes into cloud.url
        // before the app reads it.
        System.setProperty("cloud.url", "http://localhost:" + cloud.start(0));
        // The fixed hosts use the standard HTTPS port, so the server itself must listen on 443.
        cloud.startHttps(443);
        return cloud;
    }

    /** Starts the manifest's MAIN/LAUNCHER screen and follows the screens it starts; returns the one it lands on. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        // The explicit class name sends the start to that screen whatever else matches.
        intent.setClassName(app, launcher.activityInfo.name);
        return follow(intent);
    }

    /** Starts each screen the app starts, until none is started for QUIET_MS; returns the last. */
    public static Activity follow(Intent intent) throws Exception {
        Activity current = null;
        while (intent != null) {
            current = ScreenDriver.start(intent);
            // A null intent, when no screen starts within QUIET_MS, ends the loop.
            intent = ScreenDriver.nextIntent(QUIET_MS);
        }
        return current;
    }

    /** The screen's class and the texts it shows. */
    public static String describe(Activity screen) {
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName());
        appendTexts(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void appendTexts(View view, StringBuilder out) {
        // Invisible and gone views, and everything under them, are skipped, so only what the user
        // would see is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
