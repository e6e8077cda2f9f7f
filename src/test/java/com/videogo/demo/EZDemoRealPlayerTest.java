/*
 * Plays the player from an RTSP URL instead of a camera id. The fixture's device serial goes into
 * the URL together with a square id and channel, and the player's EZMediaCommunicator is built
 * with nulls. A registered serial with the device's sound on must play, capture and record. A
 * serial no device has must end with message 103.
 */
package com.videogo.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;
import android.view.SurfaceView;

import com.videogo.StandInFixture;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EZDemoRealPlayerTest {
    private Application app;
    private StandInFixture fx;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The verify code "ABCDEF" with encryption off.
        fx = new StandInFixture(app, "ABCDEF", false);
    }

    private EZMediaPlayer player(String url) {
        EZMPParameter p = new EZMPParameter();
        p.mRtspUrl = url;
        // Without camera or device records, everything the player needs has to come from the URL.
        p.mEZCommunicator = new EZMediaCommunicator(null, null);
        EZMediaPlayer player = new EZMediaPlayer(app, p, app);
        player.setHandler(fx.messages);
        player.setSurfaceHolder(new SurfaceView(app).getHolder());
        return player;
    }

    @Test
    public void rtspUrlPlaysWithTheSquaresSoundSetting() {
        fx.device.soundOn = true;
        String serial = fx.device.serial;
        EZMediaPlayer player = player("rtsp://square.standin.invalid:554/demo://" + serial
                + ":1:0&squareid=7&subserial=" + serial + "&channelno=1");
        assertTrue(player.startRealPlay(null));
        // After soundOn is set on the device, message 125 is expected with arg1 1.
        assertEquals(1, fx.messages.await(125).arg1);
        fx.messages.await(127);
        Message size = fx.messages.await(102);
        // Message 102's arg1 must equal the device's width.
        assertEquals(fx.device.width, size.arg1);
        assertNotNull(player.capturePicture());
        // The record file goes under the app's files directory, and message 107 is awaited before
        // stopRecord.
        assertTrue(player.startRecord(new File(app.getFilesDir(), "square.rec").getPath()));
        fx.messages.await(107);
        assertTrue(player.stopRecord());
        assertTrue(player.stopRealPlay());
    }

    @Test
    public void unknownStreamFailsAfterThreeTries() {
        // NOSUCH is not registered with StandInNetwork.
        EZMediaPlayer player = player("rtsp://square.standin.invalid:554/demo://NOSUCH:1:0&squareid=8");
        assertTrue(player.startRealPlay(null));
        Message failed = fx.messages.await(103);
        assertEquals(340404, failed.arg1);
        // The failure must carry arg1 340404 and arg2 3.
        assertEquals(3, failed.arg2);
    }
}
