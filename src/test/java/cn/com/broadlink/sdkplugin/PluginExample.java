package cn.com.broadlink.sdkplugin;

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

import java.util.HashMap;
import java.util.Map;

/**
 * Example of the plug-in's use in an app, printed to the console:
 * mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();

        // Application.onCreate: start collecting events and crashes.
        BLPicker.init(app, "example-app-id", "example-app-key");
        // startPick comes before any onEvent; events sent earlier are dropped, as BLPickerTest
        // shows.
        BLPicker.startPick();

        // A control command, as BlAppDataUploadUtils reports it.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("did", "device-1");
        data.put("param", "temp=24");
        BLPicker.onEvent("10003", "app data", data);
        // Reading the store back shows the event as it was written.
        for (EventRecord record : EventStore.getInstance(app).loadRecords(0)) {
            System.out.println("event " + record.id + ": " + record.code + " " + record.message);
        }

        // Sign in with OAuth: the authorize page opens in the browser ...
        BLOAuth.init(app, "eu");
        BLOAuth.authorize("example-client", "user_info");
        // Robolectric opens no browser, so the started intent is read back to print the authorize
        // URL.
        System.out.println("authorize page: " + shadowOf(app).getNextStartedActivity().getData());

        // ... which comes back to the app's redirect URI with the token.
        Uri callback = Uri.parse(app.getPackageName() + "://oauth?access_token=token-1&expires_in=3600");
        BLOauthResult result = BLOAuth.handleOpenURL(new Intent(Intent.ACTION_VIEW, callback));
        System.out.println("oauth: " + result.getError() + " " + result.getMsg() + " token " + result.getAccessToken()
                + " for " + result.getExpires_in() + " s");

        // finish ends the collection that startPick began.
        BLPicker.finish();
    }
}
