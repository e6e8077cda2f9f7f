/*
 * Sets up what the SDK player tests share. The SDK gets an access token and StandInCloud as its
 * RestfulUtils transport. StandInNetwork gets a device under a fresh serial, and StandInCloud gets
 * its channel-1 camera. Matching DeviceInfoEx and CameraInfoEx records go into the SDK's managers.
 * Messages keeps a copy of each message the players send, and both await and settle run the main
 * looper in 10 ms steps so that posted work is handled while the test waits.
 */
package com.videogo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.AppManager;
import com.videogo.openapi.RestfulUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

import standin.StandInCloud;
import standin.StandInNetwork;

/**
 * Test set-up: a signed-in SDK talking to the stand-in cloud, one stand-in device with one camera
 * known to the SDK, and a Handler that keeps the messages the players send.
 */
public final class StandInFixture {
    /**
     * Tests change fields on this object, such as online, encrypted or soundOn, to steer how the
     * device answers.
     */
    public final StandInNetwork.Device device;
    public final CameraInfoEx camera;
    public final DeviceInfoEx deviceInfo;
    public final Messages messages = new Messages();

    /**
     * Static, so it keeps counting across fixtures in the same JVM.
     */
    private static int sCount = 0;

    /**
     * @param verifyCode the device's password; with encrypted true its video is encrypted with it
     */
    public StandInFixture(Context context, String verifyCode, boolean encrypted) {
        AppManager.getInstance().init(context);
        LocalInfo.getInstance().setAccessToken("token-of-user");
        RestfulUtils.getInstance().setTransport(new StandInCloud());
        // The counter plus uptime gives a new serial for every fixture, for example "SN3X"
        // followed by the uptime, so each test registers its own device.
        String serial = "SN" + (++sCount) + "X" + SystemClock.uptimeMillis();
        device = StandInNetwork.addDevice(serial, verifyCode);
        device.encrypted = encrypted;
        StandInCloud.addCamera(serial + "-cam1", serial, 1, "Hall");

        deviceInfo = new DeviceInfoEx();
        deviceInfo.setDeviceID(serial);
        deviceInfo.setOnline(true);
        deviceInfo.setIsEncrypt(encrypted ? 1 : 0);
        // The encrypt password is the MD5 string of the MD5 string of the verify code.
        deviceInfo.setEncryptPwd(MD5Util.getMD5String(MD5Util.getMD5String(verifyCode)));
        deviceInfo.setCasIp(StandInCloud.CAS_HOST);
        deviceInfo.setCasPort(6500);
        deviceInfo.setVtmIp(StandInCloud.VTM_HOST);
        deviceInfo.setVtmPort(8554);
        deviceInfo.setTtsIp(StandInCloud.TTS_HOST);
        deviceInfo.setTtsPort(8664);
        deviceInfo.setSupportTalk(1);
        DeviceManager.getInstance().addDevice(deviceInfo);

        camera = new CameraInfoEx();
        camera.setCameraID(serial + "-cam1");
        camera.setCameraName("Hall");
        camera.setChannelNo(1);
        camera.setDeviceID(serial);
        camera.setOnline(true);
        camera.setVideoLevel(1);
        // The video level starts at 1; the live test later expects it to become 2.
        CameraManager.getInstance().addAddedCamera(camera);
    }

    /**
     * The messages a player sent, in order; the main looper runs while waiting.
     */
    public static final class Messages extends Handler {
        private final List<Message> mReceived = new ArrayList<Message>();

        public Messages() {
            // Bound to the main looper, so messages posted from any thread are handled only when
            // the test runs that looper.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The looper recycles msg once handleMessage returns, so a copy is kept rather than
            // the instance itself.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            mReceived.add(copy);
        }

        /** Runs the main looper until a message {@code what} arrived; fails after 5 s. */
        public Message await(int what) {
            // The 5000 ms deadline is wall-clock time, independent of the looper's clock.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // Returns the earliest matching message since the last clear, so a message from an
                // earlier phase still matches until clear is called.
                for (Message m : mReceived) {
                    if (m.what == what) {
                        return m;
                    }
                }
                sleep(10);
            }
            // fail throws, so the null return is never reached and only satisfies the compiler.
            fail("no message " + what + " in " + whats());
            return null;
        }

        public List<Integer> whats() {
            List<Integer> list = new ArrayList<Integer>();
            for (Message m : mReceived) {
                list.add(m.what);
            }
            return list;
        }

        public void clear() {
            mReceived.clear();
        }
    }

    /** Lets background work run for a while, with the main looper running. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the caller's loop still runs until its deadline.
            Thread.currentThread().interrupt();
        }
    }
}
