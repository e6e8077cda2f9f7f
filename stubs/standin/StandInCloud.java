// Stand-in for the open API server, answered from memory (not the real server).
package standin;

import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.RestfulUtils;
import com.videogo.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the open API server: answers RestfulUtils' requests from memory, about the
 * cameras registered here and the devices of {@link StandInNetwork}. Not the real server and no
 * network: install it with {@code RestfulUtils.getInstance().setTransport(new StandInCloud())}.
 * Replies have the form {"result":{"code":"200","msg":"...","data":{...}}}; 10002 means no
 * access token, 20002 an unknown camera or device.
 */
public class StandInCloud implements RestfulUtils.Transport {
    public static final String CAS_HOST = "cas.standin.invalid";
    public static final String VTM_HOST = "vtm.standin.invalid";
    public static final String TTS_HOST = "tts.standin.invalid";

    /**
     * A camera: one channel of a device.
     */
    public static final class Camera {
        public final String cameraId;
        public final String serial;
        public final int channelNo;
        public final String name;
        public volatile int videoLevel = 1;

        Camera(String cameraId, String serial, int channelNo, String name) {
            this.cameraId = cameraId;
            this.serial = serial;
            this.channelNo = channelNo;
            this.name = name;
        }
    }

    private static final Map<String, Camera> CAMERAS = new ConcurrentHashMap<String, Camera>();

    public static Camera addCamera(String cameraId, String serial, int channelNo, String name) {
        Camera camera = new Camera(cameraId, serial, channelNo, name);
        CAMERAS.put(cameraId, camera);
        return camera;
    }

    public static Camera getCamera(String cameraId) {
        return CAMERAS.get(cameraId);
    }

    @Override
    public String post(String path, Map<String, String> params) throws BaseException {
        try {
            String token = params.get("accessToken");
            if (token == null || token.length() == 0) {
                return reply(10002, "accessToken is missing", null);
            }
            if (OblatixAPI.API_CAMERA_DETAIL.equals(path)) {
                return cameraDetail(params.get("cameraId"));
            } else if (OblatixAPI.API_VIDEO_LEVEL.equals(path)) {
                Camera camera = CAMERAS.get(params.get("cameraId"));
                if (camera == null) {
                    return reply(20002, "camera not found", null);
                }
                camera.videoLevel = Integer.parseInt(params.get("videoLevel"));
                return reply(200, "ok", new JSONObject());
            } else if (OblatixAPI.API_VTDU_TOKEN.equals(path)) {
                StandInNetwork.Device device = StandInNetwork.getDevice(params.get("deviceSerial"));
                if (device == null) {
                    return reply(20002, "device not found", null);
                }
                return reply(200, "ok", new JSONObject().put("token", StandInNetwork.issueToken(device.serial)));
            } else if ("/api/squareDemo/isOpenSound".equals(path)) {
                StandInNetwork.Device device = StandInNetwork.findDeviceIn(params.get("playUrl"));
                if (device == null) {
                    return reply(20002, "square video not found", null);
                }
                return reply(200, "ok", new JSONObject().put("isOpenSound", device.soundOn ? 1 : 0));
            }
            return reply(404, "no such api: " + path, null);
        } catch (JSONException e) {
            throw new BaseException("stand-in cloud: " + e.getMessage(), 400001);
        }
    }

    private static String cameraDetail(String cameraId) throws JSONException {
        Camera camera = cameraId == null ? null : CAMERAS.get(cameraId);
        StandInNetwork.Device device = camera == null ? null : StandInNetwork.getDevice(camera.serial);
        if (device == null) {
            return reply(20002, "camera not found", null);
        }
        JSONObject cameraJson = new JSONObject()
                .put("cameraId", camera.cameraId)
                .put("cameraName", camera.name)
                .put("channelNo", camera.channelNo)
                .put("status", device.online ? 1 : 0)
                .put("isShared", 0)
                .put("videoLevel", camera.videoLevel);
        JSONObject deviceJson = new JSONObject()
                .put("deviceSerial", device.serial)
                .put("deviceName", device.serial)
                .put("status", device.online ? 1 : 0)
                .put("isEncrypt", device.encrypted ? 1 : 0)
                .put("encryptPwd", MD5Util.getMD5String(MD5Util.getMD5String(device.verifyCode)))
                .put("casIp", CAS_HOST).put("casPort", 6500)
                .put("vtmIp", VTM_HOST).put("vtmPort", 8554)
                .put("ttsIp", TTS_HOST).put("ttsPort", 8664)
                .put("supportTalk", 1);
        return reply(200, "ok", new JSONObject().put("camera", cameraJson).put("device", deviceJson));
    }

    private static String reply(int code, String msg, JSONObject data) throws JSONException {
        JSONObject result = new JSONObject().put("code", String.valueOf(code)).put("msg", msg);
        if (data != null) {
            result.put("data", data);
        }
        return new JSONObject().put("result", result).toString();
    }
}
