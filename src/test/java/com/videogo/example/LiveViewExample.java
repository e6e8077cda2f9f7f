/*
 * Walks through live view with the SDK. It sets the Context, access token and StandInCloud
 * transport, then registers device EXAMPLE001 with StandInNetwork and, with its VTM host and port,
 * with DeviceManager. Its channel-1 camera goes to CameraManager. An EZMediaPlayer plays that
 * camera into a SurfaceView holder and prints each Handler message. After starting, the main
 * looper runs for a second so the messages appear, then a picture is captured, the on-screen time
 * printed and play stopped.
 */
package com.videogo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.RestfulUtils;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInCloud;
import standin.StandInNetwork;

/**
 * How an app uses the camera video SDK: live view of one camera, here a stand-in device, with the
 * player's Handler messages printed. Run: {@code mvn -B test -Dtest=LiveViewExample}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveViewExample {

    @Test
    public void liveView() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();

        // The SDK: the app's Context, the signed-in user, and where its server requests go.
        AppManager.getInstance().init(app);
        // The token has to be in LocalInfo before any request goes out through the transport.
        LocalInfo.getInstance().setAccessToken("user-token");
        RestfulUtils.getInstance().setTransport(new StandInCloud());

        // A camera on channel 1 of a device, as the app's device list would hold them.
        StandInNetwork.addDevice("EXAMPLE001", "ABCDEF");
        // Only the id and the VTM address are set here, while StandInFixture also sets online,
        // encryption, CAS and TTS addresses.
        DeviceInfoEx device = new DeviceInfoEx();
        device.setDeviceID("EXAMPLE001");
        device.setVtmIp(StandInCloud.VTM_HOST);
        device.setVtmPort(8554);
        DeviceManager.getInstance().addDevice(device);
        CameraInfoEx camera = new CameraInfoEx();
        camera.setCameraID("EXAMPLE001-1");
        camera.setChannelNo(1);
        camera.setDeviceID("EXAMPLE001");
        CameraManager.getInstance().addAddedCamera(camera);

        // Bound to the main looper, so lines are printed only while runMainLooper idles it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("message " + msg.what + " arg1=" + msg.arg1 + " arg2=" + msg.arg2);
            }
        };

        EZMPParameter parameter = new EZMPParameter();
        // The player finds the camera by id and reaches it through a communicator that holds both
        // records.
        parameter.mCameraId = camera.getCameraID();
        parameter.mEZCommunicator = new EZMediaCommunicator(camera, device);
        EZMediaPlayer player = new EZMediaPlayer(app, parameter, app);
        player.setHandler(handler);
        player.setSurfaceHolder(new SurfaceView(app).getHolder());

        // A null verify code is passed because this device's video is not set up as encrypted
        // here.
        System.out.println("startRealPlay: " + player.startRealPlay(null));
        runMainLooper(1000);
        System.out.println("picture: " + player.capturePicture());
        System.out.println("time on screen: " + player.getOSDTime().getTime());
        System.out.println("stopRealPlay: " + player.stopRealPlay());
        // Gives the messages from stopping 300 ms to be handled and printed.
        runMainLooper(300);
    }

    /**
     * Runs queued main-looper work in 10 ms steps until the deadline; an interrupt ends the
     * example with the exception.
     */
    private static void runMainLooper(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
