package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The open API calls the players make, sent through {@link RestfulUtils}. Streaming server
 * tickets (VTDU tokens) are kept per device channel until the server refuses one.
 */
public class OblatixAPI {
    public static final String API_CAMERA_DETAIL = "/api/camera/detail";
    public static final String API_VIDEO_LEVEL = "/api/camera/videoLevel/set";
    public static final String API_VTDU_TOKEN = "/api/device/vtduToken";

    /**
     * Made lazily by getInstance; the lock there keeps two threads from making two instances.
     */
    private static OblatixAPI sInstance;

    /**
     * Keys are the serial and channel joined by ':'; entries stay until clearVtduTokens.
     */
    private final Map<String, String> mVtduTokens = new HashMap<String, String>();

    public static synchronized OblatixAPI getInstance() {
        if (sInstance == null) {
            sInstance = new OblatixAPI();
        }
        return sInstance;
    }

    /** Reads {"result":{"data":{...}}} into the data object. */
    private static final class DataResponse extends ApiResponse {
        @Override
        public Object paser(String raw) throws BaseException, JSONException {
            paserCode(raw);
            // A missing "result" throws JSONException, which post turns into ERROR_BAD_REPLY; a
            // missing "data" gives an empty object.
            JSONObject data = new JSONObject(raw).getJSONObject("result").optJSONObject("data");
            return data != null ? data : new JSONObject();
        }
    }

    /**
     * @return the camera's record ("camera") and its device's record ("device")
     */
    public JSONObject getCameraDetail(final String cameraId) throws BaseException {
        // An anonymous subclass: its HttpParam field is sent along with BaseInfo's access token.
        BaseInfo request = new BaseInfo() {
            @HttpParam(name = "cameraId")
            private String mCameraId = cameraId;
        };
        return (JSONObject) RestfulUtils.getInstance().post(request, API_CAMERA_DETAIL, new DataResponse());
    }

    /**
     * Sets the camera's video level (0 fluent, 1 balanced, 2 HD) on the server.
     */
    public void setDeviceVideoLevel(final String cameraId, final String deviceSerial, final int channelNo,
                                    final int videoLevel) throws BaseException {
        // The ints can't be null, so they always go out; a null id or serial is left out.
        BaseInfo request = new BaseInfo() {
            @HttpParam(name = "cameraId")
            private String mCameraId = cameraId;
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
            @HttpParam(name = "channelNo")
            private int mChannelNo = channelNo;
            @HttpParam(name = "videoLevel")
            private int mVideoLevel = videoLevel;
        };
        // The parsed data is dropped; only a thrown BaseException tells of failure.
        RestfulUtils.getInstance().post(request, API_VIDEO_LEVEL, new DataResponse());
    }

    /**
     * The streaming server's ticket for a device channel, from the ones kept or else from the
     * server.
     */
    public String getVtduToken(final String deviceSerial, final int channelNo) throws BaseException {
        // E.g. serial "A1" and channel 2 give "A1:2"; a null serial gives "null:2".
        String key = deviceSerial + ":" + channelNo;
        synchronized (mVtduTokens) {
            String token = mVtduTokens.get(key);
            if (token != null) {
                return token;
            }
        }
        // The lock is not held over the request, so two callers may both ask the server; the later
        // reply is the one kept.
        BaseInfo request = new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
            @HttpParam(name = "channelNo")
            private int mChannelNo = channelNo;
        };
        JSONObject data = (JSONObject) RestfulUtils.getInstance().post(request, API_VTDU_TOKEN,
                new DataResponse());
        String token = data.optString("token", null);
        // A missing or empty token is never cached; it throws instead.
        if (token == null || token.length() == 0) {
            throw new BaseException("no vtdu token for " + deviceSerial, RestfulUtils.ERROR_BAD_REPLY);
        }
        synchronized (mVtduTokens) {
            mVtduTokens.put(key, token);
        }
        return token;
    }

    /**
     * Forgets every ticket kept, so the next play asks the server for new ones.
     */
    public void clearVtduTokens() {
        synchronized (mVtduTokens) {
            mVtduTokens.clear();
        }
    }
}
