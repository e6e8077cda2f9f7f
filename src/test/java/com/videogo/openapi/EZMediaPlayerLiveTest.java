/*
 * Drives EZMediaPlayer live view against the fixture's device. One test covers play, sound,
 * capture, recording, the video level and the display region, then stop. Others cover a wrong
 * verify code on an encrypted device, which brings up a code dialog; an offline device that fails;
 * and a viewing limit whose dialog ends play when left unanswered. Each step waits for a message
 * code with fx.messages.await and checks its arg1 or arg2. The dialog tests give the player an
 * Activity context and drive the dialog through ShadowAlertDialog and the main looper.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.videogo.StandInFixture;
import com.videogo.util.DevPwdUtil;
import com.videogo.widget.CustomRect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import standin.StandInCloud;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EZMediaPlayerLiveTest {
    private Application app;
    private StandInFixture fx;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        fx = new StandInFixture(app, "ABCDEF", false);
    }

    /**
     * The context varies so that the dialog tests can pass an Activity; the third argument is
     * always the application.
     */
    private EZMediaPlayer player(android.content.Context context) {
        EZMPParameter p = new EZMPParameter();
        p.mCameraId = fx.camera.getCameraID();
        p.mEZCommunicator = new EZMediaCommunicator(fx.camera, fx.deviceInfo);
        EZMediaPlayer player = new EZMediaPlayer(context, p, app);
        player.setHandler(fx.messages);
        player.setSurfaceHolder(new SurfaceView(context).getHolder());
        return player;
    }

    @Test
    public void liveViewPlaysCapturesRecordsAndStops() throws Exception {
        EZMediaPlayer player = player(app);
        // openSound fails before play has started and succeeds once message 102 has come.
        assertFalse(player.openSound());
        assertTrue(player.startRealPlay(null));
        fx.messages.await(127);
        Message size = fx.messages.await(102);
        assertEquals(fx.device.width, size.arg1);
        assertEquals(fx.device.height, size.arg2);

        assertTrue(player.openSound());
        assertTrue(player.closeSound());
        Bitmap picture = player.capturePicture();
        assertNotNull(picture);
        assertNotNull(player.getOSDTime());

        File file = new File(app.getFilesDir(), "live.rec");
        assertTrue(player.startRecord(file.getPath()));
        fx.messages.await(107);
        // Lets recording run for 200 ms before it stops, so that data reaches the file.
        StandInFixture.settle(200);
        assertTrue(player.stopRecord());
        // A length over 12 bytes shows that recording wrote more than a minimal file.
        assertTrue(file.length() > 12);

        // The level goes from the fixture's 1 to 2 both in the local CameraInfoEx and in
        // StandInCloud's camera.
        assertTrue(player.setVideoMode(fx.messages, EZConstants.EZVideoLevel.VIDEO_LEVEL_HD));
        assertEquals(2, fx.camera.getVideoLevel());
        assertEquals(2, StandInCloud.getCamera(fx.camera.getCameraID()).videoLevel);

        // The region is turned on with a 400 by 300 rect and an 800 by 600 rect; the test only
        // requires that the call completes.
        player.setDisplayRegion(true, new CustomRect(0, 0, 400, 300), new CustomRect(-100, -75, 700, 525));

        assertTrue(player.stopRealPlay());
        StandInFixture.settle(300);
        // After stop and a 300 ms settle there is no picture left to capture.
        assertNull(player.capturePicture());
    }

    @Test
    public void wrongDeviceCodeAsksForTheCodeAndARefusalFails() {
        // Replaces setUp's fixture with an encrypted device under a new serial, so the player
        // built next uses it and its Messages.
        fx = new StandInFixture(app, "ABCDEF", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EZMediaPlayer player = player(activity);

        // startRealPlay returns true even with a wrong code, because the failure arrives later as
        // a dialog and messages.
        assertTrue(player.startRealPlay("WRONG"));
        // Runs the main looper so that the dialog the player posted is shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing the positive button must end play with message 103 and arg1 400028.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(400028, fx.messages.await(103).arg1);

        // The dialog's OK with the right code plays, and the code is kept for the next play.
        fx.messages.clear();
        assertTrue(player.startRealPlay("WRONG"));
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's view with id 1 is a LinearLayout whose second child is the code field.
        EditText input = (EditText) ((LinearLayout) dialog.findViewById(1)).getChildAt(1);
        input.setText("ABCDEF");
        // Here the negative button is the one that takes the typed code; afterwards play reaches
        // 102 and DevPwdUtil holds the code under the device id.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        fx.messages.await(102);
        assertEquals("ABCDEF", DevPwdUtil.getPwd(fx.deviceInfo.getDeviceID()));
        assertTrue(player.stopRealPlay());
    }

    @Test
    public void offlineDeviceFailsWithTheServersCode() {
        // Set before the player is made, so the device is offline from the first request.
        fx.device.online = false;
        EZMediaPlayer player = player(app);
        assertTrue(player.startRealPlay(null));
        Message failed = fx.messages.await(103);
        assertEquals(545404, failed.arg1);
        // Sound still cannot be opened after the failed start.
        assertFalse(player.openSound());
    }

    @Test
    public void viewingLimitAsksAndEndsThePlayWithoutAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EZMPParameter p = new EZMPParameter();
        p.mCameraId = fx.camera.getCameraID();
        p.mEZCommunicator = new EZMediaCommunicator(fx.camera, fx.deviceInfo);
        // Switches on the viewing limit with a time of 60.
        p.mStreamLimitSwitch = true;
        p.mStreamLimitTime = 60;
        EZMediaPlayer player = new EZMediaPlayer(activity, p, app);
        player.setHandler(fx.messages);
        player.setSurfaceHolder(new SurfaceView(activity).getHolder());
        assertTrue(player.startRealPlay(null));
        fx.messages.await(127);

        // idleFor moves the main looper's clock, so the 60 s limit passes at once and the dialog
        // must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Eight more seconds with no answer must close the dialog and end play with 103 and arg1
        // 349999.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(dialog.isShowing());
        Message ended = fx.messages.await(103);
        assertEquals(349999, ended.arg1);
    }
}
