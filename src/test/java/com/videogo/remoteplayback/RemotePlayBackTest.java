/*
 * Plays recordings through EZMediaPlayer. A device recording is played, paused, resumed, sought
 * and stopped; a cloud recording is played; and the device recording is played again with the
 * device marked as in the LAN. setUp builds a 30-minute window starting two hours ago. Playback
 * position is read through getOSDTime and must fall within 5 s after the start or seek point.
 * Messages 219 and 205 are awaited, and 205's arg1 must equal the device's width.
 */
package com.videogo.remoteplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;
import android.view.SurfaceView;

import com.videogo.StandInFixture;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemotePlayBackTest {
    private Application app;
    private StandInFixture fx;
    private Calendar start;
    private Calendar stop;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        fx = new StandInFixture(app, "ABCDEF", false);
        start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -2);
        // Zeroing the milliseconds makes start a whole second, the lower bound of the position
        // checks.
        start.set(Calendar.MILLISECOND, 0);
        // Cloned so that adding 30 minutes moves stop only, not start.
        stop = (Calendar) start.clone();
        stop.add(Calendar.MINUTE, 30);
    }

    private EZMediaPlayer player() {
        EZMPParameter p = new EZMPParameter();
        p.mCameraId = fx.camera.getCameraID();
        p.mEZCommunicator = new EZMediaCommunicator(fx.camera, fx.deviceInfo);
        EZMediaPlayer player = new EZMediaPlayer(app, p, app);
        player.setHandler(fx.messages);
        player.setSurfaceHolder(new SurfaceView(app).getHolder());
        return player;
    }

    /**
     * Fails the test if there is no on-screen time, and otherwise returns it in epoch
     * milliseconds.
     */
    private static long osd(EZMediaPlayer player) {
        Calendar osd = player.getOSDTime();
        assertNotNull(osd);
        return osd.getTimeInMillis();
    }

    @Test
    public void deviceRecordingPlaysPausesResumesSeeksAndStops() {
        EZDeviceRecordFile file = new EZDeviceRecordFile();
        file.setStartTime(start);
        file.setStopTime(stop);
        EZMediaPlayer player = player();
        assertTrue(player.startPlayBack(file));
        fx.messages.await(219);
        Message first = fx.messages.await(205);
        assertEquals(fx.device.width, first.arg1);
        long playedTo = osd(player);
        // The first position must be at or after start and less than 5000 ms past it.
        assertTrue(playedTo >= start.getTimeInMillis() && playedTo < start.getTimeInMillis() + 5000);

        // Cleared so that the await after resume sees only a 205 sent after the pause.
        fx.messages.clear();
        assertTrue(player.pausePlayBack());
        // The paused position is read after 150 ms and again 1100 ms later, and both must be
        // equal, so time holds still during pause.
        StandInFixture.settle(150);
        long pausedAt = osd(player);
        StandInFixture.settle(1100);
        assertEquals(pausedAt, osd(player));
        assertTrue(player.resumePlayBack());
        fx.messages.await(205);
        StandInFixture.settle(1100);
        // After resuming and 1.1 s more, the position must have moved past the paused one.
        assertTrue(osd(player) > pausedAt);

        fx.messages.clear();
        // Ten minutes after start, inside the 30-minute window; the new position must land within
        // 5 s after it.
        Calendar seek = (Calendar) start.clone();
        seek.add(Calendar.MINUTE, 10);
        assertTrue(player.seekPlayback(seek));
        fx.messages.await(219);
        fx.messages.await(205);
        long afterSeek = osd(player);
        assertTrue(afterSeek >= seek.getTimeInMillis() && afterSeek < seek.getTimeInMillis() + 5000);

        assertTrue(player.stopPlayBack());
        // Once playback has stopped, seeking returns false.
        assertFalse(player.seekPlayback(seek));
    }

    @Test
    public void cloudRecordingAndLanDeviceRecordingPlay() {
        EZCloudRecordFile cloud = new EZCloudRecordFile();
        cloud.setFileId("f-1");
        cloud.setEncryption("");
        cloud.setStartTime(start);
        cloud.setStopTime(stop);
        EZMediaPlayer player = player();
        assertTrue(player.startPlayBack(cloud));
        fx.messages.await(205);
        assertTrue(player.stopPlayBack());

        fx.messages.clear();
        // The same device is now marked as in the LAN, and a fresh player plays its recording.
        fx.deviceInfo.setInLan(1);
        EZDeviceRecordFile file = new EZDeviceRecordFile();
        file.setStartTime(start);
        file.setStopTime(stop);
        player = player();
        assertTrue(player.startPlayBack(file));
        fx.messages.await(205);
        // The LAN playback's position must still lie before the window's end.
        assertTrue(osd(player) < stop.getTimeInMillis());
        assertTrue(player.stopPlayBack());
    }
}
