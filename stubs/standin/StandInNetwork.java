// Stand-in for the cameras and servers behind the native clients (not the real thing).
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for what lies behind the native clients: the cameras and the servers' knowledge of
 * them. Not the real network: a device is a record in memory, its video is generated
 * ({@link SampleStream}), and the streaming server's tickets are handed out and checked here.
 * Tests and the example register their devices here.
 */
public final class StandInNetwork {

    /**
     * A camera device as the gateway, the streaming servers and the talk server see it.
     */
    public static final class Device {
        public final String serial;
        /** The password (verification code) printed on the device. */
        public final String verifyCode;
        /** The code and key the gateway hands out to open the device. */
        public final String operationCode = UUID.randomUUID().toString().substring(0, 8);
        public final String key = UUID.randomUUID().toString().substring(0, 6);
        public volatile boolean online = true;
        /** The video is encrypted with the verification code. */
        public volatile boolean encrypted = false;
        /** The demo square plays this device with its sound on. */
        public volatile boolean soundOn = true;
        /** Talk audio coding the device answers with (7, 2 or another). */
        public volatile int audioEncodeType = 2;
        public volatile int width = 1280;
        public volatile int height = 720;
        /** Talk audio bytes the device got from the phone. */
        public final AtomicLong talkBytesIn = new AtomicLong();
        volatile boolean talking = false;

        Device(String serial, String verifyCode) {
            this.serial = serial;
            this.verifyCode = verifyCode;
        }
    }

    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<String, Device>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

    private StandInNetwork() {
    }

    public static Device addDevice(String serial, String verifyCode) {
        Device device = new Device(serial, verifyCode);
        DEVICES.put(serial, device);
        return device;
    }

    public static Device getDevice(String serial) {
        return serial == null ? null : DEVICES.get(serial);
    }

    /**
     * The device whose serial the text (a URL) names, or null.
     */
    public static Device findDeviceIn(String text) {
        if (text == null) {
            return null;
        }
        for (Device device : DEVICES.values()) {
            if (text.contains(device.serial)) {
                return device;
            }
        }
        return null;
    }

    /** A new streaming server ticket for the device (the old one stays good). */
    public static String issueToken(String serial) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, serial);
        return token;
    }

    public static boolean isTokenValid(String serial, String token) {
        return token != null && serial != null && serial.equals(TOKENS.get(token));
    }


    public static boolean startTalk(Device device) {
        synchronized (device) {
            if (device.talking) {
                return false;
            }
            device.talking = true;
            return true;
        }
    }

    public static void endTalk(Device device) {
        synchronized (device) {
            device.talking = false;
        }
    }
}
