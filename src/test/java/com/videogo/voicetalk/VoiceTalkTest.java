/*
 * Exercises voice talk on an EZMediaPlayer wired to the device that StandInFixture provides.
 * Microphone bytes must reach the device while talk runs and stop after stopVoiceTalk, and talk
 * with an offline device must fail through handler message 114.
 */
package com.videogo.voicetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceTalkTest {
    private Application app;
    private StandInFixture fx;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        fx = new StandInFixture(app, "ABCDEF", false);
    }

    private EZMediaPlayer player() {
        EZMPParameter p = new EZMPParameter();
        p.mCameraId = fx.camera.getCameraID();
        p.mEZCommunicator = new EZMediaCommunicator(fx.camera, fx.deviceInfo);
        EZMediaPlayer player = new EZMediaPlayer(app, p, app);
        // Messages go to fx.messages, which the tests await by message code.
        player.setHandler(fx.messages);
        return player;
    }

    @Test
    public void talkCarriesTheMicrophoneToTheDeviceUntilStopped() {
        EZMediaPlayer player = player();
        assertTrue(player.startVoiceTalk());
        fx.messages.await(113);
        StandInFixture.settle(300);
        long sent = fx.device.talkBytesIn.get();
        assertTrue(sent > 0);

        assertTrue(player.stopVoiceTalk());
        fx.messages.await(115);
        // The short settle lets bytes already in flight arrive before the baseline is read; the
        // count must then stay the same over the next 200 ms.
        StandInFixture.settle(100);
        long afterStop = fx.device.talkBytesIn.get();
        StandInFixture.settle(200);
        assertEquals(afterStop, fx.device.talkBytesIn.get());
    }

    @Test
    public void talkWithAnOfflineDeviceFailsWithTheTalkServersCode() {
        fx.device.online = false;
        EZMediaPlayer player = player();
        // Start still answers true here; the failure comes later as message 114, whose arg1
        // carries the code.
        assertTrue(player.startVoiceTalk());
        assertEquals(361012, fx.messages.await(114).arg1);
    }
}
